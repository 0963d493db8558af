package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 签到项/签到结果：名称、天数文案、图标（status：1 已签，2 今日可签）
 */
public class SignIn extends BaseProtocol {
    private String name;
    private String day_text;
    private String icon;
    private String active_icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDay_text() {
        return day_text;
    }

    public void setDay_text(String day_text) {
        this.day_text = day_text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getActive_icon() {
        return active_icon;
    }

    public void setActive_icon(String active_icon) {
        this.active_icon = active_icon;
    }
}
