package newest;

import android.text.TextUtils;

import recommend.RecommendPresenter;

/**
 * 审核版首页“最新”列表：新注册的用户
 */
public class NewsetPresenter extends RecommendPresenter {
    public static final String NEWEST_URL = "/api/user_search/newest";

    public NewsetPresenter(NewsetView view) {
        super(view);
    }

    @Override
    public void request() {
        userListApi.searchUsers(TextUtils.isEmpty(url) ? NEWEST_URL : url, userList, userListCallback);
    }
}
