package presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RecommendInfo;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import app.bridge.ApiLocator;
import app.dialog.TipDialog;
import app.image.BasePresenter;
import app.image.ConfigCachePresenter;
import app.view.BaseView;
import app.view.ConfigCacheView;

/**
 * 登录页：一键登录的 token 换登录、登录成功后保存会话并取客户端配置
 */
public class LoginPresenter extends BasePresenter {
    public LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public Activity getTopActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    public Context getLaunchContext() {
        Activity activity = getTopActivity();
        return activity != null ? activity : RuntimeData.getInstance().getContext();
    }

    /**
     * 登录页展示的推荐人数（没有时为 null）
     */
    public RecommendInfo getRecommendInfo() {
        return getNavigator().readStoredValue("recommend_info", false);
    }

    /**
     * 本机号码一键登录：用运营商 token 换登录（新号码即注册）
     */
    public void loginByToken(String token, String mobile, String provider) {
        ApiLocator.getAccountApi().registerByPhone(token, mobile, provider, new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                handleUser(user);
                // 一键登录没成功（待注销的账号除外）就改用手机号验证码登录
                if (user != null && !user.isErrorNone() && user.getError() != -104) {
                    view.openPhoneLogin("");
                }
            }
        });
    }

    /**
     * 登录接口的应答：成功就保存会话，否则提示（-104 待注销的账号由 checkProtocol 弹恢复框）
     */
    public void handleUser(User user) {
        if (user == null) {
            checkProtocol(null, true);
            return;
        }
        if (!checkProtocol(user, true)) {
            return;
        }
        if (user.isErrorNone()) {
            loginSuccess(user);
        } else {
            view.showToast(user.getError_reason());
        }
    }

    public final void loginSuccess(User user) {
        saveLogin(user);
        new ConfigCachePresenter(new ConfigCacheView() {
            @Override
            public void setUser(User u) {
                view.onLoginSuccess(u);
            }
        }).fetchConfig(user);
    }

    /**
     * 保存登录的用户与会话
     */
    public static void saveLogin(User user) {
        BaseRuntimeData.getInstance().setUser(user);
        BaseRuntimeData.getInstance().setLoginStatus(true);
        if (!TextUtils.isEmpty(user.getSid())) {
            HTTPCaller.Instance().updateCommonField("sid", user.getSid());
            SPManager.getInstance().putString("sid", user.getSid());
        }
    }

    public void showTipDialog(String title, String content) {
        Activity activity = getTopActivity();
        if (activity == null) {
            return;
        }
        new TipDialog(activity, title, content).show();
    }
}
