package com.app.model.protocol;

import com.app.model.protocol.bean.Menu;

import java.util.List;

/**
 * 消息页菜单列表及偶遇、在线匹配开关（1 为开启）
 */
public class MenuListP extends BaseProtocol {
    private List<Menu> list;
    private int meet_chance_status;
    private int online_pairing_status;

    public List<Menu> getList() {
        return list;
    }

    public void setList(List<Menu> list) {
        this.list = list;
    }

    public int getMeet_chance_status() {
        return meet_chance_status;
    }

    public void setMeet_chance_status(int meet_chance_status) {
        this.meet_chance_status = meet_chance_status;
    }

    public int getOnline_pairing_status() {
        return online_pairing_status;
    }

    public void setOnline_pairing_status(int online_pairing_status) {
        this.online_pairing_status = online_pairing_status;
    }
}
