package com.app.model.protocol;

import com.app.model.protocol.bean.RoomChat;

import java.util.List;

/**
 * 房间消息列表
 */
public class RoomChatListP extends BaseProtocol {
    private List<RoomChat> room_chats;

    public List<RoomChat> getRoom_chats() {
        return room_chats;
    }

    public void setRoom_chats(List<RoomChat> room_chats) {
        this.room_chats = room_chats;
    }
}
