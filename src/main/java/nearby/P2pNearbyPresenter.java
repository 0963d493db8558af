package nearby;

import android.os.Handler;
import android.text.TextUtils;

import app.bridge.ApiLocator;
import app.bridge.UserListApi;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频交友大厅“附近”页：附近的人分页列表
 */
public class P2pNearbyPresenter extends BasePresenter {
    public P2pNearbyView view;
    public UserListApi userListApi;
    public UserListP userList;
    public List<User> users;
    public String url = "";

    public P2pNearbyPresenter(P2pNearbyView view) {
        this.view = view;
        users = new ArrayList<>();
        userList = new UserListP();
        userListApi = ApiLocator.getAppConfigApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean shouldRefresh() {
        return isExpired();
    }

    public User getUser(int position) {
        if (position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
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
        if (p == null) {
            return;
        }
        setExpireTime(p.getExpired_at());
        users.clear();
        userList = p;
        if (p.getUsers() != null) {
            users.addAll(p.getUsers());
        }
        view.onDataLoaded(users.isEmpty());
    }

    public void refresh() {
        userList.setUsers(null);
        view.showProgress();
        request();
    }

    public void loadMore() {
        if (userList.isLastPaged()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.requestDataFinish();
                }
            }, 200);
            return;
        }
        request();
    }

    private void request() {
        if (TextUtils.isEmpty(url)) {
            userListApi.requestFollowing(userList, userListCallback);
        } else {
            userListApi.searchUsers(url, userList, userListCallback);
        }
    }

    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP p) {
            view.requestDataFinish();
            if (!checkProtocol(p, true)) {
                return;
            }
            if (p.getError() != 0) {
                view.showToast(p.getError_reason());
                return;
            }
            if (userList.getUsers() == null) {
                users.clear();
            } else if (userList.getCurrent_page() == p.getCurrent_page()) {
                return;
            }
            userList = p;
            if (p.getUsers() != null) {
                users.addAll(p.getUsers());
            }
            view.onDataLoaded(users.isEmpty());
        }
    };
}
