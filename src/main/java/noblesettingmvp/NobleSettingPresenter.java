package noblesettingmvp;

import java.util.HashMap;
import java.util.Map;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

/**
 * 贵族隐身设置
 */
public class NobleSettingPresenter extends BasePresenter {
    public NobleSettingView view;

    public NobleSettingPresenter(NobleSettingView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 开关项保存到服务器；返回的用户写入本地，失败时开关按本地用户复原
     */
    public void updateSwitch(final String key, final boolean on) {
        Map<String, String> params = new HashMap<>();
        params.put(key, on ? "1" : "0");
        ApiLocator.getAccountApi().loadUserByFilter(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                checkResponse(user, true);
                view.onSwitchSettingResult(key, on, false);
            }
        });
    }
}
