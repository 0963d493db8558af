/*
 * Checks the privacy-policy dialog and the agreement tick before any login runs, then hands off to
 * the concrete login. The phone, generic and WeChat entries all follow the same order. If
 * RuntimeData says the dialog was never shown, the dialog is shown. Otherwise, if agreement is
 * required and the persisted "login_agreement_check" flag is false, the dialog is shown and the
 * entry stores its code in pendingLoginType. Otherwise the login goes ahead. Confirming the dialog
 * runs restoreAgreementState, which marks the dialog shown, sets and persists the tick, ticks the
 * auth SDK checkbox and replays the stored entry.
 */
package com.app.views;

import listener.ClickListener;
import listener.ConfirmCallback;

import app.dialog.ConfirmDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.base.R;
import com.app.dialog.PrivacyPolicyDialog;
import app.image.BasePresenter;
import com.app.model.RuntimeData;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;

import app.bridge.ApiLocator;
import executor.AppExecutors;

/**
 * 登录页面基类，处理隐私协议勾选与登录入口
 **/
public abstract class LoginBaseWidget extends BaseWidget  {
    /**
     * Tick image whose selected state mirrors the persisted agreement flag; onResume reloads it
     * from preferences.
     */
    public ImageView agreementCheck;
    public AnsenTextView agreementText;
    /**
     * Set to true in onAfterCreate; while false, the entries skip the tick check once the dialog
     * has been shown.
     */
    public boolean requireAgreement = false;
    // 同意协议后继续执行的操作：1 手机号登录，2 登录，3 微信登录，4 点击一键登录按钮
    public int pendingLoginType;
    /**
     * Created on the first back press and reused after that.
     */
    public ConfirmDialog tipDialog = null;
    /**
     * Tapping either the tick or the agreement text toggles the tick and writes the new state to
     * preferences at once, so isAgreementChecked sees it straight away.
     */
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_agreement || v.getId() == R.id.tv_agreement) {
                if (agreementCheck != null) {
                    agreementCheck.setSelected(!agreementCheck.isSelected());
                    SPManager.getInstance().putBoolean("login_agreement_check",agreementCheck.isSelected());
                }
            } else if (v.getId() == R.id.ll_phone_login || v.getId() == R.id.tv_phone_login) {
                gotoPhoneLogin();
            } else if (v.getId() == R.id.iv_weixin_login) {
                onWeChatLoginClick();
            }
        }
    };

    /**
     * Phone entry with pending code 1, so confirming the privacy dialog later comes back here.
     */
    public void gotoPhoneLogin() {
        phoneLogin(1);
    }

    public abstract void doWeChatLogin();

    public LoginBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginBaseWidget(Context context) {
        super(context);
    }

    public LoginBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Back-press dialog: cancel closes the page, and confirm starts the WeChat path, privacy
     * checks included.
     */
    public ConfirmCallback dialogCallback = new ConfirmCallback() {
        @Override
        public void cancel(Dialog dialog) {
            finish();
        }

        @Override
        public void confirm(Dialog dialog) {
            onWeChatLoginClick();
        }
    };

    public void showExitDialog() {
        if (tipDialog == null) {
            tipDialog = new ConfirmDialog(getContext(), dialogCallback);
        }
        tipDialog.show();
    }

    /**
     * Pending code 2. The first-time branch shows the dialog without storing a code, so confirming
     * it only runs gotoElogin unless an earlier entry left a code.
     */
    public void loginWithPrivacyCheck() {
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
        } else {
            if (requireAgreement && !isAgreementChecked()) {
                showPrivacyPolicyDialog();
                pendingLoginType = 2;
            } else {
                getPresenter().getLoginController().login();
            }
        }
    }

    @Override
    public abstract BasePresenter getPresenter();

    public void showPrivacyPolicyDialog() {

        MLog.d("kestrel", "showPrivacyPolicyDialog");

        // Falls back to the widget's own activity when the current one is null or not usable.
        Activity activity = getActivity();

        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null && Util.isActivityUseable(currentActivity)) {
            activity = currentActivity;
        }

        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(activity);
        privacyPolicyDialog.setListener(new PrivacyPolicyDialog.PrivacyPolicyListener() {
            @Override
            public void onConfirm() {
                // Passes the activity that is current at confirm time, so restoreAgreementState
                // can reach the auth SDK's views there; cancel does nothing and leaves
                // pendingLoginType unchanged.
                restoreAgreementState(getCurrentActivity());
            }

            @Override
            public void onCancel() {
            }
        });
        privacyPolicyDialog.show();
    }

    /**
     * Order matters. gotoElogin runs only on the first confirm, because it is tested before the
     * shown flag is set. The flag and the persisted tick are then set, so the replayed entry
     * passes both checks instead of reopening the dialog. Example: code 3 leads to
     * onWeChatLoginClick, which now finds the dialog shown and the flag true and goes on to the
     * WeChat install check.
     */
    public final void restoreAgreementState(Activity activity) {
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            gotoElogin();
        }
        RuntimeData.getInstance().setShownPrivacyPolicyDialog(true);
        // Zero means no entry is waiting, so the tick stays as the user left it.
        if (pendingLoginType <= 0) {
            return;
        }
        agreementCheck.setSelected(true);
        SPManager.getInstance().putBoolean("login_agreement_check", agreementCheck.isSelected());
        if (activity != null) {
            // Also ticks the checkbox on the auth SDK page so both agreement controls match.
            View checkboxView = activity.findViewById(R.id.authsdk_checkbox_view);
            if (checkboxView != null) {
                ((CheckBox) checkboxView).setChecked(true);
            }
        }
        if (pendingLoginType == 1) {
            gotoPhoneLogin();
        } else if (pendingLoginType == 2) {
            loginWithPrivacyCheck();
        } else if (pendingLoginType == 3) {
            onWeChatLoginClick();
        } else if (pendingLoginType == 4) {
            // Code 4 replays a tap on the auth SDK's login button in that activity.
            if (activity != null) {
                View view = activity.findViewById(R.id.authsdk_login_view);
                if (view != null) {
                    view.performClick();
                }
            }
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(agreementCheck, clickListener);
        setViewOnClick(agreementText, clickListener);
        // 协议文本与点击事件
        int resId = R.string.login_express_agreement;
        // The need-check wording is used only when agreement is required, and only then is the
        // tick made visible.
        if (requireAgreement) {
            resId = R.string.login_express_agreement_need_check;
            setVisibility(agreementCheck, VISIBLE);
        }
        SpannableString spannableString = new SpannableString(getString(resId));
        // The text must hold two 《…》 titles. The first pair, closing bracket included by the +1,
        // gets the user agreement link and colour; the last pair gets the privacy link. Example:
        // for "Agree 《A》 and 《B》" the spans cover [6, 9) and [14, 17).
        spannableString.setSpan(userAgreementSpan, spannableString.toString().indexOf("《"), spannableString.toString().indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0091FF")), spannableString.toString().indexOf("《"), spannableString.toString().indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, spannableString.toString().lastIndexOf("《"), spannableString.toString().lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0091FF")), spannableString.toString().lastIndexOf("《"), spannableString.toString().lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (agreementText != null) {
            // LinkMovementMethod is what sends taps to the clickable spans.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(spannableString);
        }
    }

    @Override
    public void loadLayout(int layoutId) {
        super.loadLayout(layoutId);
        // Both fields stay null until loadLayout runs.
        agreementText = (AnsenTextView) findViewById(R.id.tv_agreement);
        agreementCheck = (ImageView) findViewById(R.id.iv_agreement);
    }
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Agreement is always required on this page; a first visit shows the privacy dialog, and
        // later visits go straight to gotoElogin.
        requireAgreement = true;
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
        } else {
            gotoElogin();
            MLog.d("heron","onAfterCreate gotoElogin");
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key pressed down (keyCode 4, action 0): when WeChat is installed the exit dialog
        // takes the event; otherwise the default handling runs.
        if (keyCode == 4 && event.getAction() == 0) {
            MLog.d("heron","点击了返回按钮");
            if (Util.isWeChatAppInstalled(getContext())) {
                showExitDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens agreement 1; the underline is removed, so the link shows only through its colour span.
     */
    public ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            ApiLocator.getLocator().openAgreement(1);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    public ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            // Opens agreement 2 from the last 《…》 title, also without underline.
            ApiLocator.getLocator().openAgreement(2);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the tick from preferences, so a change made elsewhere shows when the page
        // returns.
        if (agreementCheck != null) agreementCheck.setSelected(isAgreementChecked());
    }
    public boolean isAgreementChecked() {
        return SPManager.getInstance().getBoolean("login_agreement_check", false);
    }
    public void adjustAuthsdkLayout() {
        // Runs 500 ms later on the main thread; any exception, such as a null current activity or
        // an unexpected view type, is caught and printed.
        AppExecutors.getInstance().mainThread().executeDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity = getCurrentActivity();
                    View authsdkProtocolView = activity.findViewById(R.id.authsdk_protocol_view);
                    MLog.d("heron", "authsdkProtocolView:" + authsdkProtocolView);
                    if (authsdkProtocolView != null) {
                        // Gives the protocol view's second child a 10 dp top margin and no left or
                        // bottom margin.
                        View childAt = ((RelativeLayout) authsdkProtocolView).getChildAt(1);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childAt.getLayoutParams();
                        layoutParams.topMargin = DisplayHelper.dp2px(10);
                        layoutParams.leftMargin = 0;
                        layoutParams.bottomMargin = 0;
                    }
                    View checkboxView = getCurrentActivity().findViewById(R.id.authsdk_checkbox_view);
                    if (checkboxView != null) {
                        checkboxView.setPadding(0, DisplayHelper.dp2px(16), 0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500L);
    }
    /**
     * Activity in front, used to reach the auth SDK's views.
     */
    public abstract Activity getCurrentActivity();

    /**
     * Pending code 3; once the privacy checks pass, a missing WeChat app shows a toast instead of
     * calling doWeChatLogin.
     */
    public void onWeChatLoginClick() {
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
        } else {
            if (requireAgreement && !isAgreementChecked()) {
                showPrivacyPolicyDialog();
                pendingLoginType = 3;
            } else {
                // 判断是否安装了微信
                if (!Util.isWeChatAppInstalled(getContext())) {
                    showToast(R.string.wechat_no_installed);
                    return;
                }
                doWeChatLogin();
            }
        }
    }

    /**
     * loginType is stored as the pending code only when the unchecked tick blocks the login; it
     * decides which entry restoreAgreementState replays.
     */
    public void phoneLogin(int loginType) {
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
            MLog.d("kestrel", "onPhoneLogin - hasAgree = false -->return");
        } else {
            if (requireAgreement && !isAgreementChecked()) {
                showPrivacyPolicyDialog();
                pendingLoginType = loginType;
            } else {
                // Shows progress before gotoElogin, whose default here does nothing.
                showProgress();
                gotoElogin();
            }
        }
    }
    /**
     * Empty here, so paths that reach it do nothing more unless a subclass overrides it.
     */
    public void gotoElogin(){}
}
