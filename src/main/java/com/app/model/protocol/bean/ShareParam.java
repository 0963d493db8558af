package com.app.model.protocol.bean;

/**
 * 分享参数：分享类型（live、family 等）
 */
public class ShareParam {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
