package com.app.model;

import android.graphics.Bitmap;

/**
 * 分享请求：分享图片，或分享网页（标题、描述、链接、图标）
 */
public class ShareB {
    // 是否分享到朋友圈
    private boolean mements;
    // true 分享图片，false 分享网页
    private boolean shareImg;
    private String title;
    private String content;
    private String url;
    // 图标地址，分享图片时为本地图片路径
    private String icon;
    // 要分享的图片
    private Bitmap img_bitmap;
    // 网页分享的缩略图
    private Bitmap compress_bitmap;

    public boolean isMements() {
        return mements;
    }

    public void setMements(boolean mements) {
        this.mements = mements;
    }

    public boolean isShareImg() {
        return shareImg;
    }

    public void setShareImg(boolean shareImg) {
        this.shareImg = shareImg;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Bitmap getImg_bitmap() {
        return img_bitmap;
    }

    public void setImg_bitmap(Bitmap img_bitmap) {
        this.img_bitmap = img_bitmap;
    }

    public Bitmap getCompress_bitmap() {
        return compress_bitmap;
    }

    public void setCompress_bitmap(Bitmap compress_bitmap) {
        this.compress_bitmap = compress_bitmap;
    }
}
