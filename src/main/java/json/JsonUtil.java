package json;

import com.alibaba.fastjson.JSON;
import com.app.util.MLog;

/**
 * JSON 转换（fastjson）
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * JSON 字符串转对象，内容为空或格式不对时返回 null
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            MLog.e(TAG, "parseObject " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
