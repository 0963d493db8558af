package com.app.util;

import android.text.TextUtils;

import com.app.model.dao.bean.ChatMsgDM;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 推送消息去重：记住最近收到的聊天消息 id，重复推送的同一条消息被过滤，id 用于回执
 */
public class ModelCache {
    private static final int MAX_SIZE = 500;
    private static ModelCache instance;
    private final Map<String, Boolean> ids = new LinkedHashMap<String, Boolean>(MAX_SIZE, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > MAX_SIZE;
        }
    };

    public static synchronized ModelCache instance() {
        if (instance == null) {
            instance = new ModelCache();
        }
        return instance;
    }

    /**
     * 该消息是否参与去重（带服务端 id 的聊天消息）
     */
    public boolean isUseCache(Object object) {
        return !TextUtils.isEmpty(getCacheValue(object));
    }

    /**
     * 是否已收到过
     */
    public synchronized boolean contents(Object object) {
        String id = getCacheValue(object);
        return id != null && ids.containsKey(id);
    }

    /**
     * 消息的 id
     */
    public String getCacheValue(Object object) {
        if (object instanceof ChatMsgDM) {
            return ((ChatMsgDM) object).getId();
        }
        return null;
    }

    /**
     * 记下这条消息，返回它的 id
     */
    public synchronized String addCache(Object object) {
        String id = getCacheValue(object);
        if (id != null) {
            ids.put(id, Boolean.TRUE);
        }
        return id;
    }
}
