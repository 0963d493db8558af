package com.app.model.protocol.bean;

/**
 * 语音房麦位上的用户：麦位号（-1 主持，-2 嘉宾，其余为 1 起的麦序）、资料与麦克风状态
 */
public class SeatUser {
    private static final int NUMBER_HOST = -1;
    private static final int NUMBER_GUEST = -2;

    private int user_id;
    private int number;
    private String nickname;
    private String avatar_url;
    private int sex;
    private int mic_status;
    private String mic_frame_url;
    private int score;
    private String score_text;
    private int noble_level;
    private String emoticon_url;
    private AvatarFrameInfo avatar_frame_info;
    private boolean select;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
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

    public int getMic_status() {
        return mic_status;
    }

    public void setMic_status(int mic_status) {
        this.mic_status = mic_status;
    }

    public String getMic_frame_url() {
        return mic_frame_url;
    }

    public void setMic_frame_url(String mic_frame_url) {
        this.mic_frame_url = mic_frame_url;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getScore_text() {
        return score_text;
    }

    public void setScore_text(String score_text) {
        this.score_text = score_text;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public String getEmoticon_url() {
        return emoticon_url;
    }

    public void setEmoticon_url(String emoticon_url) {
        this.emoticon_url = emoticon_url;
    }

    public AvatarFrameInfo getAvatar_frame_info() {
        return avatar_frame_info;
    }

    public void setAvatar_frame_info(AvatarFrameInfo avatar_frame_info) {
        this.avatar_frame_info = avatar_frame_info;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isHostSeat() {
        return number == NUMBER_HOST;
    }

    public boolean isGuestMics() {
        return number == NUMBER_GUEST;
    }

    @Override
    public String toString() {
        return "SeatUser{user_id=" + user_id + ", number=" + number + ", nickname=" + nickname
                + ", mic_status=" + mic_status + ", select=" + select + "}";
    }
}
