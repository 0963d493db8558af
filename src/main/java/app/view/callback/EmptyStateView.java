/*
 * Screen callback for showing the no-network state.
 */
package app.view.callback;

import app.view.BaseView;

public interface EmptyStateView extends BaseView {
    void showNoNetwork();
}
