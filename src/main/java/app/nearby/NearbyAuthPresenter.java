/*
 * Loads pages of users, either the following list or a keyword search, and accumulates them into
 * the list the adapter reads. refresh sets the paging state's users to null to mark a first page,
 * and the shared callback then empties the accumulated list before it appends. loadMore reuses the
 * last response as paging state, or only ends the spinner after 200 ms once the last page is
 * reached. The view is told when loading ends, which tabs to show and whether the list is empty.
 * Banners load separately, and a row tap opens that user's click URL.
 */
package app.nearby;

import app.view.BaseView;
import app.bridge.ApiLocator;
import app.bridge.AppConfigApi;
import app.bridge.UserListApi;
import app.image.BasePresenter;

import android.os.Handler;
import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

public class NearbyAuthPresenter extends BasePresenter {
    public NearbyAuthView view;
    /**
     * Holds the last applied response, which doubles as the paging state for the next request.
     */
    public UserListP userList;
    public UserListApi userRepo;
    public AppConfigApi bannerRepo;
    /**
     * Users from every applied page, in order; the adapter indexes this list.
     */
    public List<User> users;
    /**
     * An empty keyword selects the following list; any other value selects a search.
     */
    public String keyword = "";

    public UserListP getUserList() {
        return userList;
    }

    public NearbyAuthPresenter(NearbyAuthView view) {
        this.view = view;
        users = new ArrayList<>();
        this.userList = new UserListP();
        userRepo = ApiLocator.getAppConfigApi();
        ApiLocator.getAccountApi();
        bannerRepo = ApiLocator.getMediaApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void refresh() {
        // Null users marks a fresh start; the callback sees it and clears the accumulated list.
        userList.setUsers(null);
        this.view.showProgress();
        if (TextUtils.isEmpty(this.keyword)) {
            userRepo.requestFollowing(userList, userListCallback);
        } else {
            userRepo.searchUsers(keyword, userList, userListCallback);
        }
    }

    public void loadMore() {
        // isLastPaged comes from the last applied response, so no request is sent once it is true.
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
        } else {
            if (TextUtils.isEmpty(keyword)) {
                userRepo.requestFollowing(userList, userListCallback);
            } else {
                userRepo.searchUsers(keyword, userList, userListCallback);
            }
        }
    }

    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP resp) {
            // Loading is ended first, so the spinner stops even when the response is rejected or
            // carries an error.
            view.requestDataFinish();
            if (!checkCallbackData(resp, true)) {
                return;
            }
            if (resp.getError() != 0) {
                view.showToast(resp.getError_reason());
                return;
            }

            // Only true right after refresh, so a new first page replaces the old rows instead of
            // being appended to them.
            if (userList.getUsers() == null) {
                users.clear();
            }
            // Ignore a page that has already been applied
            if (userList.getUsers() == null || userList.getCurrent_page() != resp.getCurrent_page()) {
                // For example, with page 2 applied, a second page-2 response is dropped, while a
                // page-3 response replaces the paging state and its users are appended.
                userList = resp;
                if (resp.getUsers() != null) {
                    users.addAll(resp.getUsers());
                }
                view.showTabs(resp.getTabs());
                view.showEmptyState(users.isEmpty());
            }
        }
    };

    /**
     * Applies a response the same way as the callback, but it also updates the expiry, skips the
     * duplicate-page check and does not show tabs; a null response is ignored.
     */
    public void handleUserList(UserListP resp) {
        if (resp == null) {
            return;
        }
        updateExpiredAt(resp.getExpired_at());

        if (userList.getUsers() == null) {
            users.clear();
        }
        userList = resp;
        if (resp.getUsers() != null) {
            users.addAll(resp.getUsers());
        }
        view.showEmptyState(users.isEmpty());
    }

    public void loadBanners() {
        // Banner errors appear as a toast; on success the banners go straight to the view.
        bannerRepo.loadBanners(new RequestDataCallback<BannerListP>(false, false) {
            @Override
            public void dataCallback(BannerListP banners) {
                if (!checkCallbackData(banners, true)) {
                    return;
                }
                if (banners.getError() != 0) {
                    view.showToast(banners.getError_reason());
                    return;
                }
                view.showBanners(banners.getBanners());
            }
        });
    }

    public List<User> getUserItems() {
        return users;
    }

    public User getUser(int position) {
        // With 3 users, positions 0 to 2 return a user, while -1 or 3 return null.
        if (users == null || position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    public void finishRefreshDelayed() {// Finish the refresh after a short delay
        // new Handler() posts to the Looper of the calling thread, so this must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public void onItemClick(int position) {
        User user = getUser(position);
        if (user == null) {
            return;
        }
        // Users without a click URL do nothing when tapped.
        if (TextUtils.isEmpty(user.getClick_url())) {
            return;
        }
        getAppController().openUrl(user.getClick_url());
    }
}
