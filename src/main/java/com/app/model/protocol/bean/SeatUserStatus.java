package com.app.model.protocol.bean;

/**
 * 自己在语音房里的麦位状态：-2 未进入，-1 隐藏，0 普通，1 申请等待，2 在麦上
 */
public class SeatUserStatus {
    private int status = -2;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void updateStatus(int status) {
        this.status = status;
    }
}
