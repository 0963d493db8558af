package chatlist;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;

import app.view.BaseView;

/**
 * 会话列表页（消息页的“消息”与审核版“信箱”）：presenter 调的名字转到两个列表页实现的名字
 */
public interface ChatListView extends BaseView {

    // ── 列表 ────────────────────────────────────────

    default void refreshList(boolean full) {
        refreshChatList(full);
    }

    default void refreshChatList(boolean full) {
        updateEmptyView(false);
    }

    /** 审核版：b 为真时显示空页，否则刷新列表 */
    default void updateEmptyView(boolean empty) {
    }

    default void onChatClick(ChatListDM chat) {
    }

    /** 点头像：悄悄看（不发已读） */
    default void onAvatarClick(ChatListDM chat) {
    }

    default void onChatLongClick(ChatListDM chat) {
    }

    /** 审核版的行点击 */
    default void onItemClick(int position) {
    }

    default void showChatOptions(ChatListDM chat) {
        onChatLongClick(chat);
    }

    default void confirmDeleteChat(ChatListDM chat) {
        showChatOptions(chat);
    }

    /** 悄悄看权限检查通过 */
    default void onCheckPassed(ChatListDM chat) {
        onAvatarClick(chat);
    }

    default void onFamilyChanged() {
        refreshList(false);
    }

    /** 收到私聊推送（会话行已由存储更新，事件 24 刷新） */
    default void onChatPush() {
    }

    default void onChatItemUpdate(int action) {
    }

    // ── 头部菜单 ────────────────────────────────────

    default void onMenusLoaded(MenuListP menuList, boolean show) {
        onEventMainThread(menuList, show);
    }

    default void onEventMainThread(MenuListP menuList, boolean show) {
    }

    default void onMenuClick(int position) {
    }

    default void scrollToAssistant() {
    }

    default void onResumeRefreshMenu() {
    }

    // ── 权限提醒 ────────────────────────────────────

    default void showPurviewNotify(PurviewNotify purviewNotify) {
        updateNoticeVisibility(purviewNotify);
    }

    default void updateNoticeVisibility(PurviewNotify purviewNotify) {
    }

    // ── 在线匹配、互动 ──────────────────────────────

    default void onOnlineMatching(OnlineMatching matching) {
        showOnlineMatching(matching);
    }

    default void showOnlineMatching(OnlineMatching matching) {
    }

    default void onMatchingSent() {
        dismissOnlineMatching();
    }

    default void dismissOnlineMatching() {
    }

    default void onInteraction(InterAction interAction) {
        onInterAction(interAction);
    }

    default void onInterAction(InterAction interAction) {
    }

    // ── 推送连接状态 ────────────────────────────────

    default void onConnected() {
        hideWsTip(0);
    }

    default void showConnectTip(int resId) {
        showWsTipWarning();
    }

    default void onDisconnected() {
        showWsTipInfo();
    }

    default void hideWsTip(int code) {
    }

    default void showWsTipWarning() {
    }

    default void showWsTipInfo() {
    }
}
