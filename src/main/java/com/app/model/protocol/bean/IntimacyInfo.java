package com.app.model.protocol.bean;

/**
 * 与对方的亲密度：数值与文案、特效动画与点击跳转
 */
public class IntimacyInfo {
    private double intimacy;
    private String intimacy_text;
    private String describe;
    private String svga_url;
    private String click_url;
    private boolean show_intimacy_icon;

    public double getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(double intimacy) {
        this.intimacy = intimacy;
    }

    public String getIntimacy_text() {
        return intimacy_text;
    }

    public void setIntimacy_text(String intimacy_text) {
        this.intimacy_text = intimacy_text;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public boolean isShow_intimacy_icon() {
        return show_intimacy_icon;
    }

    public void setShow_intimacy_icon(boolean show_intimacy_icon) {
        this.show_intimacy_icon = show_intimacy_icon;
    }
}
