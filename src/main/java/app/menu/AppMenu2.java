package app.menu;

import android.view.Menu;

public interface AppMenu2 extends Menu {
    //从android.view.Menu中继承的方法
    //add() : 添加一个菜单项
    //addIntentOptions() : 添加一组特定选项和/或意图对应菜单项
    //addSubMenu() : 添加一个子菜单
    //clear() : 移除所有的菜单项
    //close() : 关闭菜单
    //findItem() : 找出和给定ID相关联的菜单项
    //getItem() : 获得一个菜单项
    //hasVisibleItems() : 如果菜单有可见的条目，返回真
    //isShortcutKey() : 如果给定的按键码和修改键与某个快捷键相关联则返回真
    //performIdentifierAction() : 执行和给定ID相关的普通动作菜单项
    //performShortcut() : 执行与给点按键码和修改键相关联的快捷键
    //removeGroup() : 移除所有属于给点组的菜单项
    //removeItem() : 移除给定ID的菜单项
    //setGroupCheckable() : 设置是否所有属于给定组的菜单项都是可被勾选的
    //setGroupEnabled() : 使属于给点组的菜单项可用
    //setGroupVisible() : 控制属于给点组的菜单项的可见性
    //setQwertyMode() : 如果为真，则使用传统的Qwerty键盘布局
}
