package c.m.userdetail;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;

/**
 * 用户详情：加载资料、关注/取消关注、私聊、举报
 */
public class UserDetailPresenter extends BasePresenter {
    public UserDetailView view;
    public UserForm form;
    public User user;

    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setForm(UserForm form) {
        this.form = form;
    }

    public boolean isSelf() {
        return form != null && getUser2() != null && form.getUserid() == getUser2().getId();
    }

    public void loadUser() {
        if (form == null) {
            return;
        }
        view.showProgress();
        ApiLocator.getAccountApi().loadUserProfile(String.valueOf(form.getUserid()), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User p) {
                view.hideProgress();
                if (checkProtocol(p, true)) {
                    if (p.isSuccess()) {
                        user = p;
                        view.onUserLoaded(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    //关注 / 取消关注
    public void changeFollow() {
        if (user == null) {
            return;
        }
        final boolean following = user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol p) {
                if (checkProtocol(p, true)) {
                    if (p.isSuccess()) {
                        user.setFollowing(!following);
                        view.onFollowChanged(!following);
                    }
                    view.showToast(p.getError_reason());
                }
            }
        };
        if (following) {
            ApiLocator.getAccountApi().blockUser(user.getId(), callback);
        } else {
            ApiLocator.getAccountApi().loadTaskReward(user.getId(), callback);
        }
    }

    public void openChat() {
        if (user != null) {
            getRouter().fillForm(new UserForm(user.getId(), user.getNickname(), user.getAvatar_url()));
        }
    }

    public void report() {
        if (user != null) {
            getRouter().setTabIndex(user.getId());
        }
    }
}
