/*
 * Callbacks the album presenter uses to forward grid taps and toggle the empty state.
 */
package app.album;

import app.view.BaseView;

public interface AlbumView extends BaseView {

    void onItemClick(int position);

    void setEmptyState(boolean isEmpty);
}
