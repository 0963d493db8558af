package com.app.model.protocol.bean;

import android.text.TextUtils;

/**
 * 勋章推送（medal）：成就勋章或贵族勋章点亮及其提醒内容
 */
public class MedalWS {
    private String action;
    private LevelUpgradeInfo upgrade_info;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    public void setUpgrade_info(LevelUpgradeInfo upgrade_info) {
        this.upgrade_info = upgrade_info;
    }

    public boolean isMedalLightUp() {
        return TextUtils.equals(action, "medal_light_up");
    }

    public boolean isNobleMedalLightUp() {
        return TextUtils.equals(action, "noble_medal_light_up");
    }
}
