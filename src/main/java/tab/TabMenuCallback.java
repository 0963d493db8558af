package tab;

import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/**
 * 页面收到服务器下发的标签菜单
 */
public interface TabMenuCallback {
    void onTabMenuList(List<TabMenu> list);
}
