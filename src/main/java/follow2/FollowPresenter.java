package follow2;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;

import app.view.BaseView;
import fanslist.PagedUserPresenter;

/**
 * 我关注的人（审核皮肤）列表控制器
 */
public class FollowPresenter extends PagedUserPresenter {
    public FollowView view;

    public FollowPresenter(FollowView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void requestPage(UserListP page, RequestDataCallback<UserListP> callback) {
        api.loadFollowers(page, callback);
    }

    @Override
    public void onPageLoaded(boolean isFirstPage, boolean isEmpty) {
        view.requestDataFinish();
        if (isFirstPage) {
            view.onFinishRefresh();
        }
        view.showEmpty(isEmpty);
    }

    /** 第一页（刷新） */
    public void follow() {
        loadFirstPage();
    }

    /** 当前的分页数据 */
    public UserListP getUsers10() {
        return userListP;
    }
}
