/*
 * Pages a followers list into a local user list and sends greetings to users picked by list
 * position. refresh() clears the users held by the paging object, and loadMore() asks for the next
 * page unless the last one was reached. Both requests share userListCallback, which appends each
 * page to users. sendGreet runs a greet check for one user, reports success to the view, and
 * otherwise shows the error, first dropping the user when the check marks it cleared.
 */
package app.sayhello;

import android.os.Handler;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.image.BasePresenter;
import app.bridge.ApiLocator;
import app.bridge.ProfileApi;
import app.bridge.UserListApi;
import app.view.BaseView;

public class SayHelloPresenter extends BasePresenter {
    public UserListApi userListApi;
    public ProfileApi profileApi;
    public SayHelloView view;
    /**
     * users collects every page received, while userListP holds only the latest page response and
     * is passed back to drive the next request.
     */
    public List<User> users;
    public UserListP userListP;

    public SayHelloPresenter(SayHelloView view) {
        this.view = view;
        this.userListP = new UserListP();
        this.users = new ArrayList();
        this.userListApi = ApiLocator.getAppConfigApi();
        this.profileApi = ApiLocator.getAccountApi();
    }

    public void loadMore() {
        if (this.userListP.isLastPaged()) {
            // No request is made on the last page, but the view's loading state is still ended
            // after a 200 ms delay.
            stopRefreshDelayed();
        } else {
            this.userListApi.requestFollowers(this.userListP, this.userListCallback);
        }
    }

    public void sayHello(int i) {
        this.view.showProgress();
        sendGreet(i);
    }

    public void refresh() {
        // A null user list marks a fresh load, so the callback clears the collected users before
        // adding the new page.
        this.userListP.setUsers(null);
        this.view.showProgress();
        this.userListApi.requestFollowers(this.userListP, this.userListCallback);
    }

    public void stopRefreshDelayed() {
        // A no-argument Handler posts to the looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SayHelloPresenter.this.view.requestDataFinish();
            }
        }, 200L);
    }

    public void sendGreet(final int i) {
        final User user = getUser(i);
        // An index outside the list gives no user, so no greet check is sent.
        if (user == null) {
            return;
        }
        this.profileApi.checkGreet(user.getId() + "", new RequestDataCallback<GreetCheck>() {
            @Override
            public void dataCallback(GreetCheck greetCheck) {
                SayHelloPresenter.this.view.requestDataFinish();
                if (SayHelloPresenter.this.checkResponse(greetCheck, true)) {
                    if (greetCheck.isSuccess()) {
                        SayHelloPresenter.this.view.onGreetSent(i, greetCheck.getDefault_greet());
                        return;
                    }
                    // the user is dropped from the list when the check marks it cleared
                    if (greetCheck.isIs_clear()) {
                        // The user is removed by reference, so later positions shift down by one.
                        SayHelloPresenter.this.users.remove(user);
                        SayHelloPresenter.this.view.setEmptyView(SayHelloPresenter.this.users.isEmpty());
                    }
                    SayHelloPresenter.this.view.showToast(greetCheck.getError_reason());
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    public List<User> getUsers2() {
        return this.users;
    }

    public User getUser(int i) {
        // With three users, indexes 0 to 2 return a user and 3 or -1 return null.
        if (i >= 0 && i < this.users.size()) {
            return this.users.get(i);
        }
        return null;
    }

    public UserListP getUserListData() {
        return this.userListP;
    }

    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP result) {
            SayHelloPresenter.this.view.requestDataFinish();
            if (SayHelloPresenter.this.checkResponse(result, true)) {
                if (result.getError() == 0) {
                    // After refresh() this is null and the old list is cleared; after loadMore()
                    // it holds the last page, so the new users are appended.
                    if (SayHelloPresenter.this.userListP.getUsers() == null) {
                        SayHelloPresenter.this.users.clear();
                    }
                    // Keeping the response lets loadMore() continue from it and check
                    // isLastPaged() against it.
                    SayHelloPresenter.this.userListP = result;
                    if (result.getUsers() != null) {
                        SayHelloPresenter.this.users.addAll(result.getUsers());
                    }
                    SayHelloPresenter.this.view.setEmptyView(SayHelloPresenter.this.users.isEmpty());
                    return;
                }
                SayHelloPresenter.this.view.showToast(result.getError_reason());
            }
        }
    };
}
