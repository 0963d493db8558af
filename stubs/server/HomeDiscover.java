/*
 * Part of the server replacement (see AppServer): the home tab and the discovery pages.
 * User lists (recommend, nearby, newest, video-date hall, say-hello), saying hi and greeting, the home
 * top menus, the TV news ticker, fast video/audio matching (speed dating) and the throw ball, the
 * guard lists (my guards / who guards me / a user's guards) and the video-goddess application.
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

public class HomeDiscover {
    static final int PAGE_SIZE = 20;
    /** 列表多少秒后过期（客户端据此在重新显示时刷新） */
    static final int EXPIRE_SECONDS = 300;

    /** 打过招呼（accost）：谁 -> 对谁 */
    public static final Map<Integer, Set<Integer>> accosted = new ConcurrentHashMap<>();
    /** 遇见页发过招呼语：谁 -> 对谁 */
    public static final Map<Integer, Set<Integer>> greeted = new ConcurrentHashMap<>();
    /** 电视新闻（按 id 递增） */
    static final List<Map<String, Object>> televisions = new CopyOnWriteArrayList<>();
    private static int nextTelevisionId = 1;
    /** 正在进行的速配：用户 -> 速配 */
    public static final Map<Integer, SpeedDating> speedDatings = new ConcurrentHashMap<>();
    /** 正在进行的抛绣球：用户 -> 绣球 id */
    public static final Map<Integer, String> throwBalls = new ConcurrentHashMap<>();
    private static int nextBallId = 1;
    /** 守护关系 */
    public static final List<Guard> guards = new CopyOnWriteArrayList<>();

    /** 一次速配：类型，是否转到后台等待 */
    public static class SpeedDating {
        public String type;
        public boolean waiting;
    }

    /** 一条守护：guardianId 守护 targetId */
    public static class Guard {
        public int guardianId;
        public int targetId;
        int intimacy;
        int anonymous;
        long since = System.currentTimeMillis();
    }

    static {
        addTelevision(0, "系统", "欢迎来到缘分，快去和有缘人打个招呼吧", 3);
    }

    public static void register(AppServer server) {
        final State state = server.state;

        // ---------- 用户列表 ----------
        // 首页第一页（带标签：推荐、附近）
        server.route("GET", "/api/user_search", req -> {
            if (req.user == null) return Answers.needLogin();
            Map<String, Object> answer = page(state, req, others(state, req.user, false), false);
            answer.put("tabs", tabs(Accounts.authVersion ? new String[][]{
                    {"推荐", "/api/user_search/recommend", "recommend"},
                    {"附近", "/api/user_search/near", "near"},
                    {"最新", "/api/user_search/newest", "newset"}} : new String[][]{
                    {"推荐", "/api/user_search/recommend", "recommend"},
                    {"附近", "/api/user_search/near", "near"}}));
            return answer;
        });
        server.route("GET", "/api/user_search/recommend", req -> req.user == null ? Answers.needLogin()
                : page(state, req, others(state, req.user, false), false));
        server.route("GET", "/api/user_search/near", req -> req.user == null ? Answers.needLogin()
                : page(state, req, others(state, req.user, false), false));
        server.route("GET", "/api/user_search/newest", req -> {
            if (req.user == null) return Answers.needLogin();
            return page(state, req, others(state, req.user, false), false);
        });
        // 视频交友大厅：异性用户，点开进上下翻页
        server.route("GET", "/api/user_search/video_category", req -> {
            if (req.user == null) return Answers.needLogin();
            Map<String, Object> answer = page(state, req, others(state, req.user, true), true);
            answer.put("tabs", tabs(new String[][]{
                    {"推荐", "/api/user_search/video_category/1", "recommend"},
                    {"附近", "/api/user_search/video_category/2", "near"}}));
            return answer;
        });
        server.route("GET", "/api/user_search/video_category/1", req -> req.user == null ? Answers.needLogin()
                : page(state, req, others(state, req.user, true), true));
        server.route("GET", "/api/user_search/video_category/2", req -> req.user == null ? Answers.needLogin()
                : page(state, req, others(state, req.user, true), true));
        // 遇见：还没发过招呼语的人
        server.route("GET", "/api/user_search/meet_chance", req -> {
            if (req.user == null) return Answers.needLogin();
            Set<Integer> done = greeted.getOrDefault(req.user.id, Collections.emptySet());
            List<State.UserRec> users = new ArrayList<>();
            for (State.UserRec u : others(state, req.user, false)) {
                if (!done.contains(u.id)) users.add(u);
            }
            return page(state, req, users, false);
        });

        // 列表里打招呼
        server.route("POST", "/api/users/accost", req -> {
            if (req.user == null) return Answers.needLogin();
            State.UserRec target = state.users.get(req.integer("user_id", 0));
            if (target == null || target.id == req.user.id) return Answers.error(-1, "用户不存在");
            Set<Integer> set = accosted.computeIfAbsent(req.user.id, k -> ConcurrentHashMap.newKeySet());
            if (!set.add(target.id)) return Answers.error(-1, "已经打过招呼了");
            Map<String, Object> answer = Answers.error(0, "打招呼成功");
            answer.put("image_url", "");
            return answer;
        });
        // 遇见页发招呼语
        server.route("POST", "/api/users/greet", req -> {
            if (req.user == null) return Answers.needLogin();
            State.UserRec target = state.users.get(req.integer("user_id", 0));
            if (target == null || target.id == req.user.id) {
                Map<String, Object> answer = Answers.error(-1, "该用户已不在");
                answer.put("is_clear", true);
                return answer;
            }
            Set<Integer> set = greeted.computeIfAbsent(req.user.id, k -> ConcurrentHashMap.newKeySet());
            if (!set.add(target.id)) {
                Map<String, Object> answer = Answers.error(-1, "已经和TA打过招呼了");
                answer.put("is_clear", true);
                return answer;
            }
            Map<String, Object> answer = Answers.ok("default_greet", "你好呀，很高兴遇见你~");
            answer.put("is_clear", false);
            return answer;
        });

        // ---------- 首页顶部菜单与电视新闻 ----------
        server.route("GET", "/api/app_menus", req -> {
            if (req.user == null) return Answers.needLogin();
            List<Map<String, Object>> menus = new ArrayList<>();
            if ("home_top_nav".equals(req.str("code"))) {
                menus.add(menu("fast_video", "视频速配", "一键匹配", ""));
                menus.add(menu("fast_audio", "语音速配", "声音交友", ""));
                menus.add(menu("p2p_video", "视频交友", "心动大厅", "app://p2p_video"));
                menus.add(menu("say_hello", "遇见", "有缘人", "app://say_hello"));
            } else if ("video_goddess_setting".equals(req.str("code"))) {
                // 女神设置页的菜单（区域 11）
                menus.add(menu("fee_set", "收费设置", "语音、视频通话价格", "app://users/fee_set"));
                menus.add(menu("income_rule", "收益说明", "视频约会按分钟结算", ""));
            }
            return Answers.ok("app_menus", menus);
        });
        server.route("GET", "/api/televisions", req -> {
            if (req.user == null) return Answers.needLogin();
            int lastId = req.integer("last_id", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> tv : televisions) {
                if ((Integer) tv.get("id") > lastId) list.add(tv);
            }
            Map<String, Object> answer = Answers.ok("televisions", list);
            answer.put("update_time", 30);
            return answer;
        });

        // ---------- 速配与抛绣球 ----------
        server.route("POST", "/api/speed_datings/start", req -> {
            if (req.user == null) return Answers.needLogin();
            String type = req.str("type");
            if (!"video".equals(type) && !"audio".equals(type)) return Answers.error(-1, "速配类型不正确");
            if (throwBalls.containsKey(req.user.id)) {
                Map<String, Object> answer = Answers.error(-1, "你正在抛绣球，确定关闭绣球并开始速配吗？");
                answer.put("error_code", -301);
                return answer;
            }
            SpeedDating sd = new SpeedDating();
            sd.type = type;
            speedDatings.put(req.user.id, sd);
            boolean video = "video".equals(type);
            Map<String, Object> answer = Answers.ok("title", video ? "正在为你匹配视频好友" : "正在为你匹配语音好友");
            answer.put("backend_wait", 1);
            answer.put("backend_wait_tip", "后台等待");
            answer.put("bg_url", "");
            List<String> contents = new ArrayList<>();
            List<Map<String, Object>> users = new ArrayList<>();
            for (State.UserRec u : others(state, req.user, true)) {
                if (users.size() >= 8) break;
                users.add(brief(u));
                contents.add(u.fields.get("nickname") + (video ? "正在等待视频速配" : "正在等待语音速配"));
            }
            answer.put("contents", contents);
            answer.put("users", users);
            return answer;
        });
        server.route("POST", "/api/speed_datings/update", req -> {
            if (req.user == null) return Answers.needLogin();
            SpeedDating sd = speedDatings.get(req.user.id);
            String action = req.str("action");
            if ("close".equals(action)) {
                // 换类型时客户端带的是新类型：关闭正在进行的速配
                speedDatings.remove(req.user.id);
                return Answers.error(0, "已停止速配");
            }
            if ("wait".equals(action)) {
                if (sd == null) return Answers.error(-1, "速配已结束");
                sd.waiting = true;
                return Answers.error(0, "已转到后台匹配");
            }
            return Answers.error(-1, "操作不正确");
        });
        server.route("POST", "/api/throw_balls/start", req -> {
            if (req.user == null) return Answers.needLogin();
            String describe = "抛出绣球后，系统会把你推荐给在线的男生，接到绣球的人可以直接和你视频。";
            if ("check".equals(req.str("type"))) {
                Map<String, Object> answer = Answers.ok("describe", describe);
                answer.put("dialog_id", throwBalls.getOrDefault(req.user.id, ""));
                return answer;
            }
            SpeedDating sd = speedDatings.get(req.user.id);
            if (sd != null) {
                boolean video = "video".equals(sd.type);
                Map<String, Object> answer = Answers.error(-1, video ? "你正在视频速配中，确定停止速配并抛绣球吗？" : "你正在语音速配中，确定停止速配并抛绣球吗？");
                answer.put("error_code", video ? -302 : -303);
                return answer;
            }
            String id = throwBalls.computeIfAbsent(req.user.id, k -> String.valueOf(nextBallId()));
            Map<String, Object> answer = Answers.ok("title", "绣球已抛出");
            answer.put("sub_title", "正在等待有缘人接绣球");
            answer.put("content", describe);
            answer.put("backend_wait_tip", "后台等待");
            answer.put("close_time", 60);
            answer.put("describe", describe);
            answer.put("dialog_id", id);
            return answer;
        });
        server.route("POST", "/api/throw_balls/update", req -> {
            if (req.user == null) return Answers.needLogin();
            if ("close".equals(req.str("action"))) {
                throwBalls.remove(req.user.id);
                return Answers.error(0, "已关闭绣球");
            }
            return throwBalls.containsKey(req.user.id) ? Answers.error(0, "绣球在后台等待中") : Answers.error(-1, "绣球已结束");
        });

        // ---------- 守护 ----------
        server.route("GET", "/api/guards", req -> {
            if (req.user == null) return Answers.needLogin();
            int userId = req.integer("user_id", 0);
            String type = req.str("type");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Guard g : sortedGuards()) {
                if (userId > 0 ? g.targetId == userId
                        : "my_guard".equals(type) ? g.guardianId == req.user.id : g.targetId == req.user.id) {
                    boolean showGuardian = userId > 0 || !"my_guard".equals(type);
                    State.UserRec u = state.users.get(showGuardian ? g.guardianId : g.targetId);
                    if (u != null) rows.add(guardRow(g, u, showGuardian && g.anonymous == 1 && g.guardianId != req.user.id));
                }
            }
            return paged(req, rows, "guards");
        });
        server.route("POST", "/api/guards/remove", req -> {
            if (req.user == null) return Answers.needLogin();
            int other = req.integer("user_id", 0);
            boolean mine = "my_guard".equals(req.str("type"));
            Guard guard = findGuard(mine ? req.user.id : other, mine ? other : req.user.id);
            if (guard == null) return Answers.error(-1, "守护关系不存在");
            if (req.integer("force", 0) != 1) {
                return Answers.error(-1, mine ? "解除守护后亲密度将清零，确定解除吗？" : "剔除后对方将不再守护你，确定剔除吗？");
            }
            guards.remove(guard);
            return Answers.error(0, mine ? "已解除守护" : "已剔除守护");
        });
        server.route("POST", "/api/guards/anonymous", req -> {
            if (req.user == null) return Answers.needLogin();
            Guard guard = findGuard(req.user.id, req.integer("user_id", 0));
            if (guard == null) return Answers.error(-1, "守护关系不存在");
            guard.anonymous = req.integer("status", 0) == 1 ? 1 : 0;
            return Answers.error(0, guard.anonymous == 1 ? "已开启匿名守护" : "已解除匿名守护");
        });

        // 功能说明：封面视频页顶部的提示（按自己的审核状态）
        server.route("GET", "/api/users/abilities", req -> {
            if (!"cover_video".equals(req.str("type"))) return Families.abilities(req);
            if (req.user == null) return Answers.needLogin();
            Map<String, Object> answer = Answers.ok();
            Map<String, Object> tip = new LinkedHashMap<>();
            tip.put("title", "封面视频");
            tip.put("content", num(req.user.fields.get("cover_status"), -1) == 0 ? "封面视频审核中，审核通过后展示在视频交友大厅"
                    : "上传一段 5-15 秒的真人视频，展示在视频交友大厅");
            answer.put("cover_video", tip);
            return answer;
        });

        // ---------- 视频女神 ----------
        server.route("POST", "/api/users/video_goddess", req -> {
            if (req.user == null) return Answers.needLogin();
            Map<String, Object> f = req.user.fields;
            if (num(f.get("video_goddess_status"), -1) == 1) return Answers.error(-1, "你已经是视频女神了");
            for (String key : new String[]{"avatar_status", "real_person_status", "cover_status", "album_status"}) {
                if (num(f.get(key), -1) != 1) return Answers.error(-1, "请先完成全部条件再申请");
            }
            f.put("video_goddess_status", 0);
            f.put("video_goddess_status_text", "审核中");
            return Answers.error(0, "已提交审核，正在火速审核中");
        });
    }

    /** 加一条电视新闻（其他功能，如送大礼，也可以调用） */
    public static synchronized void addTelevision(int userId, String nickname, String content, int seconds) {
        Map<String, Object> tv = new LinkedHashMap<>();
        tv.put("id", nextTelevisionId++);
        tv.put("type", "normal");
        tv.put("user_id", userId);
        tv.put("nickname", nickname);
        tv.put("content", content);
        tv.put("bg_url", "");
        tv.put("seconds", seconds);
        televisions.add(tv);
    }

    /** 加一条守护关系（送礼成为守护时调用），已有则加亲密度 */
    /** 用户录好语音介绍：音频存成文件（同 /api/files/upload），资料带上地址与秒数 */
    public static String setVoiceIntro(State.UserRec user, byte[] audio, int seconds) {
        String url = AppServer.get().url() + "/files/intro" + user.id + ".mp3";
        Profile.files.put(url, audio);
        user.fields.put("audio_url", url);
        user.fields.put("audio_duration", seconds);
        return url;
    }

    public static synchronized void addGuard(int guardianId, int targetId, int intimacy) {
        Guard guard = findGuard(guardianId, targetId);
        if (guard == null) {
            guard = new Guard();
            guard.guardianId = guardianId;
            guard.targetId = targetId;
            guards.add(guard);
        }
        guard.intimacy += intimacy;
    }

    /** 守护者送给所守护的人的礼物，按钻石数加亲密度（守护页“提升亲密度”） */
    static synchronized void giftSent(int senderId, int receiverId, int diamonds) {
        Guard guard = findGuard(senderId, receiverId);
        if (guard != null) {
            guard.intimacy += diamonds;
        }
    }

    private static synchronized int nextBallId() {
        return nextBallId++;
    }

    static Guard findGuard(int guardianId, int targetId) {
        for (Guard g : guards) {
            if (g.guardianId == guardianId && g.targetId == targetId) return g;
        }
        return null;
    }

    static List<Guard> sortedGuards() {
        List<Guard> list = new ArrayList<>(guards);
        list.sort((a, b) -> b.intimacy - a.intimacy);
        return list;
    }

    static Map<String, Object> guardRow(Guard g, State.UserRec u, boolean hidden) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", u.id);
        row.put("nickname", hidden ? "神秘人" : u.fields.get("nickname"));
        row.put("avatar_url", hidden ? "" : u.fields.get("avatar_url"));
        row.put("sex", u.fields.get("sex"));
        row.put("age", num(u.fields.get("age"), 0));
        row.put("anonymous_status", g.anonymous);
        row.put("guard_status", 1);
        int level = 1 + g.intimacy / 1000;
        row.put("molecule", g.intimacy % 1000);
        row.put("denominator", 1000);
        row.put("describe", "守护等级Lv" + level);
        row.put("guard_days", (int) ((System.currentTimeMillis() - g.since) / 86400000L) + 1);
        row.put("intimacy_text", String.valueOf(g.intimacy));
        row.put("upgrade_score_text", "还差" + (1000 - g.intimacy % 1000) + "升级");
        return row;
    }

    /** 新手任务：第一次打招呼、第一次在遇见页发招呼语，各奖 1 元；都做完了就没有新手指引 */
    static Map<String, Object> newbieTaskGuide(State.UserRec user) {
        int left = 0;
        if (accosted.getOrDefault(user.id, Collections.emptySet()).isEmpty()) left++;
        if (greeted.getOrDefault(user.id, Collections.emptySet()).isEmpty()) left++;
        if (left == 0) return null;
        Map<String, Object> guide = new LinkedHashMap<>();
        guide.put("amount_text", String.valueOf(left));
        guide.put("client_url", "url://m/tasks?refresh=1");
        return guide;
    }

    /** 客户端配置里首页的排行榜入口，今天是用户生日（资料字段 birthday，yyyy-MM-dd）时的生日入口 */
    static void homeConfig(Map<String, Object> answer, State.UserRec user) {
        answer.put("rank_client_url", "url://m/ranks");
        Object birthday = user == null ? null : user.fields.get("birthday");
        answer.put("is_birthday", birthday != null
                && String.valueOf(birthday).endsWith(new java.text.SimpleDateFormat("-MM-dd").format(new java.util.Date())));
    }

    /** 除自己以外的用户（新注册的在前）；oppositeSex 时只要异性 */
    static List<State.UserRec> others(State state, State.UserRec me, boolean oppositeSex) {
        List<State.UserRec> list = new ArrayList<>();
        Object mySex = me.fields.get("sex");
        for (State.UserRec u : state.users.values()) {
            if (u.id == me.id) continue;
            if (oppositeSex && mySex != null && mySex.equals(u.fields.get("sex"))) continue;
            list.add(u);
        }
        // 新注册的在前
        list.sort((a, b) -> b.id - a.id);
        return list;
    }

    static Map<String, Object> page(State state, Req req, List<State.UserRec> users, boolean dialog) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Set<Integer> rung = accosted.getOrDefault(req.user.id, Collections.emptySet());
        for (State.UserRec u : users) {
            Map<String, Object> row = new LinkedHashMap<>(u.fields);
            row.remove("sid");
            row.put("is_ringed", rung.contains(u.id));
            row.put("click_url", (dialog ? "app://users/dialog?user_id=" : "app://users/detail?user_id=") + u.id);
            if (!row.containsKey("city_name")) row.put("city_name", "");
            row.put("location_text", row.getOrDefault("city_name", ""));
            rows.add(row);
        }
        return paged(req, rows, "users");
    }

    static Map<String, Object> paged(Req req, List<Map<String, Object>> rows, String key) {
        int total = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.min(Math.max(1, req.integer("page", 1)), total);
        int from = (page - 1) * PAGE_SIZE;
        Map<String, Object> answer = Answers.ok(key, new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size()))));
        answer.put("current_page", page);
        answer.put("total_page", total);
        answer.put("expired_at", System.currentTimeMillis() / 1000 + EXPIRE_SECONDS);
        return answer;
    }

    static List<Map<String, Object>> tabs(String[][] defs) {
        List<Map<String, Object>> tabs = new ArrayList<>();
        for (int i = 0; i < defs.length; i++) {
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("title", defs[i][0]);
            tab.put("url", defs[i][1]);
            tab.put("style", defs[i][2]);
            tab.put("is_select", i == 0);
            tab.put("index", i);
            tabs.add(tab);
        }
        return tabs;
    }

    static Map<String, Object> menu(String code, String title, String subHead, String url) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("title", title);
        m.put("sub_head", subHead);
        m.put("icon_url", "");
        m.put("bg_url", "");
        m.put("url", url);
        return m;
    }

    static Map<String, Object> brief(State.UserRec u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("nickname", u.fields.get("nickname"));
        m.put("avatar_url", u.fields.get("avatar_url"));
        m.put("sex", u.fields.get("sex"));
        return m;
    }

    static int num(Object value, int def) {
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (RuntimeException e) {
            return def;
        }
    }
}
