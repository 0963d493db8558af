package com.app.model.protocol.bean;

/**
 * 分享海报：海报图与二维码内容
 */
public class PostersShare {
    private String poster_url;
    private String qrcode_url;

    public String getPoster_url() {
        return poster_url;
    }

    public void setPoster_url(String poster_url) {
        this.poster_url = poster_url;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }
}
