package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 房间信息应答：房间公告
 */
public class Room extends BaseProtocol {
    private String room_notice;

    public String getRoom_notice() {
        return room_notice;
    }

    public void setRoom_notice(String room_notice) {
        this.room_notice = room_notice;
    }
}
