package app.dialog;

/**
 * ConfirmDialog 回调里可选方法的缺省实现（实现类覆盖后仍可调回这里）
 */
public final class CallbackHelper {

    private CallbackHelper() {
    }

    /**
     * 没点按钮就关掉了（返回键、点外面）：缺省当作关闭
     */
    public static void onDismiss(ConfirmDialog.Callback callback, String tag) {
        callback.onClose(tag);
    }

    public static void onClose(ConfirmDialog.Callback callback, String tag) {
    }

    public static void onClosed(ConfirmDialog.Callback callback, String tag) {
    }

    public static void onTip(ConfirmDialog.Callback callback, String msg) {
    }

    public static void onLink(ConfirmDialog.Callback callback, String url) {
    }

    public static void onText(ConfirmDialog.Callback callback, String text) {
    }

    public static void onExtra(ConfirmDialog.Callback callback, String value) {
    }

    public static void onExtraAction(ConfirmDialog.Callback callback, String tag) {
    }
}
