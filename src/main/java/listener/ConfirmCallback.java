package listener;

import android.app.Dialog;

/**
 * 确认框的回调
 */
public interface ConfirmCallback {
    void confirm(Dialog dialog);

    default void cancel(Dialog dialog) {
    }
}
