/*
 * Keeps the accumulated recommended users and paging state, and drives a RecommendListView.
 * refresh clears the users of the stored page object and asks for the first page, either fans when
 * tabId is empty or a tab search otherwise. loadNextPage passes the last response back as the
 * cursor. Both requests end in userListCallback, which appends a new page to users and updates the
 * tabs and empty state; handleUserList applies a list given from outside in the same way. ringUser
 * greets one user and reports the result by position.
 */
package app.recommend;

import android.os.Handler;
import android.text.TextUtils;

import app.view.BaseView;
import app.bridge.ApiLocator;
import app.bridge.ProfileApi;
import app.bridge.UserListApi;
import app.image.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

public class RecommendPresenter extends BasePresenter {

    public UserListApi model;
    public ProfileApi ringModel;
    private RecommendListView view;

    /**
     * One list instance that grows across pages; the adapter reads it directly through getUsers.
     */
    private List<User> users;
    /**
     * Last page response, also passed back to the model as the request for the next page; null
     * users in it mean the next response starts a fresh list.
     */
    private UserListP userList;
    public String tabId;

    public RecommendPresenter(RecommendListView view) {
        this.view = view;
        this.users = new ArrayList<>();
        this.userList = new UserListP();
        this.model = ApiLocator.getAppConfigApi();
        this.ringModel = ApiLocator.getAccountApi();
    }

    public void handleUserList(UserListP userListP) {
        if (userListP == null) return;
        setExpiredAt(userListP.getExpired_at());
        // Null users in the stored page, as left by refresh, marks a reload, so the accumulated
        // list is cleared before appending.
        if (this.userList.getUsers() == null) {
            users.clear();
        }
        this.userList = userListP;
        if (userListP.getUsers() != null) {
            users.addAll(userListP.getUsers());
        }
        view.setEmptyState(users.isEmpty());
    }

    public User getUser(int position) {
        if (users != null && position >= 0 && position < users.size()) {
            return users.get(position);
        } else {
            return null;
        }
    }

    public void ringUser(final int position) {
        final User user = getUser(position);
        if (user == null) return;
        ringModel.loadRingById("recommend", user.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring ring) {
                if (checkCallbackData(ring, true)) {
                    if (ring.isSuccess()) {
                        // Success is reported with the position rather than the user, so the view
                        // can update that row.
                        view.onRingResult(true, position);
                    } else {
                        view.showToast(ring.getError_reason());
                    }
                }
            }
        });
    }

    public void loadNextPage() {
        // On the last page no request is sent; only the refresh indicator is ended, after 200 ms.
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
        } else if (TextUtils.isEmpty(tabId))
            model.requestFans(userList, userListCallback);
        else {
            model.searchUsers(tabId, userList, userListCallback);
        }
    }

    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP userListP) {
            // Called before any check, so the loading state ends on errors and empty responses
            // too.
            view.requestDataFinish();
            if (checkCallbackData(userListP, true)) {
                if (userListP.getError() == 0) {
                    // A reload, detected through the null users left by refresh, discards the old
                    // rows before the first page is added.
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    // A page that is already shown is not appended again
                    if (userList.getUsers() == null || userList.getCurrent_page() != userListP.getCurrent_page()) {
                        userList = userListP;
                        if (userListP.getUsers() != null) {
                            users.addAll(userListP.getUsers());
                        }
                        view.showTabs(userListP.getTabs());
                        view.setEmptyState(users.isEmpty());
                    }
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };

    /**
     * 审核版：两列宫格、方形头像的条目
     */
    public boolean isAuthLayout() {
        return isAuthVersionOn();
    }

    /**
     * Grid mode and the auth layout are the same flag.
     */
    public boolean isGridMode() {
        return isAuthLayout();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<User> getUsers() {
        return users;
    }

    public UserListP getUserList() {
        return userList;
    }

    public void onItemClick(int position) {
        User user = getUser(position);
        if (user == null) return;
        view.openUserDetail(user);
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void finishRefreshDelayed() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);

    }

    public void refresh() {
        // Nulling the users of the current page object makes the callback treat the next response
        // as a first load; the same object is then sent as the request.
        userList.setUsers(null);
        view.showProgress();
        if (TextUtils.isEmpty(tabId))
            model.requestFans(userList, userListCallback);
        else {
            model.searchUsers(tabId, userList, userListCallback);
        }
    }
}
