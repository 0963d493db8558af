package app.view.callback;

import app.view.base.BaseView;

public interface EmptyStateView extends BaseView {
    void showNoNetwork();
}
