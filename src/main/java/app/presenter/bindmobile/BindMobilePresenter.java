/*
 * Drives a two-step mobile binding: sendVerificationCode asks the account API for an SMS token for
 * the phone under country code 86, and bindMobile then sends that token with the typed code and
 * phone. The token is kept in smsToken between the two calls, so bindMobile must follow a
 * successful send. Each result goes back to the bound view through its callbacks and toasts.
 */
package app.presenter.bindmobile;

import app.bridge.ApiLocator;
import app.bridge.ProfileApi;

import app.image.BasePresenter;

import app.view.BaseView;

import c.m.m.mysetting.R;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;

/**
 * 绑定手机Presenter
 */
public class BindMobilePresenter extends BasePresenter {

    public BindMobileView view;

    public ProfileApi accountApi;

    /**
     * Set only when a send returns error 0, and read by bindMobile, which refuses to run while it
     * is null.
     */
    public SmsToken smsToken;

    public BindMobilePresenter(BindMobileView view) {
        this.view = view;
        accountApi = ApiLocator.getAccountApi();

    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    public void sendVerificationCode(String phone) {
        accountApi.requestSmsToken("auth_mobile", phone, "86", new RequestDataCallback<SmsToken>() {
            @Override
            public void dataCallback(SmsToken smsToken) {
                if (checkProtocol(smsToken, true)) {
                    // The server's reason is shown whether the send worked or not; only error 0
                    // keeps the token and reports success to the view.
                    view.showToast(smsToken.getError_reason());
                    if (smsToken.getError() == 0) {
                        BindMobilePresenter.this.smsToken = smsToken;
                        view.onVerificationSent();
                    } else {
                        view.onVerificationFailed();
                    }
                } else {
                    // A failed protocol check gets a generic failure toast and the same failed
                    // callback as a server error.
                    view.showToast(R.string.get_verification_code_fail);
                    view.onVerificationFailed();
                }

            }
        });
    }

    /**
     * 绑定手机
     *
     * @param verificationCode
     * @param phone
     */
    public void bindMobile(String verificationCode, final String phone) {
        // Without a token from an earlier send there is nothing to check the code against, so the
        // request is not made.
        if (smsToken == null) {
            view.showToast(R.string.please_send_verification_code);
            return;
        }

        accountApi.loginByPassword(smsToken.getSms_token(), verificationCode, phone, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkProtocol(user, true)) {
                    if (user.getError() == 0) {
                        // The current user from the presenter base gets the new number and bound
                        // flag before the view is told of success.
                        getCurrentUser().setMobile(phone);
                        getCurrentUser().setIs_bind_mobile(true);
                        view.onBindSuccess(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });

    }

    @Override
    public BaseView getView() {
        return view;
    }
}
