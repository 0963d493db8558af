package com.app.model.form;

import java.util.HashMap;

/**
 * 打开用户相关页面（私聊、资料、举报、勋章、动态详情）时传递的表单
 */
public class UserForm extends Form {
    // 用户id
    public int userid;
    // 打开后要执行的动作，如 gift、love_tree
    public String action;
    // 来源，如 report_user、report_family、fromlive
    public String from;
    // 动态id（动态详情）
    public String dynamicid;
    // 打开动态详情后是否弹出软键盘
    public boolean isNeedStartShowSofterInput = false;

    private String nickName;
    private String avatar_url;
    private int sex;
    // 悄悄看（不发已读回执）
    private boolean secretlySee = false;
    // 列表中的位置
    private int pos;
    // 举报等页面附带的请求参数
    private HashMap<String, String> form;

    public UserForm() {
    }

    public UserForm(int userid, String nickName, String avatar_url) {
        this.userid = userid;
        this.nickName = nickName;
        this.avatar_url = avatar_url;
    }

    public UserForm(String dynamicid, boolean isNeedStartShowSofterInput) {
        this.dynamicid = dynamicid;
        this.isNeedStartShowSofterInput = isNeedStartShowSofterInput;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isSecretlySee() {
        return secretlySee;
    }

    public void setSecretlySee(boolean secretlySee) {
        this.secretlySee = secretlySee;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public HashMap<String, String> getForm() {
        return form;
    }

    public void setForm(HashMap<String, String> form) {
        this.form = form;
    }

    @Override
    public String toString() {
        return "UserForm{userid=" + userid + ", nickName=" + nickName + ", from=" + from
                + ", action=" + action + ", dynamicid=" + dynamicid + "}";
    }
}
