/*
 * Part of the server replacement (see AppServer): the social graph. Follow / unfollow
 * (mutual follows are friends; a follow pushes the "new_fans" interaction to the target and raises
 * its new_follow_me_num), the fans / follows / friends / close-friend (intimate) pages, dropping a
 * close friend, the blacklist, and the visitor pages (who viewed me / whom I viewed).
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Relations {
    /** follower id -> ids followed, in follow order */
    static final Map<Integer, List<Integer>> follows = new ConcurrentHashMap<>();
    /** user id -> close friends this user dropped */
    static final Map<Integer, Set<Integer>> removedIntimates = new ConcurrentHashMap<>();
    /** "small_big" pair -> intimacy value */
    static final Map<String, Double> intimacy = new ConcurrentHashMap<>();
    /** user id -> users this user blocked (拉黑) */
    static final Map<Integer, Set<Integer>> blacks = new ConcurrentHashMap<>();
    /** target id -> viewers, latest first */
    static final Map<Integer, List<Integer>> visitors = new ConcurrentHashMap<>();

    public static void register(AppServer server) {
        State state = server.state;

        server.route("POST", "/api/users/follow", req -> {
            if (req.user == null) return Answers.needLogin();
            State.UserRec target = state.users.get(req.integer("user_id", 0));
            if (target == null || target.id == req.user.id) return Answers.error(-1, "用户不存在");
            if (!follow(req.user.id, target.id)) return Answers.error(0, "已关注");
            updateCounts(state, req.user);
            updateCounts(state, target);
            int fresh = toInt(target.fields.get("new_follow_me_num")) + 1;
            target.fields.put("new_follow_me_num", fresh);
            Map<String, Object> ia = new LinkedHashMap<>();
            ia.put("action", "new_fans");
            ia.put("user_id", req.user.id);
            ia.put("num", fresh);
            ia.put("follow_me_num", fans(target.id).size());
            ia.put("avatar_url", req.user.fields.getOrDefault("avatar_url", ""));
            server.push.send(target.id, "interaction", Collections.singletonList(ia));
            return Answers.error(0, "关注成功");
        });

        server.route("POST", "/api/users/unfollow", req -> {
            if (req.user == null) return Answers.needLogin();
            State.UserRec target = state.users.get(req.integer("user_id", 0));
            if (target == null) return Answers.error(-1, "用户不存在");
            List<Integer> mine = follows.get(req.user.id);
            if (mine != null) mine.remove(Integer.valueOf(target.id));
            updateCounts(state, req.user);
            updateCounts(state, target);
            return Answers.error(0, "已取消关注");
        });

        // 我的粉丝：第一页清掉新粉丝数
        server.route("GET", "/api/users/fans", req -> {
            if (req.user == null) return Answers.needLogin();
            if (req.integer("page", 1) <= 1) req.user.fields.put("new_follow_me_num", 0);
            return page(state, req, fans(req.user.id));
        });

        server.route("GET", "/api/users/follows", req -> {
            if (req.user == null) return Answers.needLogin();
            List<Integer> ids = new ArrayList<>(follows.getOrDefault(req.user.id, Collections.emptyList()));
            Collections.reverse(ids);
            return page(state, req, ids);
        });

        server.route("GET", "/api/users/friends", req -> {
            if (req.user == null) return Answers.needLogin();
            return page(state, req, friends(req.user.id));
        });

        // 密友：没被我移出的好友
        server.route("GET", "/api/users/intimates", req -> {
            if (req.user == null) return Answers.needLogin();
            List<Integer> ids = friends(req.user.id);
            ids.removeAll(removedIntimates.getOrDefault(req.user.id, Collections.emptySet()));
            return page(state, req, ids);
        });

        server.route("POST", "/api/users/remove_intimate", req -> {
            if (req.user == null) return Answers.needLogin();
            int other = req.integer("user_id", 0);
            if (!friends(req.user.id).contains(other)) return Answers.error(-1, "TA不是你的密友");
            removedIntimates.computeIfAbsent(req.user.id, k -> ConcurrentHashMap.newKeySet()).add(other);
            return Answers.error(0, "已移出密友");
        });

        // 把我的家族 / 我所在的语音房分享给一位好友：对方私聊里收到一张邀请卡片，点开是家族页
        server.route("POST", "/api/families/share", req -> {
            if (req.user == null) return Answers.needLogin();
            Families.FamilyRec f = VoiceRooms.familyOf(req.user.id);
            if (f == null) return Answers.error(-1, "你还没有加入家族");
            return share(server, req, f, "邀请你加入家族「" + f.name + "」");
        });
        server.route("POST", "/api/rooms/share", req -> {
            if (req.user == null) return Answers.needLogin();
            for (VoiceRooms.RoomRec room : VoiceRooms.rooms.values()) {
                Families.FamilyRec f = Families.families.get(room.familyId);
                if (f != null && room.online.contains(req.user.id)) {
                    return share(server, req, f, "邀请你来「" + f.name + "」的语音房一起聊天");
                }
            }
            return Answers.error(-1, "你不在语音房里");
        });

        // 拉黑 / 移出黑名单
        server.route("POST", "/api/users/black", req -> {
            if (req.user == null) return Answers.needLogin();
            int target = req.integer("user_id", 0);
            if (!state.users.containsKey(target) || target == req.user.id) return Answers.error(-1, "用户不存在");
            blacks.computeIfAbsent(req.user.id, k -> ConcurrentHashMap.newKeySet()).add(target);
            return Answers.error(0, "已拉黑");
        });
        server.route("POST", "/api/users/unblack", req -> {
            if (req.user == null) return Answers.needLogin();
            blacks.getOrDefault(req.user.id, Collections.emptySet()).remove(req.integer("user_id", 0));
            return Answers.error(0, "已移出黑名单");
        });
        // 我的黑名单
        server.route("GET", "/api/users/blacks", req -> {
            if (req.user == null) return Answers.needLogin();
            return page(state, req, new ArrayList<>(blacks.getOrDefault(req.user.id, Collections.emptySet())));
        });

        // 亲密度规则网页（url://m/intimacy/rule）：亲密度由私聊和送礼累加（addIntimacy）
        server.route("GET", "/m/intimacy/rule", req -> new okhttp3.mockwebserver.MockResponse()
                .setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h3>亲密度规则</h3><p>互相关注成为好友；私聊和送礼会增加亲密度，亲密度越高关系越亲密。</p></body></html>"));

        // 访客：type 0 谁看过我（贵族可查看，否则提示开通），type 1 我看过谁
        server.route("GET", "/api/users/visitors", req -> {
            if (req.user == null) return Answers.needLogin();
            int type = req.integer("type", 0);
            List<Integer> ids = new ArrayList<>();
            if (type == 1) {
                for (Map.Entry<Integer, List<Integer>> e : visitors.entrySet()) {
                    int at = e.getValue().indexOf(req.user.id);
                    if (at >= 0) ids.add(e.getKey());
                }
            } else {
                ids.addAll(visitors.getOrDefault(req.user.id, Collections.emptyList()));
            }
            Map<String, Object> answer = page(state, req, ids);
            if (type == 0) {
                answer.put("can_click", Boolean.TRUE.equals(req.user.fields.get("noble")));
                Map<String, Object> recharge = new LinkedHashMap<>();
                recharge.put("type", "noble");
                recharge.put("dialog_type", "noble");
                answer.put("recharge_dialog", recharge);
                answer.put("recharge", recharge);
            }
            return answer;
        });
    }

    static Map<String, Object> share(AppServer server, Req req, Families.FamilyRec f, String text) {
        int to = req.integer("user_id", 0);
        if (!server.state.users.containsKey(to)) return Answers.error(-1, "用户不存在");
        com.alibaba.fastjson.JSONObject card = new com.alibaba.fastjson.JSONObject();
        card.put("content", text);
        card.put("image_url", f.avatarUrl);
        card.put("click_url", "app://families/detail?family_id=" + f.id);
        Chats.deliver(server, req.user.id, to, "interact/share", card);
        return Answers.error(0, "分享成功");
    }

    /** 记一次查看资料（用户详情接口调用） */
    public static void recordVisit(int viewerId, int targetId) {
        if (viewerId == targetId || viewerId <= 0 || targetId <= 0) return;
        List<Integer> list = visitors.computeIfAbsent(targetId, k -> new CopyOnWriteArrayList<>());
        list.remove(Integer.valueOf(viewerId));
        list.add(0, viewerId);
    }

    /** 增加两人之间的亲密度（聊天、送礼调用） */
    public static void addIntimacy(int a, int b, double value) {
        intimacy.merge(pair(a, b), value, Double::sum);
    }

    public static boolean isBlacking(int userId, int targetId) {
        return blacks.getOrDefault(userId, Collections.emptySet()).contains(targetId);
    }

    public static boolean isFollowing(int followerId, int targetId) {
        return follows.getOrDefault(followerId, Collections.emptyList()).contains(targetId);
    }

    public static boolean isFriends(int a, int b) {
        return isFollowing(a, b) && isFollowing(b, a);
    }

    static synchronized boolean follow(int followerId, int targetId) {
        List<Integer> mine = follows.computeIfAbsent(followerId, k -> new CopyOnWriteArrayList<>());
        if (mine.contains(targetId)) return false;
        mine.add(targetId);
        return true;
    }

    static List<Integer> fans(int userId) {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, List<Integer>> e : follows.entrySet()) {
            if (e.getValue().contains(userId)) ids.add(e.getKey());
        }
        return ids;
    }

    static List<Integer> friends(int userId) {
        List<Integer> ids = new ArrayList<>();
        for (int id : follows.getOrDefault(userId, Collections.emptyList())) {
            if (isFollowing(id, userId)) ids.add(id);
        }
        return ids;
    }

    static void updateCounts(State state, State.UserRec user) {
        user.fields.put("my_follow_num", String.valueOf(follows.getOrDefault(user.id, Collections.emptyList()).size()));
        user.fields.put("follow_me_num", String.valueOf(fans(user.id).size()));
        user.fields.put("friend_num", String.valueOf(friends(user.id).size()));
    }

    /** 一页用户行，带我与 TA 的关系和亲密度 */
    static Map<String, Object> page(State state, Req req, List<Integer> ids) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : ids) {
            State.UserRec u = state.users.get(id);
            if (u == null) continue;
            Map<String, Object> row = new LinkedHashMap<>(u.fields);
            row.remove("sid");
            row.put("following", isFollowing(req.user.id, id));
            row.put("friends", isFriends(req.user.id, id));
            double value = intimacy.getOrDefault(pair(req.user.id, id), 0d);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("intimacy", value);
            info.put("show_intimacy_icon", value > 0);
            info.put("intimacy_text", value > 0 ? String.format("%.1f℃", value) : "");
            row.put("intimacy_info", info);
            rows.add(row);
        }
        return HomeDiscover.paged(req, rows, "users");
    }

    static String pair(int a, int b) {
        return Math.min(a, b) + "_" + Math.max(a, b);
    }

    static int toInt(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return o == null ? 0 : Integer.parseInt(o.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
