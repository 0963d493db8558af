package com.app.model.protocol.bean;

import androidx.fragment.app.Fragment;

/**
 * 客户端配置里的菜单/标签：代码、标题、图标、地址、样式、是否默认选中；fragment 为界面挂上的页面
 */
public class TabMenu {
    private static final String CODE_FAST_VIDEO = "fast_video";
    private static final String CODE_FAST_AUDIO = "fast_audio";

    private String code;
    private String title;
    private String sub_head;
    private String icon_url;
    private String select_icon_url;
    private String bg_url;
    private String url;
    private String style;
    private boolean is_select;
    private int index;
    private transient Fragment fragment;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_head() {
        return sub_head;
    }

    public void setSub_head(String sub_head) {
        this.sub_head = sub_head;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getSelect_icon_url() {
        return select_icon_url;
    }

    public void setSelect_icon_url(String select_icon_url) {
        this.select_icon_url = select_icon_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public boolean isFastVideo() {
        return CODE_FAST_VIDEO.equals(code);
    }

    public boolean isFastAudio() {
        return CODE_FAST_AUDIO.equals(code);
    }
}
