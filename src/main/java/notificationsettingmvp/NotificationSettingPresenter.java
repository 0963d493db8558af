package notificationsettingmvp;

import java.util.HashMap;
import java.util.Map;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

/**
 * 新消息通知设置
 */
public class NotificationSettingPresenter extends BasePresenter {
    public NotificationSettingView view;

    public NotificationSettingPresenter(NotificationSettingView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void updateSwitch(final String key, final boolean on) {
        Map<String, String> params = new HashMap<>();
        params.put(key, on ? "1" : "0");
        ApiLocator.getAccountApi().loadUserByFilter(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkResponse(user, true) && user.isSuccess()) {
                    view.onNotifySettingResult(user.getError_reason(), true);
                } else {
                    view.onNotifySettingFailed(key, on);
                    view.onNotifySettingResult(user == null ? "" : user.getError_reason(), false);
                }
            }
        });
    }
}
