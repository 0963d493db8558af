package chatdialog;

import android.content.Context;

import com.app.model.dao.bean.ChatListDM;

import app.dialog.ConfirmDialog;

/**
 * 审核版信箱：确认删除一个会话
 */
public class ChatDeleteDialog extends ConfirmDialog {

    public ChatDeleteDialog(Context context, ChatListDM chat, Callback callback) {
        super(context, "删除聊天", "确定删除与“" + chat.getShowName() + "”的聊天吗？", "delete_chat", callback);
    }
}
