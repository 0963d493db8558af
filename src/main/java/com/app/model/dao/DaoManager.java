package com.app.model.dao;

import android.content.Context;
import android.database.Cursor;

import com.app.model.BaseRuntimeData;
import com.app.model.CustomerCallback;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDMDao;
import com.app.model.dao.bean.DaoMaster;
import com.app.model.dao.bean.DaoSession;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

import executor.AppExecutors;

// 本地聊天库的入口：每个登录用户一个 greenDAO 库（chat_<用户id>.db），换用户时换库，并负责裁掉过旧的消息
public class DaoManager {
    private static final String TAG = "dao";
    /**
     * 每个会话最多保留的消息条数，多出的旧消息在进入后台时删掉
     */
    private static final int KEEP_MESSAGES_PER_CHAT = 500;
    private static DaoManager instance;

    private DaoMaster.DevOpenHelper helper;
    private DaoSession daoSession;
    private int openedUserId;

    public static synchronized DaoManager instance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    /**
     * 当前登录用户的库会话，需要时打开（换了用户先关掉旧库）；没有登录用户或没有上下文时为 null
     */
    public DaoSession getDaoSession() {
        boolean switched;
        DaoSession session;
        synchronized (this) {
            DaoSession before = daoSession;
            session = openForCurrentUser();
            switched = session != before;
        }
        if (switched) {
            // 已加载的会话列表属于旧库（在本锁外清，免得与会话列表的锁交叉）
            ChatListDM.clear();
        }
        return session;
    }

    private DaoSession openForCurrentUser() {
        BaseRuntimeData runtime = BaseRuntimeData.getInstance();
        User user = runtime == null ? null : runtime.getUser();
        int userId = user == null ? 0 : user.getId();
        if (userId <= 0) {
            close();
            return null;
        }
        if (daoSession != null && userId == openedUserId) {
            return daoSession;
        }
        close();
        Context context = runtime.getContext();
        if (context == null) {
            return null;
        }
        try {
            helper = new DaoMaster.DevOpenHelper(context, "chat_" + userId + ".db");
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
            openedUserId = userId;
            MLog.i(TAG, "open chat db of user " + userId);
        } catch (RuntimeException e) {
            MLog.e(TAG, "open chat db: " + e.getMessage());
            close();
        }
        return daoSession;
    }

    /**
     * 当前登录用户的库是否可用（未打开时会先打开）
     */
    public boolean isOpened() {
        return getDaoSession() != null;
    }

    private void close() {
        if (daoSession != null) {
            daoSession.clear();
        }
        daoSession = null;
        if (helper != null) {
            try {
                helper.close();
            } catch (RuntimeException e) {
                MLog.e(TAG, "close chat db: " + e.getMessage());
            }
        }
        helper = null;
        openedUserId = 0;
    }

    /**
     * 在磁盘线程里裁掉每个会话中超出保留条数的旧消息，完成后在主线程回调（0 成功，-1 出错，1 库未打开）
     */
    public void cropData(final CustomerCallback callback) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                int code;
                try {
                    code = cropMessages() ? 0 : 1;
                } catch (RuntimeException e) {
                    MLog.e(TAG, "cropData: " + e.getMessage());
                    code = -1;
                }
                if (callback == null) {
                    return;
                }
                final int result = code;
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.customerCallback(result);
                    }
                });
            }
        });
    }

    private boolean cropMessages() {
        DaoSession session = getDaoSession();
        if (session == null) {
            return false;
        }
        Database db = session.getDatabase();
        String table = "\"" + ChatMsgDMDao.TABLENAME + "\"";
        String group = "\"" + ChatMsgDMDao.Properties.GroupId.columnName + "\"";
        String created = "\"" + ChatMsgDMDao.Properties.Created_at.columnName + "\"";
        List<Integer> groups = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT " + group + " FROM " + table + " GROUP BY " + group
                + " HAVING COUNT(*) > " + KEEP_MESSAGES_PER_CHAT, null);
        try {
            while (cursor.moveToNext()) {
                groups.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        for (Integer groupId : groups) {
            String[] args = {String.valueOf(groupId)};
            long oldestKept = -1;
            Cursor c = db.rawQuery("SELECT " + created + " FROM " + table + " WHERE " + group + " = ? ORDER BY "
                    + created + " DESC LIMIT 1 OFFSET " + (KEEP_MESSAGES_PER_CHAT - 1), args);
            try {
                if (c.moveToFirst()) {
                    oldestKept = c.getLong(0);
                }
            } finally {
                c.close();
            }
            if (oldestKept < 0) {
                continue;
            }
            db.execSQL("DELETE FROM " + table + " WHERE " + group + " = ? AND " + created + " < ?",
                    new Object[]{groupId, oldestKept});
            MLog.i(TAG, "crop chat " + groupId + " before " + oldestKept);
        }
        if (!groups.isEmpty()) {
            session.getChatMsgDMDao().detachAll();
        }
        return true;
    }
}
