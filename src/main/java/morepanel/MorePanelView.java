package morepanel;

import app.chat.emoticon.ChatMoreAdapter;

/**
 * 系统聊天页输入栏“更多”面板
 */
public class MorePanelView {

    /** 点了面板里的一项 */
    public interface OnItemClickListener extends ChatMoreAdapter.ChatMoreListener {
        void onItemClick(String key);

        @Override
        default void onItemSelected(String key) {
            onItemClick(key);
        }
    }
}
