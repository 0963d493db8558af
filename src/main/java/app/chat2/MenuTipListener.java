/*
 * Supplies the adapter's current menu items to the popup list. It sends the chosen item's value to
 * the presenter, together with the message and position held by the MenuUserCallback that opened
 * the popup.
 */
package app.chat2;

import android.view.View;

import com.app.util.PopupTipList;

import java.util.List;

import menu.MenuItem;

public class MenuTipListener implements PopupTipList.PopupListListener {
    final MenuUserCallback menuCallback;

    public MenuTipListener(MenuUserCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    @Override
    public List<MenuItem> getTipMenuList() {
        return ChatAdapter.getMenuItems(menuCallback.chatAdapter);
    }

    @Override
    public void onPopupListClick(View rgContent, int flags, int oid, String value) {
        // The popup's view and ids are ignored, and only the item's value selects the action.
        menuCallback.chatAdapter.dataSource.handleTipMenu(value, menuCallback.chat, menuCallback.position);
    }

    @Override
    public boolean showPopupList(View rgContent, View showView, int mOid) {
        // Returns true for every anchor.
        return true;
    }
}
