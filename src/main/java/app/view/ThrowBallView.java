package app.view;

/**
 * 抛绣球弹窗：关闭（带提示）或转入后台等待
 */
public interface ThrowBallView extends ui.ThrowBallView {
    void closeWithToast(String msg);

    void closeQuietly();

    @Override
    default void onThrowBallClosed(String msg) {
        closeWithToast(msg);
    }

    @Override
    default void onThrowBallWaiting() {
        closeQuietly();
    }
}
