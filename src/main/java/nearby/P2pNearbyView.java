package nearby;

import app.view.BaseView;

public interface P2pNearbyView extends BaseView {
    void onDataLoaded(boolean isEmpty);

    void onItemClick(int position);
}
