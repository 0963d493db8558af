package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

/**
 * 语音房模式应答：模式列表与背景分类标签
 */
public class VoiceRoomModeP extends BaseProtocol {
    private List<RoomMode> room_modes;
    private List<TabMenu> tabs;

    public List<RoomMode> getRoom_modes() {
        return room_modes;
    }

    public void setRoom_modes(List<RoomMode> room_modes) {
        this.room_modes = room_modes;
    }

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }
}
