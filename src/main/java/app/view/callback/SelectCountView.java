/*
 * Screen callback showing how many items are selected out of a maximum.
 */
package app.view.callback;

import app.view.BaseView;

public interface SelectCountView extends BaseView {
    void showSelectedCount(int selectedCount, int max);
}
