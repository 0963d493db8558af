package com.app.model.protocol.bean;

/**
 * 个人中心菜单项
 */
public class AppMenu {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
