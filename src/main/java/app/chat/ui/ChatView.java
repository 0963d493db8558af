package app.chat.ui;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.User;

/**
 * 普通版私聊页（CMMChatWidget、CMMSystemChatWidget）：ChatPresenter 调的名字转到这两页实现的名字
 */
public interface ChatView extends app.chat.ChatView {

    // ── presenter 的名字 → 本页的名字 ───────────────

    @Override
    default void showChatUser(User user) {
        showMatchUser(user);
    }

    @Override
    default void onChatUserLoaded(User user) {
        showUser(user);
    }

    @Override
    default void onRemarkChanged(User user) {
        showPartner(user);
    }

    @Override
    default void onFollowed() {
        refreshList();
    }

    @Override
    default void onAbilitiesLoaded(AbilitiesP abilities, boolean showDialog) {
        showAbilities(abilities, showDialog);
    }

    @Override
    default void onInteraction(InterAction interAction) {
        showInteraction(interAction);
    }

    @Override
    default void onRedPacketLoaded(RedPacket redPacket, int position) {
        openRedPacket(redPacket, position);
    }

    @Override
    default void refreshList(boolean scroll, boolean immediately) {
        setPanelState(scroll, immediately);
    }

    @Override
    default void notifyItemRangeInserted(int positionStart, int itemCount) {
        updateProgress(positionStart, itemCount);
    }

    @Override
    default void notifyItemChanged(int position) {
        showResultCode(position);
    }

    @Override
    default void onMessageSent(Chat chat) {
        showChat(chat);
    }

    @Override
    default void onAvatarClick(int position) {
        showUnread(position);
    }

    @Override
    default void onMessageClick(View view, int position) {
        bindViewState(view, position);
    }

    @Override
    default void showGift() {
        hideLoading();
    }

    // ── 本页的名字 ──────────────────────────────────

    /** 服务端取回的对方资料 */
    default void showUser(User user) {
    }

    /** 本地存的对方资料：只更新标题 */
    default void showMatchUser(User user) {
    }

    /** 备注改了 */
    default void showPartner(User user) {
    }

    default void showInteraction(InterAction interAction) {
    }

    default void openRedPacket(RedPacket redPacket, int position) {
    }

    default void showAbilities(AbilitiesP abilities, boolean showDialog) {
    }

    default void showChat(Chat chat) {
    }

    /** 刷新消息列表；scroll 为真时滚到最新 */
    default void setPanelState(boolean scroll, boolean immediately) {
    }

    /** 关注后收起关注引导 */
    default void refreshList() {
    }

    default void updateProgress(int positionStart, int itemCount) {
    }

    default void showResultCode(int position) {
    }

    default void refreshItem(int position) {
        showResultCode(position);
    }

    /** 点消息头像：看发送者资料 */
    default void showUnread(int position) {
    }

    /** 点消息内容 */
    default void bindViewState(View view, int position) {
    }

    /** 打开礼物面板 */
    default void hideLoading() {
    }

    /** 聊天菜单（-1 不能设禁止发动态，1 已禁止，0 未禁止） */
    default void showGiftCount(int state) {
    }

    default void clearUnread() {
    }

    default void dismissDialog() {
    }

    default void setSendEnabled(boolean enabled) {
    }

    default void showRemarkResult(String result) {
    }

    default void getQuickRepliesSuccess() {
    }

    /** 快捷回复条里加一条 */
    default void updateMessage(ChatMsgDM message) {
    }

    default void showLoveTree(LoveTree loveTree) {
    }

    default void showRedPacketProgress(RedPacketProgress progress) {
    }

    default void resetChat() {
    }

    default void showToast6(String message) {
        showToast(message);
    }
}
