package com.app.model.protocol.bean;

/**
 * 弹窗推送（popup）：要打开的地址
 */
public class Popup {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
