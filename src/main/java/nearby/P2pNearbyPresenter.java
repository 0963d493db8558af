package nearby;

import android.text.TextUtils;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.List;

import recommend.RecommendPresenter;

/**
 * 视频交友大厅“附近”页：附近的人分页列表（分页与推荐列表相同，无地址时取附近的人）
 */
public class P2pNearbyPresenter extends RecommendPresenter {

    public P2pNearbyPresenter(P2pNearbyView view) {
        super(view);
    }

    public boolean shouldRefresh() {
        return isDataLoaded();
    }

    public User getUser(int position) {
        return getItem(position);
    }

    public List<User> getUsers() {
        return users;
    }

    public UserListP getUserList() {
        return userList;
    }

    /**
     * 直接显示一页（首页缓存的或从翻页详情带回的列表）
     */
    public void showUserList(UserListP p) {
        loadUserList(p);
    }

    public void refresh() {
        view.showProgress();
        loadData();
    }

    @Override
    public void request() {
        if (TextUtils.isEmpty(url)) {
            userListApi.requestFollowing(userList, userListCallback);
        } else {
            super.request();
        }
    }
}
