package com.app.model.protocol.bean;

/**
 * 家族语音房（懒人房）：所属家族、主题、背景、上麦与游客模式、自己的角色
 */
public class FamilyVoiceRoomP extends VoiceRoomBaseP {
    private static final int ROLE_PATRIARCH = 1;
    private static final int ROLE_ELDER = 2;
    private static final String MIC_PATTERN_FREE = "mic_free";

    private int voice_room_id;
    private int family_id;
    private String family_name;
    private String theme;
    private String avatar_url;
    private String bg_url;
    private String description;
    private RoomRank rank_info;
    private int role;
    private boolean is_open;
    private String upper_mic_pattern;
    private int visitor_pattern_status;
    private int report_time;
    private int mic_report_time;
    private boolean showMicEmoticon;
    private boolean insideLantaRen;

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public RoomRank getRank_info() {
        return rank_info;
    }

    public void setRank_info(RoomRank rank_info) {
        this.rank_info = rank_info;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isIs_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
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

    public int getReport_time() {
        return report_time;
    }

    public void setReport_time(int report_time) {
        this.report_time = report_time;
    }

    public int getMic_report_time() {
        return mic_report_time;
    }

    public void setMic_report_time(int mic_report_time) {
        this.mic_report_time = mic_report_time;
    }

    public boolean isShowMicEmoticon() {
        return showMicEmoticon;
    }

    public void setShowMicEmoticon(boolean showMicEmoticon) {
        this.showMicEmoticon = showMicEmoticon;
    }

    public boolean isInsideLantaRen() {
        return insideLantaRen;
    }

    public void setInsideLantaRen(boolean insideLantaRen) {
        this.insideLantaRen = insideLantaRen;
    }

    /**
     * 族长或长老（房间管理者）
     */
    public boolean isManager() {
        return role == ROLE_PATRIARCH || role == ROLE_ELDER;
    }

    public boolean isNotManager() {
        return !isManager();
    }

    /**
     * 自由上麦模式
     */
    public boolean isMicFree() {
        return MIC_PATTERN_FREE.equals(upper_mic_pattern);
    }
}
