package com.app.model.protocol.bean;

/**
 * 语音房推送/房间信息：动作类型、相关用户与麦位信息、房间模式、公告与排行
 */
public class VoiceRoom extends VoiceRoomBaseP {
    private static final String ACTION_UPPER_MIC = "upper_mic";
    private static final String ACTION_LOWER_MIC = "lower_mic";
    private static final String ACTION_CHANGE_MIC_STATUS = "change_mic_status";
    private static final String ACTION_AUTH_REMIND = "auth_remind";
    private static final String ACTION_AUTH_RESULT = "auth_result";
    private static final String ACTION_INVITE = "invite";
    private static final String ACTION_TIPS = "tips";
    private static final String ACTION_MIC_FRAME_UPDATE = "mic_frame_update";
    private static final String ACTION_MIC_SCORE = "mic_score";
    private static final String ACTION_MIC_EMOTICON = "mic_emoticon";
    private static final String ACTION_CLOSE = "close";
    private static final String ACTION_ENTER = "enter";
    private static final String ACTION_KICK_USER = "kick_user";
    private static final String ACTION_RANK_UPDATE = "rank_update";
    private static final String ACTION_ROOM_NOTICE = "room_notice";
    private static final String ACTION_CHANGE_MODE = "change_mode";
    private static final String ACTION_UPDATE_DECORATE = "update_decorate";
    private static final String ACTION_CHANGE_MIC_PATTERN = "change_mic_pattern";
    private static final String ACTION_CHANGE_VISITOR_PATTERN_STATUS = "change_visitor_pattern_status";
    private static final String MIC_PATTERN_FREE = "mic_free";

    private String action;
    private String content;
    private int user_id;
    private int inviter_id;
    private int num;
    private int number;
    private String nickname;
    private String avatar_url;
    private int sex;
    private int mic_status;
    private String mic_frame_url;
    private String score_text;
    private String emoticon_url;
    private int noble_level;
    private String noble_icon_url;
    private String nameplate_url;
    private String enter_svga_url;
    private MountInfo mount_info;
    private Level fortune_level_info;
    private int family_id;
    private String bg_url;
    private RoomRank rank_info;
    private String room_notice;
    private String upper_mic_pattern;
    private int visitor_pattern_status;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getInviter_id() {
        return inviter_id;
    }

    public void setInviter_id(int inviter_id) {
        this.inviter_id = inviter_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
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

    public String getScore_text() {
        return score_text;
    }

    public void setScore_text(String score_text) {
        this.score_text = score_text;
    }

    public String getEmoticon_url() {
        return emoticon_url;
    }

    public void setEmoticon_url(String emoticon_url) {
        this.emoticon_url = emoticon_url;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public void setNameplate_url(String nameplate_url) {
        this.nameplate_url = nameplate_url;
    }

    public String getEnter_svga_url() {
        return enter_svga_url;
    }

    public void setEnter_svga_url(String enter_svga_url) {
        this.enter_svga_url = enter_svga_url;
    }

    public MountInfo getMount_info() {
        return mount_info;
    }

    public void setMount_info(MountInfo mount_info) {
        this.mount_info = mount_info;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public RoomRank getRank_info() {
        return rank_info;
    }

    public void setRank_info(RoomRank rank_info) {
        this.rank_info = rank_info;
    }

    public String getRoom_notice() {
        return room_notice;
    }

    public void setRoom_notice(String room_notice) {
        this.room_notice = room_notice;
    }

    public String getUpper_mic_pattern() {
        return upper_mic_pattern;
    }

    public void setUpper_mic_pattern(String upper_mic_pattern) {
        this.upper_mic_pattern = upper_mic_pattern;
    }

    public int getVisitor_pattern_status() {
        return visitor_pattern_status;
    }

    public void setVisitor_pattern_status(int visitor_pattern_status) {
        this.visitor_pattern_status = visitor_pattern_status;
    }

    public boolean isUpperMic() {
        return ACTION_UPPER_MIC.equals(action);
    }

    public boolean isLowerMic() {
        return ACTION_LOWER_MIC.equals(action);
    }

    public boolean isChangeMicStatus() {
        return ACTION_CHANGE_MIC_STATUS.equals(action);
    }

    public boolean isAuthRemind() {
        return ACTION_AUTH_REMIND.equals(action);
    }

    public boolean isAuthResult() {
        return ACTION_AUTH_RESULT.equals(action);
    }

    public boolean isInvite() {
        return ACTION_INVITE.equals(action);
    }

    public boolean isTips() {
        return ACTION_TIPS.equals(action);
    }

    public boolean isMicFrameUpdate() {
        return ACTION_MIC_FRAME_UPDATE.equals(action);
    }

    public boolean isMicScore() {
        return ACTION_MIC_SCORE.equals(action);
    }

    public boolean isMicEmoticon() {
        return ACTION_MIC_EMOTICON.equals(action);
    }

    public boolean isClose() {
        return ACTION_CLOSE.equals(action);
    }

    public boolean isEnter() {
        return ACTION_ENTER.equals(action);
    }

    public boolean isKickUser() {
        return ACTION_KICK_USER.equals(action);
    }

    public boolean isRankUpdate() {
        return ACTION_RANK_UPDATE.equals(action);
    }

    public boolean isRoomNotice() {
        return ACTION_ROOM_NOTICE.equals(action);
    }

    public boolean isChangeMode() {
        return ACTION_CHANGE_MODE.equals(action);
    }

    public boolean isUpdateDecorate() {
        return ACTION_UPDATE_DECORATE.equals(action);
    }

    public boolean isChangeMicPattern() {
        return ACTION_CHANGE_MIC_PATTERN.equals(action);
    }

    public boolean isChangeVisitorPatternStatus() {
        return ACTION_CHANGE_VISITOR_PATTERN_STATUS.equals(action);
    }

    /**
     * 自由上麦模式
     */
    public boolean isMicFree() {
        return MIC_PATTERN_FREE.equals(upper_mic_pattern);
    }

    /**
     * 由上下麦等推送生成麦位用户；number 为 0 时由界面按用户找麦位
     */
    public SeatUser toSeatUser() {
        SeatUser seatUser = new SeatUser();
        seatUser.setUser_id(user_id);
        seatUser.setNumber(number);
        seatUser.setNickname(nickname);
        seatUser.setAvatar_url(avatar_url);
        seatUser.setSex(sex);
        seatUser.setMic_status(mic_status);
        seatUser.setMic_frame_url(mic_frame_url);
        seatUser.setScore_text(score_text);
        seatUser.setEmoticon_url(emoticon_url);
        seatUser.setNoble_level(noble_level);
        return seatUser;
    }

    /**
     * 座驾：静态图与全屏特效
     */
    public static class MountInfo {
        private String image_url;
        private String full_svga_url;

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getFull_svga_url() {
            return full_svga_url;
        }

        public void setFull_svga_url(String full_svga_url) {
            this.full_svga_url = full_svga_url;
        }
    }

    @Override
    public String toString() {
        return "VoiceRoom{action=" + action + ", id=" + getId() + ", user_id=" + user_id + ", nickname=" + nickname
                + ", content=" + content + "}";
    }
}
