package com.app.model.protocol.bean;

/**
 * 语音房聊天消息：所属房间、消息类型、内容、图片与发送者
 */
public class RoomChat {
    private static final String TYPE_ENTER = "enter";
    private static final String TYPE_LEAVE = "leave";
    private static final String TYPE_BACK = "back";
    private static final String TYPE_CLOSE = "close";
    private static final String TYPE_SYSTEM_TIP = "system_tip";
    private static final String TYPE_NOTIFY = "notify";
    private static final String TYPE_TIPS = "tips";
    private static final String TYPE_FORBIDDEN = "forbidden";
    private static final String TYPE_RECOVERY = "recovery";
    private static final String TYPE_SET_OPERATOR = "set_operator";
    private static final String TYPE_KICK_OUT = "kick_out";
    private static final String TYPE_RED_TIP = "red_tip";
    private static final String TYPE_GIFT = "gift";
    private static final String TYPE_FOLLOW = "follow";
    private static final String TYPE_LIKE = "like";

    private String voice_room_id;
    private String type;
    private String content;
    private String image_url;
    private User sender;

    public String getVoice_room_id() {
        return voice_room_id;
    }

    public void setVoice_room_id(String voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public boolean isEnter() {
        return TYPE_ENTER.equals(type);
    }

    public boolean isLeave() {
        return TYPE_LEAVE.equals(type);
    }

    public boolean isBack() {
        return TYPE_BACK.equals(type);
    }

    public boolean isClose() {
        return TYPE_CLOSE.equals(type);
    }

    public boolean isSystemTip() {
        return TYPE_SYSTEM_TIP.equals(type);
    }

    public boolean isNotify() {
        return TYPE_NOTIFY.equals(type);
    }

    public boolean isTips() {
        return TYPE_TIPS.equals(type);
    }

    public boolean isForbidden() {
        return TYPE_FORBIDDEN.equals(type);
    }

    public boolean isRecovery() {
        return TYPE_RECOVERY.equals(type);
    }

    public boolean isSetOperator() {
        return TYPE_SET_OPERATOR.equals(type);
    }

    public boolean isKickOut() {
        return TYPE_KICK_OUT.equals(type);
    }

    public boolean isRedTip() {
        return TYPE_RED_TIP.equals(type);
    }

    public boolean isGift() {
        return TYPE_GIFT.equals(type);
    }

    public boolean isFollow() {
        return TYPE_FOLLOW.equals(type);
    }

    public boolean isLike() {
        return TYPE_LIKE.equals(type);
    }

    /**
     * 点击昵称可打开用户操作：有发送者且不是系统类消息
     */
    public boolean isNeedClick() {
        return sender != null && !isSystemTip() && !isNotify() && !isTips() && !isClose();
    }
}
