package com.app.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 正在发送中的消息，按本地 id 存放，发送有结果后移除
 */
public class MapUtil {
    private static MapUtil instance;
    private final Map<Object, Object> values = Collections.synchronizedMap(new HashMap<>());

    public static synchronized MapUtil getInstance() {
        if (instance == null) {
            instance = new MapUtil();
        }
        return instance;
    }

    public void put(Object key, Object value) {
        values.put(key, value);
    }

    public Object remove(Object key) {
        return values.remove(key);
    }
}
