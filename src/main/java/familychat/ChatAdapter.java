package familychat;

import android.content.Context;

/**
 * 家族聊天消息列表（app.chat2.ChatAdapter）
 */
public class ChatAdapter extends app.chat2.ChatAdapter {

    public ChatAdapter(Context context, ChatPresenter presenter) {
        super(context, presenter);
    }
}
