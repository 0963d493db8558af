package familylist;

import app.view.BaseView;

import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/**
 * 家族广场：活动横幅、我的家族卡片（或建家族入口）、家族列表的分类
 */
public interface FamilyListView extends BaseView {
    void onNoFamily();

    void onBannersLoaded(List<Banner> banners, String bottomUrl);

    void onMyFamilyLoaded(Family family);

    void onFamilyListLoaded(FamilyListP familyListP);

    default void reInitFragments(List<TabMenu> tabMenus) {
    }
}
