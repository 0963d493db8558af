package popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;
import com.app.model.protocol.bean.User;

import app.dialog.CoreDialog;

/**
 * 账号注销中时登录：恢复账号（确认）或立即注销（取消）
 */
public class RecoverAccountDialog extends CoreDialog {
    public Callback callback;
    public User user;

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    public RecoverAccountDialog(Context context, User user) {
        super(context, R.style.base_dialog);
        this.user = user;
        setContentView(R.layout.dialog_confirm);
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_title)).setText("账号注销中");
        String content = user == null ? "" : user.getError_reason();
        ((TextView) findViewById(R.id.tv_content)).setText(TextUtils.isEmpty(content)
                ? "你的账号正在注销中，是否恢复账号？" : content);
        TextView confirm = findViewById(R.id.tv_confirm);
        TextView cancel = findViewById(R.id.tv_cancel);
        confirm.setText("恢复账号");
        cancel.setText("立即注销");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
