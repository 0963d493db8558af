package app.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;

import listener.ConfirmCallback;

/**
 * 提示框：标题（可无）、内容和一个确认按钮；设了取消文字才显示取消按钮
 */
public class TipDialog extends CoreDialog {
    public TextView titleView;
    public TextView contentView;
    public TextView cancelView;
    public TextView confirmView;
    public String content = "";
    public ConfirmCallback confirmCallback;
    public TipCallback tipCallback;

    public TipDialog(Context context, String content) {
        this(context, "", content);
    }

    public TipDialog(Context context, String title, String content) {
        super(context, R.style.base_dialog);
        setupContent(title, content, context.getString(R.string.confirm), "");
    }

    public TipDialog(Context context, TipCallback tipCallback, String content, String confirmText, String cancelText) {
        super(context, R.style.base_dialog);
        this.tipCallback = tipCallback;
        setupContent("", content, confirmText, cancelText);
    }

    public final void setupContent(String title, String content, String confirmText, String cancelText) {
        setContentView(R.layout.dialog_confirm);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        this.content = content == null ? "" : content;
        contentView.setText(this.content.contains("<") ? Html.fromHtml(this.content) : this.content);
        setConfirmText(confirmText);
        setCancelText(cancelText);
        cancelView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (v.getId() == R.id.tv_confirm) {
                if (confirmCallback != null) {
                    confirmCallback.confirm(TipDialog.this);
                }
                if (tipCallback != null) {
                    tipCallback.onConfirm(confirmView.getText().toString(), content);
                }
            } else if (v.getId() == R.id.tv_cancel) {
                if (confirmCallback != null) {
                    confirmCallback.cancel(TipDialog.this);
                }
                if (tipCallback != null) {
                    tipCallback.onCancel(cancelView.getText().toString());
                }
            }
        }
    };

    public void setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
        confirmView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
        cancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setCancelText(int textId) {
        setCancelText(getContext().getString(textId));
    }

    /**
     * 内容字号，单位 sp
     */
    public void setContentTextSize(int size) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * onConfirm(确认按钮文字, 内容)、onCancel(取消按钮文字)
     */
    public interface TipCallback {
        void onConfirm(String confirm, String content);

        void onCancel(String cancel);
    }
}
