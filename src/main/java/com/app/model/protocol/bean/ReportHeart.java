package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 通话心跳上报的应答：提醒文案（余额不足时带充值引导）
 */
public class ReportHeart extends BaseProtocol {
    private String remind;

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }
}
