package dearfriendlist;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.List;

import app.view.BaseView;
import fanslist.PagedUserPresenter;

/**
 * 密友列表控制器：分页、移出密友、进聊天时清未读
 */
public class DearFriendPresenter extends PagedUserPresenter {
    public DearFriendView view;

    public DearFriendPresenter(DearFriendView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void requestPage(UserListP page, RequestDataCallback<UserListP> callback) {
        api.loadBlockedUsers(page, callback);
    }

    @Override
    public void onPageLoaded(boolean isFirstPage, boolean isEmpty) {
        view.onListLoaded(isEmpty);
    }

    public List<User> getFriends() {
        return users;
    }

    public void removeFriend(int position) {
        User user = getUser(position);
        if (user == null) {
            return;
        }
        api.removeFollower(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkResponse(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.getError() == 0) {
                        loadFirstPage();
                    }
                }
            }
        });
    }

    /** 点一行：清掉这个会话的未读，进私聊 */
    public void openChat(int position) {
        User user = getUser(position);
        if (user == null) {
            return;
        }
        view.clearChatUnread(user);
        getRouter().fillForm(new UserForm(user.getId(), "", ""));
    }

    public ChatListDM getChat(int userId) {
        return ChatListDM.findByUserId(userId);
    }

    public DearFriendPresenter getChatListManager() {
        return this;
    }

    /** 会话列表里这个人的未读清零 */
    public void resetUnread(int userId) {
        ChatListDM chat = getChat(userId);
        if (chat != null) {
            chat.resetUnReadCount();
        }
    }
}
