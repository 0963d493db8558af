package app.view.callback;

import app.view.base.BaseView;

public interface DismissListener extends BaseView {
    void onDismiss();
}
