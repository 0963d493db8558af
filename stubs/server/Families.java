/*
 * Part of the server replacement (see AppServer): families (create, the square, detail, join, quit,
 * join requests, members and their roles, blacklist, chat bans, sign-in, rankings) and the family chat
 * (history, send, recall), with the "family" and "family_chats" pushes to the members.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Families {
    static final int ROLE_PATRIARCH = 1;
    static final int ROLE_ELDER = 2;
    static final int ROLE_MEMBER = 3;
    static final int ROLE_VISITOR = 4;
    static final int PAGE_SIZE = 20;
    static final int CHAT_PAGE = 20;

    /** 一个家族 */
    public static class FamilyRec {
        public int id;
        public String name;
        public String avatarUrl = "";
        public String notice = "";
        public int level = 1;
        public boolean dissolved;
        /** 成员 → 角色（1 族长 2 长老 3 成员），按加入顺序 */
        public final Map<Integer, Integer> members = new LinkedHashMap<>();
        /** 入族申请 → 状态（0 待审核 1 已同意 2 已忽略） */
        public final Map<Integer, Integer> applies = new LinkedHashMap<>();
        public final Set<Integer> blacks = new LinkedHashSet<>();
        public final Set<Integer> forbidden = new LinkedHashSet<>();
        public final Set<Integer> signedIn = new LinkedHashSet<>();
        /** 成员 → 贡献值 / 魅力值 */
        public final Map<Integer, Integer> fortune = new LinkedHashMap<>();
        public final Map<Integer, Integer> charm = new LinkedHashMap<>();
        public final List<Map<String, Object>> chats = new ArrayList<>();
    }

    public static final Map<Integer, FamilyRec> families = new LinkedHashMap<>();
    /** 用户 → 所在家族 */
    public static final Map<Integer, Integer> userFamily = new LinkedHashMap<>();
    static int nextFamilyId = 100;
    static int nextChatId = 1;
    static final Random random = new Random();
    static AppServer server;

    public static void register(AppServer appServer) {
        server = appServer;

        // 建家族：当前用户为族长
        appServer.route("POST", "/api/families/create", req -> {
            if (req.user == null) return Answers.needLogin();
            synchronized (Families.class) {
                if (userFamily.containsKey(req.user.id)) return Answers.error(-1, "你已经加入了家族");
                FamilyRec f = new FamilyRec();
                f.id = nextFamilyId++;
                f.name = nickname(req.user) + "的家族";
                f.avatarUrl = req.str("avatar_url");
                f.notice = req.str("notice");
                f.members.put(req.user.id, ROLE_PATRIARCH);
                families.put(f.id, f);
                userFamily.put(req.user.id, f.id);
                Map<String, Object> answer = family(f, req.user);
                answer.put("error_reason", "创建成功");
                return answer;
            }
        });

        // 族长修改家族资料（不传的项不变）
        appServer.route("POST", "/api/families/update", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            if (role(f, req.user) != ROLE_PATRIARCH) return Answers.error(-1, "只有族长可以修改");
            synchronized (Families.class) {
                if (req.params.containsKey("avatar_url")) f.avatarUrl = req.str("avatar_url");
                if (req.params.containsKey("notice")) f.notice = req.str("notice");
                if (req.params.containsKey("name") && !req.str("name").isEmpty()) {
                    f.name = req.str("name");
                    pushFamily(f, memberGroup(f, "update_name", req.user, f.name));
                }
            }
            Map<String, Object> answer = family(f, req.user);
            answer.put("error_reason", "修改成功");
            return answer;
        });

        appServer.route("GET", "/api/families/detail", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            Map<String, Object> answer = family(f, req.user);
            answer.put("members", members(f));
            return answer;
        });

        appServer.route("GET", "/api/families/mine", req -> {
            if (req.user == null) return Answers.needLogin();
            Integer id = userFamily.get(req.user.id);
            if (id == null) return Answers.error(-1, "你还没有家族");
            Map<String, Object> answer = family(families.get(id), req.user);
            answer.put("members", members(families.get(id)));
            return answer;
        });

        // 进家族聊天：成员或访客
        appServer.route("POST", "/api/families/enter", req -> {
            if (req.user == null) return Answers.needLogin();
            FamilyRec f = families.get(req.integer("family_id", 0));
            if (f == null) return Answers.error(-1, "家族不存在");
            if (f.dissolved) return refuse(7, "家族已解散");
            if (f.blacks.contains(req.user.id)) return refuse(2, "你已被移出该家族");
            Map<String, Object> answer = family(f, req.user);
            Map<String, Object> room = new LinkedHashMap<>();
            room.put("family_id", f.id);
            // 用户正在本家族语音房里（最小化或另一台设备）：家族聊天按 insideLantaRen 重连
            int inside = VoiceRooms.insideRoom(f.id, req.user.id);
            if (inside > 0) room.put("id", inside);
            room.put("insideLantaRen", inside > 0);
            answer.put("voice_room", room);
            if (f.members.containsKey(req.user.id)) {
                pushFamily(f, memberGroup(f, "enter", req.user, nickname(req.user) + " 进入了家族"));
            }
            return answer;
        });

        // 加入家族（详情页/接受邀请）：直接成为成员
        appServer.route("POST", "/api/families/join", req -> {
            if (req.user == null) return Answers.needLogin();
            FamilyRec f = find(req);
            if (f == null) return notFound();
            synchronized (Families.class) {
                if (f.blacks.contains(req.user.id)) return Answers.error(-1, "你在该家族的黑名单中");
                Integer own = userFamily.get(req.user.id);
                if (own != null && own != f.id) return refuse(3, "你已经加入了其他家族");
                join(f, req.user.id);
            }
            Map<String, Object> answer = family(f, req.user);
            answer.put("error_reason", "加入成功");
            return answer;
        });

        // 申请加入（家族聊天的申请条）：等族长/长老审核
        appServer.route("POST", "/api/families/apply", req -> {
            if (req.user == null) return Answers.needLogin();
            FamilyRec f = find(req);
            if (f == null) return notFound();
            synchronized (Families.class) {
                if (f.members.containsKey(req.user.id)) return Answers.error(-1, "你已经是家族成员");
                if (userFamily.containsKey(req.user.id)) return Answers.error(-1, "你已经加入了其他家族");
                f.applies.put(req.user.id, 0);
            }
            for (Map.Entry<Integer, Integer> e : f.members.entrySet()) {
                if (e.getValue() <= ROLE_ELDER) {
                    Map<String, Object> remind = memberGroup(f, "auth_remind", req.user, String.valueOf(pending(f)));
                    remind.put("click_url", "app://families/auth?family_id=" + f.id);
                    appServer.push.send(e.getKey(), "family", list(remind));
                }
            }
            return Answers.error(0, "申请已提交，等待审核");
        });

        // 入族申请（审核页），分页
        appServer.route("GET", "/api/families/applies", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            if (role(f, req.user) > ROLE_ELDER) return Answers.error(-1, "没有审核权限");
            List<Map<String, Object>> rows = new ArrayList<>();
            String tab = req.str("type");
            for (Map.Entry<Integer, Integer> e : f.applies.entrySet()) {
                if ("wait".equals(tab) && e.getValue() != 0 || "done".equals(tab) && e.getValue() == 0) continue;
                Map<String, Object> u = user(e.getKey());
                u.put("auth_status", e.getValue());
                u.put("auth_status_text", e.getValue() == 0 ? "" : e.getValue() == 1 ? "已同意" : "已忽略");
                rows.add(u);
            }
            Map<String, Object> answer = Answers.ok();
            answer.put("id", f.id);
            page(answer, "members", rows, req.integer("page", 1));
            return answer;
        });

        // 审核：1 同意（入族） 2 忽略
        appServer.route("POST", "/api/families/audit", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            if (role(f, req.user) > ROLE_ELDER) return Answers.error(-1, "没有审核权限");
            int status = req.integer("status", 1);
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (Families.class) {
                for (String s : req.str("user_ids").split(",")) {
                    if (s.trim().isEmpty()) continue;
                    int uid = Integer.parseInt(s.trim());
                    if (!f.applies.containsKey(uid)) continue;
                    if (status == 1 && !userFamily.containsKey(uid)) join(f, uid);
                    f.applies.put(uid, status == 1 ? 1 : 2);
                    Map<String, Object> u = user(uid);
                    u.put("auth_status", f.applies.get(uid));
                    u.put("auth_status_text", status == 1 ? "已同意" : "已忽略");
                    rows.add(u);
                }
            }
            Map<String, Object> answer = Answers.ok("members", rows);
            answer.put("error_reason", status == 1 ? "已同意" : "已忽略");
            return answer;
        });

        // 退出家族
        appServer.route("POST", "/api/families/quit", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            if (req.user == null || !f.members.containsKey(req.user.id)) return Answers.error(-1, "你不是该家族成员");
            if (role(f, req.user) == ROLE_PATRIARCH) return Answers.error(-1, "族长不能退出家族");
            synchronized (Families.class) {
                f.members.remove(req.user.id);
                userFamily.remove(req.user.id);
            }
            return Answers.error(0, "已退出家族");
        });

        // 族长解散家族
        appServer.route("POST", "/api/families/dissolve", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            if (role(f, req.user) != ROLE_PATRIARCH) return Answers.error(-1, "只有族长可以解散家族");
            pushFamily(f, memberGroup(f, "disband", req.user, "家族已解散"));
            synchronized (Families.class) {
                f.dissolved = true;
                for (Integer uid : f.members.keySet()) userFamily.remove(uid);
                f.members.clear();
                families.remove(f.id);
            }
            return Answers.error(0, "家族已解散");
        });

        // 家族广场
        appServer.route("GET", "/api/families", req -> familyList(req, ""));
        appServer.route("GET", "/api/families/list", req -> familyList(req, req.str("keyword")));
        appServer.route("GET", "/api/families/recommend", req -> familyList(req, ""));
        appServer.route("GET", "/api/families/tabs", req -> Answers.ok("tabs", tabs()));
        appServer.route("GET", "/api/families/search", req -> {
            String keyword = req.str("keyword");
            for (FamilyRec f : families.values()) {
                if (String.valueOf(f.id).equals(keyword) || f.name.contains(keyword)) return family(f, req.user);
            }
            return Answers.error(-1, "没有找到该家族");
        });

        // 成员
        appServer.route("GET", "/api/families/members", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            Map<String, Object> answer = Answers.ok();
            page(answer, "users", members(f), req.integer("page", 1));
            return answer;
        });
        appServer.route("GET", "/api/families/member", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            int uid = req.integer("user_id", 0);
            Map<String, Object> answer = Answers.ok();
            answer.putAll(user(uid));
            Integer r = f.members.get(uid);
            answer.put("role", r == null ? 0 : r);
            answer.put("role_text", roleText(r == null ? 0 : r));
            answer.put("forbidden", f.forbidden.contains(uid));
            answer.put("blacking", f.blacks.contains(uid));
            int mine = role(f, req.user);
            boolean above = mine <= ROLE_ELDER && (r == null || r > mine);
            answer.put("can_forbidden", above);
            answer.put("can_kick", above && r != null);
            answer.put("punish_free_num_text", "");
            return answer;
        });
        appServer.route("POST", "/api/families/set_elder", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            if (role(f, req.user) != ROLE_PATRIARCH) return Answers.error(-1, "只有族长可以设置长老");
            int uid = req.integer("user_id", 0);
            if (!f.members.containsKey(uid) || uid == req.user.id) return Answers.error(-1, "该用户不是家族成员");
            boolean set = req.integer("status", 1) == 1;
            f.members.put(uid, set ? ROLE_ELDER : ROLE_MEMBER);
            Map<String, Object> group = memberGroup(f, set ? "set_elder" : "cancel_elder", user(uid), "");
            group.put("role", set ? ROLE_ELDER : ROLE_MEMBER);
            // 只告诉这个成员（收到的 app 把它当作自己的新身份）
            appServer.push.send(uid, "family", list(group));
            return Answers.error(0, set ? "已设为长老" : "已取消长老");
        });
        appServer.route("POST", "/api/families/transfer", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            if (role(f, req.user) != ROLE_PATRIARCH) return Answers.error(-1, "只有族长可以转让");
            int uid = req.integer("user_id", 0);
            if (!f.members.containsKey(uid)) return Answers.error(-1, "该用户不是家族成员");
            f.members.put(uid, ROLE_PATRIARCH);
            f.members.put(req.user.id, ROLE_MEMBER);
            pushFamily(f, memberGroup(f, "update_role", user(uid), ""));
            return Answers.error(0, "已转让族长");
        });
        appServer.route("POST", "/api/families/kick", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            int uid = req.integer("user_id", 0);
            Integer r = f.members.get(uid);
            if (r == null) return Answers.error(-1, "该用户不是家族成员");
            if (role(f, req.user) > ROLE_ELDER || r <= role(f, req.user)) return Answers.error(-1, "没有权限");
            pushFamily(f, memberGroup(f, "kick", user(uid), nickname(uid) + " 被移出家族"));
            synchronized (Families.class) {
                f.members.remove(uid);
                userFamily.remove(uid);
            }
            return Answers.error(0, "已移出家族");
        });
        appServer.route("POST", "/api/families/black", req -> blacklist(req, true));
        appServer.route("POST", "/api/families/cancel_black", req -> blacklist(req, false));
        appServer.route("GET", "/api/families/black_list", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Integer uid : f.blacks) rows.add(user(uid));
            Map<String, Object> answer = Answers.ok();
            page(answer, "members", rows, req.integer("page", 1));
            return answer;
        });
        appServer.route("POST", "/api/families/forbid", req -> forbid(req, true));
        appServer.route("POST", "/api/families/cancel_forbid", req -> forbid(req, false));
        appServer.route("POST", "/api/families/invite", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            return Answers.error(0, "邀请已发送");
        });
        appServer.route("POST", "/api/families/report", req -> Answers.error(0, "举报成功"));

        // 家族聊天 / 群聊里的能力（@某人）：家族里只有成员能 @，群聊里被禁言的人不能 @；其它场景的能力不在这里

        // 签到
        appServer.route("POST", "/api/families/sign_in", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            if (req.user == null || !f.members.containsKey(req.user.id)) return Answers.error(-1, "加入家族后才能签到");
            if (!f.signedIn.add(req.user.id)) return Answers.error(-1, "今天已经签到过了");
            f.fortune.merge(req.user.id, 10, Integer::sum);
            return Answers.error(0, "签到成功");
        });

        // 排行
        appServer.route("GET", "/api/families/rankings", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            String type = "charm".equals(req.str("type")) ? "charm" : "fortune";
            Map<Integer, Integer> values = "charm".equals(type) ? f.charm : f.fortune;
            List<Integer> ids = new ArrayList<>(f.members.keySet());
            ids.sort((a, b) -> values.getOrDefault(b, 0) - values.getOrDefault(a, 0));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Integer uid : ids) {
                Map<String, Object> u = user(uid);
                u.put("rank_value_text", String.valueOf(values.getOrDefault(uid, 0)));
                rows.add(u);
            }
            Map<String, Object> answer = Answers.ok();
            page(answer, "users", rows, req.integer("page", 1));
            List<Map<String, Object>> tabs = new ArrayList<>();
            String[][] t = {{"贡献榜", "fortune"}, {"魅力榜", "charm"}, {"情侣榜", "love"}};
            for (String[] x : t) {
                Map<String, Object> tab = new LinkedHashMap<>();
                tab.put("title", x[0]);
                tab.put("url", "/api/families/rankings?type=" + x[1]);
                tabs.add(tab);
            }
            answer.put("tabs", tabs);
            return answer;
        });
        appServer.route("GET", "/api/families/love_rankings", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            // 情侣榜：家族成员两两之间的亲密度（Relations），高的在前
            List<Integer> ids = new ArrayList<>(f.members.keySet());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                for (int j = i + 1; j < ids.size(); j++) {
                    double value = Relations.intimacy.getOrDefault(Relations.pair(ids.get(i), ids.get(j)), 0d);
                    if (value <= 0) continue;
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String side : new String[]{"left", "right"}) {
                        Map<String, Object> u = user("left".equals(side) ? ids.get(i) : ids.get(j));
                        row.put(side + "_user_id", u.get("id"));
                        row.put(side + "_nickname", u.get("nickname"));
                        row.put(side + "_avatar", u.get("avatar_url"));
                        row.put(side + "_sex", u.get("sex"));
                    }
                    row.put("rank_value_text", String.format("%.1f", value));
                    row.put("value", value);
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> Double.compare((Double) b.get("value"), (Double) a.get("value")));
            Map<String, Object> answer = Answers.ok();
            page(answer, "users", rows, req.integer("page", 1));
            return answer;
        });
        appServer.route("GET", "/api/families/rank", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            Map<String, Object> answer = family(f, req.user);
            List<FamilyRec> all = new ArrayList<>(families.values());
            answer.put("rank", String.valueOf(all.indexOf(f) + 1));
            answer.put("rank_text", "第" + (all.indexOf(f) + 1) + "名");
            return answer;
        });

        // 家族聊天
        appServer.route("GET", "/api/family_chats", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            return history(f.chats, req.str("chat_id"));
        });
        appServer.route("POST", "/api/family_chats/send", req -> {
            if (req.user == null) return Answers.needLogin();
            FamilyRec f = find(req);
            if (f == null) return notFound();
            if (!f.members.containsKey(req.user.id)) return Answers.error(-1, "加入家族后才能发言");
            if (f.forbidden.contains(req.user.id)) return Answers.error(-1, "你已被禁言");
            Map<String, Object> chat = chat(req, "F" + (nextChatId++));
            Map<String, Object> fam = new LinkedHashMap<>();
            fam.put("id", f.id);
            fam.put("name", f.name);
            fam.put("avatar_url", f.avatarUrl);
            chat.put("family", fam);
            synchronized (f.chats) {
                f.chats.add(chat);
            }
            f.charm.merge(req.user.id, 1, Integer::sum);
            for (Integer uid : new ArrayList<>(f.members.keySet())) {
                if (uid != req.user.id) appServer.push.send(uid, "family_chats", list(chat));
            }
            Map<String, Object> answer = Answers.ok();
            answer.putAll(chat);
            return answer;
        });
        appServer.route("POST", "/api/family_chats/recall", req -> {
            FamilyRec f = find(req);
            if (f == null) return notFound();
            Map<String, Object> recall = recall(f.chats, req, req.str("chat_id"));
            if (recall == null) return Answers.error(-1, "消息不存在或不能撤回");
            recall.put("family", Collections.singletonMap("id", f.id));
            for (Integer uid : new ArrayList<>(f.members.keySet())) {
                if (uid != req.user.id) appServer.push.send(uid, "family_chats", list(recall));
            }
            Map<String, Object> answer = Answers.ok();
            answer.putAll(recall);
            return answer;
        });
    }

    // ── 家族 ────────────────────────────────────────

    static FamilyRec find(Req req) {
        return families.get(req.integer("family_id", 0));
    }

    static Map<String, Object> notFound() {
        return Answers.error(-1, "家族不存在");
    }

    static Map<String, Object> refuse(int status, String reason) {
        Map<String, Object> answer = Answers.error(-1, reason);
        answer.put("status", status);
        return answer;
    }

    static int role(FamilyRec f, State.UserRec user) {
        if (user == null) return ROLE_VISITOR;
        Integer r = f.members.get(user.id);
        return r == null ? ROLE_VISITOR : r;
    }

    static String roleText(int role) {
        return role == ROLE_PATRIARCH ? "族长" : role == ROLE_ELDER ? "长老" : role == ROLE_MEMBER ? "成员" : "";
    }

    static int pending(FamilyRec f) {
        int n = 0;
        for (Integer s : f.applies.values()) if (s == 0) n++;
        return n;
    }

    static void join(FamilyRec f, int uid) {
        f.members.put(uid, ROLE_MEMBER);
        userFamily.put(uid, f.id);
        f.applies.remove(uid);
        pushFamily(f, memberGroup(f, "join", user(uid), nickname(uid) + " 加入了家族"));
    }

    /** 应答里的家族 */
    static Map<String, Object> family(FamilyRec f, State.UserRec me) {
        Map<String, Object> m = Answers.ok();
        m.put("id", f.id);
        m.put("name", f.name);
        m.put("avatar_url", f.avatarUrl);
        m.put("descriptions", f.notice);
        m.put("level", f.level);
        m.put("user_num", f.members.size());
        m.put("contribute_avatar_url", "");
        int role = role(f, me);
        m.put("role", role);
        m.put("is_join", role != ROLE_VISITOR);
        m.put("sign_in", me != null && f.signedIn.contains(me.id));
        m.put("mention_color", "#FF5E8B");
        m.put("chat_top_tags", new ArrayList<>());
        int pending = pending(f);
        if (role <= ROLE_ELDER && pending > 0) {
            m.put("auth_num_text", String.valueOf(pending));
            m.put("auth_click_url", "app://families/auth?family_id=" + f.id);
        }
        // 申请条：给还没申请的访客
        if (role == ROLE_VISITOR && me != null && !f.applies.containsKey(me.id)) {
            m.put("auth_tip_text", "申请加入家族，和大家一起聊天");
        }
        m.put("is_support_voice_room", true);
        m.put("can_create_voice_room", role <= ROLE_ELDER);
        m.put("voice_room_id", 0);
        m.put("voice_room_status", 0);
        Map<String, Object> button = new LinkedHashMap<>();
        button.put("content", role == ROLE_VISITOR ? "加入" : "进入");
        button.put("client_url", "app://families/chat?family_id=" + f.id);
        m.put("button_info", button);
        return m;
    }

    static List<Map<String, Object>> members(FamilyRec f) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : f.members.entrySet()) {
            Map<String, Object> u = user(e.getKey());
            u.put("role", e.getValue());
            u.put("role_text", roleText(e.getValue()));
            u.put("forbidden", f.forbidden.contains(e.getKey()));
            rows.add(u);
        }
        // 族长排第一
        rows.sort((a, b) -> (Integer) a.get("role") - (Integer) b.get("role"));
        return rows;
    }

    static Object familyList(Req req, String keyword) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (FamilyRec f : families.values()) {
            if (keyword.isEmpty() || f.name.contains(keyword) || String.valueOf(f.id).equals(keyword)) {
                Map<String, Object> row = family(f, req.user);
                row.remove("error");
                row.remove("error_reason");
                List<Map<String, Object>> avatars = new ArrayList<>();
                for (Map<String, Object> u : members(f)) {
                    if (avatars.size() < 5) avatars.add(u);
                }
                row.put("members", avatars);
                rows.add(row);
            }
        }
        Map<String, Object> answer = Answers.ok();
        page(answer, "families", rows, req.integer("page", 1));
        answer.put("tabs", tabs());
        answer.put("is_show_rank", false);
        return answer;
    }

    static List<Map<String, Object>> tabs() {
        List<Map<String, Object>> tabs = new ArrayList<>();
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("title", "推荐");
        tab.put("code", "recommend");
        tab.put("url", "/api/families/list");
        tabs.add(tab);
        return tabs;
    }

    static Object blacklist(Req req, boolean black) {
        FamilyRec f = find(req);
        if (f == null) return notFound();
        if (role(f, req.user) > ROLE_ELDER) return Answers.error(-1, "没有权限");
        int uid = req.integer("user_id", 0);
        synchronized (Families.class) {
            if (black) {
                Integer r = f.members.get(uid);
                if (r != null && r <= role(f, req.user)) return Answers.error(-1, "没有权限");
                f.blacks.add(uid);
                if (r != null) {
                    pushFamily(f, memberGroup(f, "kick", user(uid), nickname(uid) + " 被移出家族"));
                    f.members.remove(uid);
                    userFamily.remove(uid);
                }
            } else {
                f.blacks.remove(uid);
            }
        }
        return Answers.error(0, black ? "已拉黑" : "已移出黑名单");
    }

    static Object forbid(Req req, boolean forbid) {
        FamilyRec f = find(req);
        if (f == null) return notFound();
        int uid = req.integer("user_id", 0);
        Integer r = f.members.get(uid);
        if (role(f, req.user) > ROLE_ELDER || (r != null && r <= role(f, req.user))) return Answers.error(-1, "没有权限");
        if (forbid) f.forbidden.add(uid);
        else f.forbidden.remove(uid);
        pushFamily(f, memberGroup(f, "punish", user(uid), nickname(uid) + (forbid ? " 被禁言" : " 被解除禁言")));
        return Answers.error(0, forbid ? "已禁言" : "已解除禁言");
    }

    static Map<String, Object> memberGroup(FamilyRec f, String action, Object sender, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("action", action);
        m.put("family_id", f.id);
        m.put("sender", sender instanceof State.UserRec ? user(((State.UserRec) sender).id) : sender);
        m.put("content", content);
        return m;
    }

    static void pushFamily(FamilyRec f, Map<String, Object> group) {
        for (Integer uid : new ArrayList<>(f.members.keySet())) {
            server.push.send(uid, "family", list(group));
        }
    }

    // ── 共用（群聊也用） ─────────────────────────────

    static List<Object> list(Object one) {
        List<Object> l = new ArrayList<>();
        l.add(one);
        return l;
    }

    static String nickname(State.UserRec user) {
        return String.valueOf(user.fields.get("nickname"));
    }

    static String nickname(int uid) {
        return String.valueOf(user(uid).get("nickname"));
    }

    /** 应答里的用户摘要 */
    static Map<String, Object> user(int uid) {
        Map<String, Object> u = new LinkedHashMap<>();
        State.UserRec rec = server == null ? null : server.state.users.get(uid);
        u.put("id", uid);
        u.put("user_id", uid);
        if (rec != null) {
            for (String k : new String[]{"nickname", "avatar_url", "sex", "age"}) {
                u.put(k, rec.fields.get(k));
            }
        } else {
            u.put("nickname", "用户" + uid);
            u.put("avatar_url", "");
        }
        return u;
    }

    /** 分页：page 从 1 起 */
    static void page(Map<String, Object> answer, String key, List<?> rows, int page) {
        page = Math.max(page, 1);
        int total = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        answer.put(key, new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
        answer.put("current_page", page);
        answer.put("total_page", total);
    }

    /** 一条聊天消息：游戏消息由服务器出结果 */
    static Map<String, Object> chat(Req req, String id) {
        Map<String, Object> chat = new LinkedHashMap<>();
        String type = req.str("content_type");
        String content = req.str("content");
        if ("game/dice".equals(type) || "game/finger".equals(type)) {
            int result = "game/dice".equals(type) ? 1 + random.nextInt(6) : 1 + random.nextInt(3);
            content = "{\"content\":\"" + result + "\",\"result\":" + result + ",\"status\":1}";
        }
        if (type.startsWith("image/") || type.startsWith("audio/")) {
            // 媒体消息：把上传后的地址作为给别人看的地址
            try {
                com.alibaba.fastjson.JSONObject media = com.alibaba.fastjson.JSON.parseObject(content);
                String oss = media.getString("file_oss_url");
                if (oss != null && !oss.isEmpty()) {
                    if (type.startsWith("image/")) {
                        media.put("big_url", oss);
                        media.put("preview_url", oss);
                        media.remove("local_url");
                    } else {
                        media.put("audio_url", oss);
                    }
                    content = media.toJSONString();
                }
            } catch (RuntimeException e) {
                // 内容不是 JSON：原样保存
            }
        }
        chat.put("id", id);
        chat.put("local_id", req.str("local_id").isEmpty() ? 0L : Long.parseLong(req.str("local_id")));
        chat.put("content_type", type);
        chat.put("content", content);
        // 置顶消息（top=1）推给别人时标为 "top"，聊天页把它放到置顶栏
        chat.put("action", req.integer("top", 0) == 1 && req.str("action").isEmpty() ? "top" : req.str("action"));
        chat.put("mention_ids", req.str("mention_ids"));
        chat.put("top", req.integer("top", 0));
        chat.put("created_at", System.currentTimeMillis());
        chat.put("sender", user(req.user.id));
        return chat;
    }

    /** 早于 lastId 的一页消息（lastId 为空取最新一页），按时间先后 */
    static Map<String, Object> history(List<Map<String, Object>> chats, String lastId) {
        List<Map<String, Object>> page = new ArrayList<>();
        synchronized (chats) {
            int end = chats.size();
            if (!lastId.isEmpty()) {
                for (int i = 0; i < chats.size(); i++) {
                    if (lastId.equals(chats.get(i).get("id"))) {
                        end = i;
                        break;
                    }
                }
            }
            page.addAll(chats.subList(Math.max(0, end - CHAT_PAGE), end));
        }
        return Answers.ok("group_chats", page);
    }

    /** 撤回自己的消息：原消息改为提示，返回撤回通知 */
    static Map<String, Object> recall(List<Map<String, Object>> chats, Req req, String chatId) {
        if (req.user == null) return null;
        synchronized (chats) {
            for (Map<String, Object> chat : chats) {
                if (chatId.equals(chat.get("id"))) {
                    Object sender = ((Map<?, ?>) chat.get("sender")).get("id");
                    if (!Integer.valueOf(req.user.id).equals(sender)) return null;
                    chat.put("content_type", "tip/normal");
                    chat.put("content", "{\"content\":\"" + nickname(req.user) + " 撤回了一条消息\"}");
                    Map<String, Object> recall = new LinkedHashMap<>(chat);
                    recall.put("id", chatId + "_recall");
                    recall.put("action", "recall");
                    recall.put("action_chat_id", chatId);
                    recall.put("created_at", System.currentTimeMillis());
                    return recall;
                }
            }
        }
        return null;
    }

    /** 家族、群聊里的能力（@提醒）：/api/users/abilities 由 HomeDiscover 注册，非封面视频的类型交到这里 */
    static Object abilities(Req req) {
        String type = req.str("type");
        boolean available;
        if ("family".equals(type)) {
            FamilyRec f = families.get(req.integer("user_id", 0));
            available = f != null && req.user != null && f.members.containsKey(req.user.id);
        } else if ("group".equals(type)) {
            Groups.GroupRec g = Groups.groups.get(req.integer("group_id", 0));
            available = g != null && req.user != null && !g.forbidden.contains(req.user.id);
        } else if ("dialog".equals(type)) {
            return Calls.dialogButtons(server.state, req.integer("user_id", 0));
        } else {
            return Answers.ok("groups", new ArrayList<>());
        }
        Map<String, Object> mention = new LinkedHashMap<>();
        mention.put("type", "mention");
        mention.put("is_available", available);
        return Answers.ok("groups", list(mention));
    }
}
