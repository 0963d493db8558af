package teenagerspwd;

import android.text.TextUtils;

import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

/**
 * 青少年模式密码页；开启状态 = 本地标记，或当前用户的密码键非空
 */
public class TeenagersPasswordPresenter extends BasePresenter {
    public static boolean teenagerModeOpen;

    public TeenagersPasswordWidgetView view;

    public TeenagersPasswordPresenter(TeenagersPasswordWidgetView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setTeenagerModeOpen(boolean open) {
        teenagerModeOpen = open;
    }

    public static boolean isTeenagerMode(User user) {
        if (teenagerModeOpen) return true;
        if (user == null) return false;
        return !TextUtils.isEmpty(SPManager.getInstance().getString(user.getId() + "teenages_pwd_key"));
    }
}
