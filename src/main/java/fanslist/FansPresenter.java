package fanslist;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.List;

import fans.FansListPresenter;

/**
 * 粉丝列表控制器（普通皮肤），即 fans.FansListPresenter
 */
public class FansPresenter extends FansListPresenter {

    public FansPresenter(FansView view) {
        super(view);
    }

    public void loadFirstPage() {
        refresh();
    }

    public void loadMore() {
        loadNextPage();
    }

    public boolean shouldRefresh() {
        return isExpired();
    }

    public List<User> getFans() {
        return getUsers3();
    }

    public UserListP getPageData() {
        return getUserList();
    }
}
