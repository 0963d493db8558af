package tabmenu;

import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/**
 * 带标签页的页面：按服务器给的标签重建子页面
 */
public interface TabMenuCallback {
    void reInitFragments(List<TabMenu> tabMenus);

    int getCurrentFragmentIndex();
}
