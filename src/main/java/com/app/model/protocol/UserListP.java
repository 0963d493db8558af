package com.app.model.protocol;

import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * 用户列表（分页）：用户、成员、分类 tab，以及缓存时记下的接口地址和选中位置
 */
public class UserListP extends BaseProtocol {
    private List<User> users;
    private List<User> members;
    private List<TabMenu> tabs;
    private String apiUrl;
    private int selectIndex;
    private boolean can_click;
    private com.app.model.protocol.bean.Recharge recharge_dialog;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public List<User> getMembers() {
        return members;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public boolean isCan_click() {
        return can_click;
    }

    public void setCan_click(boolean can_click) {
        this.can_click = can_click;
    }

    public com.app.model.protocol.bean.Recharge getRecharge_dialog() {
        return recharge_dialog;
    }

    public void setRecharge_dialog(com.app.model.protocol.bean.Recharge recharge_dialog) {
        this.recharge_dialog = recharge_dialog;
    }
}
