package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 私聊里的通话按钮（视频/语音）：标题、价格、是否上锁及提示弹窗
 */
public class DialogButton extends BaseProtocol {
    private String type;
    private String title;
    private String price_text;
    private boolean is_lock;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice_text() {
        return price_text;
    }

    public void setPrice_text(String price_text) {
        this.price_text = price_text;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }
}
