package familyroom;

import app.view.BaseView;

import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.AgoraDialog;

import java.util.List;

/**
 * 家族语音房界面：FamilyLantaRenPresenter 通知房间界面的回调
 */
public interface FamilyRoomView extends BaseView {

    // 进房成功
    void onEnterRoom(FamilyVoiceRoomP room);

    // 进房被拒（或不是当前家族的房间）
    void onJoinFailed(FamilyVoiceRoomP room);

    // 离开房间（去接听电话时带着通话）
    void leaveRoom(FamilyVoiceRoomP room, AgoraDialog dialog);

    // 关闭房间界面
    void exitRoom();

    // 家族信息到了，开始进房
    void onFamilyLoaded(Family family);

    // 排队的房间消息（每 200ms 一批）
    void onChatMessages(List<RoomChat> chats);

    // 进房消息
    void onChatAppended(RoomChat chat);

    // 进房横幅
    void showVipRoom(VoiceRoom room);

    void onBarrageSent(BarrageMessage message);

    void onShareInvite(InviteShare share);

    void onHotWordsChanged();

    // 自己的设置面板
    void showDetailSetting(User user);

    // 用户卡片
    void showMemberMenu(User user);

    void onAirDropUpdated(AirDropActivities activities);

    void showAirDrop(AirDrop airDrop);

    void showNotice(String notice);

    void showInputNotice(String notice);

    void onMicFreeChanged(boolean micFree);

    void onRankUpdated(RoomRank rank);

    void onRoomBackgroundChanged(VoiceRoom room);

    void onRoomUpdated(VoiceRoom room);

    void showGiftHead(Gift gift);

    void onMemberGroupChanged(MemberGroup group);

    void showBanners(List<Banner> banners);

    void showRedPacket(RedPacket redPacket);

    void showError(String message);

    void dismissTopTip();

    // 公告更新推送：房间界面不展示
    default void onRoomNoticeChanged(String notice) {
    }
}
