package download;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 回调附带的数据：按名字存取的值（user、tip、user_id、access_token、openid ...）
 */
public class DownloadResponse {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DownloadResponse put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    // 没有或不是数字时为 0
    public int getInteger(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
