package app.presenter.bindmobile;

import app.view.BaseView;

import com.app.model.protocol.bean.User;

/**
 * 绑定手机View
 */
public interface BindMobileView extends BaseView {

    /**
     * 获取短信Token成功
     */
    void onVerificationSent();

    /**
     * 获取短信Token失败
     */
    void onVerificationFailed();

    /**
     * 绑定成功
     *
     * @param user
     */
    void onBindSuccess(User user);

}
