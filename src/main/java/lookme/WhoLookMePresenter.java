package lookme;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;

import seenwho.SeenWhoPresenter;

/**
 * 谁看过我：访客分页（type 0），带能否查看、开通提示
 */
public class WhoLookMePresenter extends SeenWhoPresenter {
    public WhoLookMeView view;

    public WhoLookMePresenter(WhoLookMeView view) {
        super(view);
        this.view = view;
    }

    @Override
    public void requestPage(UserListP page, RequestDataCallback<UserListP> callback) {
        api.loadUserListByType(0, page, callback);
    }

    public void refreshData() {
        refresh();
    }

    public UserListP getUserListP() {
        return userListP;
    }
}
