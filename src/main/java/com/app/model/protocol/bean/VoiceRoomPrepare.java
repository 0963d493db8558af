package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 创建/进入语音房前的准备应答：房间 id
 */
public class VoiceRoomPrepare extends BaseProtocol {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
