package com.app.model.protocol.bean;

/**
 * 语音房长老/禁麦列表里的用户：资料与禁麦说明
 */
public class VoiceRoomForbiddenUser extends CoreUser {
    private static final int SEX_MAN = 1;
    private static final int ID_CARD_AUTHED = 1;

    private int id;
    private String nickname;
    private String avatar_url;
    private int sex;
    private String age;
    private String content;
    private int id_card_status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId_card_status() {
        return id_card_status;
    }

    public void setId_card_status(int id_card_status) {
        this.id_card_status = id_card_status;
    }

    public boolean isMan() {
        return sex == SEX_MAN;
    }

    public boolean isAuthIdCard() {
        return id_card_status == ID_CARD_AUTHED;
    }
}
