package menu;

import app.chat.emoticon.ChatMoreAdapter;

/**
 * 私聊输入栏“更多”面板的动作
 */
public class ActionMenu {

    /** 点了面板里的一项（key：image、camera、conversation、gift ……） */
    public interface ActionListener extends ChatMoreAdapter.ChatMoreListener {
        void onActionSelected(String action);

        @Override
        default void onItemSelected(String key) {
            onActionSelected(key);
        }
    }
}
