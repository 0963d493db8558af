/*
 * Screen callback that displays a single integer count.
 */
package app.view.callback;

import app.view.BaseView;

public interface CountView extends BaseView {
    void showCount(int count);
}
