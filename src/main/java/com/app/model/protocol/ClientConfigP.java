package com.app.model.protocol;

import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.PushContext;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/**
 * 客户端配置：主菜单、推送参数、表情关键词、首页背景、排行榜地址与各功能开关
 */
public class ClientConfigP extends AuthVersion {
    private List<TabMenu> main_menus;
    private PushContext push_context;
    private List<String> emoticon_keywords;
    private int keyword_max_length;
    private String home_bg_url;
    private String rank_client_url;
    private boolean is_support_live;
    private boolean is_support_tv;
    private boolean is_support_family_tourist;
    private boolean is_support_throw_ball;
    private boolean is_birthday;

    public List<TabMenu> getMain_menus() {
        return main_menus;
    }

    public void setMain_menus(List<TabMenu> main_menus) {
        this.main_menus = main_menus;
    }

    public PushContext getPush_context() {
        return push_context;
    }

    public void setPush_context(PushContext push_context) {
        this.push_context = push_context;
    }

    public List<String> getEmoticon_keywords() {
        return emoticon_keywords;
    }

    public void setEmoticon_keywords(List<String> emoticon_keywords) {
        this.emoticon_keywords = emoticon_keywords;
    }

    public int getKeyword_max_length() {
        return keyword_max_length;
    }

    public void setKeyword_max_length(int keyword_max_length) {
        this.keyword_max_length = keyword_max_length;
    }

    public String getHome_bg_url() {
        return home_bg_url;
    }

    public void setHome_bg_url(String home_bg_url) {
        this.home_bg_url = home_bg_url;
    }

    public String getRank_client_url() {
        return rank_client_url;
    }

    public void setRank_client_url(String rank_client_url) {
        this.rank_client_url = rank_client_url;
    }

    public boolean isIs_support_live() {
        return is_support_live;
    }

    public void setIs_support_live(boolean is_support_live) {
        this.is_support_live = is_support_live;
    }

    public boolean isIs_support_tv() {
        return is_support_tv;
    }

    public void setIs_support_tv(boolean is_support_tv) {
        this.is_support_tv = is_support_tv;
    }

    public boolean isIs_support_family_tourist() {
        return is_support_family_tourist;
    }

    public void setIs_support_family_tourist(boolean is_support_family_tourist) {
        this.is_support_family_tourist = is_support_family_tourist;
    }

    public boolean isIs_support_throw_ball() {
        return is_support_throw_ball;
    }

    public void setIs_support_throw_ball(boolean is_support_throw_ball) {
        this.is_support_throw_ball = is_support_throw_ball;
    }

    public boolean isIs_birthday() {
        return is_birthday;
    }

    public void setIs_birthday(boolean is_birthday) {
        this.is_birthday = is_birthday;
    }

    private String self_bg_url;

    public String getSelf_bg_url() {
        return self_bg_url;
    }

    public void setSelf_bg_url(String self_bg_url) {
        this.self_bg_url = self_bg_url;
    }
}
