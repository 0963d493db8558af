package onlinelist;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;

/**
 * 语音房在线用户，分页
 */
public class OnlinePresenter extends BasePresenter {
    public FamilyRoomView view;
    public int roomId;
    public UserListP pagedUsers = new UserListP();
    public List<User> users = new ArrayList<>();

    public OnlinePresenter(FamilyRoomView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadOnlineUsers(int roomId) {
        this.roomId = roomId;
    }

    public void refreshData() {
        pagedUsers.setUsers(null);
        load();
    }

    public void loadMore() {
        if (pagedUsers.isLastPaged() && pagedUsers.getUsers() != null) {
            view.requestDataFinish();
            return;
        }
        load();
    }

    public final void load() {
        if (roomId < 1) {
            view.requestDataFinish();
            return;
        }
        final boolean first = pagedUsers.getUsers() == null;
        ApiLocator.getProfileApi().requestKickUsers(roomId, pagedUsers, "online", new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP obj) {
                if (checkProtocol(obj, true) && obj.isSuccess()) {
                    if (first) {
                        users.clear();
                    }
                    if (obj.getUsers() != null) {
                        users.addAll(obj.getUsers());
                    }
                    pagedUsers = obj;
                    view.onDataChanged(true);
                } else if (obj != null) {
                    view.showToast(obj.getError_reason());
                }
                view.requestDataFinish();
            }
        });
    }

    public UserListP getPagedUsers() {
        return pagedUsers;
    }

    public List<User> getUsers() {
        return users;
    }

    public void onUserClick(User user) {
        view.postUserEvent(user);
    }
}
