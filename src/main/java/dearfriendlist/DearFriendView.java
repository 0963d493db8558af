package dearfriendlist;

import com.app.model.protocol.bean.User;

import app.view.BaseView;

/**
 * 密友（亲密关系）列表界面
 */
public interface DearFriendView extends BaseView {
    void onListLoaded(boolean isEmpty);

    void clearChatUnread(User user);

    void showRemoveDialog(int position);
}
