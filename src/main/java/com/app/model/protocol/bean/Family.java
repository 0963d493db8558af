package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * 家族：资料、等级、成员、自己的角色与状态、家族语音房
 */
public class Family extends BaseProtocol {
    private static final int ROLE_PATRIARCH = 1;
    private static final int ROLE_ELDER = 2;
    private static final int ROLE_TOURIST = 4;
    private static final int STATUS_KICK_OUT = 2;
    private static final int STATUS_ALREADY_JOIN_FAMILY = 3;
    private static final int STATUS_EXIT = 4;
    private static final int STATUS_AUTH = 5;
    private static final int STATUS_ALREADY_IGNORE = 6;
    private static final int STATUS_DISSOLUTION = 7;

    private int id;
    private String name;
    private String avatar_url;
    private String avatar_frame_url;
    private AvatarFrameInfo avatar_frame_info;
    private String descriptions;
    private int level;
    private String level_icon_url;
    private Level level_info;
    private TagInfo tag;
    private int user_num;
    private String rank;
    private String rank_text;
    private String active_score_text;
    private String contribute_avatar_url;
    private String top_price_text;
    private List<String> chat_top_tags;
    private String auth_num_text;
    private String auth_tip_text;
    private String auth_click_url;
    private String mention_color;
    private String status_text;
    private int role;
    private boolean is_join;
    private boolean sign_in;
    private String action;
    private Button button_info;
    private List<User> members;
    private boolean is_support_voice_room;
    private boolean can_create_voice_room;
    private int voice_room_id;
    private int voice_room_status;
    private FamilyVoiceRoomP voice_room;
    private String redPacketId;

    public Family() {
    }

    /**
     * 由家族推荐推送生成
     */
    public Family(MemberGroup group) {
        this.id = group.getFamily_id();
        this.avatar_url = group.getFile_url();
        this.descriptions = group.getDescribe();
        this.role = group.getRole();
        this.can_create_voice_room = group.isCan_create_voice_room();
        this.voice_room_id = group.getVoice_room_id();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_frame_url() {
        return avatar_frame_url;
    }

    public void setAvatar_frame_url(String avatar_frame_url) {
        this.avatar_frame_url = avatar_frame_url;
    }

    public AvatarFrameInfo getAvatar_frame_info() {
        return avatar_frame_info;
    }

    public void setAvatar_frame_info(AvatarFrameInfo avatar_frame_info) {
        this.avatar_frame_info = avatar_frame_info;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }

    public Level getLevel_info() {
        return level_info;
    }

    public void setLevel_info(Level level_info) {
        this.level_info = level_info;
    }

    public TagInfo getTag() {
        return tag;
    }

    public void setTag(TagInfo tag) {
        this.tag = tag;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRank_text() {
        return rank_text;
    }

    public void setRank_text(String rank_text) {
        this.rank_text = rank_text;
    }

    public String getActive_score_text() {
        return active_score_text;
    }

    public void setActive_score_text(String active_score_text) {
        this.active_score_text = active_score_text;
    }

    public String getContribute_avatar_url() {
        return contribute_avatar_url;
    }

    public void setContribute_avatar_url(String contribute_avatar_url) {
        this.contribute_avatar_url = contribute_avatar_url;
    }

    public String getTop_price_text() {
        return top_price_text;
    }

    public void setTop_price_text(String top_price_text) {
        this.top_price_text = top_price_text;
    }

    public List<String> getChat_top_tags() {
        return chat_top_tags;
    }

    public void setChat_top_tags(List<String> chat_top_tags) {
        this.chat_top_tags = chat_top_tags;
    }

    public String getAuth_num_text() {
        return auth_num_text;
    }

    public void setAuth_num_text(String auth_num_text) {
        this.auth_num_text = auth_num_text;
    }

    public String getAuth_tip_text() {
        return auth_tip_text;
    }

    public void setAuth_tip_text(String auth_tip_text) {
        this.auth_tip_text = auth_tip_text;
    }

    public String getAuth_click_url() {
        return auth_click_url;
    }

    public void setAuth_click_url(String auth_click_url) {
        this.auth_click_url = auth_click_url;
    }

    public String getMention_color() {
        return mention_color;
    }

    public void setMention_color(String mention_color) {
        this.mention_color = mention_color;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isIs_join() {
        return is_join;
    }

    public void setIs_join(boolean is_join) {
        this.is_join = is_join;
    }

    public boolean isSign_in() {
        return sign_in;
    }

    public void setSign_in(boolean sign_in) {
        this.sign_in = sign_in;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Button getButton_info() {
        return button_info;
    }

    public void setButton_info(Button button_info) {
        this.button_info = button_info;
    }

    public List<User> getMembers() {
        return members;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    public boolean isIs_support_voice_room() {
        return is_support_voice_room;
    }

    public void setIs_support_voice_room(boolean is_support_voice_room) {
        this.is_support_voice_room = is_support_voice_room;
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

    public int getVoice_room_status() {
        return voice_room_status;
    }

    public void setVoice_room_status(int voice_room_status) {
        this.voice_room_status = voice_room_status;
    }

    public FamilyVoiceRoomP getVoice_room() {
        return voice_room;
    }

    public void setVoice_room(FamilyVoiceRoomP voice_room) {
        this.voice_room = voice_room;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public boolean isPatriarch() {
        return role == ROLE_PATRIARCH;
    }

    public boolean isElder() {
        return role == ROLE_ELDER;
    }

    /**
     * 族长或长老
     */
    public boolean isManager() {
        return isPatriarch() || isElder();
    }

    /**
     * 家族访客（未加入家族）
     */
    public boolean isTourist() {
        return role == ROLE_TOURIST;
    }

    /**
     * 被踢出家族
     */
    public boolean isKickOut() {
        return getStatus() == STATUS_KICK_OUT;
    }

    /**
     * 已加入其他家族
     */
    public boolean isAlreadyJoinFamily() {
        return getStatus() == STATUS_ALREADY_JOIN_FAMILY;
    }

    /**
     * 已退出家族
     */
    public boolean isExit() {
        return getStatus() == STATUS_EXIT;
    }

    /**
     * 入族申请审核中
     */
    public boolean isAuth() {
        return getStatus() == STATUS_AUTH;
    }

    /**
     * 入族申请已被忽略
     */
    public boolean isAlreadyIgnore() {
        return getStatus() == STATUS_ALREADY_IGNORE;
    }

    /**
     * 家族已解散
     */
    public boolean isFamilyDissolution() {
        return getStatus() == STATUS_DISSOLUTION;
    }
}
