package c.m.bindmobile;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

import app.image.BasePresenter2;
import app.presenter.bindmobile.BindMobilePresenter;
import app.presenter.bindmobile.BindMobileView;
import listener.ClickListener;

/**
 * 绑定手机号：输入号码发验证码（60 秒倒计时），填验证码绑定
 */
public class BindMobileWidget extends BaseWidget implements BindMobileView {
    public BindMobilePresenter presenter;
    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView sendCodeView;
    public CountDownTimer timer;

    public BindMobileWidget(Context context) {
        super(context);
    }

    public BindMobileWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindMobileWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new BindMobilePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_bind_mobile);
        phoneEdit = (EditText) findViewById(R.id.et_bind_phone);
        codeEdit = (EditText) findViewById(R.id.et_bind_code);
        sendCodeView = (TextView) findViewById(R.id.tv_bind_send_code);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        ClickListener clickListener = new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                String phone = phoneEdit.getText().toString().trim();
                if (view.getId() == R.id.tv_bind_send_code) {
                    if (phone.length() != 11) {
                        showToast("请输入正确的手机号");
                        return;
                    }
                    sendCodeView.setEnabled(false);
                    presenter.sendVerificationCode(phone);
                } else if (view.getId() == R.id.tv_bind_commit) {
                    String code = codeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        showToast("请输入验证码");
                        return;
                    }
                    presenter.bindMobile(code, phone);
                }
            }
        };
        setViewOnClick(R.id.tv_bind_send_code, clickListener);
        setViewOnClick(R.id.tv_bind_commit, clickListener);
    }

    @Override
    public void onVerificationSent() {
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeView.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                sendCodeView.setEnabled(true);
                sendCodeView.setText("获取验证码");
            }
        }.start();
    }

    @Override
    public void onVerificationFailed() {
        sendCodeView.setEnabled(true);
    }

    @Override
    public void onBindSuccess(User user) {
        showToast("绑定成功");
        finish();
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
