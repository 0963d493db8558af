package com.app.model.protocol.bean;

/**
 * 聊天里的简单通话邀请消息
 */
public class ChatSimpleDialog {
    private String content;
    private boolean ball;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isBall() {
        return ball;
    }

    public void setBall(boolean ball) {
        this.ball = ball;
    }
}
