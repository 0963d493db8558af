package privacysettingmvp;

import java.util.HashMap;
import java.util.Map;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

/**
 * 隐私设置：隐藏魅力值(1)、礼物墙(2)、我的守护(3)，关闭丘比特匹配
 */
public class PrivacySettingPresenter extends BasePresenter {
    public static final int TYPE_CHARM = 1;
    public static final int TYPE_GIFT = 2;
    public static final int TYPE_MY_GUARD = 3;

    public PrivacySettingView view;

    public PrivacySettingPresenter(PrivacySettingView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    // 结果回调把开关设成 !status：成功传 !on，失败传 on（开关复原）
    public void setHideCharm(final boolean on) {
        setVisibility(TYPE_CHARM, on);
    }

    public void setHideGift(final boolean on) {
        setVisibility(TYPE_GIFT, on);
    }

    public void setHideMyGuard(final boolean on) {
        setVisibility(TYPE_MY_GUARD, on);
    }

    public void setVisibility(final int type, final boolean on) {
        ApiLocator.getAccountApi().setUserVisibility(type, on ? 1 : 0, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol p) {
                boolean ok = checkResponse(p, true) && p.isSuccess();
                if (ok) {
                    User user = getUser();
                    int status = on ? 1 : 0;
                    if (type == TYPE_CHARM) user.setHidden_fraction(status);
                    else if (type == TYPE_GIFT) user.setHidden_gift(status);
                    else user.setHidden_my_guard(status);
                }
                view.onUpdateResult(ok);
                boolean status = ok ? !on : on;
                if (type == TYPE_CHARM) {
                    view.onHideCharmResult(status);
                } else if (type == TYPE_GIFT) {
                    view.onHideGiftResult(status);
                } else {
                    view.onHideMyGuardResult(status);
                    view.onMyGuardTipChanged(getUser().isHiddenMyGuard());
                }
            }
        });
    }

    public void updateSwitch(final String key, final boolean on) {
        Map<String, String> params = new HashMap<>();
        params.put(key, on ? "1" : "0");
        ApiLocator.getAccountApi().loadUserByFilter(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                boolean ok = checkResponse(user, true) && user.isSuccess();
                view.onSaveResult(ok);
                view.onSwitchSettingResult(key, on, false);
            }
        });
    }
}
