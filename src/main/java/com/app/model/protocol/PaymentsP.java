package com.app.model.protocol;

/**
 * 支付下单的应答：支付地址
 */
public class PaymentsP extends BaseProtocol {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
