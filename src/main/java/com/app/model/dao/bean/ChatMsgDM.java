package com.app.model.dao.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.BaseRuntimeData;
import com.app.model.dao.DbOperator;
import com.app.model.protocol.bean.ActivityNotify;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.CardLoveTree;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.ChatSimpleDialog;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.ContentTips;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InteractNormalBean;
import com.app.model.protocol.bean.Recall;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.model.protocol.bean.Video;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.Transient;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.QueryCondition;

// 本地存的一条私聊消息（greenDAO 实体）：推送来的或自己发出的，groupId 为 -对方用户 id（家族群 -3、家族访客 -4）
@Entity(indexes = {@Index(value = "groupId, created_at"), @Index(value = "id")})
public class ChatMsgDM {
    // 本地消息类型 type（发消息时原样交给服务端）与推送里 content_type 的对应
    static final int TYPE_TEXT = 0;
    static final int TYPE_TIP = 1;
    static final int TYPE_IMAGE = 2;
    static final int TYPE_PRIVATE_VIDEO = 3;
    static final int TYPE_AUDIO = 4;
    static final int TYPE_PRIVATE_IMAGE = 5;
    static final int TYPE_GIFT = 6;
    static final int TYPE_RED_PACKET = 7;
    static final int TYPE_DIALOG = 8;
    static final int TYPE_DIALOG_BANNER = 9;
    static final int TYPE_LOVE_TREE = 10;
    static final int TYPE_ACTIVITY_NOTIFY = 11;
    static final int TYPE_CONTENT_TIPS = 12;
    static final int TYPE_INTERACT = 13;
    static final int TYPE_GAME_FINGER = 15;
    static final int TYPE_GAME_DICE = 16;
    static final int TYPE_DYNAMIC = 17;

    // 消息状态 status：0 发送中，1 已发出/已收到，-1 发送失败，3 已上报已读，10 语音已听
    private static final int STATUS_FAILED = -1;
    private static final int STATUS_READ_REPORTED = 3;
    // 对方已读 read_status
    private static final int READ_BY_PARTNER = 3;
    // 1 小助手、2 客服、3/4 家族会话、5 系统：都不是普通用户
    private static final int MAX_SYSTEM_USER_ID = 5;
    private static final long RECALL_TIME_LIMIT = 2 * 60 * 1000;
    private static final int PAGE_SIZE = 20;
    private static final DbOperator<ChatMsgDM> OPERATOR = new DbOperator<>(ChatMsgDM.class);

    @Id(autoincrement = true)
    private Long localId;
    private String id;
    private int groupId;
    private int sender_id;
    private int type;
    private String content_type;
    private String content;
    private String action;
    private String action_chat_id;
    private int status;
    private int read_status;
    private long created_at;
    private String from;
    private String chat_tag;
    private String description;
    @Convert(converter = UserConverter.class, columnType = String.class)
    private User sender;
    @Convert(converter = UserConverter.class, columnType = String.class)
    private User receiver;

    /**
     * 1 表示这是“对方正在输入”的占位消息（不入库）
     */
    @Transient
    private int inputState;
    @Transient
    private boolean re_send;
    @Transient
    private boolean is_sound;
    @Transient
    private boolean is_vibration;
    /**
     * 家族消息所在的家族（只用于更新家族会话行）
     */
    @Transient
    private Family family;
    @Transient
    private boolean atOwn;
    /**
     * 一批家族消息里要计入未读的条数
     */
    @Transient
    public int batchUnReadCount;

    public ChatMsgDM() {
    }

    public ChatMsgDM(Long localId, String id, int groupId, int sender_id, int type, String content_type,
                     String content, String action, String action_chat_id, int status, int read_status,
                     long created_at, String from, String chat_tag, String description, User sender,
                     User receiver) {
        this.localId = localId;
        this.id = id;
        this.groupId = groupId;
        this.sender_id = sender_id;
        this.type = type;
        this.content_type = content_type;
        this.content = content;
        this.action = action;
        this.action_chat_id = action_chat_id;
        this.status = status;
        this.read_status = read_status;
        this.created_at = created_at;
        this.from = from;
        this.chat_tag = chat_tag;
        this.description = description;
        this.sender = sender;
        this.receiver = receiver;
    }

    /**
     * 由服务端的一条聊天（如家族群消息）生成，groupId 由调用方定
     */
    public ChatMsgDM(Chat chat) {
        this.id = chat.getId();
        this.content_type = chat.getContent_type();
        this.type = typeOf(chat.getContent_type());
        this.content = chat.getContent();
        this.action = chat.getAction();
        this.action_chat_id = chat.getAction_chat_id();
        this.created_at = chat.getCreated_at();
        this.chat_tag = chat.getChat_tag();
        this.sender = chat.getSender();
        this.receiver = chat.getReceiver();
        this.sender_id = sender == null ? 0 : sender.getId();
        this.family = chat.getFamily();
        this.atOwn = chat.isAtOwn(selfId());
        this.status = 1;
    }

    public static DbOperator<ChatMsgDM> dbOperator() {
        return OPERATOR;
    }

    /**
     * 和某个用户的一页聊天记录（跳过最新的 offset 条），按时间从旧到新
     */
    public static List<ChatMsgDM> getUserMessages(final int userId, final int offset) {
        List<ChatMsgDM> list = new ArrayList<>(OPERATOR.findBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder<?> qb) {
                qb.where(ChatMsgDMDao.Properties.GroupId.eq(-userId))
                        .orderDesc(ChatMsgDMDao.Properties.Created_at, ChatMsgDMDao.Properties.LocalId)
                        .offset(Math.max(offset, 0))
                        .limit(PAGE_SIZE);
            }
        }));
        Collections.reverse(list);
        return list;
    }

    /**
     * 和某个用户聊天里的全部图片消息，按时间从旧到新（预览用）
     */
    public static List<ChatMsgDM> getAllImageMessagesByUserId(final int userId) {
        return OPERATOR.findBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder<?> qb) {
                qb.where(ChatMsgDMDao.Properties.GroupId.eq(-userId), ChatMsgDMDao.Properties.Type.eq(TYPE_IMAGE))
                        .orderAsc(ChatMsgDMDao.Properties.Created_at, ChatMsgDMDao.Properties.LocalId);
            }
        });
    }

    /**
     * 按服务端消息 id 找本地的那条
     */
    public static ChatMsgDM findFirstById(final String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return OPERATOR.findFirstBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder<?> qb) {
                qb.where(ChatMsgDMDao.Properties.Id.eq(id));
            }
        });
    }

    static ChatMsgDM findNewest(final int groupId) {
        return OPERATOR.findFirstBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder<?> qb) {
                qb.where(ChatMsgDMDao.Properties.GroupId.eq(groupId))
                        .orderDesc(ChatMsgDMDao.Properties.Created_at, ChatMsgDMDao.Properties.LocalId);
            }
        });
    }

    static void deleteConversation(final int groupId) {
        OPERATOR.deleteBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder<?> qb) {
                qb.where(ChatMsgDMDao.Properties.GroupId.eq(groupId));
            }
        });
    }

    /**
     * 存入本地库并更新会话列表
     */
    public void create() {
        OPERATOR.create(this);
        ChatListDM.updateByMsg(this, true);
    }

    public void update() {
        update(true);
    }

    /**
     * 保存改动；refreshChatList 为真且这是会话里最新的一条时，同时更新会话行的最后一条消息
     */
    public void update(boolean refreshChatList) {
        if (localId == null) {
            return;
        }
        OPERATOR.update(this);
        if (refreshChatList) {
            ChatListDM.onMessageUpdated(this);
        }
    }

    /**
     * 推送来的消息入库前补齐：由 content_type 定 type，定发送者 id 与所属会话
     */
    public void beforeCreate() {
        if (!TextUtils.isEmpty(content_type)) {
            type = typeOf(content_type);
        }
        if (sender_id <= 0 && sender != null) {
            sender_id = sender.getId();
        }
        if (groupId == 0) {
            User partner = isSelfSend() ? receiver : sender;
            if (partner != null) {
                groupId = -partner.getId();
            }
        }
        if (created_at <= 0) {
            created_at = System.currentTimeMillis();
        }
    }

    /**
     * 处理一条推送来的消息：已读回执、撤回只改本地已有的消息，已存过的不再存；
     * 返回 true 表示这是要新存的一条（会话列表已随之更新）
     */
    public boolean process() {
        if (isRead()) {
            markSentMessagesRead();
            return false;
        }
        if (isSee()) {
            return false;
        }
        if (isRecall()) {
            applyRecall();
            return false;
        }
        if (groupId == 0) {
            return false;
        }
        if (!TextUtils.isEmpty(id) && findFirstById(id) != null) {
            return false;
        }
        ChatListDM.updateByMsg(this, true);
        return true;
    }

    private void markSentMessagesRead() {
        final int self = selfId();
        if (self <= 0 || groupId == 0) {
            return;
        }
        List<ChatMsgDM> unread = OPERATOR.findBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder<?> qb) {
                qb.where(ChatMsgDMDao.Properties.GroupId.eq(groupId), ChatMsgDMDao.Properties.Sender_id.eq(self),
                        ChatMsgDMDao.Properties.Read_status.notEq(READ_BY_PARTNER));
            }
        });
        for (ChatMsgDM msg : unread) {
            msg.setRead_status(READ_BY_PARTNER);
        }
        OPERATOR.update(unread);
    }

    private void applyRecall() {
        ChatMsgDM orig = findFirstById(action_chat_id);
        if (orig == null || orig.isRecall()) {
            return;
        }
        String tip = getTextContent();
        if (TextUtils.isEmpty(tip)) {
            tip = "对方撤回了一条消息";
        }
        orig.setContent(JSON.toJSONString(new Recall(tip, orig.getContent(), orig.getType())));
        orig.setAction("recall");
        orig.setType(TYPE_TIP);
        if (created_at > 0) {
            orig.setCreated_at(created_at);
        }
        orig.update(true);
    }

    static int typeOf(String contentType) {
        if (TextUtils.isEmpty(contentType)) {
            return TYPE_TEXT;
        }
        if (contentType.startsWith("text/")) {
            return TYPE_TEXT;
        } else if (contentType.startsWith("tip/")) {
            return TYPE_TIP;
        } else if (contentType.equals("image/private")) {
            return TYPE_PRIVATE_IMAGE;
        } else if (contentType.startsWith("image/")) {
            return TYPE_IMAGE;
        } else if (contentType.startsWith("video/")) {
            return TYPE_PRIVATE_VIDEO;
        } else if (contentType.startsWith("audio/")) {
            return TYPE_AUDIO;
        } else if (contentType.startsWith("gift/")) {
            return TYPE_GIFT;
        } else if (contentType.startsWith("red_packet/")) {
            return TYPE_RED_PACKET;
        } else if (contentType.startsWith("dialog_banner/")) {
            return TYPE_DIALOG_BANNER;
        } else if (contentType.startsWith("dialog/")) {
            return TYPE_DIALOG;
        } else if (contentType.equals("card/love_tree")) {
            return TYPE_LOVE_TREE;
        } else if (contentType.startsWith("card/")) {
            return TYPE_CONTENT_TIPS;
        } else if (contentType.startsWith("activity/")) {
            return TYPE_ACTIVITY_NOTIFY;
        } else if (contentType.startsWith("interact/")) {
            return TYPE_INTERACT;
        } else if (contentType.equals("game/finger")) {
            return TYPE_GAME_FINGER;
        } else if (contentType.equals("game/dice")) {
            return TYPE_GAME_DICE;
        } else if (contentType.startsWith("dynamic/")) {
            return TYPE_DYNAMIC;
        }
        // 不认识的类型按提示显示
        return TYPE_TIP;
    }

    private static String defaultContentType(int type) {
        switch (type) {
            case TYPE_TEXT:
                return "text/normal";
            case TYPE_TIP:
                return "tip/normal";
            case TYPE_IMAGE:
                return "image/normal";
            case TYPE_PRIVATE_VIDEO:
                return "video/private";
            case TYPE_AUDIO:
                return "audio/normal";
            case TYPE_PRIVATE_IMAGE:
                return "image/private";
            case TYPE_GIFT:
                return "gift/normal";
            case TYPE_RED_PACKET:
                return "red_packet/normal";
            case TYPE_DIALOG:
                return "dialog/video";
            case TYPE_DIALOG_BANNER:
                return "dialog_banner/video";
            case TYPE_LOVE_TREE:
                return "card/love_tree";
            case TYPE_ACTIVITY_NOTIFY:
                return "activity/notify";
            case TYPE_CONTENT_TIPS:
                return "card/pair";
            case TYPE_INTERACT:
                return "interact/like_dynamic";
            case TYPE_GAME_FINGER:
                return "game/finger";
            case TYPE_GAME_DICE:
                return "game/dice";
            case TYPE_DYNAMIC:
                return "dynamic/normal";
            default:
                return null;
        }
    }

    private static int selfId() {
        BaseRuntimeData runtime = BaseRuntimeData.getInstance();
        User user = runtime == null ? null : runtime.getUser();
        return user == null ? 0 : user.getId();
    }

    Family family() {
        return family;
    }

    boolean isAtOwn() {
        return atOwn;
    }

    public boolean isSelfSend() {
        int self = selfId();
        if (self <= 0) {
            return false;
        }
        int senderId = sender_id > 0 ? sender_id : (sender == null ? 0 : sender.getId());
        return senderId == self;
    }

    /**
     * 发送者是普通用户（不是小助手、客服、家族、系统）
     */
    public boolean isNormalUser() {
        int senderId = sender_id > 0 ? sender_id : (sender == null ? 0 : sender.getId());
        return senderId > MAX_SYSTEM_USER_ID;
    }

    /**
     * 对方发来的、要提醒用户的普通内容消息（不是提示、撤回、已读等动作）
     */
    public boolean isNormalMessage() {
        return !isSelfSend() && !isTip() && !isRecall() && !isRead() && !isSee() && inputState == 0;
    }

    public boolean isText() {
        return type == TYPE_TEXT;
    }

    public boolean isTextGift() {
        return isText() && TextUtils.equals(content_type, "text/gift");
    }

    public boolean isTextGiftcupid() {
        return isText() && TextUtils.equals(content_type, "text/gift_cupid");
    }

    public boolean isTip() {
        return type == TYPE_TIP;
    }

    public boolean isImage() {
        return type == TYPE_IMAGE;
    }

    public boolean isPrivateImage() {
        return type == TYPE_PRIVATE_IMAGE;
    }

    public boolean isPrivateVideo() {
        return type == TYPE_PRIVATE_VIDEO;
    }

    public boolean isAudio() {
        return type == TYPE_AUDIO;
    }

    public boolean isGift() {
        return type == TYPE_GIFT;
    }

    /**
     * 收到就要播放铃声特效的礼物
     */
    public boolean isRing() {
        return isGift() && TextUtils.equals(content_type, "gift/ring");
    }

    public boolean isRedPacket() {
        return type == TYPE_RED_PACKET;
    }

    public boolean isDialogVideo() {
        return (type == TYPE_DIALOG || type == TYPE_DIALOG_BANNER) && !isDialogAudio();
    }

    public boolean isDialogAudio() {
        return (type == TYPE_DIALOG || type == TYPE_DIALOG_BANNER) && content_type != null
                && content_type.endsWith("/audio");
    }

    public boolean isGameFinger() {
        return type == TYPE_GAME_FINGER;
    }

    public boolean isGameDice() {
        return type == TYPE_GAME_DICE;
    }

    public boolean isRecall() {
        return TextUtils.equals(action, "recall");
    }

    /**
     * 撤回消息（推送时要等同批的新消息存完再处理）
     */
    public boolean isGiveback() {
        return isRecall();
    }

    /**
     * 对方已读了我的消息的回执
     */
    public boolean isRead() {
        return TextUtils.equals(action, "read");
    }

    /**
     * 对方查看了聊天的通知（不显示、不入库）
     */
    public boolean isSee() {
        return TextUtils.equals(action, "see");
    }

    /**
     * 开通会员的通知
     */
    public boolean isOpenVip() {
        return TextUtils.equals(action, "open_vip");
    }

    /**
     * 已向服务端上报过已读
     */
    public boolean stateIsRead() {
        return status == STATUS_READ_REPORTED;
    }

    /**
     * 自己发出且仍在可撤回时间内的文字、图片、语音、视频
     */
    public boolean canRecall() {
        if (!isSelfSend() || status == STATUS_FAILED || isRecall()) {
            return false;
        }
        if (!(isText() || isImage() || isAudio() || isPrivateImage() || isPrivateVideo())) {
            return false;
        }
        return System.currentTimeMillis() - created_at <= RECALL_TIME_LIMIT;
    }

    /**
     * 消息的唯一标识：有服务端 id 用它，否则用本地 id
     */
    public String getMessage_id() {
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        return localId == null ? null : "local_" + localId;
    }

    /**
     * 文字或提示的内容，不会为 null
     */
    public String getTextContent() {
        Content text = parse(Content.class);
        if (text != null && text.getContent() != null) {
            return text.getContent();
        }
        if (content == null || content.trim().startsWith("{")) {
            return "";
        }
        return content;
    }

    public Recall getRecall() {
        return parse(Recall.class);
    }

    public Image getImage() {
        return parse(Image.class);
    }

    public Audio getAudio() {
        return parse(Audio.class);
    }

    public Video getVideo() {
        return parse(Video.class);
    }

    public Game getGame() {
        return parse(Game.class);
    }

    public Gift getGift() {
        return parse(Gift.class);
    }

    public RedPacket getRedPacket() {
        return parse(RedPacket.class);
    }

    public ChatSimpleDialog getSimpleDialog() {
        return parse(ChatSimpleDialog.class);
    }

    public UserDynamic getDynamic() {
        return parse(UserDynamic.class);
    }

    public ActivityNotify getActivityNotify() {
        return parse(ActivityNotify.class);
    }

    public ContentTips getContentTips() {
        return parse(ContentTips.class);
    }

    public InteractNormalBean getInteractNormalBean() {
        return parse(InteractNormalBean.class);
    }

    public CardLoveTree getCardLoveTree() {
        return parse(CardLoveTree.class);
    }

    private <T> T parse(Class<T> cls) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return JSON.parseObject(content, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 推送里的内容类型；本地新建的消息没有时按 type 给默认值
     */
    public String getContent_type() {
        if (!TextUtils.isEmpty(content_type) && typeOf(content_type) == type) {
            return content_type;
        }
        String byType = defaultContentType(type);
        return byType == null ? content_type : byType;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRead_status() {
        return read_status;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getChat_tag() {
        return chat_tag;
    }

    public void setChat_tag(String chat_tag) {
        this.chat_tag = chat_tag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public int getInputState() {
        return inputState;
    }

    public void setInputState(int inputState) {
        this.inputState = inputState;
    }

    public boolean isRe_send() {
        return re_send;
    }

    public void setRe_send(boolean re_send) {
        this.re_send = re_send;
    }

    public boolean isIs_sound() {
        return is_sound;
    }

    public void setIs_sound(boolean is_sound) {
        this.is_sound = is_sound;
    }

    public boolean isIs_vibration() {
        return is_vibration;
    }

    public void setIs_vibration(boolean is_vibration) {
        this.is_vibration = is_vibration;
    }
}
