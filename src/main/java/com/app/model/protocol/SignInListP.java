package com.app.model.protocol;

/**
 * 签到列表：标题
 */
public class SignInListP extends BaseProtocol {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
