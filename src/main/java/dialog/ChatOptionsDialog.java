package dialog;

import android.content.Context;
import android.view.View;

import com.app.model.dao.bean.ChatListDM;

import common.BaseOptionDialog;

/**
 * 会话行长按：置顶/取消置顶、删除聊天（删除交给回调 onSuccess("delete_chat", ...)）
 */
public class ChatOptionsDialog extends BaseOptionDialog {

    public ChatOptionsDialog(Context context, final ChatListDM chat, final ApiCallback callback) {
        super(context);
        final boolean top = chat.getStatus() == 1;
        if (!chat.isFamily() && !chat.isFamilyTourist()) {
            addOption(top ? "取消置顶" : "置顶聊天", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chat.setToTop(!top);
                }
            });
        }
        addOption("删除聊天", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSuccess("delete_chat", "删除聊天");
                }
            }
        });
        addCancel();
    }
}
