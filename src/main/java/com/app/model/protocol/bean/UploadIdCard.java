package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 实名认证应答：认证状态（-1 未提交，0 审核中，1 通过）、状态文案与说明
 */
public class UploadIdCard extends BaseProtocol {
    private int auth;
    private String auth_text;
    private String description;

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getAuth_text() {
        return auth_text;
    }

    public void setAuth_text(String auth_text) {
        this.auth_text = auth_text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
