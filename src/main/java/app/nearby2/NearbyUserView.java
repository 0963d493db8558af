package app.nearby2;

import app.view.BaseView;

import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public interface NearbyUserView extends BaseView {
    void showTabs(List<TabMenu> tabMenus);

    void showEmptyState(boolean isEmpty);

    /**
     * 打招呼结果
     */
    void onRingResult(boolean isSuccess, int position);
}
