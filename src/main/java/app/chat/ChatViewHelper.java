package app.chat;

import com.app.model.dao.bean.ChatMsgDM;

import java.util.List;

/**
 * ChatView 缺省方法的静态形式（审核版聊天页调用）：列表由 presenter 统一维护，这里不另做事
 */
public class ChatViewHelper {

    public static void bindMessages(ChatView view, List<ChatMsgDM> messages) {
        view.notifyDataChanged();
    }

    public static void bindMessage(ChatView view, ChatMsgDM message) {
    }
}
