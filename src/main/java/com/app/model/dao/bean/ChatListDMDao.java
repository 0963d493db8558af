package com.app.model.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

// 会话列表表 CHAT_LIST_DM 的 DAO（按 greenDAO 生成器的样子手写）
public class ChatListDMDao extends AbstractDao<ChatListDM, Long> {

    public static final String TABLENAME = "CHAT_LIST_DM";

    /**
     * Properties of entity ChatListDM.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Remark = new Property(3, String.class, "remark", false, "REMARK");
        public final static Property Avatar_url = new Property(4, String.class, "avatar_url", false, "AVATAR_URL");
        public final static Property Sex = new Property(5, int.class, "sex", false, "SEX");
        public final static Property UnReadCount = new Property(6, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property LastMsgId = new Property(8, String.class, "lastMsgId", false, "LAST_MSG_ID");
        public final static Property LastMsgType = new Property(9, int.class, "lastMsgType", false, "LAST_MSG_TYPE");
        public final static Property LastContentType = new Property(10, String.class, "lastContentType", false, "LAST_CONTENT_TYPE");
        public final static Property LastContent = new Property(11, String.class, "lastContent", false, "LAST_CONTENT");
        public final static Property LastMsgTime = new Property(12, long.class, "lastMsgTime", false, "LAST_MSG_TIME");
        public final static Property MsgStatus = new Property(13, int.class, "msgStatus", false, "MSG_STATUS");
        public final static Property ExtInfoJson = new Property(14, String.class, "extInfoJson", false, "EXT_INFO");
    }

    public ChatListDMDao(DaoConfig config) {
        super(config);
    }

    public ChatListDMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_LIST_DM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"REMARK\" TEXT," + // 3: remark
                "\"AVATAR_URL\" TEXT," + // 4: avatar_url
                "\"SEX\" INTEGER NOT NULL ," + // 5: sex
                "\"UN_READ_COUNT\" INTEGER NOT NULL ," + // 6: unReadCount
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"LAST_MSG_ID\" TEXT," + // 8: lastMsgId
                "\"LAST_MSG_TYPE\" INTEGER NOT NULL ," + // 9: lastMsgType
                "\"LAST_CONTENT_TYPE\" TEXT," + // 10: lastContentType
                "\"LAST_CONTENT\" TEXT," + // 11: lastContent
                "\"LAST_MSG_TIME\" INTEGER NOT NULL ," + // 12: lastMsgTime
                "\"MSG_STATUS\" INTEGER NOT NULL ," + // 13: msgStatus
                "\"EXT_INFO\" TEXT);"); // 14: extInfoJson
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CHAT_LIST_DM_USER_ID ON \"CHAT_LIST_DM\"" +
                " (\"USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_LIST_DM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatListDM entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(4, remark);
        }

        String avatar_url = entity.getAvatar_url();
        if (avatar_url != null) {
            stmt.bindString(5, avatar_url);
        }
        stmt.bindLong(6, entity.getSex());
        stmt.bindLong(7, entity.getUnReadCount());
        stmt.bindLong(8, entity.getStatus());

        String lastMsgId = entity.getLastMsgId();
        if (lastMsgId != null) {
            stmt.bindString(9, lastMsgId);
        }
        stmt.bindLong(10, entity.getLastMsgType());

        String lastContentType = entity.getLastContentType();
        if (lastContentType != null) {
            stmt.bindString(11, lastContentType);
        }

        String lastContent = entity.getLastContent();
        if (lastContent != null) {
            stmt.bindString(12, lastContent);
        }
        stmt.bindLong(13, entity.getLastMsgTime());
        stmt.bindLong(14, entity.getMsgStatus());

        String extInfoJson = entity.getExtInfoJson();
        if (extInfoJson != null) {
            stmt.bindString(15, extInfoJson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatListDM entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(4, remark);
        }

        String avatar_url = entity.getAvatar_url();
        if (avatar_url != null) {
            stmt.bindString(5, avatar_url);
        }
        stmt.bindLong(6, entity.getSex());
        stmt.bindLong(7, entity.getUnReadCount());
        stmt.bindLong(8, entity.getStatus());

        String lastMsgId = entity.getLastMsgId();
        if (lastMsgId != null) {
            stmt.bindString(9, lastMsgId);
        }
        stmt.bindLong(10, entity.getLastMsgType());

        String lastContentType = entity.getLastContentType();
        if (lastContentType != null) {
            stmt.bindString(11, lastContentType);
        }

        String lastContent = entity.getLastContent();
        if (lastContent != null) {
            stmt.bindString(12, lastContent);
        }
        stmt.bindLong(13, entity.getLastMsgTime());
        stmt.bindLong(14, entity.getMsgStatus());

        String extInfoJson = entity.getExtInfoJson();
        if (extInfoJson != null) {
            stmt.bindString(15, extInfoJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatListDM readEntity(Cursor cursor, int offset) {
        ChatListDM entity = new ChatListDM( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // remark
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar_url
            cursor.getInt(offset + 5), // sex
            cursor.getInt(offset + 6), // unReadCount
            cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastMsgId
            cursor.getInt(offset + 9), // lastMsgType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lastContentType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lastContent
            cursor.getLong(offset + 12), // lastMsgTime
            cursor.getInt(offset + 13), // msgStatus
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // extInfoJson
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatListDM entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemark(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.getInt(offset + 5));
        entity.setUnReadCount(cursor.getInt(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setLastMsgId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastMsgType(cursor.getInt(offset + 9));
        entity.setLastContentType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLastContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLastMsgTime(cursor.getLong(offset + 12));
        entity.setMsgStatus(cursor.getInt(offset + 13));
        entity.setExtInfoJson(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatListDM entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatListDM entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatListDM entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
