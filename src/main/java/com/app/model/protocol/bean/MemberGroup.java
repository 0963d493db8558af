package com.app.model.protocol.bean;

import android.text.TextUtils;

/**
 * 家族/群成员变动推送（family、group）：按 action 区分进入、踢出、解散、改名、角色变更、语音房开关与家族升级等
 */
public class MemberGroup {
    private String action;
    private String mode;
    private int family_id;
    private User sender;
    private String content;
    private String describe;
    private String click_url;
    private String file_url;
    private int role;
    private boolean can_create_voice_room;
    private int voice_room_id;
    private LevelUpgradeInfo upgrade_info;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isCan_create_voice_room() {
        return can_create_voice_room;
    }

    public void setCan_create_voice_room(boolean can_create_voice_room) {
        this.can_create_voice_room = can_create_voice_room;
    }

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    public void setUpgrade_info(LevelUpgradeInfo upgrade_info) {
        this.upgrade_info = upgrade_info;
    }

    public boolean isEnter() {
        return TextUtils.equals(action, "enter");
    }

    public boolean isJoin() {
        return TextUtils.equals(action, "join");
    }

    public boolean isKick() {
        return TextUtils.equals(action, "kick");
    }

    public boolean isDisband() {
        return TextUtils.equals(action, "disband");
    }

    public boolean isPunish() {
        return TextUtils.equals(action, "punish");
    }

    public boolean isRecommend() {
        return TextUtils.equals(action, "recommend");
    }

    public boolean isAuthRemind() {
        return TextUtils.equals(action, "auth_remind");
    }

    public boolean isUpdateName() {
        return TextUtils.equals(action, "update_name");
    }

    public boolean isUpdateRankAvatar() {
        return TextUtils.equals(action, "update_rank_avatar");
    }

    public boolean isSetElder() {
        return TextUtils.equals(action, "set_elder");
    }

    public boolean isCancelElder() {
        return TextUtils.equals(action, "cancel_elder");
    }

    public boolean isUpdateRole() {
        return TextUtils.equals(action, "update_role");
    }

    public boolean isCreateLantaRen() {
        return TextUtils.equals(action, "create_voice_room");
    }

    public boolean isUpdateLantaRenDes() {
        return TextUtils.equals(action, "update_voice_room_description");
    }

    public boolean isCloseLantaRen() {
        return TextUtils.equals(action, "close_voice_room");
    }

    public boolean isCloseVisitorPattern() {
        return TextUtils.equals(action, "close_visitor_pattern");
    }

    public boolean isFamilyLevelUpgrade() {
        return TextUtils.equals(action, "family_level_upgrade");
    }

    // 创建语音房推送的打开方式：inside 在家族聊天里进房，full 打开语音房页面
    public boolean isInsideLantaRen() {
        return TextUtils.equals(mode, "inside");
    }

    public boolean isFullLantaRen() {
        return TextUtils.equals(mode, "full");
    }
}
