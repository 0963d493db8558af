/*
 * Part of the server replacement (see AppServer): the in-memory state (users, sessions, SMS codes).
 */
package server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class State {
    public final Map<Integer, UserRec> users = new ConcurrentHashMap<>();
    public final Map<String, UserRec> sessions = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private int nextUserId = 1000;

    /** 一个用户：应答里的字段放在 fields 中 */
    public static class UserRec {
        public final int id;
        public final String phone;
        public final Map<String, Object> fields = new LinkedHashMap<>();

        UserRec(int id, String phone) {
            this.id = id;
            this.phone = phone;
            fields.put("id", id);
            fields.put("nickname", "用户" + id);
            fields.put("sex", 1);
            fields.put("age", "20");
            fields.put("avatar_url", "");
            // 新账号还没有资料：登录应答带它去完善资料，保存资料（/api/users/complete_profile）后去掉
            fields.put("redirect_url", "app://users/complete_profile");
        }
    }

    public synchronized UserRec userByPhone(String phone) {
        for (UserRec user : users.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        UserRec user = new UserRec(nextUserId++, phone);
        users.put(user.id, user);
        return user;
    }

    public String newSession(UserRec user) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, user);
        return sid;
    }
}
