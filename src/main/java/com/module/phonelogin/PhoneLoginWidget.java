/*
 * Runs a phone-number and verification-code login screen, with a WeChat login as an alternative,
 * and hands each request to a presenter that reports back through the view callbacks. Text
 * watchers keep the send-code and login buttons in step with what is typed, and a click validates
 * the input again before anything is sent. Sending a code starts a 60-second countdown on the send
 * button, which a failed send or onDestroy cancels. When a phone number is stored, it is filled in
 * and a code is requested automatically; otherwise a stored WeChat user with a positive id is sent
 * straight to the user page. A successful login connects chat push and opens either profile
 * completion or the home page.
 */
package com.module.phonelogin;

import listener.ClickListener;

import app.image.BasePresenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.util.Util;
import com.module.login.R;

import download.DownloadResponse;

import app.websocket.ChatPushHandler;

import app.login.PhoneLoginView;
import app.login.PhoneLoginPresenter;

import app.wechat.WeChatHelper;

import weex.WeexCallback;

import app.bridge.ApiLocator;
import app.bridge.BridgeFactory;

import executor.AppExecutors;

public class PhoneLoginWidget extends BaseWidget implements PhoneLoginView {
    public EditText phoneInput;
    public ImageView cancelInputButton;
    public EditText verifyCodeInput;
    public TextView recommendNumText;
    public TextView sendCodeButton;
    public TextView loginButton;
    public PhoneLoginPresenter presenter;
    public CountDownTimer countDownTimer;
    public WeChatHelper wechatApi;

    public ClickListener clickListener = new ClickListener(false) {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (v.getId() == R.id.view_top_left) {
                PhoneLoginWidget.this.finish();
            } else if (id == R.id.iv_cancel_input) {
                if (phoneInput != null) {
                    phoneInput.setText("");
                }
            } else if (v.getId() == R.id.tv_phone_login) {
                // The number must be non-empty and exactly 11 characters after trimming; for
                // example "1380013800" has 10 and only shows the length-error toast.
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                String verify = verifyCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(verify)) {
                    showToast(R.string.verification_code_not_null);
                    return;
                }
                presenter.loginByPhone(phone, verify);
            } else if (v.getId() == R.id.tv_send_verifycode) {
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                // The countdown starts before the request, so the button is disabled at once;
                // onSendCodeFailed re-enables it if the send fails.
                startCountDown();
                presenter.sendVerifyCode(phone);
                verifyCodeInput.requestFocus();
            } else if (v.getId() == R.id.iv_weixin_login) {
                startWeixinLogin();
            }
        }
    };

    public WeexCallback wechatLoginCallback = new WeexCallback() {
        @Override
        public void weexCallback(String method, DownloadResponse response) {
            // The method string picks the path: account cancellation opens the returned user's
            // page, a ban shows its tip only when the tip is a TipPopup, and any other method
            // continues with the WeChat login.
            if (TextUtils.equals(method, "app://relieve/cancellation")) {
                User user = (User) response.get("user");
                ApiLocator.getLocator().openUserPage(user);
            } else  if(TextUtils.equals(method, "app://users/banned")){
                if(response.get("tip") instanceof TipPopup){
                    TipPopup tipPopup = ((TipPopup) response.get("tip"));
                    presenter.showBannedTip(tipPopup.getTitle(),tipPopup.getContent());
                }
            }else{
                //执行微信登录逻辑
                User user = presenter.getWeixinUser();
                presenter.loginByWeixin(user);
            }

        }
    };
    public TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Reads the field itself rather than the Editable, so the trimmed text decides the
            // state; an empty or non-11-character number clears the send button's selected state,
            // and a valid one enables and selects it.
            String phone = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                sendCodeButton.setSelected(false);
            } else {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setSelected(true);
            }
            updateLoginButtonState();
            // The clear button appears only while the phone field holds non-blank text.
            cancelInputButton.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        }
    };

    public TextWatcher verifyCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both watchers share this check so the login button reflects both fields after every
            // edit.
            updateLoginButtonState();
        }
    };

    public PhoneLoginWidget(Context context) {
        super(context);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new PhoneLoginPresenter(this);

        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_phone_login);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        cancelInputButton = (ImageView) findViewById(R.id.iv_cancel_input);
        verifyCodeInput = (EditText) findViewById(R.id.et_verifiycode);
        sendCodeButton = (TextView) findViewById(R.id.tv_send_verifycode);
        recommendNumText = (TextView) findViewById(R.id.tv_recommend_num);
        loginButton = (TextView) findViewById(R.id.tv_phone_login);
        loginButton.setSelected(false);
        // The login button starts disabled until both fields hold text.
        loginButton.setEnabled(false);
        // Defaults to 3000 when the presenter has no recommend info.
        int num = 3000;
        if (presenter.getRecommendInfo() != null) {
            num = presenter.getRecommendInfo().getUser_num();
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(String.format(getResources().getString(R.string.recommend_num),num));
        // Both spans cover the number's digits starting at index 1 of the formatted text; for 3000
        // the range is [1, 5), so the format string must put the number right after its first
        // character.
        builder.setSpan(new ForegroundColorSpan(0xffff2e2e), 1, String.valueOf(num).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size 21 is in dp, since the second argument marks it as device-independent.
        builder.setSpan(new AbsoluteSizeSpan(21, true), 1, String.valueOf(num).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        recommendNumText.setText(builder);


    }

    @Override
    public void addViewAction() {
        cancelInputButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        phoneInput.addTextChangedListener(phoneTextWatcher);
        verifyCodeInput.addTextChangedListener(verifyCodeTextWatcher);
        sendCodeButton.setOnClickListener(clickListener);
        setViewOnClick(R.id.iv_weixin_login, clickListener);
        String phone = (String) BridgeFactory.createAppHost().readStoredValue("phone", true);
        User weixinUser = (User) BridgeFactory.createAppHost().readStoredValue("weixin_user", true);
        if (!TextUtils.isEmpty(phone)) {
            // Sets the current activity after a one-second delay on the main thread.
            AppExecutors.getInstance().mainThread().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    RuntimeData.getInstance().setCurrentActivity((androidx.appcompat.app.AppCompatActivity) getActivity());
                }
            }, 1000L);
            // Filling the field fires phoneTextWatcher, and the click then runs the same
            // validation as a manual tap before the countdown starts and a code is requested.
            phoneInput.setText(phone);
            sendCodeButton.performClick();
        } else if (weixinUser != null && weixinUser.getId() > 0) {
            ApiLocator.getLocator().openUserPage(weixinUser);
        }
    }

    @Override
    public void onSendCodeSuccess() {
        showToast(R.string.send_verification_code_success);
    }

    @Override
    public void onSendCodeFailed() {
        sendCodeButton.setText(R.string.fetch_again);
        sendCodeButton.setEnabled(true);
        // Cancelling stops later ticks from replacing the fetch-again text with a countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public final void updateLoginButtonState() {
        // Checks only that both fields are non-empty; the 11-character rule is enforced on click.
        String verifyCode = verifyCodeInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(phone)) {
            loginButton.setEnabled(false);
            loginButton.setSelected(false);
        } else {
            loginButton.setEnabled(true);
            loginButton.setSelected(true);
        }
    }


    public void handleLoginSuccess(User user) {
        // Chat push is connected before navigating away from the login screen.
        ChatPushHandler.getInstance().connect();
        // Only the exact complete-profile redirect opens profile completion; any other value, null
        // included, goes home.
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getRouter().openCompleteProfile();
        } else {
            ApiLocator.getLocator().openHome(presenter.getHomePage(), 268468224);

        }
        finish();
    }

    @Override
    public void onLoginSuccess(User user) {
        ChatPushHandler.getInstance().connect();
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getRouter().openCompleteProfile();
        } else {
            ApiLocator.getLocator().openHome(presenter.getHomePage(), 268468224);

        }
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Stops the timer so ticks do not touch the send button after the widget is destroyed;
            // the field is cleared as well.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }catch (Exception e){}

    }

    public void setCountDownText(long millis) {
        // Integer division drops the remainder; 59500 ms shows as "59s".
        sendCodeButton.setText(millis / 1000L + "s");
    }

    public void startWeixinLogin() {
        // Without WeChat installed, only a toast is shown and no login is attempted.
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(R.string.wechat_no_installed);
            return;
        }
        if (wechatApi == null) {
            // Fetched once and reused for later taps.
            wechatApi = WeChatHelper.getInstance(getContext());
        }
        // Login mode is set before login so the helper runs a login, which ends in
        // wechatLoginCallback.
        wechatApi.setLoginMode(true);
        wechatApi.login(wechatLoginCallback);
    }

    public final void startCountDown() {
        sendCodeButton.setEnabled(false);
        // Ticks each second for 60 seconds; the button stays disabled until onFinish or
        // onSendCodeFailed enables it again.
        countDownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                sendCodeButton.setText(R.string.fetch_again);
                sendCodeButton.setEnabled(true);
            }
        };
        countDownTimer.start();
    }
}
