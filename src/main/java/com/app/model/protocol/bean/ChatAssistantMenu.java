package com.app.model.protocol.bean;

/**
 * 私聊助手菜单的提示文字及显示时长（秒）
 */
public class ChatAssistantMenu {
    private String tip;
    private int tip_duration;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getTip_duration() {
        return tip_duration;
    }

    public void setTip_duration(int tip_duration) {
        this.tip_duration = tip_duration;
    }
}
