package nearby;

import com.app.model.protocol.bean.TabMenu;

import java.util.List;

import recommend.RecommendView;

public interface P2pNearbyView extends RecommendView {
    void onItemClick(int position);

    @Override
    default void showMenus(List<TabMenu> tabMenus) {
    }
}
