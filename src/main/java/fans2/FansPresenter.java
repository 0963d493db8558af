/*
 * Loads pages of users through ProfileApi and keeps them in one growing list that the adapter
 * reads. refresh clears the users on the stored page and requests again. loadMore requests the
 * next page unless the stored page is the last, in which case it only calls requestDataFinish
 * after 200 ms. One shared callback decides whether to replace or append by checking whether the
 * stored page held users, then keeps the answer as the page to continue from. Follow and unfollow
 * change a user's flag only after the server reports error 0.
 */
package fans2;

import android.os.Handler;

import app.bridge.ApiLocator;
import app.bridge.ProfileApi;
import app.view.BaseView;
import app.image.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

public class FansPresenter extends BasePresenter {


    public FansView view;
    public UserListP userListP;
    public List<User> users;
    public ProfileApi api;

    public FansPresenter(FansView v) {
        view = v;
        users = new ArrayList<>();
        userListP = new UserListP();
        api = ApiLocator.getAccountApi();

    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadMore() {

        if (userListP.isLastPaged()) {
            finishRefreshLater();
        } else {
            api.loadVisitors(userListP, userListCallback);
        }

    }

    public void finishRefreshLater() {
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    /**
     * Shared by refresh and loadMore; requestDataFinish runs before any check, so the loading
     * indicator also ends on failed or rejected answers.
     */
    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP userListP) {
            view.requestDataFinish();
            if (checkResponse(userListP, false)) {
                if (userListP.getError() == 0) {
                    // no users on the stored page means this answers a first load or a refresh
                    boolean notPaged = FansPresenter.this.userListP.getUsers() == null;
                    if (notPaged) {
                        users.clear();
                        view.onFinishRefresh();
                    }
                    // Keeping the answer makes its users non-null, so the next answer is appended
                    // unless refresh clears them again.
                    FansPresenter.this.userListP = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                    view.showEmpty(users.isEmpty());
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };


    public void refresh() {
        // Clearing the stored users is what makes the callback treat the next answer as a first
        // page and empty the list before adding.
        userListP.setUsers(null);
        api.loadVisitors(userListP, userListCallback);
    }

    public List<User> getUsers() {
        return users;
    }

    public void toggleFollow(int position) {
        // position must be inside the list; unlike getUser, this indexes without a range check.
        User u = users.get(position);
        if (u.isFollowing()) {
            unfollow(position);
        } else {
            follow(position);
        }
    }

    public User getUser(int pos) {
        if (users != null && pos >= 0 && pos < users.size()) {
            return users.get(pos);
        } else {
            return null;
        }
    }

    public UserListP getLastUserListP() {
        return userListP;
    }


    public final void unfollow(final int pos) {
        api.blockUser(users.get(pos).getId(), new RequestDataCallback<BaseProtocol>() {

            @Override
            public void dataCallback(BaseProtocol object) {
                // The toast shows the server's reason whatever the error code; only error 0
                // changes the flag and notifies the view.
                if (checkResponse(object, true)) {
                    view.showToast(object.getError_reason());
                    if (object.getError() == 0) {
                        users.get(pos).setFollowing(false);
                        view.onUnfollowed(pos);
                    }
                }
            }
        });
    }


    public final void follow(final int pos) {

        api.loadTaskReward(users.get(pos).getId(), new RequestDataCallback<BaseProtocol>() {

            @Override
            public void dataCallback(BaseProtocol object) {
                if (checkResponse(object, true)) {
                    view.showToast(object.getError_reason());
                    if (object.getError() == 0) {
                        users.get(pos).setFollowing(true);
                        view.onFollowed(pos);
                    }
                }
            }
        });
    }

}
