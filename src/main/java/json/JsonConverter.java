package json;

import com.alibaba.fastjson.JSON;

/**
 * 对象转 JSON 字符串
 */
public final class JsonConverter {

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
