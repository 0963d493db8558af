package app.album;

import base.BaseView;

public interface AlbumView extends BaseView {

    void onItemClick(int position);

    void setEmptyState(boolean isEmpty);
}
