/*
 * Stand-in for the Aliyun number-authentication SDK (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper):
 * one-key sign-in needs a SIM card and the carrier's gateway, and this host has neither. Every check,
 * prefetch and token request answers "600007 未检测到sim卡" through the listener the app registered, from the
 * SDK's worker thread like the real SDK; the authorization page is never opened.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;

    private static final String VENDOR = "";
    private static final String MSG_NO_SIM = "未检测到sim卡";

    private static PhoneNumberAuthHelper instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "pns-worker");
        thread.setDaemon(true);
        return thread;
    });
    private final Context context;
    private volatile TokenResultListener tokenListener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig uiConfig;
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private String sdkInfo;
    private boolean loggerEnable;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context;
        this.tokenListener = listener;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context, listener);
        } else if (listener != null) {
            instance.tokenListener = listener;
        }
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        this.sdkInfo = info;
    }

    public void setLoggerEnable(boolean enable) {
        this.loggerEnable = enable;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.tokenListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    // 环境检查：没有 SIM 卡
    public void checkEnvAvailable(int type) {
        failToken(tokenListener);
    }

    // 预取号（加速授权页）：没有 SIM 卡
    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        if (listener == null) {
            return;
        }
        final String ret = noSimRet();
        worker.execute(() -> listener.onTokenFailed(VENDOR, ret));
    }

    // 取登录 token（会先拉起授权页）：没有 SIM 卡，授权页不打开
    public void getLoginToken(Context context, int timeout) {
        failToken(tokenListener);
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    private void failToken(final TokenResultListener listener) {
        if (listener == null) {
            return;
        }
        final String ret = noSimRet();
        worker.execute(() -> listener.onTokenFailed(ret));
    }

    private static String noSimRet() {
        TokenRet ret = new TokenRet();
        ret.setCode(ResultCode.CODE_ERROR_NO_SIM_FAIL);
        ret.setMsg(MSG_NO_SIM);
        return ret.toJsonString();
    }
}
