package com.app.model.protocol.bean;

/**
 * 标签：标签图（图片或 svga）、类型、说明与点击地址
 */
public class TagInfo {
    private static final String TAG_TYPE_SVGA = "svga";

    private String tag_url;
    private String tag_type;
    private String image_url;
    private String bg_url;
    private String description;
    private String click_url;

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getTag_type() {
        return tag_type;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public boolean isSvga() {
        return TAG_TYPE_SVGA.equals(tag_type) || (tag_url != null && tag_url.contains(".svga"));
    }
}
