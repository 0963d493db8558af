package recommend;

import app.view.BaseView;

import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public interface RecommendView extends BaseView {
    void onDataLoaded(boolean isEmpty);

    void showMenus(List<TabMenu> tabMenus);
}
