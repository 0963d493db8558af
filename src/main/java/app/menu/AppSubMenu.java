package app.menu;

import android.view.SubMenu;

public interface AppSubMenu extends AppMenu2, SubMenu {
    //从android.view.SubMenu中继承的方法
    //clearHeader() : 清除子菜单标题
    //getItem() : 获得与子菜单相关联的菜单条目
    //setHeaderIcon() : 设置显示在子菜单标题中的图标。
    //setHeaderTitle() : 设置显示为子菜单标题的文本
    //setHeaderView() : 设置自定义视图作为子菜单标题
    //setIcon() : 设置按钮显示的图标
}
