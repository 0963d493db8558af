/*
 * Part of the server replacement (see AppServer): the public group chat rooms (list, enter, exit,
 * members, ranking, member card, kick, mute) and their messages (history, send, recall), pushed to the
 * users inside the room as "group_chats" / "group".
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Groups {

    /** 一个群聊房间 */
    public static class GroupRec {
        public final int id;
        public final String name;
        /** 在房间里的用户 */
        public final Set<Integer> inside = new LinkedHashSet<>();
        public final Set<Integer> kicked = new LinkedHashSet<>();
        public final Set<Integer> forbidden = new LinkedHashSet<>();
        public final Map<Integer, Integer> fortune = new LinkedHashMap<>();
        public final List<Map<String, Object>> chats = new ArrayList<>();

        GroupRec(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final Map<Integer, GroupRec> groups = new LinkedHashMap<>();
    static int nextChatId = 1;
    static AppServer server;

    static {
        groups.put(1, new GroupRec(1, "交友广场"));
        groups.put(2, new GroupRec(2, "语音聊天室"));
    }

    public static void register(AppServer appServer) {
        server = appServer;
        if (Families.server == null) {
            Families.server = appServer;
        }

        appServer.route("GET", "/api/groups", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (GroupRec g : groups.values()) {
                Map<String, Object> row = group(g);
                row.put("user_num", g.inside.size());
                rows.add(row);
            }
            Map<String, Object> answer = Answers.ok();
            Families.page(answer, "group_chats", rows, req.integer("page", 1));
            return answer;
        });

        // 进群：返回房间资料
        appServer.route("POST", "/api/groups/enter", req -> {
            if (req.user == null) return Answers.needLogin();
            GroupRec g = find(req);
            if (g == null) return Answers.error(-1, "群聊不存在");
            if (g.kicked.contains(req.user.id)) return Answers.error(-1, "你已被移出该群聊");
            g.inside.add(req.user.id);
            // 进群推给房间里的其他人（MemberComingView 的进场横幅）
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("action", "enter");
            group.put("sender", Families.user(req.user.id));
            group.put("content", Families.nickname(req.user) + " 进入了群聊");
            for (Integer uid : new ArrayList<>(g.inside)) {
                if (uid != req.user.id) server.push.send(uid, "group", Families.list(group));
            }
            Map<String, Object> answer = Answers.ok();
            answer.putAll(group(g));
            return answer;
        });
        appServer.route("POST", "/api/groups/exit", req -> {
            GroupRec g = find(req);
            if (g != null && req.user != null) g.inside.remove(req.user.id);
            return Answers.ok();
        });

        appServer.route("GET", "/api/groups/members", req -> {
            GroupRec g = find(req);
            if (g == null) return Answers.error(-1, "群聊不存在");
            String sex = req.str("sex");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Integer uid : g.inside) {
                Map<String, Object> u = Families.user(uid);
                if (sex.isEmpty() || sex.equals(String.valueOf(u.get("sex")))) rows.add(u);
            }
            Map<String, Object> answer = Answers.ok();
            Families.page(answer, "users", rows, req.integer("page", 1));
            return answer;
        });
        appServer.route("GET", "/api/groups/rank", req -> {
            GroupRec g = find(req);
            if (g == null) return Answers.error(-1, "群聊不存在");
            List<Integer> ids = new ArrayList<>(g.fortune.keySet());
            ids.sort((a, b) -> g.fortune.get(b) - g.fortune.get(a));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Integer uid : ids) {
                Map<String, Object> u = Families.user(uid);
                u.put("rank_value_text", String.valueOf(g.fortune.get(uid)));
                rows.add(u);
            }
            Map<String, Object> answer = Answers.ok();
            Families.page(answer, "users", rows, req.integer("page", 1));
            return answer;
        });
        appServer.route("GET", "/api/groups/love_rank", req -> {
            Map<String, Object> answer = Answers.ok();
            Families.page(answer, "users", new ArrayList<>(), req.integer("page", 1));
            return answer;
        });

        // 成员卡片
        appServer.route("GET", "/api/groups/member", req -> {
            GroupRec g = find(req);
            if (g == null) return Answers.error(-1, "群聊不存在");
            int uid = req.integer("user_id", 0);
            Map<String, Object> answer = Answers.ok();
            answer.putAll(Families.user(uid));
            boolean other = req.user != null && req.user.id != uid;
            answer.put("can_forbidden", other);
            answer.put("can_kick", other);
            answer.put("forbidden", g.forbidden.contains(uid));
            answer.put("punish_free_num_text", "");
            answer.put("kick_surplus_num_text", "");
            answer.put("kick_tip", "确定将该用户移出群聊？");
            return answer;
        });
        appServer.route("POST", "/api/groups/kick", req -> {
            GroupRec g = find(req);
            if (g == null) return Answers.error(-1, "群聊不存在");
            int uid = req.integer("user_id", 0);
            if (req.user == null || req.user.id == uid) return Answers.error(-1, "不能移出自己");
            g.kicked.add(uid);
            g.inside.remove(uid);
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("action", "kick");
            group.put("sender", Families.user(uid));
            group.put("content", Families.nickname(uid) + " 被移出群聊");
            server.push.send(uid, "group", Families.list(group));
            return Answers.error(0, "已移出群聊");
        });
        appServer.route("POST", "/api/groups/forbid", req -> mute(req, true));
        appServer.route("POST", "/api/groups/unforbid", req -> mute(req, false));

        // 消息
        appServer.route("GET", "/api/group_chats", req -> {
            GroupRec g = find(req);
            if (g == null) return Answers.error(-1, "群聊不存在");
            if (req.user != null && !g.kicked.contains(req.user.id)) g.inside.add(req.user.id);
            return Families.history(g.chats, req.str("last_id"));
        });
        appServer.route("POST", "/api/group_chats/create", req -> {
            if (req.user == null) return Answers.needLogin();
            GroupRec g = find(req);
            if (g == null) return Answers.error(-1, "群聊不存在");
            if (g.kicked.contains(req.user.id)) return Answers.error(-1, "你已被移出该群聊");
            if (g.forbidden.contains(req.user.id)) return Answers.error(-1, "你已被禁言");
            g.inside.add(req.user.id);
            Map<String, Object> chat = Families.chat(req, "G" + (nextChatId++));
            chat.put("group_id", g.id);
            synchronized (g.chats) {
                g.chats.add(chat);
            }
            g.fortune.merge(req.user.id, 1, Integer::sum);
            for (Integer uid : new ArrayList<>(g.inside)) {
                if (uid != req.user.id) server.push.send(uid, "group_chats", Families.list(chat));
            }
            Map<String, Object> answer = Answers.ok();
            answer.putAll(chat);
            return answer;
        });
        appServer.route("POST", "/api/group_chats/recall", req -> {
            GroupRec g = find(req);
            if (g == null) return Answers.error(-1, "群聊不存在");
            Map<String, Object> recall = Families.recall(g.chats, req, req.str("id"));
            if (recall == null) return Answers.error(-1, "消息不存在或不能撤回");
            for (Integer uid : new ArrayList<>(g.inside)) {
                if (uid != req.user.id) server.push.send(uid, "group_chats", Families.list(recall));
            }
            Map<String, Object> answer = Answers.ok();
            answer.putAll(recall);
            return answer;
        });
    }

    static GroupRec find(Req req) {
        return groups.get(req.integer("group_id", 0));
    }

    static Map<String, Object> group(GroupRec g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("name", g.name);
        m.put("icon_url", "");
        m.put("banners", new ArrayList<>());
        m.put("contribute_avatar_url", "");
        m.put("is_contribute", false);
        m.put("mention_color", "#FF5E8B");
        m.put("top_price_text", "");
        return m;
    }

    static Object mute(Req req, boolean mute) {
        GroupRec g = find(req);
        if (g == null) return Answers.error(-1, "群聊不存在");
        int uid = req.integer("user_id", 0);
        if (req.user == null || req.user.id == uid) return Answers.error(-1, "不能禁言自己");
        if (mute) g.forbidden.add(uid);
        else g.forbidden.remove(uid);
        Map<String, Object> answer = Answers.error(0, mute ? "已禁言" : "已解除禁言");
        answer.put("diamond", 0);
        return answer;
    }
}
