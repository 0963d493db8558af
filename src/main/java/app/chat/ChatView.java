package app.chat;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;

import java.util.List;

import app.view.BaseView;

/**
 * 私聊页：ChatPresenter 调的名字在缺省方法里转到审核版聊天页（ChatAuWidget、SystemChatAuWidget）实现的名字；
 * 普通版聊天页用子接口 app.chat.ui.ChatView
 */
public interface ChatView extends BaseView {

    // ── 对方资料 ────────────────────────────────────

    /** 本地存的对方资料（可能为 null） */
    default void showChatUser(User user) {
        onUserUpdated(user);
    }

    default void onUserUpdated(User user) {
    }

    /** 服务端取回的对方资料 */
    default void onChatUserLoaded(User user) {
        onUserLoaded(user);
    }

    default void onUserLoaded(User user) {
    }

    default void onRemarkChanged(User user) {
    }

    default void onFollowed() {
        hideTopRightIcon();
    }

    default void hideTopRightIcon() {
    }

    default void onUnfollowed() {
    }

    /** 通话按钮（dialog 能力）取回；showDialog 为真时弹出选择 */
    default void onAbilitiesLoaded(AbilitiesP abilities, boolean showDialog) {
    }

    default void onInteraction(InterAction interAction) {
        onInterAction(interAction);
    }

    default void onInterAction(InterAction interAction) {
    }

    default void showBanners(List<Banner> banners) {
        onBannersLoaded(banners);
    }

    default void onBannersLoaded(List<Banner> banners) {
    }

    default void onRedPacketLoaded(RedPacket redPacket, int position) {
        onRedPacketClick(redPacket, position);
    }

    default void onRedPacketClick(RedPacket redPacket, int position) {
        onRedPacket(redPacket, position);
    }

    default void onRedPacket(RedPacket redPacket, int position) {
    }

    // ── 消息列表 ────────────────────────────────────

    default void notifyDataChanged() {
        onRefreshData();
    }

    default void onRefreshData() {
        refreshList(false, false);
    }

    /** 刷新列表；scroll 为真时滚到最新，immediately 为真时立即刷新 */
    default void refreshList(boolean scroll, boolean immediately) {
        scrollToBottom(scroll, immediately);
    }

    default void scrollToBottom(boolean scroll, boolean immediately) {
    }

    default void notifyItemRangeInserted(int positionStart, int itemCount) {
        onItemsInserted(positionStart, itemCount);
    }

    default void onItemsInserted(int positionStart, int itemCount) {
        onItemRangeInserted(positionStart, itemCount);
    }

    default void onItemRangeInserted(int positionStart, int itemCount) {
    }

    default void notifyItemChanged(int position) {
        onItemChanged(position);
    }

    default void onItemChanged(int position) {
    }

    /** 自己新发了一条（已加入列表） */
    default void onMessageAdded() {
        scrollToBottom();
    }

    default void scrollToBottom() {
    }

    /** 推送来一条消息（不论是否本会话） */
    default void onMessageReceived(ChatMsgDM message) {
    }

    default void onMessagesLoaded(List<ChatMsgDM> messages) {
    }

    /** 发送成功，带回服务端的消息 */
    default void onMessageSent(Chat chat) {
        onChatLoaded(chat);
    }

    default void onChatLoaded(Chat chat) {
    }

    default void refreshAll() {
        notifyDataChanged();
    }

    default void startRequestData() {
        showProgress();
    }

    // ── 消息点击（消息列表适配器经 presenter 转来） ──

    default void showMessageMenu(int position) {
    }

    default void showPopup(View view, int position) {
    }

    /** 点消息头像 */
    default void onAvatarClick(int position) {
    }

    /** 点消息内容（图片、通话、红包……） */
    default void onMessageClick(View view, int position) {
        onItemClick(view, position);
    }

    default void onItemClick(View view, int position) {
    }

    /** 打开礼物面板 */
    default void showGift() {
    }

    /** 长按自己的语音“设为快捷回复” */
    default void appendMessage(ChatMsgDM message) {
    }

    default void onNoMessages() {
    }

    default void onMessageRead(ChatMsgDM message) {
    }

    default void clearInput() {
    }

    default void onInputCleared() {
    }

    default void onRefreshComplete() {
    }

    default void onSendSuccess() {
    }

    default void onChatReceived(Chat chat) {
    }

    default void onUserChanged(User user) {
    }

    default void onUserBlocked(User user) {
    }

    default void onLoadFinished() {
    }

    default void onLoadState(int state) {
    }
}
