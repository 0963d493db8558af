package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 群聊禁言/解禁的应答：最新钻石数
 */
public class Forbidden extends BaseProtocol {
    private int diamond;

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }
}
