package callback;

/**
 * 对话框与待处理操作的回调：shouldIntercept 先问是否拦下这次结果，onAccept 接着处理它；
 * onConfirm / onCancel 是确认与取消
 */
public interface DialogCallback {

    default boolean shouldIntercept(Object result) {
        return false;
    }

    default void onAccept(Object result) {
    }

    default boolean onConfirm(Object result) {
        return false;
    }

    default void onCancel(Object result) {
    }
}
