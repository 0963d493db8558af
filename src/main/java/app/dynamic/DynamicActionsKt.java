/*
 * Static helpers that take a DynamicActionListener as their first argument and mirror its methods
 * as free functions. Every helper except showMessage and showToast has an empty body and has no
 * effect. showMessage delegates to showToast, which shows a short Toast using the context from
 * RuntimeData rather than anything on the listener.
 */
package app.dynamic;

import android.widget.Toast;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Dynamic;

/**
 * DynamicActionListener 的缺省实现（Kotlin 接口默认方法编译后的形式）
 */
public final class DynamicActionsKt {
    public static void updateLikeCount(DynamicActionListener listener, boolean state, int count) {}

    public static void scrollToComments(DynamicActionListener listener, int position) {}

    public static void showMessage(DynamicActionListener listener, String message) {
        showToast(listener, message);
    }

    public static void onDynamicUpdate(DynamicActionListener listener, Dynamic dynamic) {}

    public static void updateFollowStatus(DynamicActionListener listener, boolean state, int count) {}

    public static void showEmptyLayout(DynamicActionListener listener) {}

    public static void setLikeState(DynamicActionListener listener, boolean state, int position) {}

    public static void setFollowState(DynamicActionListener listener, boolean state, int position) {}

    public static void onItemEvent(DynamicActionListener listener, int position) {}

    public static void showDynamic(DynamicActionListener listener, Dynamic dynamic) {}

    public static void showEmpty(DynamicActionListener listener) {}

    public static void showToast(DynamicActionListener listener, String message) {
        // Null or empty messages are skipped so no blank toast appears, e.g. showMessage(listener,
        // "") does nothing.
        if (message != null && message.length() > 0) {
            Toast.makeText(RuntimeData.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
