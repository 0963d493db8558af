/*
 * Callbacks the fans presenter uses to report a finished removal and whether its list is empty.
 */
package app.fans;

import app.view.BaseView;

public interface FansView  extends BaseView {
    void onActionSuccess();
    void setEmpty(boolean empty);
}
