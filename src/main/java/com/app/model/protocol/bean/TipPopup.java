package com.app.model.protocol.bean;

/**
 * 提示弹窗：样式（first_recharge、block_login 等）、标题与内容
 */
public class TipPopup {
    private String style;
    private String title;
    private String content;

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
