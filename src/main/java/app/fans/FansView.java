package app.fans;

import ui.BaseView;

public interface FansView  extends BaseView {
    void onActionSuccess();
    void setEmpty(boolean empty);
}
