package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * 用户：资料、等级与贵族、钱包、认证状态、家族与语音房身份、隐私和通知设置等
 */
public class User extends BaseProtocol {
    private static final int SEX_WOMAN = 0;
    private static final int SEX_MAN = 1;

    /** 家族身份 role：1 族长，2 长老，3 成员 */
    private static final int ROLE_PATRIARCH = 1;
    private static final int ROLE_ELDER = 2;

    /** 账号状态 status：-1 封号（5 为注销中） */
    private static final int STATUS_SEALED = -1;

    private static final String VOICE_ROOM_ROLE_LISTENER = "listener";
    private static final String SPECIAL_EFFECTS_VIVID = "vivid";

    private int id;
    private String nickname;
    private String avatar_url;
    private int sex;
    private String age;
    private String age_text;
    private String remark;
    private int album_status;
    private String album_status_text;
    private int anonymous_status;
    private String anti_fraud_tip;
    private String attractive_part;
    private int audio_duration;
    private String audio_url;
    private int auth_status;
    private String auth_status_text;
    private AvatarFrameInfo avatar_frame_info;
    private String avatar_frame_url;
    private int avatar_status;
    private int backend_notify_status;
    private UserTag books;
    private UserTag foots;
    private UserTag movies;
    private UserTag musics;
    private UserTag sports;
    private UserTag tours;
    private UserTag personal_tags;
    private int call_guide_delay_time;
    private int call_guide_time;
    private Level charm_level_info;
    private Level fortune_level_info;
    private Level live_level_info;
    private ChatAssistantMenu chat_assistant_menu;
    private String chat_noble_icon_url;
    private String chat_placeholder;
    private ChatRewardGuide chat_reward_guide;
    private List<String> chat_top_tags;
    private String city_name;
    private String click_url;
    private int close_chat_matching;
    private int close_receive_ball;
    private String cover_preview_url;
    private int cover_status;
    private String cover_status_text;
    private String cover_url;
    private String description;
    private UserItem diamond_info;
    private UserItem gold_info;
    private int disturb_status;
    private String education;
    private String enter_svga_url;
    private Family family;
    private int feed_notice_status;
    private String follow_me_num;
    private String friend_num;
    private String intimacy_num;
    private String my_follow_num;
    private String visitor_num;
    private int new_follow_me_num;
    private int gift_svga_status;
    private int mount_svga_status;
    private int guard_status;
    private String height_text;
    private String weight_text;
    private int hidden_enter;
    private int hidden_guard;
    private int hidden_location;
    private int hidden_ranking;
    private int hidden_visit;
    private String home_province_name;
    private String home_city_name;
    private TagInfo id_tag;
    private TagInfo tag;
    private int id_card_status;
    private String id_card_status_text;
    private String income;
    private IntimacyInfo intimacy_info;
    private String invitation_code;
    private String kick_surplus_num_text;
    private String kick_tip;
    private String live_level_text;
    private int live_status;
    private String location_text;
    private LoveTreeTag love_tree_tag;
    private String marriage;
    private int medal_num;
    private List<Medals> medals;
    private List<AppMenu> menus;
    private List<AppMenu> top_menus;
    private List<Menu> setting_menus;
    private int mic_status;
    private String mobile;
    private String monologue;
    private MountInfo mount_info;
    private String nameplate_url;
    private List<String> nameplate_urls;
    private NewbieTaskGuide newbie_task_guide;
    private UserDynamic newest_feed;
    private String nickname_color;
    private String nickname_guide;
    private String video_nickname_color;
    private String noble_client_url;
    private String noble_frame_url;
    private String noble_icon_svga_url;
    private String noble_icon_url;
    private int noble_level;
    private int notify_sound_status;
    private int notify_vibration_status;
    private String occupation;
    private int online_status;
    private String online_status_text;
    private String physique;
    private String punish_free_num_text;
    private String rank_value_text;
    private String score_text;
    private RealPersonInfo real_person_info;
    private int real_person_status;
    private String real_person_status_text;
    private String redirect_url;
    private int role;
    private String role_text;
    private String voice_room_role;
    private String special_effects_type;
    private String status_text;
    private String super_number;
    private TaskGuide task_guide;
    private List<Gift> user_gifts;
    private int user_id;
    private String video_dating_price_text;
    private int dialog_video_status;
    private int dialog_audio_status;
    private String dialog_video_price_text;
    private String dialog_audio_price_text;
    private int video_goddess_status;
    private String video_goddess_status_text;
    private String video_goddess_tips;
    private String video_url;
    private String weixin_nickname;
    private boolean anchor;
    private boolean blacking;
    private boolean can_forbidden;
    private boolean can_kick;
    private boolean following;
    private boolean forbidden;
    private boolean friends;
    private boolean guide_follow;
    private boolean hidden_dialog_icon;
    private boolean is_bind_mobile;
    private boolean is_bind_weixin;
    private boolean is_black;
    private boolean is_free_close_matching;
    private boolean is_new_user;
    private boolean is_ringed;
    private boolean is_support_love_tree;
    private boolean is_support_quick_reply;
    private boolean select;
    private boolean show_audio_guide;
    private boolean show_quick_reply;
    private int hidden_fraction;
    private int hidden_gift;
    private int hidden_my_guard;
    private Room room;

    public boolean isMan() {
        return sex == SEX_MAN;
    }

    public boolean isWomen() {
        return sex == SEX_WOMAN;
    }

    /**
     * 显示名：有备注用备注，否则用昵称
     */
    public String getShowName() {
        if (remark != null && remark.trim().length() > 0) {
            return remark;
        }
        return nickname;
    }

    public boolean isNoble() {
        return noble_level > 0;
    }

    public boolean isRealAuthPerson() {
        return real_person_status == 1;
    }

    public boolean isAuthIdCard() {
        return id_card_status == 1;
    }

    public boolean isLiving() {
        return live_status == 1;
    }

    public boolean isSealAccount() {
        return getStatus() == STATUS_SEALED;
    }

    /**
     * 封面是否为视频（按封面地址的扩展名判断）
     */
    public boolean isVideoCover() {
        if (cover_url == null) {
            return false;
        }
        String path = cover_url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        path = path.toLowerCase();
        return path.endsWith(".mp4") || path.endsWith(".m3u8") || path.endsWith(".mov")
                || path.endsWith(".3gp") || path.endsWith(".webm") || path.endsWith(".flv");
    }

    public boolean isVivid() {
        return SPECIAL_EFFECTS_VIVID.equals(special_effects_type);
    }

    /**
     * 是否屏蔽了礼物特效
     */
    public boolean isGiftSpecialEffectShieldingClose() {
        return gift_svga_status == 1;
    }

    /**
     * 是否屏蔽了座驾特效
     */
    public boolean isMountSpecialEffectShieldingClose() {
        return mount_svga_status == 1;
    }

    public boolean isHiddenFraction() {
        return hidden_fraction == 1;
    }

    public boolean isHiddenGift() {
        return hidden_gift == 1;
    }

    public boolean isHiddenMyGuard() {
        return hidden_my_guard == 1;
    }

    public boolean isPatriarch() {
        return role == ROLE_PATRIARCH;
    }

    public boolean isElder() {
        return role == ROLE_ELDER;
    }

    public boolean isManager() {
        return isPatriarch() || isElder();
    }

    public boolean isFamilyManager() {
        return isPatriarch() || isElder();
    }

    public boolean isInFamily() {
        return role > 0;
    }

    public boolean isMicOpen() {
        return mic_status == 1;
    }

    /**
     * 语音房中是否为听众（不在麦上）
     */
    public boolean isLantaRenListener() {
        return voice_room_role == null || voice_room_role.length() == 0
                || VOICE_ROOM_ROLE_LISTENER.equals(voice_room_role);
    }

    /**
     * 该用户所在直播间（资料页进入直播间时使用）；服务器未下发时返回空房间
     */
    public Room toRoom() {
        return room != null ? room : new Room();
    }

    public void setRoom(Room room) {
        this.room = room;
    }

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

    public String getAge_text() {
        return age_text;
    }

    public void setAge_text(String age_text) {
        this.age_text = age_text;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getAlbum_status() {
        return album_status;
    }

    public void setAlbum_status(int album_status) {
        this.album_status = album_status;
    }

    public String getAlbum_status_text() {
        return album_status_text;
    }

    public void setAlbum_status_text(String album_status_text) {
        this.album_status_text = album_status_text;
    }

    public int getAnonymous_status() {
        return anonymous_status;
    }

    public void setAnonymous_status(int anonymous_status) {
        this.anonymous_status = anonymous_status;
    }

    public String getAnti_fraud_tip() {
        return anti_fraud_tip;
    }

    public void setAnti_fraud_tip(String anti_fraud_tip) {
        this.anti_fraud_tip = anti_fraud_tip;
    }

    public String getAttractive_part() {
        return attractive_part;
    }

    public void setAttractive_part(String attractive_part) {
        this.attractive_part = attractive_part;
    }

    public int getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(int audio_duration) {
        this.audio_duration = audio_duration;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public String getAuth_status_text() {
        return auth_status_text;
    }

    public void setAuth_status_text(String auth_status_text) {
        this.auth_status_text = auth_status_text;
    }

    public AvatarFrameInfo getAvatar_frame_info() {
        return avatar_frame_info;
    }

    public void setAvatar_frame_info(AvatarFrameInfo avatar_frame_info) {
        this.avatar_frame_info = avatar_frame_info;
    }

    public String getAvatar_frame_url() {
        return avatar_frame_url;
    }

    public void setAvatar_frame_url(String avatar_frame_url) {
        this.avatar_frame_url = avatar_frame_url;
    }

    public int getAvatar_status() {
        return avatar_status;
    }

    public void setAvatar_status(int avatar_status) {
        this.avatar_status = avatar_status;
    }

    public int getBackend_notify_status() {
        return backend_notify_status;
    }

    public void setBackend_notify_status(int backend_notify_status) {
        this.backend_notify_status = backend_notify_status;
    }

    public UserTag getBooks() {
        return books;
    }

    public void setBooks(UserTag books) {
        this.books = books;
    }

    public UserTag getFoots() {
        return foots;
    }

    public void setFoots(UserTag foots) {
        this.foots = foots;
    }

    public UserTag getMovies() {
        return movies;
    }

    public void setMovies(UserTag movies) {
        this.movies = movies;
    }

    public UserTag getMusics() {
        return musics;
    }

    public void setMusics(UserTag musics) {
        this.musics = musics;
    }

    public UserTag getSports() {
        return sports;
    }

    public void setSports(UserTag sports) {
        this.sports = sports;
    }

    public UserTag getTours() {
        return tours;
    }

    public void setTours(UserTag tours) {
        this.tours = tours;
    }

    public UserTag getPersonal_tags() {
        return personal_tags;
    }

    public void setPersonal_tags(UserTag personal_tags) {
        this.personal_tags = personal_tags;
    }

    public int getCall_guide_delay_time() {
        return call_guide_delay_time;
    }

    public void setCall_guide_delay_time(int call_guide_delay_time) {
        this.call_guide_delay_time = call_guide_delay_time;
    }

    public int getCall_guide_time() {
        return call_guide_time;
    }

    public void setCall_guide_time(int call_guide_time) {
        this.call_guide_time = call_guide_time;
    }

    public Level getCharm_level_info() {
        return charm_level_info;
    }

    public void setCharm_level_info(Level charm_level_info) {
        this.charm_level_info = charm_level_info;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public Level getLive_level_info() {
        return live_level_info;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    public ChatAssistantMenu getChat_assistant_menu() {
        return chat_assistant_menu;
    }

    public void setChat_assistant_menu(ChatAssistantMenu chat_assistant_menu) {
        this.chat_assistant_menu = chat_assistant_menu;
    }

    public String getChat_noble_icon_url() {
        return chat_noble_icon_url;
    }

    public void setChat_noble_icon_url(String chat_noble_icon_url) {
        this.chat_noble_icon_url = chat_noble_icon_url;
    }

    public String getChat_placeholder() {
        return chat_placeholder;
    }

    public void setChat_placeholder(String chat_placeholder) {
        this.chat_placeholder = chat_placeholder;
    }

    public ChatRewardGuide getChat_reward_guide() {
        return chat_reward_guide;
    }

    public void setChat_reward_guide(ChatRewardGuide chat_reward_guide) {
        this.chat_reward_guide = chat_reward_guide;
    }

    public List<String> getChat_top_tags() {
        return chat_top_tags;
    }

    public void setChat_top_tags(List<String> chat_top_tags) {
        this.chat_top_tags = chat_top_tags;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public int getClose_chat_matching() {
        return close_chat_matching;
    }

    public void setClose_chat_matching(int close_chat_matching) {
        this.close_chat_matching = close_chat_matching;
    }

    public int getClose_receive_ball() {
        return close_receive_ball;
    }

    public void setClose_receive_ball(int close_receive_ball) {
        this.close_receive_ball = close_receive_ball;
    }

    public String getCover_preview_url() {
        return cover_preview_url;
    }

    public void setCover_preview_url(String cover_preview_url) {
        this.cover_preview_url = cover_preview_url;
    }

    public int getCover_status() {
        return cover_status;
    }

    public void setCover_status(int cover_status) {
        this.cover_status = cover_status;
    }

    public String getCover_status_text() {
        return cover_status_text;
    }

    public void setCover_status_text(String cover_status_text) {
        this.cover_status_text = cover_status_text;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UserItem getDiamond_info() {
        return diamond_info;
    }

    public void setDiamond_info(UserItem diamond_info) {
        this.diamond_info = diamond_info;
    }

    public UserItem getGold_info() {
        return gold_info;
    }

    public void setGold_info(UserItem gold_info) {
        this.gold_info = gold_info;
    }

    public int getDisturb_status() {
        return disturb_status;
    }

    public void setDisturb_status(int disturb_status) {
        this.disturb_status = disturb_status;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getEnter_svga_url() {
        return enter_svga_url;
    }

    public void setEnter_svga_url(String enter_svga_url) {
        this.enter_svga_url = enter_svga_url;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    public int getFeed_notice_status() {
        return feed_notice_status;
    }

    public void setFeed_notice_status(int feed_notice_status) {
        this.feed_notice_status = feed_notice_status;
    }

    public String getFollow_me_num() {
        return follow_me_num;
    }

    public void setFollow_me_num(String follow_me_num) {
        this.follow_me_num = follow_me_num;
    }

    public String getFriend_num() {
        return friend_num;
    }

    public void setFriend_num(String friend_num) {
        this.friend_num = friend_num;
    }

    public String getIntimacy_num() {
        return intimacy_num;
    }

    public void setIntimacy_num(String intimacy_num) {
        this.intimacy_num = intimacy_num;
    }

    public String getMy_follow_num() {
        return my_follow_num;
    }

    public void setMy_follow_num(String my_follow_num) {
        this.my_follow_num = my_follow_num;
    }

    public String getVisitor_num() {
        return visitor_num;
    }

    public void setVisitor_num(String visitor_num) {
        this.visitor_num = visitor_num;
    }

    public int getNew_follow_me_num() {
        return new_follow_me_num;
    }

    public void setNew_follow_me_num(int new_follow_me_num) {
        this.new_follow_me_num = new_follow_me_num;
    }

    public int getGift_svga_status() {
        return gift_svga_status;
    }

    public void setGift_svga_status(int gift_svga_status) {
        this.gift_svga_status = gift_svga_status;
    }

    public int getMount_svga_status() {
        return mount_svga_status;
    }

    public void setMount_svga_status(int mount_svga_status) {
        this.mount_svga_status = mount_svga_status;
    }

    public int getGuard_status() {
        return guard_status;
    }

    public void setGuard_status(int guard_status) {
        this.guard_status = guard_status;
    }

    public String getHeight_text() {
        return height_text;
    }

    public void setHeight_text(String height_text) {
        this.height_text = height_text;
    }

    public String getWeight_text() {
        return weight_text;
    }

    public void setWeight_text(String weight_text) {
        this.weight_text = weight_text;
    }

    public int getHidden_enter() {
        return hidden_enter;
    }

    public void setHidden_enter(int hidden_enter) {
        this.hidden_enter = hidden_enter;
    }

    public int getHidden_guard() {
        return hidden_guard;
    }

    public void setHidden_guard(int hidden_guard) {
        this.hidden_guard = hidden_guard;
    }

    public int getHidden_location() {
        return hidden_location;
    }

    public void setHidden_location(int hidden_location) {
        this.hidden_location = hidden_location;
    }

    public int getHidden_ranking() {
        return hidden_ranking;
    }

    public void setHidden_ranking(int hidden_ranking) {
        this.hidden_ranking = hidden_ranking;
    }

    public int getHidden_visit() {
        return hidden_visit;
    }

    public void setHidden_visit(int hidden_visit) {
        this.hidden_visit = hidden_visit;
    }

    public String getHome_province_name() {
        return home_province_name;
    }

    public void setHome_province_name(String home_province_name) {
        this.home_province_name = home_province_name;
    }

    public String getHome_city_name() {
        return home_city_name;
    }

    public void setHome_city_name(String home_city_name) {
        this.home_city_name = home_city_name;
    }

    public TagInfo getId_tag() {
        return id_tag;
    }

    public void setId_tag(TagInfo id_tag) {
        this.id_tag = id_tag;
    }

    public TagInfo getTag() {
        return tag;
    }

    public void setTag(TagInfo tag) {
        this.tag = tag;
    }

    public int getId_card_status() {
        return id_card_status;
    }

    public void setId_card_status(int id_card_status) {
        this.id_card_status = id_card_status;
    }

    public String getId_card_status_text() {
        return id_card_status_text;
    }

    public void setId_card_status_text(String id_card_status_text) {
        this.id_card_status_text = id_card_status_text;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public String getKick_surplus_num_text() {
        return kick_surplus_num_text;
    }

    public void setKick_surplus_num_text(String kick_surplus_num_text) {
        this.kick_surplus_num_text = kick_surplus_num_text;
    }

    public String getKick_tip() {
        return kick_tip;
    }

    public void setKick_tip(String kick_tip) {
        this.kick_tip = kick_tip;
    }

    public String getLive_level_text() {
        return live_level_text;
    }

    public void setLive_level_text(String live_level_text) {
        this.live_level_text = live_level_text;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public String getLocation_text() {
        return location_text;
    }

    public void setLocation_text(String location_text) {
        this.location_text = location_text;
    }

    public LoveTreeTag getLove_tree_tag() {
        return love_tree_tag;
    }

    public void setLove_tree_tag(LoveTreeTag love_tree_tag) {
        this.love_tree_tag = love_tree_tag;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public int getMedal_num() {
        return medal_num;
    }

    public void setMedal_num(int medal_num) {
        this.medal_num = medal_num;
    }

    public List<Medals> getMedals() {
        return medals;
    }

    public void setMedals(List<Medals> medals) {
        this.medals = medals;
    }

    public List<AppMenu> getMenus() {
        return menus;
    }

    public void setMenus(List<AppMenu> menus) {
        this.menus = menus;
    }

    public List<AppMenu> getTop_menus() {
        return top_menus;
    }

    public void setTop_menus(List<AppMenu> top_menus) {
        this.top_menus = top_menus;
    }

    public List<Menu> getSetting_menus() {
        return setting_menus;
    }

    public void setSetting_menus(List<Menu> setting_menus) {
        this.setting_menus = setting_menus;
    }

    public int getMic_status() {
        return mic_status;
    }

    public void setMic_status(int mic_status) {
        this.mic_status = mic_status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public MountInfo getMount_info() {
        return mount_info;
    }

    public void setMount_info(MountInfo mount_info) {
        this.mount_info = mount_info;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public void setNameplate_url(String nameplate_url) {
        this.nameplate_url = nameplate_url;
    }

    public List<String> getNameplate_urls() {
        return nameplate_urls;
    }

    public void setNameplate_urls(List<String> nameplate_urls) {
        this.nameplate_urls = nameplate_urls;
    }

    public NewbieTaskGuide getNewbie_task_guide() {
        return newbie_task_guide;
    }

    public void setNewbie_task_guide(NewbieTaskGuide newbie_task_guide) {
        this.newbie_task_guide = newbie_task_guide;
    }

    public UserDynamic getNewest_feed() {
        return newest_feed;
    }

    public void setNewest_feed(UserDynamic newest_feed) {
        this.newest_feed = newest_feed;
    }

    public String getNickname_color() {
        return nickname_color;
    }

    public void setNickname_color(String nickname_color) {
        this.nickname_color = nickname_color;
    }

    public String getNickname_guide() {
        return nickname_guide;
    }

    public void setNickname_guide(String nickname_guide) {
        this.nickname_guide = nickname_guide;
    }

    public String getVideo_nickname_color() {
        return video_nickname_color;
    }

    public void setVideo_nickname_color(String video_nickname_color) {
        this.video_nickname_color = video_nickname_color;
    }

    public String getNoble_client_url() {
        return noble_client_url;
    }

    public void setNoble_client_url(String noble_client_url) {
        this.noble_client_url = noble_client_url;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public String getNoble_icon_svga_url() {
        return noble_icon_svga_url;
    }

    public void setNoble_icon_svga_url(String noble_icon_svga_url) {
        this.noble_icon_svga_url = noble_icon_svga_url;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public int getNotify_sound_status() {
        return notify_sound_status;
    }

    public void setNotify_sound_status(int notify_sound_status) {
        this.notify_sound_status = notify_sound_status;
    }

    public int getNotify_vibration_status() {
        return notify_vibration_status;
    }

    public void setNotify_vibration_status(int notify_vibration_status) {
        this.notify_vibration_status = notify_vibration_status;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public int getOnline_status() {
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public String getOnline_status_text() {
        return online_status_text;
    }

    public void setOnline_status_text(String online_status_text) {
        this.online_status_text = online_status_text;
    }

    public String getPhysique() {
        return physique;
    }

    public void setPhysique(String physique) {
        this.physique = physique;
    }

    public String getPunish_free_num_text() {
        return punish_free_num_text;
    }

    public void setPunish_free_num_text(String punish_free_num_text) {
        this.punish_free_num_text = punish_free_num_text;
    }

    public String getRank_value_text() {
        return rank_value_text;
    }

    public void setRank_value_text(String rank_value_text) {
        this.rank_value_text = rank_value_text;
    }

    public String getScore_text() {
        return score_text;
    }

    public void setScore_text(String score_text) {
        this.score_text = score_text;
    }

    public RealPersonInfo getReal_person_info() {
        return real_person_info;
    }

    public void setReal_person_info(RealPersonInfo real_person_info) {
        this.real_person_info = real_person_info;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public String getReal_person_status_text() {
        return real_person_status_text;
    }

    public void setReal_person_status_text(String real_person_status_text) {
        this.real_person_status_text = real_person_status_text;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getRole_text() {
        return role_text;
    }

    public void setRole_text(String role_text) {
        this.role_text = role_text;
    }

    public String getVoice_room_role() {
        return voice_room_role;
    }

    public void setVoice_room_role(String voice_room_role) {
        this.voice_room_role = voice_room_role;
    }

    public String getSpecial_effects_type() {
        return special_effects_type;
    }

    public void setSpecial_effects_type(String special_effects_type) {
        this.special_effects_type = special_effects_type;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getSuper_number() {
        return super_number;
    }

    public void setSuper_number(String super_number) {
        this.super_number = super_number;
    }

    public TaskGuide getTask_guide() {
        return task_guide;
    }

    public void setTask_guide(TaskGuide task_guide) {
        this.task_guide = task_guide;
    }

    public List<Gift> getUser_gifts() {
        return user_gifts;
    }

    public void setUser_gifts(List<Gift> user_gifts) {
        this.user_gifts = user_gifts;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getDialog_video_status() {
        return dialog_video_status;
    }

    public void setDialog_video_status(int dialog_video_status) {
        this.dialog_video_status = dialog_video_status;
    }

    public int getDialog_audio_status() {
        return dialog_audio_status;
    }

    public void setDialog_audio_status(int dialog_audio_status) {
        this.dialog_audio_status = dialog_audio_status;
    }

    public String getDialog_video_price_text() {
        return dialog_video_price_text;
    }

    public void setDialog_video_price_text(String dialog_video_price_text) {
        this.dialog_video_price_text = dialog_video_price_text;
    }

    public String getDialog_audio_price_text() {
        return dialog_audio_price_text;
    }

    public void setDialog_audio_price_text(String dialog_audio_price_text) {
        this.dialog_audio_price_text = dialog_audio_price_text;
    }

    public String getVideo_dating_price_text() {
        return video_dating_price_text;
    }

    public void setVideo_dating_price_text(String video_dating_price_text) {
        this.video_dating_price_text = video_dating_price_text;
    }

    public int getVideo_goddess_status() {
        return video_goddess_status;
    }

    public void setVideo_goddess_status(int video_goddess_status) {
        this.video_goddess_status = video_goddess_status;
    }

    public String getVideo_goddess_status_text() {
        return video_goddess_status_text;
    }

    public void setVideo_goddess_status_text(String video_goddess_status_text) {
        this.video_goddess_status_text = video_goddess_status_text;
    }

    public String getVideo_goddess_tips() {
        return video_goddess_tips;
    }

    public void setVideo_goddess_tips(String video_goddess_tips) {
        this.video_goddess_tips = video_goddess_tips;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getWeixin_nickname() {
        return weixin_nickname;
    }

    public void setWeixin_nickname(String weixin_nickname) {
        this.weixin_nickname = weixin_nickname;
    }

    public boolean isAnchor() {
        return anchor;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public boolean isBlacking() {
        return blacking;
    }

    public void setBlacking(boolean blacking) {
        this.blacking = blacking;
    }

    public boolean isCan_forbidden() {
        return can_forbidden;
    }

    public void setCan_forbidden(boolean can_forbidden) {
        this.can_forbidden = can_forbidden;
    }

    public boolean isCan_kick() {
        return can_kick;
    }

    public void setCan_kick(boolean can_kick) {
        this.can_kick = can_kick;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public boolean isFriends() {
        return friends;
    }

    public void setFriends(boolean friends) {
        this.friends = friends;
    }

    public boolean isGuide_follow() {
        return guide_follow;
    }

    public void setGuide_follow(boolean guide_follow) {
        this.guide_follow = guide_follow;
    }

    public boolean isHidden_dialog_icon() {
        return hidden_dialog_icon;
    }

    public void setHidden_dialog_icon(boolean hidden_dialog_icon) {
        this.hidden_dialog_icon = hidden_dialog_icon;
    }

    public boolean isIs_bind_mobile() {
        return is_bind_mobile;
    }

    public void setIs_bind_mobile(boolean is_bind_mobile) {
        this.is_bind_mobile = is_bind_mobile;
    }

    public boolean isIs_bind_weixin() {
        return is_bind_weixin;
    }

    public void setIs_bind_weixin(boolean is_bind_weixin) {
        this.is_bind_weixin = is_bind_weixin;
    }

    public boolean isIs_black() {
        return is_black;
    }

    public void setIs_black(boolean is_black) {
        this.is_black = is_black;
    }

    public boolean isIs_free_close_matching() {
        return is_free_close_matching;
    }

    public void setIs_free_close_matching(boolean is_free_close_matching) {
        this.is_free_close_matching = is_free_close_matching;
    }

    public boolean isIs_new_user() {
        return is_new_user;
    }

    public void setIs_new_user(boolean is_new_user) {
        this.is_new_user = is_new_user;
    }

    public boolean isIs_ringed() {
        return is_ringed;
    }

    public void setIs_ringed(boolean is_ringed) {
        this.is_ringed = is_ringed;
    }

    public boolean isIs_support_love_tree() {
        return is_support_love_tree;
    }

    public void setIs_support_love_tree(boolean is_support_love_tree) {
        this.is_support_love_tree = is_support_love_tree;
    }

    public boolean isIs_support_quick_reply() {
        return is_support_quick_reply;
    }

    public void setIs_support_quick_reply(boolean is_support_quick_reply) {
        this.is_support_quick_reply = is_support_quick_reply;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isShow_audio_guide() {
        return show_audio_guide;
    }

    public void setShow_audio_guide(boolean show_audio_guide) {
        this.show_audio_guide = show_audio_guide;
    }

    public boolean isShow_quick_reply() {
        return show_quick_reply;
    }

    public void setShow_quick_reply(boolean show_quick_reply) {
        this.show_quick_reply = show_quick_reply;
    }

    public void setHidden_fraction(int hidden_fraction) {
        this.hidden_fraction = hidden_fraction;
    }

    public void setHidden_gift(int hidden_gift) {
        this.hidden_gift = hidden_gift;
    }

    public void setHidden_my_guard(int hidden_my_guard) {
        this.hidden_my_guard = hidden_my_guard;
    }

    /**
     * 座驾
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
}
