package fanslist;

import android.os.Handler;
import android.os.Looper;

import app.bridge.ApiLocator;
import app.bridge.ProfileApi;
import app.image.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页用户列表（关注、好友、密友、访客）的控制器：第一页替换，后面的页追加；列表里关注/取消关注
 */
public abstract class PagedUserPresenter extends BasePresenter {
    public UserListP userListP = new UserListP();
    public List<User> users = new ArrayList<>();
    public ProfileApi api = ApiLocator.getAccountApi();

    /** 请求一页：page 的 users 为 null 时是第一页 */
    public abstract void requestPage(UserListP page, RequestDataCallback<UserListP> callback);

    /** 一页回来（或没有更多）后通知界面 */
    public abstract void onPageLoaded(boolean isFirstPage, boolean isEmpty);

    /** 某一行的关注状态变了 */
    public void onFollowChanged(int position) {
        onPageLoaded(false, users.isEmpty());
    }

    public void loadFirstPage() {
        userListP.setUsers(null);
        requestPage(userListP, pageCallback);
    }

    public void loadMore() {
        if (userListP.isLastPaged()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPageLoaded(false, users.isEmpty());
                }
            }, 200);
            return;
        }
        requestPage(userListP, pageCallback);
    }

    public boolean shouldRefresh() {
        return isExpired();
    }

    public RequestDataCallback<UserListP> pageCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP result) {
            boolean firstPage = userListP.getUsers() == null;
            // 进页面和页面可见时各请求一次第一页：第一页的应答总是替换列表
            if (result != null && result.getError() == 0 && result.getCurrent_page() <= 1) {
                firstPage = true;
            }
            if (checkResponse(result, true)) {
                if (result.getError() == 0) {
                    if (firstPage) {
                        users.clear();
                    }
                    userListP = result;
                    if (result.getUsers() != null) {
                        users.addAll(result.getUsers());
                    } else {
                        result.setUsers(new ArrayList<User>());
                    }
                } else {
                    getView().showToast(result.getError_reason());
                }
            }
            onPageLoaded(firstPage, users.isEmpty());
        }
    };

    public List<User> getUsers() {
        return users;
    }

    public UserListP getPageData() {
        return userListP;
    }

    public User getUser(int position) {
        if (position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    public void toggleFollow(final int position) {
        final User user = getUser(position);
        if (user == null) {
            return;
        }
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkResponse(result, true)) {
                    getView().showToast(result.getError_reason());
                    if (result.getError() == 0) {
                        user.setFollowing(!user.isFollowing());
                        onFollowChanged(position);
                    }
                }
            }
        };
        if (user.isFollowing()) {
            api.blockUser(user.getId(), callback);
        } else {
            api.loadTaskReward(user.getId(), callback);
        }
    }
}
