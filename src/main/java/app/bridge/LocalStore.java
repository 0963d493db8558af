package app.bridge;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内的键值暂存
 */
public class LocalStore {
    private final Map<String, Object> values = new HashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }
}
