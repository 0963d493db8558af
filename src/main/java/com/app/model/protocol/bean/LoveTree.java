package com.app.model.protocol.bean;

/**
 * 爱情树：浇水等操作后给出的提示弹窗
 */
public class LoveTree {
    private TipPopup tip_popup;

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    public void setTip_popup(TipPopup tip_popup) {
        this.tip_popup = tip_popup;
    }
}
