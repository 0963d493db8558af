package com.app.model.dao.bean;

// 会话行的附加信息（以 JSON 存在会话表 EXT_INFO 列）：@我的条数、家族 id、对方贵族等级与气泡图标、是否显示红包
public class ExtInfo {
    private int atCount;
    private int family_id;
    private int nobleLevel;
    private String chatNobleIconUrl;
    private int showRedPacket;

    public int getAtCount() {
        return atCount;
    }

    public void setAtCount(int atCount) {
        this.atCount = atCount;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public int getNobleLevel() {
        return nobleLevel;
    }

    public void setNobleLevel(int nobleLevel) {
        this.nobleLevel = nobleLevel;
    }

    public String getChatNobleIconUrl() {
        return chatNobleIconUrl;
    }

    public void setChatNobleIconUrl(String chatNobleIconUrl) {
        this.chatNobleIconUrl = chatNobleIconUrl;
    }

    public int getShowRedPacket() {
        return showRedPacket;
    }

    public void setShowRedPacket(int showRedPacket) {
        this.showRedPacket = showRedPacket;
    }
}
