package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 戒指礼物特效：动画图片地址
 */
public class Ring extends BaseProtocol {
    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
