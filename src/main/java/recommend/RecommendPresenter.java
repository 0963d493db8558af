package recommend;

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
 * 审核版首页“推荐”列表
 */
public class RecommendPresenter extends BasePresenter {
    public RecommendView view;
    public UserListApi userListApi;
    public UserListP userList;
    public List<User> users;
    public String url = "";

    public RecommendPresenter(RecommendView view) {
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

    /**
     * 数据过期，需要重新加载
     */
    public boolean isDataLoaded() {
        return isExpired();
    }

    public List<User> getItems() {
        return users;
    }

    public UserListP getData() {
        return userList;
    }

    public User getItem(int position) {
        if (position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    public void loadUserList(UserListP p) {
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

    public void loadData() {
        userList.setUsers(null);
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

    public void request() {
        if (TextUtils.isEmpty(url)) {
            userListApi.requestFans(userList, userListCallback);
        } else {
            userListApi.searchUsers(url, userList, userListCallback);
        }
    }

    public void openItem(int position) {
        User user = getItem(position);
        if (user == null || TextUtils.isEmpty(user.getClick_url())) {
            return;
        }
        ApiLocator.getLocator().openUrl(user.getClick_url());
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
            view.showMenus(p.getTabs());
            view.onDataLoaded(users.isEmpty());
        }
    };
}
