/*
 * Keeps a growing list of users for a nearby-users view and fills it page by page from a list API.
 * Requests go to the following list when the keyword is empty and to a keyword search otherwise.
 * The userList field holds the last received page and serves as paging state for the next request.
 * A refresh empties that page's users, which makes the next response replace the accumulated list
 * instead of extending it. Each row can be opened through its click URL, or sent a "near" request
 * by its user id.
 */
package app.nearby2;

import android.os.Handler;
import android.text.TextUtils;

import app.bridge.ApiLocator;
import app.bridge.ProfileApi;
import app.bridge.UserListApi;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

public class NearbyUserPresenter extends BasePresenter {
   public NearbyUserView view;
    public List<User> users;
    public UserListApi userListApi;
    public ProfileApi ringApi;
    public UserListP userList;
    /**
     * An empty keyword selects the following list, and any other value selects a keyword search,
     * in both loadMore and refresh.
     */
    public String keyword = "";


    public NearbyUserPresenter(NearbyUserView view) {
        this.view = view;
        users = new ArrayList();
        userList = new UserListP();
        userListApi = ApiLocator.getAppConfigApi();
        ringApi = ApiLocator.getAccountApi();
    }

    //user at position, or null when out of range
    public User getUser(int position) {
        if (users == null || position < 0 || position >= users.size()) {
            return null;
        } else {
            return users.get(position);
        }
    }

    public void sendNearRequest(final int position) {
        final User user = (User) getUsers().get(position);
        if (user == null) {
            return;
        }
        // On success the view gets the original position so it can update that row; otherwise the
        // server's error reason is shown as a toast.
        ringApi.loadRingById("near", user.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring result) {
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        view.onRingResult(true, position);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    //获取新数据
    public void loadMore() {
        // Past the last page no request is sent, but the view's loading state is still ended after
        // a short delay.
        if (userList.isLastPaged()) {
            finishAfterDelay();
            return;
        }
        if (TextUtils.isEmpty(keyword))
            userListApi.requestFollowing(userList, userListCallback);
        else
            userListApi.searchUsers(keyword, userList, userListCallback);
    }

    public void setKeyword(String k) {
        keyword = k;
    }

    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP userListP) {
            // The view's loading state ends before the data is checked, so it also ends on error
            // or empty responses.
            view.requestDataFinish();
            if (checkCallbackData(userListP, true)) {
                if (userListP.getError() == 0) {
                    // A held page without users means refresh just ran, so the accumulated list is
                    // cleared before the new page is added.
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    // A response for the page number already held is dropped, so the same page is
                    // never appended twice; for example, a second page-2 response while page 2 is
                    // held adds nothing.
                    if (userList.getUsers() != null && userList.getCurrent_page() == userListP.getCurrent_page()) {
                        return;
                    }
                    userList = userListP;
                    if (userListP.getUsers() != null)
                        users.addAll(userListP.getUsers());
                    view.showTabs(userListP.getTabs());
                    view.showEmptyState(users.isEmpty());
                } else
                    view.showToast(userListP.getError_reason());
            }
        }
    };

    public UserListP getUserList() {
        return userList;
    }

    public void finishAfterDelay() {
        // A Handler created this way is tied to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void refresh() {
        // Clearing the held page's users makes the callback treat the response as a first page and
        // clear the list.
        userList.setUsers(null);
        view.showProgress();
        if (TextUtils.isEmpty(keyword))
            userListApi.requestFollowing(userList, userListCallback);
        else
            userListApi.searchUsers(keyword, userList, userListCallback);
    }

    /**
     * 打开item
     */
    public void openItem(int position) {
        User user = getUser(position);
        if (user == null)
            return;
         // Rows without a click URL do nothing when opened.
         if(TextUtils.isEmpty(user.getClick_url()))
            return;
        getRouter().openUrl(user.getClick_url());
    }

    public List<User> getUsers() {
        return users;
    }

    public void appendPage(UserListP p) {
        if (p == null)
            return;
        updateExpiredAt(p.getExpired_at());
        // This uses the same clearing rule as the callback but has no duplicate-page check, so
        // every non-null page is appended.
        if (userList.getUsers() == null) {
            users.clear();
        }
        userList = p;
        if (p.getUsers() != null)
            users.addAll(p.getUsers());
        view.showEmptyState(users.isEmpty());
    }
}
