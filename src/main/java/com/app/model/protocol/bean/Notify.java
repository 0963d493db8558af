package com.app.model.protocol.bean;

import android.text.TextUtils;

/**
 * 顶部通知推送（notify）：标题、内容、头像与按钮、展示时长（秒）；rouse 类型在后台时改为系统通知
 */
public class Notify {
    private String type;
    private String style;
    private String title;
    private String content;
    private String avatar_url;
    private String noble_icon;
    private int real_person_status;
    private String button_content;
    private String click_url;
    private int duration;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getNoble_icon() {
        return noble_icon;
    }

    public void setNoble_icon(String noble_icon) {
        this.noble_icon = noble_icon;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isNormalStyleOne() {
        return TextUtils.equals(style, "normal_one");
    }

    public boolean isNormalStyleTwo() {
        return TextUtils.equals(style, "normal_two");
    }

    public boolean isThrowBall() {
        return TextUtils.equals(type, "throw_ball");
    }

    public boolean isRouse() {
        return TextUtils.equals(type, "rouse");
    }
}
