package app.ranking;

import app.bridge.ApiLocator;
import app.bridge.GroupChatApi;

import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;

/**
 * 群排行榜：家族排行榜的贡献、魅力、情侣三个榜，数据取自群；page 存的是群 id
 */
public class RankingPresenter extends family.ranking.RankingPresenter {
    public static final String FORTUNE_TYPE = TYPE_FORTUNE;
    public static final String CHARM_TYPE = TYPE_CHARM;
    public static final String LOVE_TYPE = TYPE_LOVE;

    public GroupChatApi groupApi = ApiLocator.getGroupChatApi();

    public RankingPresenter(RankingView view) {
        super(view);
        tabType = FORTUNE_TYPE;
    }

    public void setRankType(String rankType) {
        setTabType(rankType);
    }

    public String getRankType() {
        return getTabType();
    }

    public UserListP getUserListResult() {
        return userListResp;
    }

    public LoveListP getLoveListResult() {
        return loveListResp;
    }

    public void loadFirstPage() {
        if (LOVE_TYPE.equals(tabType)) {
            loveListResp.setUsers(null);
            groupApi.loadGroupLoveList(page, loveListResp, loveCallback);
        } else {
            userListResp.setUsers(null);
            groupApi.loadGroupUsers(page, tabType, userListResp, userCallback);
        }
    }

    public void loadNextPage() {
        if (LOVE_TYPE.equals(tabType)) {
            if (loveListResp.isLastPaged()) {
                view.requestDataFinish();
            } else {
                groupApi.loadGroupLoveList(page, loveListResp, loveCallback);
            }
        } else if (userListResp.isLastPaged()) {
            view.requestDataFinish();
        } else {
            groupApi.loadGroupUsers(page, tabType, userListResp, userCallback);
        }
    }
}
