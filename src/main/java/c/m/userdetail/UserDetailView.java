package c.m.userdetail;

import com.app.model.protocol.bean.User;

import app.view.BaseView;

/**
 * 用户详情视图
 */
public interface UserDetailView extends BaseView {
    void onUserLoaded(User user);

    void onFollowChanged(boolean following);
}
