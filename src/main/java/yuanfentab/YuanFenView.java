package yuanfentab;

import app.view.BaseView;

import com.app.model.protocol.UserListP;

public interface YuanFenView extends BaseView {
    /**
     * 首页第一页用户（带标签），失败时为 null
     */
    void onUserListLoaded(UserListP userListP);
}
