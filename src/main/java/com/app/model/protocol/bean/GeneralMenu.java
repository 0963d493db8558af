package com.app.model.protocol.bean;

/**
 * 通用设置的开关项：标题、提交参数名、状态与条目样式
 */
public class GeneralMenu {
    private String title;
    private String key;
    private int status;
    private int type;

    public GeneralMenu() {
    }

    public GeneralMenu(String title, String key, int status, int type) {
        this.title = title;
        this.key = key;
        this.status = status;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
