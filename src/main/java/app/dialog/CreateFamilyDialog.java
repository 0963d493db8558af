package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.R;

/**
 * 输入框弹框（创建家族、搜索家族、输入 UID）：确认时输入为空就提示，否则关掉并回调输入的文字
 */
public class CreateFamilyDialog extends CoreDialog {
    public TextView titleView;
    public EditText contentEdit;
    public CreateFamilyDialogListener listener;

    public CreateFamilyDialog(Context context, CreateFamilyDialogListener listener) {
        super(context, R.style.base_dialog);
        this.listener = listener;
        setContentView(R.layout.dialog_create_family);
        titleView = findViewById(R.id.tv_title);
        contentEdit = findViewById(R.id.et_content);
        titleView.setText("请输入家族名称");
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String text = contentEdit.getText().toString();
            if (v.getId() == R.id.tv_confirm) {
                if (TextUtils.isEmpty(text.trim())) {
                    showToast("请输入内容");
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onConfirm(text);
                }
            } else if (v.getId() == R.id.tv_cancel) {
                dismiss();
                if (listener != null) {
                    listener.onCancel(text);
                }
            }
        }
    };

    public interface CreateFamilyDialogListener {
        void onConfirm(String text);

        void onCancel(String text);
    }
}
