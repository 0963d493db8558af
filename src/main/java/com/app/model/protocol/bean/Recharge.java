package com.app.model.protocol.bean;

import android.text.TextUtils;
import java.util.List;

/**
 * 充值引导：充值方式（type）与通话中余额提醒（dialog_type）、商品与支付渠道、充值页地址
 */
public class Recharge {
    private String type;
    private String dialog_type;
    private String recharge_url;
    private String fee_fr;
    private String product_type;
    private List<Banner> banners;
    private List<Product> products;
    private List<PaymentChannel> payment_channels;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDialog_type() {
        return dialog_type;
    }

    public void setDialog_type(String dialog_type) {
        this.dialog_type = dialog_type;
    }

    public String getRecharge_url() {
        return recharge_url;
    }

    public void setRecharge_url(String recharge_url) {
        this.recharge_url = recharge_url;
    }

    public String getFee_fr() {
        return fee_fr;
    }

    public void setFee_fr(String fee_fr) {
        this.fee_fr = fee_fr;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<PaymentChannel> getPayment_channels() {
        return payment_channels;
    }

    public void setPayment_channels(List<PaymentChannel> payment_channels) {
        this.payment_channels = payment_channels;
    }

    public boolean isRechargeNormalWeb() {
        return TextUtils.equals(type, "normal_web");
    }

    public boolean isRechargeAndroidDiamond() {
        return TextUtils.equals(type, "android_diamond");
    }

    public boolean isRechargeWeb() {
        return TextUtils.equals(type, "web");
    }

    public boolean isDialogSoon() {
        return TextUtils.equals(dialog_type, "soon");
    }

    public boolean isDialogCountDown() {
        return TextUtils.equals(dialog_type, "count_down");
    }

    public boolean isDialogBalanceRemind() {
        return TextUtils.equals(dialog_type, "balance_remind");
    }
}
