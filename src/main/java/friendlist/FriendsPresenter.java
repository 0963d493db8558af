package friendlist;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.List;

import app.view.BaseView;
import fanslist.PagedUserPresenter;

/**
 * 好友（互相关注）列表控制器
 */
public class FriendsPresenter extends PagedUserPresenter {
    public FriendsView view;

    public FriendsPresenter(FriendsView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void requestPage(UserListP page, RequestDataCallback<UserListP> callback) {
        api.loadFriends(page, callback);
    }

    @Override
    public void onPageLoaded(boolean isFirstPage, boolean isEmpty) {
        view.onListLoaded(isEmpty);
    }

    public List<User> getFriends() {
        return users;
    }
}
