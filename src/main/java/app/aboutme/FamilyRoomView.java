package app.aboutme;

import app.bridge.ApiLocator;
import app.facade.BaseRouterActivity;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.User;

/**
 * 关于我们页的 presenter：客服信息、版本更新、按 UID 查用户
 */
public class FamilyRoomView extends BasePresenter {
    public AboutMeView view;

    public FamilyRoomView(AboutMeView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public BaseRouterActivity getActions() {
        return getRouter();
    }

    public void loadChannels() {
        ApiLocator.getMediaApi().loadProductChannels(new RequestDataCallback<ProductChannels>() {
            @Override
            public void dataCallback(ProductChannels channels) {
                if (channels != null) {
                    view.showProductChannels(channels);
                }
            }
        });
    }

    public void loadUpdateInfo() {
        getNavigator().getUserSession().checkAppUpdate(false, new RequestDataCallback<UpdateP>() {
            @Override
            public void dataCallback(UpdateP updateP) {
                if (updateP != null) {
                    view.showUpdate(updateP);
                }
            }
        });
    }

    public void searchUser(String uid) {
        ApiLocator.getAppConfigApi().requestUserInfo(uid, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkResponse(user, true)) {
                    if (user.isSuccess()) {
                        view.onUserFound(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }
}
