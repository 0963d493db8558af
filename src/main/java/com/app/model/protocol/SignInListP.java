package com.app.model.protocol;

import com.app.model.protocol.bean.SignIn;

import java.util.List;

/**
 * 签到列表：标题与每一天（sign_ins）
 */
public class SignInListP extends BaseProtocol {
    private String title;
    private List<SignIn> sign_ins;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SignIn> getSign_ins() {
        return sign_ins;
    }

    public void setSign_ins(List<SignIn> sign_ins) {
        this.sign_ins = sign_ins;
    }
}
