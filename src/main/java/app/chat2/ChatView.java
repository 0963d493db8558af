/*
 * Declares the callbacks a presenter uses to drive the family chat screen. They cover changes to
 * the message list (replace, insert, remove, refresh, scroll), loading, failure and network
 * states, and unread counts. Others show family details, banners, users, air drops, red packets,
 * member groups, televisions, and voice room or Agora dialogs. Implementations receive only
 * protocol or DAO beans, so the screen holds no request logic of its own.
 */
package app.chat2;

import app.view.BaseView;

import android.view.View;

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

    void setChatList(List<Chat> items);
    void insertChat(Chat item);
    void scrollToBottom();
    void refreshMessages();
    void removeChat(Chat chat);
    void hideKeyboard();
    void showLoadingMore();
    void showNoNetwork();
    void setButtons(boolean b, boolean b1);
    void showNotice(int code, String content, String sub);

    void setUnreadCount(int count);
    void setLoading(boolean isLoading);
    void onLoadFailed();
    void markChatRead(Chat chat);
    void showLantaRen(FamilyVoiceRoomP item);
    void onChatCleared();

    //家族
    void showItemMenu(int position, View v);
    void showBanners(List<Banner> bannerList);
    void showFamily(Family result);
    void showFamilyDetail(Family result);
    void updateProgress(int percent, int score);
    void showUserInfo(User user);
    void showFollowUser(User result);
    void showAirDrop(AirDropActivities result);
    void showRedPacketDialog(RedPacket item, int mode);
    void clearInput();
    void dismissDialog();
    void showTelevision(Televisions result);

    //空投
    void showAirDropDialog(AirDrop item);

    //用户详情
    void showUserCard(User u);
    /**
     * Takes the DAO-layer ChatMsgDM, not the protocol Chat that the list methods use.
     */
    void saveChatMsg(ChatMsgDM msg);
    void showMemberGroup(MemberGroup item);
    void updateAgora(AgoraDialog item);
    void showRedPacketDetail(RedPacket result);

    /**
     * Receives a voice room and an Agora dialog together, each of which showLantaRen and
     * showAgoraDialog receive on their own.
     */
    void showRoomAndDialog(FamilyVoiceRoomP item, AgoraDialog dialogRoom);
    void showAgoraDialog(AgoraDialog item);


}
