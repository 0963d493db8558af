package com.app.model.protocol.bean;

/**
 * 文本消息内容
 */
public class Content {
    private String content;

    public Content() {
    }

    public Content(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
