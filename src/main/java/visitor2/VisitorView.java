package visitor2;

import app.view.BaseView;

/**
 * 访客：谁看过我（审核皮肤）列表界面
 */
public interface VisitorView extends BaseView {
    void showEmpty(boolean isEmpty);

    void onFinishRefresh();
}
