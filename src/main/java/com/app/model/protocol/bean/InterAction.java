package com.app.model.protocol.bean;

import android.text.TextUtils;

/**
 * 互动推送（interaction）：按 action 区分的签到、缘分、抛球、免打扰、升级弹窗、红包雨、亲密度、访客与输入状态等通知
 */
public class InterAction {
    private String action;
    private int user_id;
    private int status;
    private String title;
    private String sub_title;
    private String content;
    private String describe;
    private String click_url;
    private String avatar_url;
    private String svga_url;
    private String sid;
    private int num;
    private int follow_me_num;
    private int ready_duration;
    private int red_packet_duration;
    private int red_packet_id;
    private boolean guide_follow;
    private IntimacyInfo intimacy_info;
    private LevelUpgradeInfo upgrade_info;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getFollow_me_num() {
        return follow_me_num;
    }

    public void setFollow_me_num(int follow_me_num) {
        this.follow_me_num = follow_me_num;
    }

    public int getReady_duration() {
        return ready_duration;
    }

    public void setReady_duration(int ready_duration) {
        this.ready_duration = ready_duration;
    }

    public int getRed_packet_duration() {
        return red_packet_duration;
    }

    public void setRed_packet_duration(int red_packet_duration) {
        this.red_packet_duration = red_packet_duration;
    }

    public int getRed_packet_id() {
        return red_packet_id;
    }

    public void setRed_packet_id(int red_packet_id) {
        this.red_packet_id = red_packet_id;
    }

    public boolean isGuide_follow() {
        return guide_follow;
    }

    public void setGuide_follow(boolean guide_follow) {
        this.guide_follow = guide_follow;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    public void setUpgrade_info(LevelUpgradeInfo upgrade_info) {
        this.upgrade_info = upgrade_info;
    }

    public boolean isDailyBonus() {
        return TextUtils.equals(action, "daily_bonus");
    }

    public boolean isTodayFate() {
        return TextUtils.equals(action, "today_fate");
    }

    public boolean isBlockLogin() {
        return TextUtils.equals(action, "block_login");
    }

    public boolean isRabThrowBall() {
        return TextUtils.equals(action, "rab_throw_ball");
    }

    public boolean isDisturb() {
        return TextUtils.equals(action, "disturb");
    }

    public boolean isFreeChatCard() {
        return TextUtils.equals(action, "free_chat_card");
    }

    public boolean isCharmUpgradePopup() {
        return TextUtils.equals(action, "charm_upgrade_popup");
    }

    public boolean isFortuneUpgradePopup() {
        return TextUtils.equals(action, "fortune_upgrade_popup");
    }

    public boolean isRedpacketRain() {
        return TextUtils.equals(action, "redpacket_rain");
    }

    public boolean isIntimacy() {
        return TextUtils.equals(action, "intimacy");
    }

    public boolean isVisitor() {
        return TextUtils.equals(action, "visitor");
    }

    public boolean isCloseOnlineParing() {
        return TextUtils.equals(action, "close_online_paring");
    }

    public boolean isCloseThrowBall() {
        return TextUtils.equals(action, "close_throw_ball");
    }

    public boolean isCloseNewbieTaskGuide() {
        return TextUtils.equals(action, "close_newbie_task_guide");
    }

    public boolean isInputtStatus() {
        return TextUtils.equals(action, "input_status");
    }

    public boolean isFeedNotice() {
        return TextUtils.equals(action, "feed_notice");
    }

    public boolean isFollowFeedNotify() {
        return TextUtils.equals(action, "follow_feed_notify");
    }

    public boolean isNewFans() {
        return TextUtils.equals(action, "new_fans");
    }

    public boolean isGuideUpdateProfile() {
        return TextUtils.equals(action, "guide_update_profile");
    }

    public boolean isFollowLiveRemind() {
        return TextUtils.equals(action, "follow_live_remind");
    }
}
