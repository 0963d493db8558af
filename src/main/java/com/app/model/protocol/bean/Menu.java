package com.app.model.protocol.bean;

import android.text.TextUtils;
import java.util.List;

/**
 * 菜单项：标题与副标题、图标、跳转地址、未读数；聊天列表首项可只承载 banner
 */
public class Menu {
    private String type;
    private String title;
    private String sub_title;
    private String sub_head;
    private String icon;
    private String url;
    private String click_url;
    private int tip_num;
    private List<Banner> banner;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getSub_head() {
        return sub_head;
    }

    public void setSub_head(String sub_head) {
        this.sub_head = sub_head;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public int getTip_num() {
        return tip_num;
    }

    public void setTip_num(int tip_num) {
        this.tip_num = tip_num;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public boolean isVisitor() {
        return TextUtils.equals(type, "visitor");
    }

    public boolean isSystem() {
        return TextUtils.equals(type, "system");
    }
}
