package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * 礼物：礼物资料与特效、赠送双方与数量、送礼场景，也是送礼接口的应答
 */
public class Gift extends BaseProtocol {
    private static final String ROOM_TYPE_ROOM = "room";
    private static final String ROOM_TYPE_GROUP = "group";
    private static final String ROOM_TYPE_FAMILY = "family";
    private static final String ROOM_TYPE_VOICE_ROOM = "voice_room";

    private String id;
    private String name;
    private String title;
    private String type;
    private String description;
    private String content;
    private String image_url;
    private String svga_url;
    private String banner_svga_url;
    private String animation_url;
    private String tag_url;
    private String click_url;
    private String highlight;
    private String from;
    private int price;
    private int num;
    private int max_num;
    private int surplus_num;
    private int continued_time;
    private int diamond_amount;
    private User sender;
    private User receiver;
    private int receiver_id;
    private List<String> user_ids;
    private String room_type;
    private int group_id;
    private int voice_room_id;
    private boolean show_custom_anim;
    private boolean is_selected;
    private boolean select;
    private boolean bag;
    private GuideInfo guide_info;
    private CustomTagInfo custom_tag_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getBanner_svga_url() {
        return banner_svga_url;
    }

    public void setBanner_svga_url(String banner_svga_url) {
        this.banner_svga_url = banner_svga_url;
    }

    public String getAnimation_url() {
        return animation_url;
    }

    public void setAnimation_url(String animation_url) {
        this.animation_url = animation_url;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getMax_num() {
        return max_num;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public int getSurplus_num() {
        return surplus_num;
    }

    public void setSurplus_num(int surplus_num) {
        this.surplus_num = surplus_num;
    }

    public int getContinued_time() {
        return continued_time;
    }

    public void setContinued_time(int continued_time) {
        this.continued_time = continued_time;
    }

    public int getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(int diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public List<String> getUser_ids() {
        return user_ids;
    }

    public void setUser_ids(List<String> user_ids) {
        this.user_ids = user_ids;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public boolean isShow_custom_anim() {
        return show_custom_anim;
    }

    public void setShow_custom_anim(boolean show_custom_anim) {
        this.show_custom_anim = show_custom_anim;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isBag() {
        return bag;
    }

    public void setBag(boolean bag) {
        this.bag = bag;
    }

    public GuideInfo getGuide_info() {
        return guide_info;
    }

    public void setGuide_info(GuideInfo guide_info) {
        this.guide_info = guide_info;
    }

    public CustomTagInfo getCustom_tag_info() {
        return custom_tag_info;
    }

    public void setCustom_tag_info(CustomTagInfo custom_tag_info) {
        this.custom_tag_info = custom_tag_info;
    }

    public boolean isRoomGift() {
        return TextUtils.equals(room_type, ROOM_TYPE_ROOM);
    }

    public boolean isGroupGift() {
        return TextUtils.equals(room_type, ROOM_TYPE_GROUP);
    }

    public boolean isFamilyGift() {
        return TextUtils.equals(room_type, ROOM_TYPE_FAMILY);
    }

    /**
     * 家族语音房（懒人房）里送的礼物
     */
    public boolean isFullLantaRenGift() {
        return TextUtils.equals(room_type, ROOM_TYPE_VOICE_ROOM);
    }

    /**
     * 礼物面板里的红包入口
     */
    public boolean isRedPacket() {
        return TextUtils.equals(type, "red_packet");
    }

    /**
     * 礼物面板里的抽奖入口
     */
    public boolean isLuckDraw() {
        return TextUtils.equals(type, "luck_draw");
    }

    /**
     * 当前登录用户是收礼人
     */
    public boolean isMyReceive() {
        User me = BaseRuntimeData.getInstance().getUser();
        if (me == null) {
            return false;
        }
        int receiverId = receiver != null ? receiver.getId() : receiver_id;
        return receiverId == me.getId();
    }

    /**
     * 冠名礼物的引导：冠名者与跳转地址
     */
    public static class GuideInfo {
        private String content;
        private String image_url;
        private String client_url;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getClient_url() {
            return client_url;
        }

        public void setClient_url(String client_url) {
            this.client_url = client_url;
        }
    }

    /**
     * 礼物角标文字及颜色、背景
     */
    public static class CustomTagInfo {
        private String text;
        private String color;
        private String bg_url;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getBg_url() {
            return bg_url;
        }

        public void setBg_url(String bg_url) {
            this.bg_url = bg_url;
        }
    }
}
