/*
 * Callbacks the nearby presenter uses to push tabs, empty state and banners to the screen.
 */
package app.nearby;

import app.view.BaseView;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public interface NearbyAuthView extends BaseView {
    void showTabs(List<TabMenu> tabMenus);
    void showEmptyState(boolean empty);
    void showBanners(List<Banner> banners);
}
