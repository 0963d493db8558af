/*
 * Screen contract for rankings: empty-state flags for couple and member lists, plus member-tab
 * menus.
 */
package family.ranking;

import app.view.BaseView;

import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/**
 * 排行榜view
 */
public interface RankingView extends BaseView {

    void setLoveEmpty(boolean isEmpty);

    void setUserEmpty(boolean isEmpty);

    void showTabs(List<TabMenu> tabs);

}
