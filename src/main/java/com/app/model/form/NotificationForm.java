package com.app.model.form;

/**
 * 通知栏消息：标题、内容、图标，点击后打开 client_url
 */
public class NotificationForm extends Form {
    // 通知id（同一id的通知会被替换）
    private int id;
    // 推送/消息id
    private String pushId;
    private String title;
    private String content;
    private String imageUrl;
    private String client_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }
}
