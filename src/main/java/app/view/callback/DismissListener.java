/*
 * Callback, typed as a BaseView, notified when something is dismissed.
 */
package app.view.callback;

import app.view.BaseView;

public interface DismissListener extends BaseView {
    void onDismiss();
}
