package com.app.model.protocol.bean;

import android.text.TextUtils;

/**
 * 支付渠道：名称、图标、支付 SDK（weixin/alipay）、赠送钻石数与是否选中
 */
public class PaymentChannel {
    private String id;
    private String name;
    private String icon_url;
    private String sdk;
    private String give_diamond_amount;
    private boolean is_selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public String getGive_diamond_amount() {
        return give_diamond_amount;
    }

    public void setGive_diamond_amount(String give_diamond_amount) {
        this.give_diamond_amount = give_diamond_amount;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public boolean isWeixin() {
        return TextUtils.equals(sdk, "weixin");
    }

    public boolean isAlipay() {
        return TextUtils.equals(sdk, "alipay");
    }
}
