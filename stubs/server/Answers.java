/*
 * Part of the server replacement (see AppServer): answer objects in the protocol's shape
 * (error, error_reason, then the fields of the answer).
 */
package server;

import java.util.LinkedHashMap;
import java.util.Map;

public class Answers {

    public static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", 0);
        answer.put("error_reason", "");
        return answer;
    }

    public static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> answer = ok();
        answer.put(key, value);
        return answer;
    }

    public static Map<String, Object> error(int error, String reason) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", error);
        answer.put("error_reason", reason);
        return answer;
    }

    /** 需要登录的接口在没有会话时的应答 */
    public static Map<String, Object> needLogin() {
        return error(-101, "请先登录");
    }
}
