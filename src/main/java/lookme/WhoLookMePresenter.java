package lookme;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;

import app.view.BaseView;
import fanslist.PagedUserPresenter;

/**
 * 谁看过我：访客分页（type 0），带能否查看、开通提示
 */
public class WhoLookMePresenter extends PagedUserPresenter {
    public WhoLookMeView view;

    public WhoLookMePresenter(WhoLookMeView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void requestPage(UserListP page, RequestDataCallback<UserListP> callback) {
        api.loadUserListByType(0, page, callback);
    }

    @Override
    public void onPageLoaded(boolean isFirstPage, boolean isEmpty) {
        view.onDataUpdated(isEmpty, -1);
    }

    @Override
    public void onFollowChanged(int position) {
        view.onDataUpdated(users.isEmpty(), position);
    }

    public void refreshData() {
        loadFirstPage();
    }

    public UserListP getUserListP() {
        return userListP;
    }
}
