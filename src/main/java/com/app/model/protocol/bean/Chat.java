package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.alibaba.fastjson.JSON;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.BaseProtocol;

/**
 * 群聊/家族聊天消息：内容类型与 JSON 内容、发送者、置顶与撤回等动作
 */
public class Chat extends BaseProtocol {
    private String id;
    private long local_id;
    private String content_type;
    private String content;
    private String action;
    private String action_chat_id;
    private String mention_ids;
    private long created_at;
    private User sender;
    private User receiver;
    private int group_id;
    private Family family;
    private int voice_room_id;
    private boolean is_visitor_family;
    private int top;
    private String top_svga_url;
    private TagInfo tag;
    private String chat_tag;
    private String chat_placeholder;
    private int diamond;
    private int show_red_packet;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getLocal_id() {
        return local_id;
    }

    public void setLocal_id(long local_id) {
        this.local_id = local_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction_chat_id() {
        return action_chat_id;
    }

    public void setAction_chat_id(String action_chat_id) {
        this.action_chat_id = action_chat_id;
    }

    public String getMention_ids() {
        return mention_ids;
    }

    public void setMention_ids(String mention_ids) {
        this.mention_ids = mention_ids;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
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

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public boolean isIs_visitor_family() {
        return is_visitor_family;
    }

    public void setIs_visitor_family(boolean is_visitor_family) {
        this.is_visitor_family = is_visitor_family;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getTop_svga_url() {
        return top_svga_url;
    }

    public void setTop_svga_url(String top_svga_url) {
        this.top_svga_url = top_svga_url;
    }

    public TagInfo getTag() {
        return tag;
    }

    public void setTag(TagInfo tag) {
        this.tag = tag;
    }

    public String getChat_tag() {
        return chat_tag;
    }

    public void setChat_tag(String chat_tag) {
        this.chat_tag = chat_tag;
    }

    public String getChat_placeholder() {
        return chat_placeholder;
    }

    public void setChat_placeholder(String chat_placeholder) {
        this.chat_placeholder = chat_placeholder;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getShow_red_packet() {
        return show_red_packet;
    }

    public void setShow_red_packet(int show_red_packet) {
        this.show_red_packet = show_red_packet;
    }

    public boolean isText() {
        return isContentType("text/");
    }

    public boolean isTextMention() {
        return isText() && TextUtils.equals(action, "mention");
    }

    public boolean isImage() {
        return isContentType("image/");
    }

    public boolean isAudio() {
        return isContentType("audio/");
    }

    public boolean isGift() {
        return isContentType("gift/");
    }

    public boolean isRedPacket() {
        return isContentType("red_packet/");
    }

    public boolean isTip() {
        return isContentType("tip/");
    }

    public boolean isGameFinger() {
        return TextUtils.equals(content_type, "game/finger");
    }

    public boolean isGameDice() {
        return TextUtils.equals(content_type, "game/dice");
    }

    /**
     * 直播间通知
     */
    public boolean isRoomNotify() {
        return isContentType("room/");
    }

    /**
     * 上电视
     */
    public boolean isTelevision() {
        return isContentType("television/");
    }

    /**
     * 来自家族语音房的消息
     */
    public boolean isFromLantaRen() {
        return voice_room_id > 0;
    }

    public boolean isRecall() {
        return TextUtils.equals(action, "recall");
    }

    /**
     * 设置置顶消息
     */
    public boolean isSetTop() {
        return TextUtils.equals(action, "top");
    }

    /**
     * 置顶消息已过期
     */
    public boolean isTopPast() {
        return TextUtils.equals(action, "top_past");
    }

    /**
     * 置顶动作的消息（不显示在消息列表里）
     */
    public boolean isTop() {
        return isSetTop() || isTopPast();
    }

    public boolean isSelfSend() {
        User user = BaseRuntimeData.getInstance().getUser();
        return sender != null && user != null && sender.getId() == user.getId();
    }

    /**
     * 消息是否@了该用户
     */
    public boolean isAtOwn(int userId) {
        if (TextUtils.isEmpty(mention_ids)) {
            return false;
        }
        String uid = String.valueOf(userId);
        for (String mentionId : mention_ids.split(",")) {
            if (TextUtils.equals(mentionId.trim(), uid)) {
                return true;
            }
        }
        return false;
    }

    public Content getContentObject() {
        return parseContent(Content.class);
    }

    public Image getImage() {
        return parseContent(Image.class);
    }

    public Audio getAudio() {
        return parseContent(Audio.class);
    }

    public Video getVideo() {
        return parseContent(Video.class);
    }

    public Game getGame() {
        return parseContent(Game.class);
    }

    public RedPacket getRedPacket() {
        return parseContent(RedPacket.class);
    }

    private boolean isContentType(String prefix) {
        return content_type != null && content_type.startsWith(prefix);
    }

    private <T> T parseContent(Class<T> cls) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return JSON.parseObject(content, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
