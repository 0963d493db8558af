package app.chat.group;

import android.view.View;

import app.view.BaseView;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * 群聊房间界面
 */
public interface FamilyRoomView extends BaseView {
    void onChatChanged(boolean cleared);

    void onMemberGroupChanged(MemberGroup memberGroup);

    void showTelevisions(Televisions televisions);

    void onChatItemClick(int position, View childView);

    void onChatSelected(Chat chat);

    void onUserAvatarClick(User user);

    void onRedPacketClick(RedPacket redPacket, int position);

    void showTopChat(Chat chat);

    void checkNewMessageVisibility();

    void onDataChanged(boolean cleared, boolean scrollToBottom);

    void onItemChanged(int position);

    void onItemRangeInserted(int positionStart, int itemCount);

    void onFastReplyMessage(ChatMsgDM dm);

    void resetAdapterState();

    void resetChatHistory();

    void onChatsReceived(List<Chat> chatList);

    void onSessionReset();

    void onChatSent(Chat chat);

    void mentionUser(User user);

    void onUserLongPress(User user);

    void checkScrollBottom();

    void selectGiftUser(int userId, String name, String avatar);

    default void showUserInfo(User user) {
        onUserAvatarClick(user);
    }

    default void showUserProfile(User user) {
        onUserAvatarClick(user);
    }

    default void onSendError() {
        onChatChanged(false);
    }

    default void handleAction(int type, String title, String content) {
    }

    default void showItemMenu(int position, View view) {
        onChatItemClick(position, view);
    }
}
