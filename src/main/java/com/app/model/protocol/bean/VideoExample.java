package com.app.model.protocol.bean;

/**
 * 封面视频示例：标题与预览图
 */
public class VideoExample {
    private String title;
    private String preview_image_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreview_image_url() {
        return preview_image_url;
    }

    public void setPreview_image_url(String preview_image_url) {
        this.preview_image_url = preview_image_url;
    }
}
