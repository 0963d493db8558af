package com.app.model.protocol.bean;

/**
 * 动态页顶部的爱情故事：配对双方头像与一句话
 */
public class LoveStory {
    private String avatar_url;
    private String other_avatar_url;
    private String content;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getOther_avatar_url() {
        return other_avatar_url;
    }

    public void setOther_avatar_url(String other_avatar_url) {
        this.other_avatar_url = other_avatar_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
