package login;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.util.MLog;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.ResultCode;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import executor.AppExecutors;

/**
 * 阿里云号码认证（本机号码一键登录）：初始化、预取号、拉起授权页取 token，结果在主线程交给 LoginCallback
 */
public class LoginManager {
    public static final String TAG = "LoginManager";
    // 号码认证方案密钥（阿里云控制台生成，未随代码提供）
    public static final String AUTH_SDK_INFO = "";
    public static final int TIMEOUT = 5000;

    private static LoginManager instance;

    public PhoneNumberAuthHelper authHelper;
    public LoginCallback callback;
    // 环境检查结果：能否一键登录
    public boolean envAvailable = false;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * 初始化 SDK 并检查环境（一次）
     */
    public void initAuthHelper(Context context) {
        if (authHelper != null) {
            return;
        }
        authHelper = PhoneNumberAuthHelper.getInstance(context, envListener);
        authHelper.setLoggerEnable(MLog.debug);
        authHelper.setAuthSDKInfo(AUTH_SDK_INFO);
        authHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
    }

    /**
     * 预取号，加快授权页拉起；失败也报给当前回调
     */
    public void prefetchPhoneNumber() {
        if (authHelper == null) {
            return;
        }
        authHelper.accelerateLoginPage(TIMEOUT, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                MLog.i(TAG, "prefetch success " + vendor);
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                MLog.i(TAG, "prefetch failed " + vendor + " " + ret);
                dispatchError(ret);
            }
        });
    }

    /**
     * 按样式和自定义布局拉起授权页取 token
     */
    public void login(Context context, AuthUIConfig.Builder config, List<AuthRegisterItem> customViews, LoginCallback callback) {
        initAuthHelper(context);
        this.callback = callback;
        authHelper.setAuthListener(tokenListener);
        authHelper.setUIClickListener(uiClickListener);
        authHelper.removeAuthRegisterXmlConfig();
        if (customViews != null) {
            for (final AuthRegisterItem item : customViews) {
                authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                        .setLayout(item.layoutId, new AbstractPnsViewDelegate() {
                            @Override
                            public void onViewCreated(View view) {
                                bindCustomView(view, item);
                            }
                        })
                        .build());
            }
        }
        authHelper.setAuthUIConfig(config.create());
        authHelper.getLoginToken(context, TIMEOUT);
    }

    public void destroy() {
        callback = null;
        if (authHelper != null) {
            authHelper.setAuthListener(null);
            authHelper.setUIClickListener(null);
            authHelper.removeAuthRegisterXmlConfig();
            authHelper.quitLoginPage();
        }
    }

    public final void bindCustomView(View view, AuthRegisterItem item) {
        if (item.viewMaps != null) {
            for (Map.Entry<Integer, String> entry : item.viewMaps.entrySet()) {
                View child = view.findViewById(entry.getKey());
                if (child == null) {
                    continue;
                }
                final String type = entry.getValue();
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginCallback cb = callback;
                        if (cb != null) {
                            cb.onUiAction(type, null, authHelper);
                        }
                    }
                });
            }
        }
        LoginCallback cb = callback;
        if (cb != null) {
            cb.onViewReady(view);
        }
    }

    /**
     * 失败报给当前回调（在主线程取回调：login 在主线程登记的回调一定先于它）
     */
    public final void dispatchError(String ret) {
        TokenRet tokenRet = TokenRet.fromJson(ret);
        final String message = tokenRet == null ? ret : tokenRet.getCode() + " " + tokenRet.getMsg();
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
    }

    public final void dispatchFinish() {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    public TokenResultListener envListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String ret) {
            TokenRet tokenRet = TokenRet.fromJson(ret);
            envAvailable = tokenRet != null && ResultCode.CODE_ERROR_ENV_CHECK_SUCCESS.equals(tokenRet.getCode());
            MLog.i(TAG, "env check " + ret);
        }

        @Override
        public void onTokenFailed(String ret) {
            envAvailable = false;
            MLog.i(TAG, "env check failed " + ret);
        }
    };

    public TokenResultListener tokenListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String ret) {
            final TokenRet tokenRet = TokenRet.fromJson(ret);
            if (tokenRet == null) {
                return;
            }
            if (ResultCode.CODE_START_AUTHPAGE_SUCCESS.equals(tokenRet.getCode())) {
                // 授权页已拉起
                MLog.i(TAG, "auth page shown");
                return;
            }
            if (ResultCode.CODE_SUCCESS.equals(tokenRet.getCode())) {
                authHelper.quitLoginPage();
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(tokenRet.getToken());
                        }
                    }
                });
                dispatchFinish();
            }
        }

        @Override
        public void onTokenFailed(String ret) {
            MLog.i(TAG, "login token failed " + ret);
            authHelper.hideLoginLoading();
            authHelper.quitLoginPage();
            TokenRet tokenRet = TokenRet.fromJson(ret);
            if (tokenRet == null || !ResultCode.CODE_ERROR_USER_CANCEL.equals(tokenRet.getCode())) {
                dispatchError(ret);
            }
            dispatchFinish();
        }
    };

    public AuthUIControlClickListener uiClickListener = new AuthUIControlClickListener() {
        @Override
        public void onClick(final String code, Context context, final String jsonString) {
            Object data = jsonString;
            if (ResultCode.CODE_ERROR_USER_CHECKBOX.equals(code) && !TextUtils.isEmpty(jsonString)) {
                try {
                    data = new JSONObject(jsonString).getBoolean("isChecked");
                } catch (Exception e) {
                    MLog.e(TAG, e.getMessage());
                }
            }
            final Object value = data;
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onUiAction(code, value, authHelper);
                    }
                }
            });
        }
    };
}
