package chatdialog;

import android.app.Activity;

import com.app.model.protocol.bean.User;

/**
 * 给聊天对象设备注
 */
public class RemarkDialog extends InputDialog {
    public RemarkDialogListener listener;

    /** 备注框回调：onRemarkSaved（审核版叫 onRemarkConfirm）、cancel */
    public interface RemarkDialogListener {
        default void onRemarkSaved(String remark) {
            onRemarkConfirm(remark);
        }

        default void onRemarkConfirm(String remark) {
        }

        default void cancel() {
        }
    }

    public RemarkDialog(Activity activity, User user) {
        super(activity);
        setTitle("设置备注");
        setLimits("", 10, 0);
        editText.setHint(user == null ? "" : user.getNickname());
        setInput(user == null ? "" : user.getRemark());
    }

    public void setListener(RemarkDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm(String text) {
        if (listener != null) {
            listener.onRemarkSaved(text);
        }
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.cancel();
        }
    }
}
