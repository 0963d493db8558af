package app.chat.ui;

import android.view.View;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * 私聊消息列表的数据与点击去处（由 ChatPresenter 提供）
 */
public interface ChatDataProvider {

    ChatMsgDM getMessage(int position);

    List<ChatMsgDM> getMessages();

    /** 我 */
    User getSelfUser();

    /** 对方的会话行（昵称、头像、贵族等级） */
    ChatListDM getOtherUser();

    /** 没有会话行时用的对方资料 */
    User getDefaultSender();

    /** 聊天对象的用户 id */
    int getCurrentUserId();

    /** 显示“已读”的那条（我发的最后一条对方已读的）；没有为 -1 */
    int getLastReadPosition();

    boolean shouldShowTime(int position);

    /** 我把对方拉黑了 */
    boolean isBlocked();

    /** 不能举报（系统会话） */
    boolean isReportForbidden();

    /** 消息状态改了（语音已听），存下 */
    void notifyMessageUpdated(int position);

    void onAvatarClick(int position);

    void onGiftClick();

    void onItemClick(View view, int position);

    /** 消息长按菜单：recall、copy、report、set_quick_reply_audio */
    void onMenuItemClick(String code, ChatMsgDM message);

    void onResendClick(int position);

    void openDynamicUrl(String url);

    void openUrl(String url);
}
