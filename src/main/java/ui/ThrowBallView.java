package ui;

import app.view.BaseView;

/**
 * 抛绣球的结果：已关闭 / 转入等待
 */
public interface ThrowBallView extends BaseView {
    void onThrowBallClosed(String msg);

    void onThrowBallWaiting();
}
