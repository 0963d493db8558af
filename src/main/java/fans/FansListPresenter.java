/*
 * Keeps the paged fans list and drives both loading and follow changes. UserListP userList is both
 * the last response and the paging cursor handed to the repository. Its null user list marks that
 * the next response replaces rather than extends the local users list. Responses run through one
 * shared callback, which appends users and tells the view to redraw. Follow and unfollow requests
 * update one user's flag in that same list, which the adapter reads directly.
 */
package fans;

import android.os.Handler;

import app.bridge.ApiLocator;
import app.bridge.ProfileApi;
import app.image.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;

public class FansListPresenter extends BasePresenter {
    public UserListP userList;
    /**
     * Accumulated users across pages; this same instance is returned by getUsers3.
     */
    public List<User> users;
    public FansListView view;

    public ProfileApi repository;

    @Override
    public BaseView getView() {
        return view;
    }

    public FansListPresenter(FansListView view) {
        this.view = view;
        this.users = new ArrayList<User>();
        this.userList = new UserListP();
        this.repository = ApiLocator.getAccountApi();
    }

    public void loadNextPage() {
        // On the last page no request is sent, but requestDataFinish still runs after a short
        // delay.
        if (userList.isLastPaged()) {
            finishLoadingDelayed();
            return;
        }

        // Passes the current cursor so the repository can ask for the page after it.
        repository.loadBlacklist(userList, userListCallback);
    }

    public void refresh() {
        // Nulling the cursor's users makes the callback clear the list before adding the fresh
        // first page.
        userList.setUsers(null);
        view.showProgress();
        repository.loadBlacklist(userList, userListCallback);
    }

    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP result) {
            // Loading is ended on the view before the result is checked, so it stops even on
            // error.
            view.requestDataFinish();
            if (checkResult(result, true)) {
                if (result.getError() == 0) {
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    // The response becomes the new cursor, so the next loadNextPage continues from
                    // it.
                    userList = result;
                    if (result.getUsers() != null) {
                        users.addAll(result.getUsers());
                    }
                    // Passes -1 as the position after a page load, as opposed to the single row
                    // index sent after a follow change.
                    view.refreshList(users.isEmpty(), -1);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        }
    };

    public void followUser(final int position) {
        // Sends the user's id through loadTaskReward; on error code 0 the user is marked as
        // followed and that row redrawn.
        repository.loadTaskReward(users.get(position).getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkResult(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.getError() == 0) {
                        users.get(position).setFollowing(true);
                        view.refreshList(users.isEmpty(), position);
                    }
                }
            }
        });
    }

    public void toggleFollow(int position) {
        // users.get does no bounds check, unlike getUser, so an out-of-range position throws here
        // rather than returning.
        User user = users.get(position);
        if(user == null) {
            return;
        }
        if (user.isFollowing()) {
            unfollowUser(position);
        } else {
            followUser(position);
        }
    }
    public void unfollowUser(final int position) {
        // Sends the user's id through blockUser; on error code 0 the following flag is cleared and
        // the row redrawn.
        repository.blockUser(users.get(position).getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (checkResult(baseProtocol, true)) {
                    view.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.getError() == 0) {
                        users.get(position).setFollowing(false);
                        view.refreshList(users.isEmpty(), position);
                    }
                }
            }
        });
    }
    public void finishLoadingDelayed() {
        // A Handler made with no arguments posts to the calling thread's looper; the view is told
        // 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public User getUser(int position) {
        // Returns null for any position outside 0 to size minus one, e.g. -1 or size itself.
        if (users == null || position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    public UserListP getUserList() {
        return userList;
    }

    public List<User> getUsers3() {
        return users;
    }
}
