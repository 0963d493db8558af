package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;

/**
 * 确认框：标题（可无）、内容、取消与确认两个按钮（按钮文字为空就不显示）。
 * 点按钮先关掉再回调，回调带上构造时的 tag；没点按钮就关掉时回调 onDismiss(tag)
 */
public class ConfirmDialog extends CoreDialog {
    public TextView titleView;
    public TextView contentView;
    public TextView cancelView;
    public TextView confirmView;
    public String tag = "";
    public String message = "";
    public Callback dialogListener;
    public callback.DialogCallback roomCallback;
    public listener.ConfirmCallback confirmCallback;

    /**
     * 登录页的挽留框：确认去微信登录，取消退出
     */
    public ConfirmDialog(Context context, listener.ConfirmCallback confirmCallback) {
        super(context, R.style.base_dialog);
        this.confirmCallback = confirmCallback;
        setupContent("", "试试微信一键登录吧", "微信登录", "退出", "");
    }

    public ConfirmDialog(Context context, String message, String tag, Callback callbackListener) {
        this(context, "", message, tag, callbackListener);
    }

    public ConfirmDialog(Context context, String title, String message, String tag, Callback callbackListener) {
        this(context, title, message, context.getString(R.string.confirm), context.getString(R.string.cancel), tag, callbackListener);
    }

    /**
     * 回调收到的是 tag（用 setAction 改）
     */
    public ConfirmDialog(Context context, String title, String message, String tag, callback.DialogCallback roomCallback) {
        super(context, R.style.base_dialog);
        this.roomCallback = roomCallback;
        setupContent(title, message, context.getString(R.string.confirm), context.getString(R.string.cancel), tag);
    }

    public ConfirmDialog(Context context, Callback callbackListener, String message, String confirmText, String cancelText) {
        this(context, "", message, confirmText, cancelText, "", callbackListener);
    }

    public ConfirmDialog(Context context, String title, String message, String confirmText, String cancelText, Callback callbackListener) {
        this(context, title, message, confirmText, cancelText, "", callbackListener);
    }

    public ConfirmDialog(Context context, String title, String message, String confirmText, String cancelText, String tag, Callback callbackListener) {
        super(context, R.style.base_dialog);
        this.dialogListener = callbackListener;
        setupContent(title, message, confirmText, cancelText, tag);
    }

    public final void setupContent(String title, String message, String confirmText, String cancelText, String tag) {
        setContentView(R.layout.dialog_confirm);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        setTitle(title);
        setMessage(message);
        setConfirmText(confirmText);
        setCancelText(cancelText);
        setAction(tag);
        cancelView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialogListener != null) {
                    dialogListener.onDismiss(ConfirmDialog.this.tag);
                }
            }
        });
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (v.getId() == R.id.tv_confirm) {
                if (dialogListener != null) {
                    dialogListener.onConfirm(tag, message);
                }
                if (roomCallback != null) {
                    roomCallback.onConfirm(tag);
                }
                if (confirmCallback != null) {
                    confirmCallback.confirm(ConfirmDialog.this);
                }
            } else if (v.getId() == R.id.tv_cancel) {
                if (dialogListener != null) {
                    dialogListener.onCancel(tag);
                }
                if (roomCallback != null) {
                    roomCallback.onCancel(tag);
                }
                if (confirmCallback != null) {
                    confirmCallback.cancel(ConfirmDialog.this);
                }
            }
        }
    };

    /**
     * 回调里带的 tag
     */
    public void setAction(String tag) {
        this.tag = tag == null ? "" : tag;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * 内容，可带 html 标签（如 font 颜色）
     */
    public void setMessage(String message) {
        this.message = message == null ? "" : message;
        if (this.message.contains("<")) {
            contentView.setText(Html.fromHtml(this.message));
        } else {
            contentView.setText(this.message);
        }
        contentView.setVisibility(TextUtils.isEmpty(this.message) ? View.GONE : View.VISIBLE);
    }

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
        confirmView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
        cancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setConfirmTextColor(int color) {
        confirmView.setTextColor(color);
    }

    public void setCancelTextColor(int color) {
        cancelView.setTextColor(color);
    }

    /**
     * 确认框回调：onConfirm(tag, 内容) 点了确认，onCancel(tag) 点了取消，
     * onDismiss(tag) 没点按钮就关掉了（缺省转给 onClose）
     */
    public interface Callback {
        void onConfirm(String tag, String content);

        default void onCancel(String tag) {
        }

        default void onDismiss(String tag) {
            CallbackHelper.onDismiss(this, tag);
        }

        default void onClose(String tag) {
            CallbackHelper.onClose(this, tag);
        }

        default void onText(String text) {
            CallbackHelper.onText(this, text);
        }

        default void onExtra(String value) {
            CallbackHelper.onExtra(this, value);
        }
    }

    public interface ConfirmListener extends Callback {
        default void onTip(String msg) {
            CallbackHelper.onTip(this, msg);
        }

        default void onLink(String url) {
            CallbackHelper.onLink(this, url);
        }

        default void onExtraAction(String tag) {
            CallbackHelper.onExtraAction(this, tag);
        }
    }

    public interface Listener extends Callback {
    }

    public interface OnConfirmListener extends Callback {
    }

    public interface DialogCallback extends Callback {
    }

    public interface ConfirmCallback extends Callback {
    }

    /**
     * 关闭引导框的回调：没点按钮就关掉时回调 onClosed
     */
    public interface CloseGuideListener extends Callback {
        @Override
        default void onClose(String tag) {
            onClosed(tag);
        }

        default void onClosed(String extra) {
            CallbackHelper.onClosed(this, extra);
        }
    }

    public interface ActionListener extends Callback {
        default void onLink(String link) {
            CallbackHelper.onLink(this, link);
        }
    }
}
