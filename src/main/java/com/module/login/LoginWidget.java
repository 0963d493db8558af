/*
 * Runs the login screen, which offers carrier one-key login, phone-number login and WeChat login.
 * Each entry point first checks whether the privacy policy dialog has been shown, then checks the
 * agreement checkbox; if agreement is required but not given, it opens a LoginDialog tagged with a
 * source string, whose confirm callback marks the agreement accepted and re-runs the matching
 * entry point. One-key login configures the auth page, passes the returned token to the presenter
 * on a network thread, and turns auth-page events into the same entry points. WeChat results come
 * back through relieveCallback, and the accepted-agreement state is persisted under
 * "login_agreement_check". Most methods dereference presenter, so getPresenter must have created
 * it first.
 */
package com.module.login;

import listener.ConfirmCallback;

import app.bridge.ApiLocator;
import app.bridge.BridgeFactory;
import app.dialog.ConfirmDialog;
import app.image.BasePresenter;
import app.image.ImageLoader;
import app.websocket.ChatPushHandler;
import app.wechat.WeChatHelper;

import login.AuthRegisterItem;
import login.AuthUiConfigFactory;
import login.LoginCallback;
import login.LoginManager;

import logindialog.LoginDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.views.LoginBaseWidget;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import download.DownloadResponse;

import java.util.ArrayList;
import java.util.List;

import presenter.LoginPresenter;
import presenter.LoginView;

import org.json.JSONObject;

import executor.AppExecutors;

import weex.WeexCallback;

public class LoginWidget extends LoginBaseWidget implements LoginView {
    /**
     * Views injected into the auth page; initCustomViews rebuilds this list on every gotoElogin
     * call.
     */
    public List<AuthRegisterItem> customViews;
    /**
     * Found inside the auth page's injected layout in onViewReady; initCustomViews resets it to
     * null before each new auth page.
     */
    public TextView recommendNumView;
    /**
     * Starts true so the first one-key error is ignored; onError sets it false, and nothing shown
     * sets it true again, so every later error goes to phone login.
     */
    public boolean oneKeyRetryPending = true;
    /**
     * When true, onError returns before any navigation; phoneLogin, openPhoneLogin and the relieve
     * cancellation path reset it to false.
     */
    public boolean loginCancelled = false;

    public LoginPresenter presenter;
    public SpannableStringBuilder recommendText;
    public TextView recommendNumText;
    public SVGAImageView guideAnimView;
    public LoginDialog loginDialog;
    /**
     * Source tags are "phone", "weixin", "other_phone" and "one_key_login"; each maps back to the
     * entry point that opened the dialog.
     */
    public LoginDialog.DialogCallback loginDialogCallback = new LoginDialog.DialogCallback() {

        @Override
        public void onCancel(String fromSource) {
            // If the auth page is on top, cancelling does nothing; otherwise, while the widget's
            // own checkbox is visible, the guide animation is stopped and replayed once to point
            // at the unchecked privacy box.
            Activity topActivity = presenter.getTopActivity();
            if (topActivity!=null&&topActivity instanceof LoginAuthActivity){

            }
            else {
                if (agreementCheck != null && agreementCheck.getVisibility() == View.VISIBLE) {
                    guideAnimView.stopAnimation(true);
                    setVisibility(guideAnimView, View.VISIBLE);
                    guideAnimView.loadSource("login_uncheck_privacy.svga");
                }
            }


        }

        @Override
        public void onConfirm(String fromSource) {
            // The agreement is marked accepted and synced to the auth page before the entry point
            // named by fromSource runs again; an unknown source only marks the agreement.
            checkAgreement();
            if (TextUtils.equals("phone", fromSource)) {
                gotoPhoneLogin();
            } else if (TextUtils.equals("weixin", fromSource)) {
                onWeChatLoginClick();
            } else if (TextUtils.equals("other_phone", fromSource)) {
                loginWithPrivacyCheck();
            } else if (TextUtils.equals("one_key_login", fromSource)) {
                startOneKeyLogin();
            }
        }
    };

    @Override
    public void gotoElogin() {
        // The auth helper is initialised and the number prefetch started before the UI config and
        // custom views are built and login is called.
        LoginManager.getInstance().initAuthHelper(RuntimeData.getInstance().getContext());
        LoginManager.getInstance().prefetchPhoneNumber();
        initCustomViews();
        AuthUIConfig.Builder buildAuthUiConfig = AuthUiConfigFactory.getInstance().buildAuthUiConfig(getContext());
        // Sizes and offsets are passed straight to the auth SDK builder; the checkbox is hidden
        // when agreement is not required, and its initial state comes from the persisted agreement
        // flag (false if never saved).
        buildAuthUiConfig.setNumberColor(Color.parseColor("#FF393939"))
                .setNumberSize(25)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSize(17)
                .setLogBtnHeight(44)
                .setLogBtnOffsetY(385)
                .setNumFieldOffsetY(340)
                .setNavColor(Color.TRANSPARENT)
                .setNavHidden(false)
                .setNavReturnHidden(true)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarHidden(false)
                .setLogBtnMarginLeftAndRight(20)
                .setWebNavColor(0xffffffff)
                .setWebNavTextColor(0xFF333333)
                .setPrivacyOffsetY_B(15)
                .setPrivacyTextSize(12)
                .setPrivacyMargin(46)
                .setCheckboxHidden(!requireAgreement)
                .setUncheckedImgPath("icon_agreement_unselect")
                .setCheckedImgPath("icon_agreement_select")
                .setLogBtnToastHidden(true)
                .setCheckBoxWidth(35)
                .setCheckBoxHeight(35)
                .setPrivacyState(SPManager.getInstance().getBoolean("login_agreement_check", false))
                .setAppPrivacyColor(Color.parseColor("#FFA3A3A3"), Color.parseColor("#FF0091FF"));


        LoginManager.getInstance().login(RuntimeData.getInstance().getContext(),
                buildAuthUiConfig,
                customViews,
                new LoginCallback() {

                    @Override
                    public void onSuccess(String accessToken) {
                        // loginByToken runs on the network executor, off the thread that delivers
                        // the SDK callback; "aliyun" is passed as the token source.
                        AppExecutors.getInstance().networkIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                presenter.loginByToken(accessToken, "", "aliyun");
                            }
                        });
                    }

                    @Override
                    public void onViewReady(View itemView) {
                        try {
                            // A null recommendation info throws here and is caught below, so the
                            // auth page just keeps the layout's default text.
                            recommendNumView = itemView.findViewById(R.id.tv_recommend_num);
                            int num = presenter.getRecommendInfo().getUser_num();
                            if (recommendNumView != null) {
                                recommendText = new SpannableStringBuilder(String.format(getResources().getString(R.string.login_recommend_num), num));
                                // The spans cover index 1 up to the digit count plus one; for num
                                // = 128 that is [1, 4), which matches the digits only if the
                                // format string has exactly one character before the number.
                                recommendText.setSpan(new ForegroundColorSpan(0xFFFF2E2E), 1, String.valueOf(num).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                recommendText.setSpan(new AbsoluteSizeSpan(41, true), 1, String.valueOf(num).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                recommendNumView.setText(recommendText);
                            }
                        } catch (Exception e) {
                            MLog.d("orvik", e.toString());
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        MLog.e("telmar","elogin "+errorMessage);
                        // A cancelled login swallows every error, including the first one.
                        if (loginCancelled) {
                            return;
                        }

                        // 第一次失败不跳转
                        if (oneKeyRetryPending) {
                            oneKeyRetryPending = false;
                            return;
                        }

                        // Reached from the second error on: the user is sent to manual phone
                        // login.
                        presenter.getRouter().toPhoneLogin();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onUiAction(String type, Object data, PhoneNumberAuthHelper helper) {
                        // "wechat" and "switch" come from the view-id map built in
                        // initCustomViews; "700003" reports a checkbox change and "700002" a login
                        // tap while the checkbox was unchecked.
                        if ("wechat".equals(type)) {
                            onWeChatLoginClick();
                        } else if ("switch".equals(type)) {
                            loginWithPrivacyCheck();
                        } else if ("700003".equals(type)) {
                            // checkbox状态变化
                            if (data instanceof Boolean) {
                                boolean status = (boolean) data;
                                // Mirrors the auth page checkbox into the widget's agreement text
                                // and persists it, so the next auth page starts in the same state.
                                agreementText.setSelected(status);
                                SPManager.getInstance().putBoolean("login_agreement_check", status);
                            }
                        } else if ("700002".equals(type)) {
                            // 复选框未勾选
                            MLog.d("brisel", "onClick 一键登录 复选框未勾选");
                            if (data != null && data instanceof String) {
                                // Stays false when data is not valid JSON or lacks the key, so a
                                // parse failure leads to startOneKeyLogin.
                                boolean isChecked = false;
                                try {
                                    JSONObject obj = new JSONObject((String) data);
                                    isChecked = obj.getBoolean("isChecked");
                                } catch (Exception e) {
                                    MLog.e("login", e.getMessage());
                                }
                                // Checked means moving on to the phone login gate; otherwise
                                // startOneKeyLogin either opens the agreement dialog or clicks the
                                // auth page's login button.
                                if (isChecked) {
                                    loginWithPrivacyCheck();
                                } else {
                                    startOneKeyLogin();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the LoginManager singleton after the base teardown.
        LoginManager.getInstance().destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the progress shown by phoneLogin when the screen leaves the foreground.
        hideProgress();
    }

    public ConfirmDialog privacyDialog = null;
    public ConfirmCallback privacyDialogListener = new ConfirmCallback() {
        @Override
        public void cancel(Dialog dialog) {
            // Declining the privacy dialog closes the login screen.
            finish();
        }

        @Override
        public void confirm(Dialog dialog) {
            // Agreement missing opens the agreement dialog for WeChat; otherwise
            // onWeChatLoginClick runs its own checks again.
            if (requireAgreement && !isAgreementChecked()) {
                showLoginDialog("weixin");
            } else {
                onWeChatLoginClick();
            }
        }
    };

    @Override
    public void doWeChatLogin() {
        // The helper is fetched once and reused; login mode is set before each login, and the
        // result comes back through relieveCallback.
        if (authHelper == null) {
            authHelper = WeChatHelper.getInstance(getContext());
        }
        authHelper.setLoginMode(true);
        authHelper.login(relieveCallback);
    }

    /**
     * 显示退出对话框
     */
    @Override
    public void showExitDialog() {
        // A single dialog instance is created lazily and shown again on later calls.
        if (privacyDialog == null) {
            privacyDialog = new ConfirmDialog(getContext(), privacyDialogListener);
        }
        privacyDialog.show();
    }

    @Override
    public void loginWithPrivacyCheck() {
        //显示隐私条款对话框
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
            return;
        }

        if (requireAgreement && !isAgreementChecked()) {
            showLoginDialog("other_phone");
            return;
        }

        getPresenter().getRouter().toPhoneLogin();
    }

    public WeChatHelper authHelper;

    @Override
    public void onWeChatLoginClick() {
        // Same two gates as the phone path, then a WeChat install check; only an installed client
        // starts doWeChatLogin.
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
            return;
        }

        if (requireAgreement && !isAgreementChecked()) {
            showLoginDialog("weixin");
            return;
        }

        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(com.app.base.R.string.wechat_no_installed);
        } else {
            doWeChatLogin();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created once, but a new ImageLoader replaces imagePresenter on every
        // call.
        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        imagePresenter = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // Both views route to the base class's shared click listener in addition to the base view
        // actions.
        setViewOnClick(R.id.ll_phone_login, clickListener);
        setViewOnClick(R.id.iv_weixin_login, clickListener);
    }


    @Override
    public void openPhoneLogin(String phone) {
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
            return;
        }

        // An empty or null phone is not stored, so the phone login page gets no prefilled number.
        loginCancelled = false;
        if (!TextUtils.isEmpty(phone)) {
            BridgeFactory.createAppHost().putValue("phone", phone);
        }
        presenter.getRouter().toPhoneLogin();
    }


    public WeexCallback relieveCallback = new WeexCallback() {
        @Override
        public void weexCallback(String method, DownloadResponse result) {
            // Handles three outcomes: account cancellation sends the user to phone login, a ban
            // shows a tip dialog, and any other method applies the presenter's current user.
            if (TextUtils.equals(method, "app://relieve/cancellation")) {
                int userId = result.getInteger("user_id");
                User user_weixin = (User) result.get("user");
                loginCancelled = false;
                // The WeChat user is handed to the phone login page only when a positive user id
                // came back.
                if (userId > 0) {
                    BridgeFactory.createAppHost().putValue("weixin_user", user_weixin);
                }
                presenter.getRouter().toPhoneLogin();
                return;
            }

            if (TextUtils.equals(method, "app://users/banned")) {
                // Nothing is shown when "tip" is missing or is not a TipPopup.
                if (result.get("tip") instanceof TipPopup) {
                    TipPopup tip = (TipPopup) result.get("tip");
                    presenter.showTipDialog(tip.getTitle(), tip.getContent());
                }
                return;
            }

            User user = presenter.getUser();
            applyUser(user);
        }
    };

    public void applyUser(User user) {
        // The presenter decides how the user is handled; onLoginSuccess is this view's success
        // entry point.
        presenter.handleUser(user);
    }

    @Override
    public void onLoginSuccess(User user) {
        // The push connection starts before navigating; the redirect URL picks either profile
        // completion or the main page, and the screen finishes in both cases.
        ChatPushHandler.getInstance().connect();
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getRouter().toCompleteProfile();
        } else {
            // NEW_TASK with CLEAR_TASK starts the main page in a fresh task, removing the login
            // screens from the back stack.
            ApiLocator.getLocator().openMainPage(presenter.getLaunchContext(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    public final void initCustomViews() {
        customViews = new ArrayList<>();
        recommendNumView = null;

        // Ids map to the type strings onUiAction receives when these injected views are tapped.
        ArrayMap<Integer, String> layoutViewMaps = new ArrayMap<>();
        layoutViewMaps.put(R.id.tv_switch, "switch");
        layoutViewMaps.put(R.id.iv_weixin_login, "wechat");
        customViews.add(new AuthRegisterItem(R.layout.layout_custom_bg, layoutViewMaps));
    }

    public final void showLoginDialog(String fromSource) {
        // Falls back to the widget's own context when the presenter reports no top activity.
        Context activity = getCurrentActivity();
        // A new dialog is built on each call and replaces the previous reference.
        loginDialog = new LoginDialog(activity == null ? getContext() : activity, "", loginDialogCallback);

        loginDialog.setFromSource(fromSource);
        loginDialog.show();
    }

    public final void checkAgreement() {
        // Sets the widget checkbox and persists its state; the block below also ticks the SDK
        // checkbox when the auth page is the top activity.
        agreementCheck.setSelected(true);
        SPManager.getInstance().putBoolean("login_agreement_check", agreementCheck.isSelected());

        // 同步授权页的复选框
        {
            Activity topActivity = presenter.getTopActivity();
            if (topActivity != null && topActivity instanceof LoginAuthActivity) {
                View checkboxView = topActivity.findViewById(com.app.base.R.id.authsdk_checkbox_view);
                if (checkboxView != null) {
                    CheckBox checkbox = (CheckBox) checkboxView;
                    checkbox.setChecked(true);
                }
            }
        }
    }

    @Override
    public Activity getCurrentActivity() {
        // Delegates to the presenter, so calling this before getPresenter throws.
        return presenter.getTopActivity();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_login);
        recommendNumText = (TextView) findViewById(R.id.tv_user_recommend_num);
        guideAnimView = (SVGAImageView) findViewById(R.id.iv_guide_login_check);
        // Plays the guide animation once per load instead of looping.
        guideAnimView.setLoops(1);
    }

    @Override
    public void onAfterCreate() {
        // Applies the same red, 41dp digit span as onViewReady; without recommendation info both
        // the count and the "tv_after" view are hidden, and the base setup runs after either
        // branch.
        if (presenter.getRecommendInfo() != null) {
            int num = presenter.getRecommendInfo().getUser_num();
            SpannableStringBuilder text = new SpannableStringBuilder(String.format(getResources().getString(R.string.login_recommend_num), num));
            text.setSpan(new ForegroundColorSpan(0xFFFF2E2E), 1, String.valueOf(num).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new AbsoluteSizeSpan(41, true), 1, String.valueOf(num).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            recommendNumText.setText(text);
        } else {
            setVisibility(R.id.tv_after, View.GONE);
            setVisibility(recommendNumText, View.GONE);
        }
        super.onAfterCreate();
    }

    public void startOneKeyLogin() {
        // Without agreement the dialog re-enters here after confirmation; with it, the SDK's login
        // button on the top activity is clicked programmatically, and nothing happens if that
        // button is absent.
        if (requireAgreement && !isAgreementChecked()) {
            showLoginDialog("one_key_login");
        } else {
            checkAgreement();

            Activity topActivity = presenter.getTopActivity();
            if (topActivity != null) {
                View loginButton = topActivity.findViewById(com.app.base.R.id.authsdk_login_view);
                if (loginButton != null) {
                    loginButton.performClick();
                }
            }
        }
    }


    /**
     * 电话登录
     */
    @Override
    public void phoneLogin(int type) {
        // Passes the privacy and agreement gates, then clears loginCancelled, shows progress and
        // starts carrier one-key login, not the manual phone page; type is not read.
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
            return;
        }

        if (requireAgreement && !isAgreementChecked()) {
            showLoginDialog("phone");
            return;
        }

        loginCancelled = false;
        showProgress();
        gotoElogin();
    }

    /**
     * Standard view constructors; all setup happens in the base class and the
     * onCreateContent/onAfterCreate hooks.
     */
    public LoginWidget(Context context) {
        super(context);
    }

    public LoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
