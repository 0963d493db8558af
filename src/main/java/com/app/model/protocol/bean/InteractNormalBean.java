package com.app.model.protocol.bean;

/**
 * 普通互动消息卡片：文字、配图与点击跳转地址
 */
public class InteractNormalBean {
    private String content;
    private String image_url;
    private String click_url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
