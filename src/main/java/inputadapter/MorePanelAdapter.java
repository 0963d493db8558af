package inputadapter;

import app.chat.emoticon.ChatMoreAdapter;

/**
 * 群聊、家族聊天输入栏“更多”面板（面板本身由 ChatMoreAdapter 显示）
 */
public class MorePanelAdapter {

    /** 点了面板里的一项（key：image、camera、gift、dice ……） */
    public interface OnItemClickListener extends ChatMoreAdapter.ChatMoreListener {
        void onItemClick(String key);

        @Override
        default void onItemSelected(String key) {
            onItemClick(key);
        }
    }
}
