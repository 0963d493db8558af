package app.view.callback;

import app.view.base.BaseView;

public interface SelectCountView extends BaseView {
    void showSelectedCount(int selectedCount, int max);
}
