package friendlist;

import app.view.BaseView;

/**
 * 好友列表界面
 */
public interface FriendsView extends BaseView {
    void onListLoaded(boolean isEmpty);
}
