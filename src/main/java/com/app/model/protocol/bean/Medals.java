package com.app.model.protocol.bean;

/**
 * 用户获得的勋章：图标与动效
 */
public class Medals {
    private String icon_url;
    private String svga_url;

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }
}
