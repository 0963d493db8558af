/*
 * Keeps a paged list of users for a grid view and loads pages from a user-list API, either as a
 * plain listing or as a keyword search. refresh clears the users held by the paging object and
 * requests again. loadNext asks for the following page unless the last page has been reached; in
 * that case it only ends the view's loading state after a short delay. Both paths share
 * userListCallback, which appends each new page to users, stores the response as the paging state
 * and updates the empty state. updateUserList replaces the whole list with a result supplied from
 * outside.
 */
package app.recommend;

import app.view.BaseView;
import app.bridge.ApiLocator;
import app.bridge.UserListApi;
import app.image.BasePresenter;

import android.os.Handler;
import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public  class P2pRecommendPresenter extends BasePresenter {
    /**
     * Flat list of users across every loaded page; the grid reads it by position through getUser.
     */
    public List<User> users;
    public RecommendGridView view;
    /**
     * The latest page response, passed back to the API as paging state. Its users being null marks
     * a first-page load.
     */
    public UserListP userList;
    public UserListApi repository;

    public P2pRecommendPresenter(RecommendGridView view) {
        this.view = view;
        users = new ArrayList<>();
        userList = new UserListP();
        repository = ApiLocator.getAppConfigApi();
        ApiLocator.getAccountApi();
    }

    public User getUser(int position) {
        // Out-of-range positions return null rather than throwing; with 5 users, position 5 gives
        // null.
        if (users == null || position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    public void scrollTo(int position) {
        view.onCountChanged(position);
    }

    public void loadNext() {
        MLog.i("ansen", "P2pRecommendPresenter getNext");
        // No request is made past the last page, but the view still needs requestDataFinish to
        // stop its loading indicator.
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
        } else {
            // TextUtils.isEmpty treats null and "" alike, so having no keyword selects the plain
            // listing.
            if (TextUtils.isEmpty(keyword)) {
                repository.requestBlockedUsers(userList, userListCallback);
            } else {
                repository.searchUsers(keyword, userList, userListCallback);
            }
        }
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

    /**
     * A null result is ignored and the current list is kept. Otherwise the list is replaced, not
     * appended to, and the result becomes the new paging state.
     */
    public void updateUserList(UserListP result) {
        if (result == null) {
            return;
        }
        setExpiredAt(result.getExpired_at());
        users.clear();
        userList = result;
        if(result.getUsers()!=null) {
            users.addAll(result.getUsers());
        }
        view.setEmptyState(users.isEmpty());
    }

    /**
     * 搜索词
     */
    public String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void refresh() {
        MLog.i("ansen", "P2pRecommendPresenter getFirst");
        // Clearing the held users makes the callback clear the accumulated list and skip its
        // same-page check, so the first page always loads.
        userList.setUsers(null);
        view.showProgress();
        if (TextUtils.isEmpty(keyword)) {
            repository.requestBlockedUsers(userList, userListCallback);
        } else {
            repository.searchUsers(keyword, userList, userListCallback);
        }
    }


    /**
     * The Handler binds to the calling thread's Looper, so this must be called from a thread that
     * has one, such as the UI thread. The view is told to finish after 200 ms.
     */
    public void finishRefreshDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200L);
    }

    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true,P2pRecommendPresenter.this) {
        @Override
        public void dataCallback(UserListP userListP) {
            // Loading ends before the result is checked, so the view stops its indicator on errors
            // too.
            view.requestDataFinish();
            if (checkResult(userListP, true)) {
                if (userListP.getError() == 0) {
                    // A first-page load started by refresh: drop the previous pages before adding
                    // this one.
                    if(userList.getUsers()==null){
                        users.clear();
                    }
                    // A response for the page already held is dropped so it is not appended twice;
                    // for example, holding page 2 and receiving page 2 changes nothing.
                    if (userList.getUsers() != null && userList.getCurrent_page() == userListP.getCurrent_page()) {
                        return;
                    }
                    userList = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                    view.setEmptyState(users.isEmpty());
                } else {
                    // On a nonzero error code the list and paging state stay as they were and only
                    // the reason is shown.
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };


}
