package app.login;

import android.app.Activity;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RecommendInfo;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;

import app.bridge.ApiLocator;
import app.bridge.ProfileApi;
import app.dialog.TipDialog;
import app.image.BasePresenter;
import app.image.ConfigCachePresenter;
import app.view.BaseView;
import app.view.ConfigCacheView;
import presenter.LoginPresenter;

/**
 * 手机号登录：发验证码（type login），手机号加验证码登录（新号码即注册）
 */
public class PhoneLoginPresenter extends BasePresenter {
    public PhoneLoginView view;
    public ProfileApi userService;
    public String smsToken = "";

    public PhoneLoginPresenter(PhoneLoginView view) {
        this.view = view;
        this.userService = ApiLocator.getAccountApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public RecommendInfo getRecommendInfo() {
        return getNavigator().readStoredValue("recommend_info", false);
    }

    /**
     * 登录后进入的主页标签（空为默认标签）
     */
    public String getHomePage() {
        return "";
    }

    public void sendVerifyCode(String phone) {
        userService.requestSmsToken("login", phone, "86", new RequestDataCallback<SmsToken>(this) {
            @Override
            public void dataCallback(SmsToken token) {
                if (!checkProtocol(token, true)) {
                    view.onSendCodeFailed();
                    return;
                }
                if (token.isErrorNone()) {
                    smsToken = token.getSms_token();
                    view.onSendCodeSuccess();
                } else {
                    view.showToast(token.getError_reason());
                    view.onSendCodeFailed();
                }
            }
        });
    }

    public void loginByPhone(String phone, String code) {
        if (TextUtils.isEmpty(smsToken)) {
            view.showToast("请先获取验证码");
            return;
        }
        view.showProgress();
        userService.loginBySms(smsToken, code, phone, "86", new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                view.hideProgress();
                handleUser(user);
            }
        });
    }

    /**
     * 微信授权拿到的用户（授权结果暂存在 "weixin_user"）
     */
    public User getWeixinUser() {
        return getNavigator().readStoredValue("weixin_user", true);
    }

    /**
     * 微信授权登录的应答（微信回调里已换好的用户）
     */
    public void loginByWeixin(User user) {
        if (user == null) {
            return;
        }
        handleUser(user);
    }

    public final void handleUser(User user) {
        if (!checkProtocol(user, true)) {
            return;
        }
        if (!user.isErrorNone()) {
            view.showToast(user.getError_reason());
            return;
        }
        LoginPresenter.saveLogin(user);
        new ConfigCachePresenter(new ConfigCacheView() {
            @Override
            public void setUser(User u) {
                view.onLoginSuccess(u);
            }
        }).fetchConfig(user);
    }

    public void showBannedTip(String title, String content) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            new TipDialog(activity, title, content).show();
        }
    }
}
