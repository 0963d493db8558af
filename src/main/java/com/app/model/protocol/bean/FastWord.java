package com.app.model.protocol.bean;

/**
 * 语音房快捷用语
 */
public class FastWord {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
