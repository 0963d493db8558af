package com.app.model.protocol.bean;

/**
 * 相册图片：原图与预览图地址、审核状态、是否选中
 */
public class Album {
    private String id;
    private String file_url;
    private String preview_url;
    private int status;
    private boolean selected;

    public Album() {
    }

    public Album(String url) {
        this.file_url = url;
        this.preview_url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
