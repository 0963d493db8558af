package app.accountsetting;

import app.bridge.ApiLocator;
import app.facade.BaseRouterActivity;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

/**
 * 账号与安全
 */
public class AccountSettingPresenter extends BasePresenter {
    public AccountSettingView view;

    public AccountSettingPresenter(AccountSettingView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public BaseRouterActivity getActions() {
        return getRouter();
    }

    /**
     * 绑定微信（与 SettingPresenter.bindWeixin 同）
     */
    public void bindWeixin(String type, final String openid, String access_token) {
        ApiLocator.getAccountApi().loginByThirdParty(type, openid, access_token, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkResponse(user, true)) {
                    view.showToast(user.getError_reason());
                    if (user.isSuccess()) {
                        getUser().setWeixin_nickname(user.getWeixin_nickname());
                        getUser().setIs_bind_weixin(user.isIs_bind_weixin());
                        view.refresh();
                    }
                }
            }
        });
    }
}
