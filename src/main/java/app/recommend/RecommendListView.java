/*
 * Callbacks that RecommendPresenter drives on its screen: the greet result by position, the tab
 * menu, the empty state and opening a profile.
 */
package app.recommend;

import app.view.BaseView;

import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import java.util.List;

public interface RecommendListView extends BaseView {

    /**
     * 打招呼回调
     */
    void onRingResult(boolean isSuccess, int position);

    /**
     * 显示Tab
     */
    void showTabs(List<TabMenu> tabs);

    void setEmptyState(boolean isEmpty);

    /**
     * 打开个人信息页面
     */
    void openUserDetail(User user);

}
