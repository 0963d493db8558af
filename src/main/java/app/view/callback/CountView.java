package app.view.callback;

import app.view.base.BaseView;

public interface CountView extends BaseView {
    void showCount(int count);
}
