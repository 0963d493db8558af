package app.view;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.InterAction;

/**
 * 主界面：互动推送的引导、直播提醒与实时聊天消息
 */
public interface HomeView extends BaseView {
    void showGuideUpdateProfile(InterAction interAction);

    void showFollowLiveRemind();

    void showChatMessage(ChatMsgDM chatMsgDM);
}
