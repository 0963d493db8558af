/*
 * Loads a paged ranking list for the selected tab. The "love" tab fetches couple entries, and
 * every other tab fetches family members by role, passing the tab string as the role. loadFirst
 * nulls the stored response's user list, which tells the matching callback to empty its
 * accumulated list before appending. loadMore stops once the stored response reports its last
 * page. Callbacks replace the stored response, append entries to users or loves, and report
 * emptiness, tabs or errors to the view, so tabType and page must be set before either load call.
 */
package family.ranking;

import app.view.BaseView;

import app.bridge.ApiLocator;
import app.facade.BaseRouterActivity;
import app.bridge.FamilyApi;
import app.image.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Love;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜presenter
 */
public class RankingPresenter extends BasePresenter {

    public RankingView view;
    public FamilyApi api;
    /**
     * Sent unchanged with every request; nothing in this class advances it, so callers update it
     * through setPage between loads.
     */
    public int page;
    public String tabType;
    public List<User> users;
    public List<Love> loves;
    /**
     * Latest member response: a null user list here marks a fresh load, and its last-page flag
     * gates loadMore.
     */
    public UserListP userListResp;
    public LoveListP loveListResp;

    public static String TYPE_LOVE = "love"; //情侣
    public static String TYPE_FORTUNE = "fortune"; //贡献值
    public static String TYPE_CHARM = "charm"; //魅力值

    public RankingPresenter(RankingView view) {
        this.view = view;
        userListResp = new UserListP();
        loveListResp = new LoveListP();
        users = new ArrayList<>();
        loves = new ArrayList<>();
        api = ApiLocator.getFamilyApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public BaseRouterActivity getRouter() {
        return ApiLocator.getLocator();
    }

    public UserListP getUserListResp() {
        return userListResp;
    }

    public LoveListP getLoveListResp() {
        return loveListResp;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public String getTabType() {
        return tabType;
    }

    public List<User> getUsers() {
        return users;
    }

    public List<Love> getLoves() {
        return loves;
    }

    public void loadFirst() {
        MLog.i("getRankingFirst ranking_type->" + tabType);
        if (TYPE_LOVE.equals(tabType)) {
            // Marks this as a fresh load so loveCallback clears loves instead of appending page
            // one after old rows.
            loveListResp.setUsers(null);
            api.loadLoveList(page, loveListResp, loveCallback);
        } else {
            userListResp.setUsers(null);
            api.loadFamilyMembersByRole(page, tabType, userListResp, userCallback);
        }
    }

    public void loadMore() {
        if (TYPE_LOVE.equals(tabType)) {
            // isLastPaged is read from the previous response, so no request is sent and the view
            // is only told loading ended.
            if (loveListResp.isLastPaged()) {
                view.requestDataFinish();
            } else
                api.loadLoveList(page, loveListResp, loveCallback);
        } else {
            if (userListResp.isLastPaged()) {
                view.requestDataFinish();
            } else
                api.loadFamilyMembersByRole(page, tabType, userListResp, userCallback);
        }
    }

    /**
     * A failed protocol check shows the empty state, while a nonzero error code shows error_reason
     * as a toast and leaves the list untouched.
     */
    public RequestDataCallback<LoveListP> loveCallback = new RequestDataCallback<LoveListP>(false, true, this) {
        @Override
        public void dataCallback(LoveListP response) {
            view.requestDataFinish();
            if (checkProtocol(response, true)) {
                if (response.getError() == 0) {
                    // Must run before the field is replaced below, since the new response would no
                    // longer carry the fresh-load marker.
                    if (loveListResp.getUsers() == null)
                        loves.clear();
                    loveListResp = response;
                    if (response.getUsers() != null)
                        loves.addAll(response.getUsers());
                    view.setLoveEmpty(loves.isEmpty());
                } else
                    view.showToast(response.getError_reason());
            } else
                view.setLoveEmpty(true);
        }
    };

    public RequestDataCallback<UserListP> userCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP response) {
            view.requestDataFinish();
            if (checkProtocol(response, true)) {
                if (response.getError() == 0) {
                    if (userListResp.getUsers() == null)
                        users.clear();
                    userListResp = response;
                    if (response.getUsers() != null)
                        users.addAll(response.getUsers());
                    // Only member responses push tab menus to the view.
                    view.showTabs(response.getTabs());
                    view.setUserEmpty(users.isEmpty());
                } else
                    view.showToast(response.getError_reason());
            } else
                view.setUserEmpty(true);
        }
    };
}
