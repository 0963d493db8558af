/*
 * Declares the callbacks a presenter uses to refresh television listings, show tab menus and user
 * lists, open or close dialogs, and end speed dating.
 */
package app.television;

import app.view.BaseView;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public interface TelevisionView extends BaseView {
    void refreshTelevisions();

    void showTabMenus(List<TabMenu> tabMenus);

    void showVipDialog();

    void hideWaitDialog();


    void hideNewbieTaskGuide();

    void showCloseDialog(String tag, String content);

    void showUserList(UserListP userListP);

    void onSpeedDatingClosed(String targetId);
}
