package com.app.model.protocol.bean;

/**
 * 弹出列表的一项：文字
 */
public class PopupList {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
