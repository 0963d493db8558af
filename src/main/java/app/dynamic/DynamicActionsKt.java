package app.dynamic;

import com.app.model.protocol.bean.Dynamic;

public final class DynamicActionsKt {
    public static void updateLikeCount(DynamicActionListener listener, boolean state, int count) {}

    public static void scrollToComments(DynamicActionListener listener, int position) {}

    public static void showMessage(DynamicActionListener listener, String message) {}

    public static void onDynamicUpdate(DynamicActionListener listener, Dynamic dynamic) {}

    public static void updateFollowStatus(DynamicActionListener listener, boolean state, int count) {}

    public static void showEmptyLayout(DynamicActionListener listener) {}
}
