package com.app.model.protocol.bean;

import android.text.TextUtils;

/**
 * 头像框：方形与圆形头像框地址（图片或 SVGA 动画）
 */
public class AvatarFrameInfo {
    private String square_tag_url;
    private String round_tag_url;

    public AvatarFrameInfo() {
    }

    public AvatarFrameInfo(String frameUrl) {
        this.square_tag_url = frameUrl;
        this.round_tag_url = frameUrl;
    }

    public String getSquare_tag_url() {
        return square_tag_url;
    }

    public void setSquare_tag_url(String square_tag_url) {
        this.square_tag_url = square_tag_url;
    }

    public String getRound_tag_url() {
        return round_tag_url;
    }

    public void setRound_tag_url(String round_tag_url) {
        this.round_tag_url = round_tag_url;
    }

    public boolean isSvga() {
        String url = frameUrl();
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(".svga");
    }

    public boolean isImage() {
        return !TextUtils.isEmpty(frameUrl()) && !isSvga();
    }

    private String frameUrl() {
        return !TextUtils.isEmpty(square_tag_url) ? square_tag_url : round_tag_url;
    }
}
