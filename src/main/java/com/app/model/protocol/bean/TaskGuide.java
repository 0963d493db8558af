package com.app.model.protocol.bean;

/**
 * 任务引导：“我的”页红包入口图标与跳转地址
 */
public class TaskGuide {
    private String mine_client_url;
    private String mine_icon_url;

    public String getMine_client_url() {
        return mine_client_url;
    }

    public void setMine_client_url(String mine_client_url) {
        this.mine_client_url = mine_client_url;
    }

    public String getMine_icon_url() {
        return mine_icon_url;
    }

    public void setMine_icon_url(String mine_icon_url) {
        this.mine_icon_url = mine_icon_url;
    }
}
