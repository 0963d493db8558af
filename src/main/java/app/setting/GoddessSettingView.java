/*
 * Callbacks the settings presenter uses to show menus, the user's own profile, do-not-disturb
 * state and price options, and to report a price change with its key.
 */
package app.setting;

import app.view.BaseView;

import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import java.util.List;

public interface GoddessSettingView extends BaseView {
    void showMenus(List<TabMenu> menus);
    void showUser(User user);
    void showDisturbStatus(int disturbStatus);
    void showPriceOptions(List<UserOptionP.Price> price_options);
    void onPriceUpdated(String type, User user);//更新的价格，要回调
}
