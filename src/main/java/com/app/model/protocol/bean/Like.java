package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 动态点赞/取消点赞的应答：点赞后的赞数
 */
public class Like extends BaseProtocol {
    private String like_num;

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }
}
