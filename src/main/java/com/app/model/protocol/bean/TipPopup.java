package com.app.model.protocol.bean;

import java.util.List;

/**
 * 提示弹窗：样式（first_recharge、block_login 等）、标题与内容
 */
public class TipPopup {
    private String style;
    private String title;
    private String content;
    private String client_url;
    private List<Button> buttons;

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

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }
}
