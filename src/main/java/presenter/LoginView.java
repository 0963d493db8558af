package presenter;

import com.app.model.protocol.bean.User;

import app.view.BaseView;

/**
 * 登录页（本机号码一键登录、微信登录）
 */
public interface LoginView extends BaseView {
    void onLoginSuccess(User user);

    void openPhoneLogin(String phone);
}
