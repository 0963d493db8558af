/*
 * Callbacks the fans presenter uses to report list, follow and refresh results.
 */
package fans2;

import app.view.BaseView;

public interface FansView extends BaseView {
    void onUnfollowed(int pos);

    void showEmpty(boolean isEmpty);

    void onFollowed(int position);

    void onFinishRefresh();
}
