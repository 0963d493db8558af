package app.chat2;

import app.presenter.LantaRenSeatPresenter;

import com.app.model.protocol.bean.Chat;

/**
 * 家族聊天的数据源（消息列表适配器用）：实现是 familychat.ChatPresenter
 */
public abstract class ChatPresenter extends LantaRenSeatPresenter {

    public abstract Chat getChat(int position);

    /**
     * 消息长按菜单
     */
    public abstract void handleTipMenu(String value, Chat chat, int position);
}
