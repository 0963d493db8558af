package app.ranking;

import android.text.TextUtils;

import app.bridge.ApiLocator;
import app.bridge.GroupChatApi;
import app.facade.BaseRouterActivity;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Love;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 群排行榜：贡献、魅力、情侣三个榜，分页；page 存的是群 id
 */
public class RankingPresenter extends BasePresenter {
    public static final String FORTUNE_TYPE = "fortune";
    public static final String CHARM_TYPE = "charm";
    public static final String LOVE_TYPE = "love";

    public RankingView view;
    public GroupChatApi api;
    public int page;
    public String rankType = FORTUNE_TYPE;
    public final List<User> users = new ArrayList<>();
    public final List<Love> loves = new ArrayList<>();
    public UserListP userListResult = new UserListP();
    public LoveListP loveListResult = new LoveListP();

    public RankingPresenter(RankingView view) {
        this.view = view;
        this.api = ApiLocator.getGroupChatApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public BaseRouterActivity getRouter() {
        return ApiLocator.getLocator();
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    public String getRankType() {
        return rankType;
    }

    public List<User> getUsers() {
        return users;
    }

    public List<Love> getLoves() {
        return loves;
    }

    public UserListP getUserListResult() {
        return userListResult;
    }

    public LoveListP getLoveListResult() {
        return loveListResult;
    }

    public void loadFirstPage() {
        if (TextUtils.equals(LOVE_TYPE, rankType)) {
            loveListResult = new LoveListP();
            api.loadGroupLoveList(page, loveListResult, loveCallback);
        } else {
            userListResult = new UserListP();
            api.loadGroupUsers(page, rankType, userListResult, userCallback);
        }
    }

    public void loadNextPage() {
        if (TextUtils.equals(LOVE_TYPE, rankType)) {
            if (loveListResult.isLastPaged()) {
                view.requestDataFinish();
            } else {
                api.loadGroupLoveList(page, loveListResult, loveCallback);
            }
        } else {
            if (userListResult.isLastPaged()) {
                view.requestDataFinish();
            } else {
                api.loadGroupUsers(page, rankType, userListResult, userCallback);
            }
        }
    }

    public RequestDataCallback<LoveListP> loveCallback = new RequestDataCallback<LoveListP>(false, true, this) {
        @Override
        public void dataCallback(LoveListP response) {
            view.requestDataFinish();
            if (checkProtocol(response, true) && response.isErrorNone()) {
                if (loveListResult.getUsers() == null) {
                    loves.clear();
                }
                loveListResult = response;
                if (response.getUsers() != null) {
                    loves.addAll(response.getUsers());
                }
                view.showLoveEmpty(loves.isEmpty());
            } else {
                view.showLoveEmpty(loves.isEmpty());
            }
        }
    };

    public RequestDataCallback<UserListP> userCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP response) {
            view.requestDataFinish();
            if (checkProtocol(response, true) && response.isErrorNone()) {
                if (userListResult.getUsers() == null) {
                    users.clear();
                }
                userListResult = response;
                if (response.getUsers() != null) {
                    users.addAll(response.getUsers());
                }
                view.showTabs(response.getTabs());
                view.showUserEmpty(users.isEmpty());
            } else {
                view.showUserEmpty(users.isEmpty());
            }
        }
    };
}
