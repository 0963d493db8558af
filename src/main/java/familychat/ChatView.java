package familychat;

import android.view.View;

import app.view.BaseView;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * 家族聊天界面
 */
public interface ChatView extends BaseView {
    void onFamilyLoaded(Family family);

    void onSignedIn(Family family);

    void clearInput();

    void showAtOwn();

    void clearAtOwn();

    void onDataChanged(boolean needScroll);

    void showFastReply(ChatMsgDM chatMsgDM);

    void showBanners(List<Banner> banners);

    void showTopMessage(Chat chat);

    void onChatSendDone(Chat chat);

    void onChatSent(Chat chat);

    void showRedPacketDialog(RedPacket redPacket);

    void onMemberGroup(MemberGroup memberGroup);

    void onCallReversed(AgoraDialog agoraDialog);

    void onCallAccepted(AgoraDialog agoraDialog);

    void onRedPacketClick(RedPacket redPacket, int position);

    void showGiftForUser(int uid, String nickname, String avatarUrl);

    void updateAirDrop(AirDropActivities activities);

    void showAirDrop(AirDrop drop);

    void mentionUser(User user);

    void onMessagesChanged(boolean hasMoreData, boolean needScroll);

    void onNewMessages(List<Chat> items);

    void onNewMessage();

    boolean isAtBottom();

    void scrollToBottom();

    void onAvatarClick(User user);

    void onChatItemClick(int position, View locationView);

    void showUserMenu(User user);

    void notifyItemChanged(int position);

    void notifyRangeInserted(int start, int count);

    void refreshAdapter();

    void exitLantaRen(FamilyVoiceRoomP room, AgoraDialog agoraDialog);

    void openLantaRen(FamilyVoiceRoomP room);

    void showTelevisions(Televisions televisions);

    void hideApplyJoin();

    void dismissCallTip();
}
