/*
 * Builds request URLs for user lists, a single user lookup and dynamic feeds, and fetches them
 * with HTTPCaller, which parses the reply into UserListP, User or DynamicListP and hands it to the
 * caller's callback. Each endpoint path is first resolved through RuntimeData's getURL. Paged
 * requests take the previously loaded result and derive the next page number from its current and
 * total pages, so callers pass back the last result to advance. Several methods delegate to
 * searchUsers with a fixed path.
 */
package app.facade;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;

import java.util.List;

import app.bridge.UserListApi;

public class UserSearchApi implements UserListApi {
    /**
     * Set by the first getInstance call and reused by every later one.
     */
    public static UserSearchApi instance;

    public static UserSearchApi getInstance() {
        if (instance == null) {
            instance = new UserSearchApi();
        }
        return instance;
    }

    @Override
    public void searchUsers(String url, UserListP userListP, RequestDataCallback<UserListP> callback) {
        String url1 = RuntimeData.getInstance().getURL(url);
        int page = 1;
        // Page 1 is used unless a previous result with a non-null list and a non-zero current page
        // is given; then it is current + 1, capped at total_page, e.g. page 2 of 5 gives 3, while
        // page 5 of 5 gives 6, which is capped back to 5.
        if (userListP != null && userListP.getUsers() != null && userListP.getCurrent_page() != 0) {
            page = userListP.getCurrent_page() + 1;
            if (page >= userListP.getTotal_page()) {
                page = userListP.getTotal_page();
            }
        }
        // Uses & when the resolved URL already has a query string, otherwise starts one with ?.
        if (url1.contains("?")) {
            url1 += "&page=" + page;
        } else {
            url1 += "?page=" + page;
        }
        HTTPCaller.Instance().get(UserListP.class, url1, callback);
    }

    @Override
    public void requestUserInfo(String params, RequestDataCallback<User> callback) {
        // The keyword is appended to the URL exactly as given.
        String url = RuntimeData.getInstance().getURL("api/users/inside_search") + "?keyword=" + params;
        HTTPCaller.Instance().get(User.class, url, callback);

    }

    @Override
    public void requestOnlineUsers(RequestDataCallback<UserListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/user_search/video_category");
        HTTPCaller.Instance().get(UserListP.class, url, callback);
    }

    @Override
    public void requestDynamics(RequestDataCallback<DynamicListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/feeds");
        HTTPCaller.Instance().get(DynamicListP.class, url, callback);
    }

    @Override
    public void requestBlockedUsers(UserListP list, RequestDataCallback<UserListP> callback) {
        // Delegates so this path gets the same page handling as searchUsers.
        searchUsers("/api/user_search/video_category", list, callback);
    }

    @Override
    public void requestFollowers(UserListP p, RequestDataCallback<UserListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/user_search/meet_chance");
        // p is dereferenced directly here, so callers must pass a non-null list.
        List<User> users = p.getUsers();
        int page = 1;
        if (users != null && p.getCurrent_page() != 0) {
            page = p.getCurrent_page() + 1;
            if (page >= p.getTotal_page()) {
                page = p.getTotal_page();
            }
        }
        // This path always gets the page as the first query parameter.
        url += "?page=" + page;
        HTTPCaller.Instance().get(UserListP.class, url, callback);
    }

    @Override
    public void requestFollowing(UserListP p, RequestDataCallback<UserListP> callback) {
        searchUsers("/api/user_search/near", p, callback);
    }

    @Override
    public void requestRecommendedUsers(RequestDataCallback<UserListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/user_search");
        HTTPCaller.Instance().get(UserListP.class, url, callback);
    }

    @Override
    public void requestDynamicComments(String api, DynamicListP param, RequestDataCallback<DynamicListP> callback) {
        String url = RuntimeData.getInstance().getURL(api);
        // Paging follows the previous result's feeds list instead of a users list; param must be
        // non-null.
        List<Dynamic> params = param.getFeeds();
        int page = 1;
        if (params != null && param.getCurrent_page() != 0) {
            page = param.getCurrent_page() + 1;
            if (page >= param.getTotal_page()) {
                page = param.getTotal_page();
            }
        }
        url += (url.contains("?") ? "&" : "?") + "page=" + page;
        HTTPCaller.Instance().get(DynamicListP.class, url, callback);
    }

    @Override
    public void requestFans(UserListP p, RequestDataCallback<UserListP> callback) {
        searchUsers("/api/user_search/recommend", p, callback);
    }
}
