package logindialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;

import app.dialog.CoreDialog;

/**
 * 登录前未勾选协议时的提示框：同意则按来源（phone、weixin、other_phone、one_key_login）继续登录
 */
public class LoginDialog extends CoreDialog {
    public static final String DEFAULT_CONTENT = "请先阅读并同意《用户协议》和《隐私政策》";

    public TextView titleView;
    public TextView contentView;
    public TextView cancelView;
    public TextView confirmView;
    public String fromSource = "";
    public DialogCallback callback;

    public LoginDialog(Context context, String content, DialogCallback callback) {
        super(context, R.style.base_dialog);
        this.callback = callback;
        setContentView(R.layout.dialog_confirm);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        titleView.setText("温馨提示");
        contentView.setText(TextUtils.isEmpty(content) ? DEFAULT_CONTENT : content);
        cancelView.setText("不同意");
        confirmView.setText("同意并继续");
        cancelView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (callback == null) {
                return;
            }
            if (v.getId() == R.id.tv_confirm) {
                callback.onConfirm(fromSource);
            } else if (v.getId() == R.id.tv_cancel) {
                callback.onCancel(fromSource);
            }
        }
    };

    /**
     * 参数为打开对话框时的登录来源
     */
    public interface DialogCallback {
        void onCancel(String fromSource);

        void onConfirm(String fromSource);
    }
}
