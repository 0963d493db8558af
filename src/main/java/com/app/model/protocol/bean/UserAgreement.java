package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 用户协议/隐私协议应答
 */
public class UserAgreement extends BaseProtocol {
    // 协议正文（html）
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
