package seenwho;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;

import app.view.BaseView;
import fanslist.PagedUserPresenter;

/**
 * 我看过谁：访客分页（type 1）
 */
public class SeenWhoPresenter extends PagedUserPresenter {
    public FamilyRoomView view;

    public SeenWhoPresenter(FamilyRoomView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void requestPage(UserListP page, RequestDataCallback<UserListP> callback) {
        api.loadUserListByType(1, page, callback);
    }

    @Override
    public void onPageLoaded(boolean isFirstPage, boolean isEmpty) {
        view.onDataUpdated(isEmpty, -1);
    }

    @Override
    public void onFollowChanged(int position) {
        view.onDataUpdated(users.isEmpty(), position);
    }

    public void refresh() {
        loadFirstPage();
    }

    public UserListP getDataModel() {
        return userListP;
    }
}
