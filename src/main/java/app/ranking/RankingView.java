package app.ranking;

import app.view.BaseView;

import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/**
 * 群排行榜界面
 */
public interface RankingView extends BaseView {
    void showTabs(List<TabMenu> tabs);

    void showLoveEmpty(boolean isEmpty);

    void showUserEmpty(boolean isEmpty);
}
