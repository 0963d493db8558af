package com.app.model.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.app.model.protocol.bean.User;

// 私聊消息表 CHAT_MSG_DM 的 DAO（按 greenDAO 生成器的样子手写）
public class ChatMsgDMDao extends AbstractDao<ChatMsgDM, Long> {

    public static final String TABLENAME = "CHAT_MSG_DM";

    /**
     * Properties of entity ChatMsgDM.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property GroupId = new Property(2, int.class, "groupId", false, "GROUP_ID");
        public final static Property Sender_id = new Property(3, int.class, "sender_id", false, "SENDER_ID");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Content_type = new Property(5, String.class, "content_type", false, "CONTENT_TYPE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Action = new Property(7, String.class, "action", false, "ACTION");
        public final static Property Action_chat_id = new Property(8, String.class, "action_chat_id", false, "ACTION_CHAT_ID");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        public final static Property Read_status = new Property(10, int.class, "read_status", false, "READ_STATUS");
        public final static Property Created_at = new Property(11, long.class, "created_at", false, "CREATED_AT");
        public final static Property From = new Property(12, String.class, "from", false, "FROM");
        public final static Property Chat_tag = new Property(13, String.class, "chat_tag", false, "CHAT_TAG");
        public final static Property Description = new Property(14, String.class, "description", false, "DESCRIPTION");
        public final static Property Sender = new Property(15, String.class, "sender", false, "SENDER");
        public final static Property Receiver = new Property(16, String.class, "receiver", false, "RECEIVER");
    }

    private final UserConverter senderConverter = new UserConverter();
    private final UserConverter receiverConverter = new UserConverter();

    public ChatMsgDMDao(DaoConfig config) {
        super(config);
    }

    public ChatMsgDMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MSG_DM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"ID\" TEXT," + // 1: id
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 2: groupId
                "\"SENDER_ID\" INTEGER NOT NULL ," + // 3: sender_id
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"CONTENT_TYPE\" TEXT," + // 5: content_type
                "\"CONTENT\" TEXT," + // 6: content
                "\"ACTION\" TEXT," + // 7: action
                "\"ACTION_CHAT_ID\" TEXT," + // 8: action_chat_id
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"READ_STATUS\" INTEGER NOT NULL ," + // 10: read_status
                "\"CREATED_AT\" INTEGER NOT NULL ," + // 11: created_at
                "\"FROM\" TEXT," + // 12: from
                "\"CHAT_TAG\" TEXT," + // 13: chat_tag
                "\"DESCRIPTION\" TEXT," + // 14: description
                "\"SENDER\" TEXT," + // 15: sender
                "\"RECEIVER\" TEXT);"); // 16: receiver
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHAT_MSG_DM_GROUP_ID_CREATED_AT ON \"CHAT_MSG_DM\"" +
                " (\"GROUP_ID\" ASC,\"CREATED_AT\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHAT_MSG_DM_ID ON \"CHAT_MSG_DM\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MSG_DM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMsgDM entity) {
        stmt.clearBindings();

        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        stmt.bindLong(3, entity.getGroupId());
        stmt.bindLong(4, entity.getSender_id());
        stmt.bindLong(5, entity.getType());

        String content_type = entity.getContent_type();
        if (content_type != null) {
            stmt.bindString(6, content_type);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(8, action);
        }

        String action_chat_id = entity.getAction_chat_id();
        if (action_chat_id != null) {
            stmt.bindString(9, action_chat_id);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getRead_status());
        stmt.bindLong(12, entity.getCreated_at());

        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(13, from);
        }

        String chat_tag = entity.getChat_tag();
        if (chat_tag != null) {
            stmt.bindString(14, chat_tag);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(15, description);
        }

        User sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(16, senderConverter.convertToDatabaseValue(sender));
        }

        User receiver = entity.getReceiver();
        if (receiver != null) {
            stmt.bindString(17, receiverConverter.convertToDatabaseValue(receiver));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMsgDM entity) {
        stmt.clearBindings();

        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        stmt.bindLong(3, entity.getGroupId());
        stmt.bindLong(4, entity.getSender_id());
        stmt.bindLong(5, entity.getType());

        String content_type = entity.getContent_type();
        if (content_type != null) {
            stmt.bindString(6, content_type);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(8, action);
        }

        String action_chat_id = entity.getAction_chat_id();
        if (action_chat_id != null) {
            stmt.bindString(9, action_chat_id);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getRead_status());
        stmt.bindLong(12, entity.getCreated_at());

        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(13, from);
        }

        String chat_tag = entity.getChat_tag();
        if (chat_tag != null) {
            stmt.bindString(14, chat_tag);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(15, description);
        }

        User sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(16, senderConverter.convertToDatabaseValue(sender));
        }

        User receiver = entity.getReceiver();
        if (receiver != null) {
            stmt.bindString(17, receiverConverter.convertToDatabaseValue(receiver));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatMsgDM readEntity(Cursor cursor, int offset) {
        ChatMsgDM entity = new ChatMsgDM( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.getInt(offset + 2), // groupId
            cursor.getInt(offset + 3), // sender_id
            cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content_type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // action
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // action_chat_id
            cursor.getInt(offset + 9), // status
            cursor.getInt(offset + 10), // read_status
            cursor.getLong(offset + 11), // created_at
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // from
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // chat_tag
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // description
            cursor.isNull(offset + 15) ? null : senderConverter.convertToEntityProperty(cursor.getString(offset + 15)), // sender
            cursor.isNull(offset + 16) ? null : receiverConverter.convertToEntityProperty(cursor.getString(offset + 16)) // receiver
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatMsgDM entity, int offset) {
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.getInt(offset + 2));
        entity.setSender_id(cursor.getInt(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setContent_type(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAction(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAction_chat_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setRead_status(cursor.getInt(offset + 10));
        entity.setCreated_at(cursor.getLong(offset + 11));
        entity.setFrom(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setChat_tag(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDescription(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSender(cursor.isNull(offset + 15) ? null : senderConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setReceiver(cursor.isNull(offset + 16) ? null : receiverConverter.convertToEntityProperty(cursor.getString(offset + 16)));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatMsgDM entity, long rowId) {
        entity.setLocalId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatMsgDM entity) {
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatMsgDM entity) {
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
