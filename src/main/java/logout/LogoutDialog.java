package logout;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 退出登录确认框
 */
public class LogoutDialog {
    public Context context;
    public Listener listener;

    public LogoutDialog(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage("确定退出登录吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出登录", (dialog, which) -> {
                    if (listener != null) listener.onConfirmed();
                })
                .show();
    }

    public interface Listener {
        void onOptionSelected(int optionId);

        void onConfirmed();
    }
}
