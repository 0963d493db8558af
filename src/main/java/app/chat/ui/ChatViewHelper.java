package app.chat.ui;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacketProgress;

/**
 * ChatView 缺省方法的静态形式（系统聊天页调用）：系统会话里这些都不做事，提示照常显示
 */
public class ChatViewHelper {

    public static void showUnread(ChatView view, int position) {
    }

    public static void appendMessage(ChatView view, ChatMsgDM message) {
    }

    public static void updateMessage(ChatView view, ChatMsgDM message) {
    }

    public static void showRedPacketProgress(ChatView view, RedPacketProgress progress) {
    }

    public static void showLoveTree(ChatView view, LoveTree loveTree) {
    }

    public static void getQuickRepliesSuccess(ChatView view) {
    }

    public static void showToast6(ChatView view, String message) {
        view.showToast(message);
    }

    public static void setSendEnabled(ChatView view, boolean enabled) {
    }
}
