package com.app.model.dao.bean;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.dao.DaoManager;
import com.app.model.dao.DbOperator;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Recall;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.Transient;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import app.db.QueryCondition;
import executor.AppExecutors;

// 会话列表的一行（greenDAO 实体）：每个聊天对象一行（家族群 userId 3、家族访客 4），存未读数、最后一条消息与置顶；静态部分管列表页已加载的几页与当前聊天对象
@Entity(indexes = {@Index(value = "userId", unique = true)})
public class ChatListDM {
    private static final String TAG = "chatlist";
    private static final int PAGE_SIZE = 20;
    private static final int ASSISTANT_USER_ID = 1;
    private static final int FAMILY_USER_ID = 3;
    private static final int FAMILY_TOURIST_USER_ID = 4;
    private static final int STATUS_TOP = 1;
    // EventBus：24 会话列表要刷新，10 未读数变了
    private static final int EVENT_CHAT_LIST_CHANGED = 24;
    private static final int EVENT_UNREAD_CHANGED = 10;
    private static final DbOperator<ChatListDM> OPERATOR = new DbOperator<>(ChatListDM.class);
    private static final Object LOCK = new Object();
    /**
     * 列表页已加载的会话：库里按置顶、最后消息时间排好的前若干行
     */
    private static final List<ChatListDM> loaded = new ArrayList<>();
    /**
     * 库里的会话是否已全部加载
     */
    private static boolean loadedAll = false;
    /**
     * 正在聊天的对象（家族聊天时为负的会话 id），它的新消息不计未读
     */
    private static volatile int currentChatUserId;

    @Id(autoincrement = true)
    private Long id;
    private int userId;
    private String nickname;
    private String remark;
    private String avatar_url;
    private int sex;
    private int unReadCount;
    /**
     * 1 为置顶
     */
    private int status;
    private String lastMsgId;
    private int lastMsgType;
    private String lastContentType;
    private String lastContent;
    private long lastMsgTime;
    private int msgStatus;
    @Property(nameInDb = "EXT_INFO")
    private String extInfoJson;
    @Transient
    private ExtInfo extInfo;

    public ChatListDM() {
    }

    public ChatListDM(Long id, int userId, String nickname, String remark, String avatar_url, int sex,
                      int unReadCount, int status, String lastMsgId, int lastMsgType, String lastContentType,
                      String lastContent, long lastMsgTime, int msgStatus, String extInfoJson) {
        this.id = id;
        this.userId = userId;
        this.nickname = nickname;
        this.remark = remark;
        this.avatar_url = avatar_url;
        this.sex = sex;
        this.unReadCount = unReadCount;
        this.status = status;
        this.lastMsgId = lastMsgId;
        this.lastMsgType = lastMsgType;
        this.lastContentType = lastContentType;
        this.lastContent = lastContent;
        this.lastMsgTime = lastMsgTime;
        this.msgStatus = msgStatus;
        this.extInfoJson = extInfoJson;
    }

    public static DbOperator<ChatListDM> dbOperator() {
        return OPERATOR;
    }

    private static List<ChatListDM> queryPage(final int offset) {
        return OPERATOR.findBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder<?> qb) {
                qb.orderDesc(ChatListDMDao.Properties.Status, ChatListDMDao.Properties.LastMsgTime)
                        .offset(offset)
                        .limit(PAGE_SIZE);
            }
        });
    }

    /**
     * 从库里重新加载第一页
     */
    public static void firstPage() {
        List<ChatListDM> page = queryPage(0);
        synchronized (LOCK) {
            loaded.clear();
            loaded.addAll(page);
            loadedAll = page.size() < PAGE_SIZE;
        }
        MLog.i(TAG, "firstPage:" + page.size());
    }

    /**
     * 接着加载下一页；返回 true 表示取满了一页（后面可能还有）
     */
    public static boolean nextPage() {
        int offset;
        synchronized (LOCK) {
            offset = loaded.size();
        }
        List<ChatListDM> page = queryPage(offset);
        synchronized (LOCK) {
            for (ChatListDM row : page) {
                if (indexOf(row.userId) < 0) {
                    loaded.add(row);
                }
            }
            loadedAll = page.size() < PAGE_SIZE;
        }
        MLog.i(TAG, "nextPage:" + offset + "+" + page.size());
        return page.size() >= PAGE_SIZE;
    }

    public static ChatListDM get(int index) {
        synchronized (LOCK) {
            return index >= 0 && index < loaded.size() ? loaded.get(index) : null;
        }
    }

    public static int size() {
        synchronized (LOCK) {
            return loaded.size();
        }
    }

    /**
     * 只留已加载的前 count 行（列表往回滚时释放后面的页）
     */
    public static void removeAfter(int count) {
        synchronized (LOCK) {
            int keep = Math.max(count, 0);
            if (loaded.size() <= keep) {
                return;
            }
            loaded.subList(keep, loaded.size()).clear();
            loadedAll = false;
        }
    }

    /**
     * 清空已加载的列表（库不动）
     */
    public static void clear() {
        synchronized (LOCK) {
            loaded.clear();
            loadedAll = false;
        }
    }

    private static int indexOf(int userId) {
        for (int i = 0; i < loaded.size(); i++) {
            if (loaded.get(i).userId == userId) {
                return i;
            }
        }
        return -1;
    }

    public static ChatListDM findByUserId(final int userId) {
        synchronized (LOCK) {
            int index = indexOf(userId);
            if (index >= 0) {
                return loaded.get(index);
            }
        }
        return OPERATOR.findFirstBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder<?> qb) {
                qb.where(ChatListDMDao.Properties.UserId.eq(userId));
            }
        });
    }

    /**
     * 删掉和这个对象的会话及其本地消息
     */
    public static void deleteByUserId(int userId) {
        ChatListDM row = findByUserId(userId);
        if (row != null) {
            row.delete();
        }
    }

    public static ChatListDM getFamilyChatList() {
        return findByUserId(FAMILY_USER_ID);
    }

    public static ChatListDM getFamilyTourist() {
        return findByUserId(FAMILY_TOURIST_USER_ID);
    }

    public static ChatListDM getAssistant() {
        return findByUserId(ASSISTANT_USER_ID);
    }

    /**
     * 全部会话的未读合计
     */
    public static int getTotalUnReadCount() {
        return sumUnread(null);
    }

    /**
     * 不算家族群与家族访客的未读合计
     */
    public static int getNoFamilyUnReadCount() {
        return sumUnread("\"" + ChatListDMDao.Properties.UserId.columnName + "\" NOT IN ("
                + FAMILY_USER_ID + "," + FAMILY_TOURIST_USER_ID + ")");
    }

    /**
     * 除正在聊天的对象外其他会话的未读合计
     */
    public static int getChatUnreadCount() {
        return sumUnread("\"" + ChatListDMDao.Properties.UserId.columnName + "\" <> "
                + Math.abs(currentChatUserId));
    }

    private static int sumUnread(String where) {
        DaoSession session = DaoManager.instance().getDaoSession();
        if (session == null) {
            return 0;
        }
        String sql = "SELECT SUM(\"" + ChatListDMDao.Properties.UnReadCount.columnName + "\") FROM \""
                + ChatListDMDao.TABLENAME + "\"" + (where == null ? "" : " WHERE " + where);
        Cursor cursor = null;
        try {
            cursor = session.getDatabase().rawQuery(sql, null);
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (RuntimeException e) {
            MLog.e(TAG, "sumUnread: " + e.getMessage());
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 从可见位置往下找下一个有未读的会话（已到底时从头找），返回它在列表中的位置，没有时 -1
     */
    public static int unreadAtScroll(int firstVisible, int step, int lastVisible) {
        synchronized (LOCK) {
            int size = loaded.size();
            if (size == 0) {
                return -1;
            }
            int start = lastVisible >= size - 1 ? 0 : Math.max(firstVisible, 0) + Math.max(step, 1);
            for (int k = 0; k < size; k++) {
                int index = (start + k) % size;
                if (loaded.get(index).unReadCount > 0) {
                    return index;
                }
            }
            return -1;
        }
    }

    public static void setCurrentChatUserId(int userId) {
        currentChatUserId = userId;
    }

    public static int getCurrentChatUserId() {
        return currentChatUserId;
    }

    /**
     * 会话里存着的对方资料，没有这个会话时为 null
     */
    public static User getChatUser(int userId) {
        ChatListDM row = findByUserId(userId);
        return row == null ? null : row.toUser();
    }

    /**
     * 用新拿到的用户资料更新已有会话的昵称、备注、头像等
     */
    public static void updateUserInfo(User user) {
        if (user == null || user.getId() <= 0) {
            return;
        }
        synchronized (LOCK) {
            ChatListDM row = findByUserId(user.getId());
            if (row == null) {
                return;
            }
            row.applyUser(user);
            row.save();
        }
    }

    /**
     * 消息发出后，用服务端应答里的接收者资料更新这个会话
     */
    public static void updateUserInfoByChat(int userId, Chat chat) {
        if (chat == null || chat.getReceiver() == null || chat.getReceiver().getId() != userId) {
            return;
        }
        updateUserInfo(chat.getReceiver());
    }

    public static void updateShowRedPacket(int userId, int showRedPacket) {
        synchronized (LOCK) {
            ChatListDM row = findByUserId(userId);
            if (row == null || row.getExtInfo().getShowRedPacket() == showRedPacket) {
                return;
            }
            row.getExtInfo().setShowRedPacket(showRedPacket);
            row.save();
        }
    }

    /**
     * 一条新消息来了或发出了：建或更新它所属的会话（最后一条消息、对方资料、未读与@数）；notify 为真时通知列表与未读角标
     */
    public static void updateByMsg(ChatMsgDM msg, boolean notify) {
        if (msg == null) {
            return;
        }
        int userId = -msg.getGroupId();
        if (userId == 0) {
            return;
        }
        boolean family = userId == FAMILY_USER_ID || userId == FAMILY_TOURIST_USER_ID;
        boolean self = msg.isSelfSend();
        User partner = self ? msg.getReceiver() : msg.getSender();
        if (partner != null && partner.getId() != userId) {
            partner = null;
        }
        synchronized (LOCK) {
            ChatListDM row = findByUserId(userId);
            if (row == null) {
                if (!family && partner == null) {
                    // 不知道对方是谁就不建会话
                    return;
                }
                row = new ChatListDM();
                row.userId = userId;
            }
            if (family) {
                row.applyFamily(msg.family());
            } else {
                row.applyUser(partner);
            }
            // 同批里更早的消息不盖掉最后一条
            if (msg.getCreated_at() >= row.lastMsgTime) {
                row.applyLastMessage(msg);
                if (family && msg.getSender() != null && !TextUtils.isEmpty(msg.getSender().getNickname())
                        && !msg.isTip()) {
                    row.lastContent = msg.getSender().getNickname() + "：" + row.lastContent;
                }
            }
            if (!self && userId != Math.abs(currentChatUserId)) {
                row.unReadCount += Math.max(msg.batchUnReadCount, 1);
                if (msg.isAtOwn()) {
                    row.getExtInfo().setAtCount(row.getExtInfo().getAtCount() + 1);
                }
            }
            row.save();
            place(row);
        }
        if (notify) {
            post(EVENT_CHAT_LIST_CHANGED, EVENT_UNREAD_CHANGED);
        }
    }

    /**
     * 一条消息改了（发送结果、撤回等）：它若是会话里最新的一条，会话行的最后一条消息跟着改
     */
    static void onMessageUpdated(ChatMsgDM msg) {
        int userId = -msg.getGroupId();
        if (userId == 0 || msg.getLocalId() == null) {
            return;
        }
        ChatMsgDM newest = ChatMsgDM.findNewest(msg.getGroupId());
        if (newest == null || !msg.getLocalId().equals(newest.getLocalId())) {
            return;
        }
        synchronized (LOCK) {
            ChatListDM row = findByUserId(userId);
            if (row == null) {
                return;
            }
            row.applyLastMessage(msg);
            row.save();
            place(row);
        }
        post(EVENT_CHAT_LIST_CHANGED);
    }

    /**
     * 按排序（置顶在前，再按最后消息时间新到旧）放回已加载的列表；排在已加载部分之后的先不放
     */
    private static void place(ChatListDM row) {
        synchronized (LOCK) {
            int old = indexOf(row.userId);
            if (old >= 0) {
                loaded.remove(old);
            }
            int index = 0;
            while (index < loaded.size() && compare(loaded.get(index), row) <= 0) {
                index++;
            }
            if (index < loaded.size() || loadedAll) {
                loaded.add(index, row);
            }
        }
    }

    private static int compare(ChatListDM a, ChatListDM b) {
        if (a.status != b.status) {
            return a.status > b.status ? -1 : 1;
        }
        return Long.compare(b.lastMsgTime, a.lastMsgTime);
    }

    private static void post(final int... events) {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                for (int event : events) {
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    private static String summaryOf(ChatMsgDM msg) {
        if (msg.isRecall()) {
            Recall recall = msg.getRecall();
            return recall == null || recall.getContent() == null ? "" : recall.getContent();
        } else if (msg.isText() || msg.isTip()) {
            return msg.getTextContent();
        } else if (msg.isImage() || msg.isPrivateImage()) {
            return "[图片]";
        } else if (msg.isPrivateVideo()) {
            return "[视频]";
        } else if (msg.isAudio()) {
            return "[语音]";
        } else if (msg.isGift()) {
            return "[礼物]";
        } else if (msg.isRedPacket()) {
            return "[红包]";
        } else if (msg.isDialogAudio()) {
            return "[语音通话]";
        } else if (msg.isDialogVideo()) {
            return "[视频通话]";
        } else if (msg.isGameFinger()) {
            return "[猜拳]";
        } else if (msg.isGameDice()) {
            return "[骰子]";
        } else if (msg.getType() == ChatMsgDM.TYPE_DYNAMIC) {
            return "[动态]";
        }
        return "[消息]";
    }

    private void applyUser(User user) {
        if (user == null) {
            return;
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            nickname = user.getNickname();
        }
        if (user.getRemark() != null) {
            remark = user.getRemark();
        }
        if (!TextUtils.isEmpty(user.getAvatar_url())) {
            avatar_url = user.getAvatar_url();
        }
        if (user.getSex() > 0) {
            sex = user.getSex();
        }
        getExtInfo().setNobleLevel(user.getNoble_level());
        getExtInfo().setChatNobleIconUrl(user.getChat_noble_icon_url());
    }

    private void applyFamily(Family family) {
        if (family == null) {
            return;
        }
        if (!TextUtils.isEmpty(family.getName())) {
            nickname = family.getName();
        }
        if (!TextUtils.isEmpty(family.getAvatar_url())) {
            avatar_url = family.getAvatar_url();
        }
        if (family.getId() > 0) {
            getExtInfo().setFamily_id(family.getId());
        }
    }

    private void applyLastMessage(ChatMsgDM msg) {
        lastMsgId = msg.getId();
        lastMsgType = msg.getType();
        lastContentType = msg.getContent_type();
        lastContent = summaryOf(msg);
        lastMsgTime = msg.getCreated_at();
        msgStatus = msg.getStatus();
    }

    private User toUser() {
        User user = new User();
        user.setId(userId);
        user.setNickname(nickname);
        user.setRemark(remark);
        user.setAvatar_url(avatar_url);
        user.setSex(sex);
        user.setNoble_level(getExtInfo().getNobleLevel());
        user.setChat_noble_icon_url(getExtInfo().getChatNobleIconUrl());
        return user;
    }

    private void save() {
        extInfoToJsonString();
        if (id == null) {
            OPERATOR.create(this);
        } else {
            OPERATOR.update(this);
        }
    }

    /**
     * 保存这一行的改动
     */
    public void update() {
        save();
    }

    /**
     * 删掉这个会话及和对方的本地消息
     */
    public void delete() {
        synchronized (LOCK) {
            int index = indexOf(userId);
            if (index >= 0) {
                loaded.remove(index);
            }
        }
        if (id != null) {
            OPERATOR.delete(this);
        }
        ChatMsgDM.deleteConversation(-userId);
        post(EVENT_UNREAD_CHANGED);
    }

    public void setToTop(boolean top) {
        status = top ? STATUS_TOP : 0;
        save();
        place(this);
        post(EVENT_CHAT_LIST_CHANGED);
    }

    /**
     * 未读清零并保存
     */
    public void resetUnReadCount() {
        unReadCount = 0;
        save();
        post(EVENT_UNREAD_CHANGED);
    }

    /**
     * 设@我的条数（不保存，随后 extInfoToJsonString 再保存）
     */
    public void resetAtCount(int atCount) {
        getExtInfo().setAtCount(atCount);
    }

    /**
     * 附加信息，没有时为空的一份
     */
    public ExtInfo getExtInfo() {
        if (extInfo == null) {
            if (!TextUtils.isEmpty(extInfoJson)) {
                try {
                    extInfo = JSON.parseObject(extInfoJson, ExtInfo.class);
                } catch (RuntimeException e) {
                    MLog.e(TAG, "extInfo: " + e.getMessage());
                }
            }
            if (extInfo == null) {
                extInfo = new ExtInfo();
            }
        }
        return extInfo;
    }

    /**
     * 把改过的附加信息写回要存库的 JSON 文本
     */
    public String extInfoToJsonString() {
        if (extInfo != null) {
            extInfoJson = JSON.toJSONString(extInfo);
        }
        return extInfoJson;
    }

    public boolean isFamily() {
        return userId == FAMILY_USER_ID;
    }

    public boolean isFamilyTourist() {
        return userId == FAMILY_TOURIST_USER_ID;
    }

    /**
     * 以下按最后一条消息的类型
     */
    public boolean isRedPacket() {
        return lastMsgType == ChatMsgDM.TYPE_RED_PACKET;
    }

    public boolean isGift() {
        return lastMsgType == ChatMsgDM.TYPE_GIFT;
    }

    public boolean isTextGift() {
        return lastMsgType == ChatMsgDM.TYPE_TEXT && TextUtils.equals(lastContentType, "text/gift");
    }

    public boolean isTextGiftCupid() {
        return lastMsgType == ChatMsgDM.TYPE_TEXT && TextUtils.equals(lastContentType, "text/gift_cupid");
    }

    public boolean isRewardMoney() {
        return lastContentType != null && lastContentType.endsWith("/reward_money");
    }

    /**
     * 有备注显示备注，否则昵称
     */
    public String getShowName() {
        return TextUtils.isEmpty(remark) ? nickname : remark;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public int getLastMsgType() {
        return lastMsgType;
    }

    public void setLastMsgType(int lastMsgType) {
        this.lastMsgType = lastMsgType;
    }

    public String getLastContentType() {
        return lastContentType;
    }

    public void setLastContentType(String lastContentType) {
        this.lastContentType = lastContentType;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getExtInfoJson() {
        return extInfoJson;
    }

    /**
     * 库里读出的附加信息 JSON；已解析的对象作废
     */
    public void setExtInfoJson(String extInfoJson) {
        this.extInfoJson = extInfoJson;
        this.extInfo = null;
    }
}
