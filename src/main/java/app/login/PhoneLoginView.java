package app.login;

import com.app.model.protocol.bean.User;

import app.view.BaseView;

/**
 * 手机号验证码登录页
 */
public interface PhoneLoginView extends BaseView {
    void onSendCodeSuccess();

    void onSendCodeFailed();

    void onLoginSuccess(User user);
}
