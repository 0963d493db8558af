/*
 * Callbacks a ranking screen implements for tabs, user selection, period changes and its empty
 * state.
 */
package app.lantaren.ranking2;

import app.view.BaseView;

import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import java.util.List;

public interface RankingView extends BaseView {

	void showTabs(List<TabMenu> tabs);

	void onUserClick(User user);

	void onPeriodChanged(String period);

	void showEmpty(boolean isEmpty);
}
