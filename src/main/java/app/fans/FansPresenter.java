/*
 * Holds the paged user list behind the fans screen and the removal actions for its rows. refresh
 * and loadMore both ask the account API for a page through the one shared listCallback, which adds
 * users to a single list that the adapter reads directly. userList keeps the last page response
 * and so carries paging state into the next request. Removal picks one of two media API calls by
 * the type in shareParam, so setShareParam must be called before removeUser can do anything.
 */
package app.fans;

import android.os.Handler;

import app.image.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.bridge.AppConfigApi;
import app.bridge.ApiLocator;
import app.bridge.ProfileApi;

import app.view.BaseView;

public class FansPresenter extends BasePresenter {

    public ProfileApi model;
    public AppConfigApi api;
    public FansView view;
    public UserListP userList;
    public List<User> users;
    public ShareParam shareParam;

    public FansPresenter(FansView view) {
        this.view = view;
        users = new ArrayList<>();
        userList = new UserListP();
        model = ApiLocator.getAccountApi();
        api = ApiLocator.getMediaApi();
    }

    /**
     * Does nothing when shareParam is null or its type is neither "live" nor "family"; the
     * position must be within users, or get throws.
     */
    public void removeUser(int postion) {
        if (shareParam != null) {
            if ("live".equals(shareParam.getType())) {
                removeLive(users.get(postion).getId());
            } else if ("family"
                    .equals(shareParam.getType())) {
                removeFamily(users.get(postion).getId());
            }
        }
    }

    public void removeFamily(int userId) {
        api.submitFeedback("" + userId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol iModel) {
                if (!checkResponse(iModel, true)) {
                    return;
                }
                // The server's message is shown as a toast whether or not the call succeeded, and
                // the view hears of success only when isSuccess is true.
                view.showToast(iModel.getError_reason());
                if (iModel.isSuccess()) {
                    view.onActionSuccess();
                }
            }
        });
    }

    public void removeLive(int userId) {
        api.checkUpdate("" + userId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol iModel) {
                if (!checkResponse(iModel, true)) {
                    return;
                }
                view.showToast(iModel.getError_reason());
                if (iModel.isSuccess()) {
                    view.onActionSuccess();
                }
            }
        });

    }

    public void refresh() {
        // The null list is the marker listCallback checks: it makes the next response replace the
        // shown users instead of adding to them.
        userList.setUsers(null);
        view.showProgress();
        model.loadBlockedUsers(userList, listCallback);
    }

    public void loadMore() {
        // On the last page no request is sent, but the view still needs requestDataFinish to end
        // its loading state, so finishLoading posts it.
        if (userList.isLastPaged()) {
            finishLoading();
            return;
        }
        model.loadBlockedUsers(userList, listCallback);
    }

    public void finishLoading() {
        // A Handler built with no arguments posts to the calling thread's looper, so this must run
        // on a thread that has one; the callback runs 200 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public User getUser(int position) {
        if (users == null || position < 0 || position >= users.size()) {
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

    @Override
    public BaseView getView() {
        return view;
    }

    public RequestDataCallback<UserListP> listCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP iModel) {
            // Loading is ended before any check, so the view stops loading even when the response
            // is rejected.
            view.requestDataFinish();
            if (!checkResponse(iModel, true)) {
                return;
            }
            if (iModel.getError() == 0) {
                // Example: after refresh, userList.getUsers() is null, so three shown users are
                // dropped and a page of ten leaves ten; during loadMore the previous page still
                // holds users, so the ten are appended to make thirteen.
                if (userList.getUsers() == null) {
                    users.clear();
                }
                userList = iModel;
                if (iModel.getUsers() != null) {
                    users.addAll(iModel.getUsers());
                }
                view.setEmpty(users.isEmpty());
            } else {
                view.showToast(iModel.getError_reason());
            }
        }
    };

    public void setShareParam(ShareParam shareParam) {
        this.shareParam = shareParam;
    }
}
