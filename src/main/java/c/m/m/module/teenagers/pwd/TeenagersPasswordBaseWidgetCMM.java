/*
 * Runs the teenager mode password flow on a verification-code input, where the mode held in a
 * TeenagersPasswordParam picks the title and hint and decides how a finished code is handled. A
 * completed code goes from onComplete through deliverCode to handleInput, which hashes it and
 * either moves to the next mode, keeping the first hash in the param, or checks it against a hash
 * stored in SPManager for the current user. Creating a password runs CREATE_PWD then
 * CONFIRM_CREATE_PWD; editing runs VERIFY_OLD_PWD, INPUT_NEW_PWD, CONFIRM_NEW_PWD; CLOSE_MODE
 * clears the stored hash. Each mode change clears the input and calls refreshModeUi.
 */
package c.m.m.module.teenagers.pwd;

import teenagerspwd.TeenagersPasswordWidgetView;
import teenagerspwd.TeenagersPasswordPresenter;
import teenagerspwd.TeenagersPasswordView;

import teenagersmodel.TeenagersPasswordParam;

import app.view.BaseView;

import listener.ClickListener;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.jyn.vcview.VerificationCodeView;
import com.module.teenages.R;

public class TeenagersPasswordBaseWidgetCMM extends BaseWidget implements TeenagersPasswordWidgetView {

    public TextView titleText;
    public TextView hintText;
    public TeenagersPasswordPresenter presenter;
    public TeenagersPasswordView widgetView;
    public VerificationCodeView codeView;
    public TextView noticeText;
    /**
     * Holds the current mode and the first entry's hash, and is changed in place as the flow moves
     * through its steps.
     */
    public TeenagersPasswordParam passwordState;
    /**
     * Last completed code, stored before it is handled.
     */
    public String pendingCode;

    public TeenagersPasswordBaseWidgetCMM(Context context) {
        super(context);
    }

    public TeenagersPasswordBaseWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeenagersPasswordBaseWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.teenagers_password_widget_cmm);
        // A null param finishes the widget before any view is found, which is why refreshModeUi
        // and handleInput check passwordState for null.
        passwordState = (TeenagersPasswordParam) getParam();
        if (passwordState == null) {
            finish();
            return;
        }
        titleText = findViewById(R.id.tv_teenagers_pwd_title);
        hintText = findViewById(R.id.tv_teenagers_pwd_tip);
        noticeText = findViewById(R.id.tv_teenagers_notice);
        EditText pasET = findViewById(R.id.et_pwd);
        codeView = findViewById(R.id.verificationcodeview);
        codeView.setOnCodeFinishListener(codeListener);
        // Focuses the code view's first child, which must be an EditText, so typing starts at
        // once.
        focusInput(getActivity(), (EditText) codeView.getChildAt(0));
        refreshModeUi();
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        String pkey = presenter.getUser().getId() + "teenages_pwd_key";
        if (!TextUtils.isEmpty(SPManager.getInstance().getString(pkey))) {

        }
    }

    public void refreshModeUi() {
        if (passwordState == null) return;
        // The notice is hidden by default and only VERIFY_OLD_PWD shows it; a mode matching no
        // branch leaves the texts unchanged.
        noticeText.setVisibility(View.INVISIBLE);
        if (passwordState.getMode() == TeenagersPasswordParam.CREATE_PWD) {
            titleText.setText(R.string.teenagers_pwd_edit);
            hintText.setText(R.string.teenagers_input_pwd);
        } else if (passwordState.getMode() == TeenagersPasswordParam.CONFIRM_CREATE_PWD) {
            titleText.setText(R.string.teenagers_pwd_confirm);
            hintText.setText(R.string.teenagers_input_again);
        } else if (passwordState.getMode() == TeenagersPasswordParam.VERIFY_OLD_PWD) {
            titleText.setText(R.string.teenagers_pwd_update);
            hintText.setText(R.string.teenagers_input_nowpwd);
            noticeText.setVisibility(View.VISIBLE);
        } else if (passwordState.getMode() == TeenagersPasswordParam.INPUT_NEW_PWD) {
            titleText.setText(R.string.teenagers_pwd_please_input);
            hintText.setText(R.string.teenagers_input_pwd);
        } else if (passwordState.getMode() == TeenagersPasswordParam.CONFIRM_NEW_PWD) {
            titleText.setText(R.string.teenagers_pwd_confirm);
            hintText.setText(R.string.teenagers_input_again);
        } else if (passwordState.getMode() == TeenagersPasswordParam.CLOSE_MODE) {
            titleText.setText(R.string.teenagers_pwd_input);
            hintText.setText(R.string.teenagers_input_closepwd);
        }
    }

    @Override
    public void addViewAction() {

    }

    @Override
    public void setWidgetView(BaseView widgetView) {
        super.setWidgetView(widgetView);
        // The cast throws ClassCastException if the given view does not implement
        // TeenagersPasswordView.
        this.widgetView = (TeenagersPasswordView) widgetView;
    }

    @Override
    public TeenagersPasswordPresenter getPresenter() {
        if (presenter == null) {
            presenter = new TeenagersPasswordPresenter(this);
        }
        return presenter;
    }

    /**
     * Compares the second entry with the hash kept by setPwd. A mismatch stays in confirm mode, so
     * a retry is checked against the same first entry.
     */
    public void confirmNewPassword(String md5Pwd, String pKey) {
        if (md5Pwd.equals(passwordState.getPassword())) {
            SPManager.getInstance().putString(pKey, md5Pwd);
            presenter.setTeenagerModeOpen(true);
            presenter.getAppController().openTeenagerHome();
            finish();
            // The toast is posted 500 ms later on the calling thread's looper, after finish has
            // been called.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast("\u5bc6\u7801\u8bbe\u7f6e\u6210\u529f\uff0c\u9752\u5c11\u5e74\u6a21\u5f0f\u5df2\u5f00\u542f");
                }
            }, 500);
        } else {
            showToast("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4");
            codeView.setEmpty();
        }
    }

    public final void handleInput(String code) {
        if (passwordState == null) {
            return;
        }
        if (codeView == null) {
            return;
        }
        // An empty code is rejected with a toast and leaves the mode unchanged.
        if (TextUtils.isEmpty(code)) {
            showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // Only the Util.md5 result is compared and stored, never the raw code.
        String md5Pwd = Util.md5(code);
        // The storage key is the user id followed by a fixed suffix, so user id 42 gives
        // "42teenages_pwd_key" and each user keeps a separate password.
        String pkey = presenter.getUser().getId() + "teenages_pwd_key";
        if (passwordState.getMode() == TeenagersPasswordParam.CREATE_PWD) { // 创建密码
            setPwd(md5Pwd);
        } else if (passwordState.getMode() == TeenagersPasswordParam.CONFIRM_CREATE_PWD) {
            confirmNewPassword(md5Pwd, pkey);
        } else if (passwordState.getMode() == TeenagersPasswordParam.VERIFY_OLD_PWD) { // 编辑
            // 校验密码
            if (md5Pwd.equals(SPManager.getInstance().getString(pkey))) {
                // A correct old password moves on to entering a new one; a wrong one keeps this
                // mode and only clears the input.
                passwordState.setMode(TeenagersPasswordParam.INPUT_NEW_PWD);
                codeView.setEmpty();
                refreshModeUi();
            } else {
                showToast("\u5bc6\u7801\u9519\u8bef\u8bf7\u91cd\u65b0\u8f93\u5165");
                codeView.setEmpty();
            }
        } else if (passwordState.getMode() == TeenagersPasswordParam.INPUT_NEW_PWD) {
            // The first new entry is kept in the param for the confirmation step to compare
            // against.
            passwordState.setMode(TeenagersPasswordParam.CONFIRM_NEW_PWD);
            passwordState.setPassword(md5Pwd);
            codeView.setEmpty();
            refreshModeUi();
        } else if (passwordState.getMode() == TeenagersPasswordParam.CONFIRM_NEW_PWD) {
            // Works like confirmNewPassword but does not call setTeenagerModeOpen.
            if (md5Pwd.equals(passwordState.getPassword())) {
                SPManager.getInstance().putString(pkey, md5Pwd);
                presenter.getAppController().openTeenagerHome();
                finish();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToast("\u5bc6\u7801\u4fee\u6539\u6210\u529f");
                    }
                }, 500);
            } else {
                showToast("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4");
                codeView.setEmpty();
            }
        } else if (passwordState.getMode() == TeenagersPasswordParam.CLOSE_MODE) {
            if (md5Pwd.equals(SPManager.getInstance().getString(pkey))) {
                // Closing writes an empty string under the key instead of removing it.
                SPManager.getInstance().putString(pkey, "");
                codeView.setEmpty();
                presenter.setTeenagerModeOpen(false);
                presenter.getAppController().openHome("");
                finish();
            } else {
                showToast("\u5bc6\u7801\u9519\u8bef\u8bf7\u91cd\u65b0\u8f93\u5165");
                codeView.setEmpty();
            }
        }
    }

    /**
     * Step after CREATE_PWD: it keeps the first hash and switches to asking for the password
     * again.
     */
    public void setPwd(String md5String) {
        passwordState.setMode(TeenagersPasswordParam.CONFIRM_CREATE_PWD);
        passwordState.setPassword(md5String);
        codeView.setEmpty();
        refreshModeUi();
    }

    /**
     * Static, so it needs a non-null activity and EditText; the soft input mode asks the window to
     * keep the keyboard shown.
     */
    public static void focusInput(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {

        }
    };


    /**
     * onTextChange shows the current input in the R.id.pwd view with a prefix; onComplete passes
     * the finished code on for handling.
     */
    public VerificationCodeView.OnCodeFinishListener codeListener = new VerificationCodeView.OnCodeFinishListener() {
        @Override
        public void onTextChange(View view, String inputCode) {
            ((TextView) findViewById(R.id.pwd)).setText("\u5185\u5bb9" + inputCode);
        }

        @Override
        public void onComplete(View view, String inputCode) {
            MLog.i("shizhe", "onComplete" + inputCode);
            pendingCode = inputCode;
            deliverCode(TeenagersPasswordBaseWidgetCMM.this,inputCode);
        }
    };

    /**
     * Static forwarder that passes the code to the given widget's handleInput.
     */
    public static void deliverCode(final TeenagersPasswordBaseWidgetCMM widget, String inputCode) {
        widget.handleInput(inputCode);
    }
}
