package com.app.model.protocol.bean;

/**
 * 聊天页的爱情树标签：标签图与点击跳转
 */
public class LoveTreeTag {
    private String tag_url;
    private String client_url;

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }
}
