/*
 * Opens a message's context menu once a user has been chosen. It records where the anchor view
 * sits on screen and gives the adapter a new popup list. It lets the adapter react to the chosen
 * user, then shows the popup only when menu items exist.
 */
package app.chat2;

import android.view.View;

import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.User;
import com.app.util.PopupTipList;

public class MenuUserCallback implements ChatAdapter.UserCallback {
    final Chat chat;
    final int position;
    final View anchorView;
    final ChatAdapter chatAdapter;

    public MenuUserCallback(ChatAdapter adapter, View anchorView, Chat chat, int position) {
        chatAdapter = adapter;
        this.anchorView = anchorView;
        this.chat = chat;
        this.position = position;
    }

    @Override
    public void onUserSelected(User selectedUser) {
        int[] location = new int[2];
        // Reads the anchor's screen position now, and the popup is placed from these coordinates.
        anchorView.getLocationOnScreen(location);
        // A new popup list replaces the old one on every selection.
        ChatAdapter.setTipList(chatAdapter, new PopupTipList(ChatAdapter.contextOf(chatAdapter)));
        chatAdapter.onUserMenuSelected(chat, selectedUser);
        // The menu is read after onUserMenuSelected, so the items present at that moment decide
        // whether anything is shown.
        if (ChatAdapter.getMenuItems(chatAdapter) != null && !ChatAdapter.getMenuItems(chatAdapter).isEmpty()) {
            // The x value is the anchor's horizontal centre and y is its top. For example, left
            // 100 and width 80 give x = 140.
            ChatAdapter.getTipList(chatAdapter).showPopupListWindow(anchorView,
                    location[0] + (anchorView.getWidth() / 2), location[1],
                    new MenuTipListener(this));
        }
    }
}
