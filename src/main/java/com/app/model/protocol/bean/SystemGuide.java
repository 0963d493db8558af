package com.app.model.protocol.bean;

/**
 * 系统引导推送：引导动作
 */
public class SystemGuide {
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
