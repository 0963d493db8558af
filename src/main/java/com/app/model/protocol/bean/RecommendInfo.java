package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 登录页展示的推荐信息：已在这里找到缘分的用户数
 */
public class RecommendInfo implements Serializable {
    private int user_num;

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }
}
