/*
 * Part of the server replacement (see AppServer): paid 1:1 audio/video calls ("dialogs"). A call
 * request creates a call and pushes it to the receiver (model "dialog"); reject / cancel / close /
 * timeout update it and push it to both sides, accept pushes it to the caller (the receiver has it in
 * its answer). A receiver whose other call still rings gets the new one as a banner (small_info); one in a
 * connected call cannot be called. The heartbeat bills the caller per started
 * minute at the receiver's price (dialog_<type>_price, 0 = free) from diamond_info.amount. A call that was
 * connected (accepted) can be rated once by each side when it ends (can_comment, comment_options, comment).
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Calls {
    /** 全部通话：id -> 通话 */
    static final Map<String, Call> calls = new ConcurrentHashMap<>();
    /** 未接听的通话多少秒后客户端自动挂断 */
    static final int TIMEOUT = 30;
    private static int nextId = 1;
    /** 通话后的评价项（评价的 score 为序号，从 1 起） */
    static final List<String> COMMENT_OPTIONS = Arrays.asList("非常满意", "满意", "一般", "不满意");

    /** 一次通话 */
    static class Call {
        String id;
        int senderId;
        int receiverId;
        String type;
        String fr;
        String callFrom;
        String channelNo;
        /** call / accept / reject / cancel / close / timeout */
        String action = "call";
        /** 最近一次状态变化的提示文字（推送的 body） */
        String body = "";
        int price;
        long acceptedAt;
        int billedMinutes;
        final Set<Integer> joined = Collections.newSetFromMap(new ConcurrentHashMap<>());
        /** 评价：用户 -> 选中的评价项 */
        final Map<Integer, String> comments = new ConcurrentHashMap<>();

        boolean isActive() {
            return "call".equals(action) || "accept".equals(action);
        }

        boolean involves(int userId) {
            return senderId == userId || receiverId == userId;
        }

        /** 接通过的通话，每一方可评价一次（挂断的一方关通话框时服务端可能还没处理完挂断） */
        boolean canComment(int userId) {
            return acceptedAt > 0 && involves(userId) && !comments.containsKey(userId);
        }
    }

    public static void register(AppServer server) {
        State state = server.state;

        // 拨打前检查：能否呼叫对方
        server.route("GET", "/api/dialogs/check", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            return check(state, req.user, req.integer("receiver_id", 0), req.str("type"));
        });

        // 发起呼叫：建通话并推给对方
        server.route("POST", "/api/dialogs/create", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            int receiverId = req.integer("receiver_id", 0);
            String type = "audio".equals(req.str("type")) ? "audio" : "video";
            Map<String, Object> refused = check(state, req.user, receiverId, type);
            if (!Integer.valueOf(0).equals(refused.get("error"))) {
                refused.put("delay_time", 0);
                return refused;
            }
            Call call = new Call();
            synchronized (Calls.class) {
                call.id = String.valueOf(nextId++);
            }
            call.senderId = req.user.id;
            call.receiverId = receiverId;
            call.type = type;
            call.fr = req.str("fr").isEmpty() ? "single" : req.str("fr");
            call.callFrom = req.str("call_from");
            call.channelNo = "dialog_" + call.id;
            call.price = price(state.users.get(receiverId), type);
            // 对方正有一通未接通的来电或去电：新来电以横幅（small_info）推给对方，由对方选择
            boolean ringing = busy(receiverId);
            calls.put(call.id, call);
            Map<String, Object> push = dialog(state, call, receiverId);
            if (ringing) {
                Map<String, Object> small = new LinkedHashMap<>();
                small.put("status", 1);
                small.put("title", String.valueOf(user(state, call.senderId).get("nickname")));
                small.put("descriptions", push.get("body"));
                small.put("from_text", push.get("per_minute_price_text"));
                push.put("small_info", small);
            }
            server.push.send(receiverId, "dialog", Collections.singletonList(push));
            return dialog(state, call, req.user.id);
        });

        // 接听或拒接
        server.route("POST", "/api/dialogs/respond", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Call call = calls.get(req.str("id"));
            if (call == null || call.receiverId != req.user.id) {
                return Answers.error(-1, "通话不存在");
            }
            synchronized (call) {
                if (!"call".equals(call.action)) {
                    return Answers.error(-1, "通话已结束");
                }
                if ("accept".equals(req.str("action"))) {
                    call.action = "accept";
                    call.body = "";
                    call.acceptedAt = System.currentTimeMillis();
                } else if ("reject".equals(req.str("action"))) {
                    call.action = "reject";
                    call.body = "对方已拒绝";
                } else {
                    return Answers.error(-1, "参数错误");
                }
            }
            if ("accept".equals(call.action)) {
                // 接听方从应答里拿到令牌与频道；推回给它会在引擎就绪前重置通话界面，只推给主叫
                server.push.send(call.senderId, "dialog", Collections.singletonList(dialog(state, call, call.senderId)));
            } else {
                pushBoth(server, call);
            }
            Map<String, Object> answer = dialog(state, call, req.user.id);
            if ("reject".equals(call.action)) {
                answer.put("error_reason", "已拒绝");
            }
            return answer;
        });

        // 挂断：未接通时主叫为取消、被叫为拒接、超时为 timeout；接通后为 close（结清费用）
        server.route("POST", "/api/dialogs/close", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Call call = calls.get(req.str("id"));
            if (call == null || !call.involves(req.user.id)) {
                return Answers.error(-1, "通话不存在");
            }
            boolean changed;
            synchronized (call) {
                changed = end(state, call, req.user.id, req.str("reason"));
            }
            if (changed) {
                pushBoth(server, call);
            }
            return Answers.ok("id", call.id);
        });

        // 一次通话的详情（通知里的 app://dialogs/detail?id= 链接）
        server.route("GET", "/api/dialogs/detail", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Call call = calls.get(req.str("id"));
            if (call == null || !call.involves(req.user.id)) {
                return Answers.error(-1, "通话不存在");
            }
            return dialog(state, call, req.user.id);
        });

        // 频道状态上报：in / leave / log / agora_log
        server.route("POST", "/api/dialogs/channel_report", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Call call = calls.get(req.str("id"));
            if (call == null || !call.involves(req.user.id)) {
                return Answers.error(-1, "通话不存在");
            }
            int userId = req.integer("user_id", 0);
            String type = req.str("type");
            if ("in".equals(type)) {
                if (!call.isActive()) {
                    return Answers.error(-1, "通话已结束");
                }
                call.joined.add(userId);
            } else if ("leave".equals(type)) {
                call.joined.remove(userId);
            }
            return Answers.ok();
        });

        // 通话后的评价项
        server.route("GET", "/api/dialogs/comment_options", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Call call = calls.get(req.str("id"));
            if (call == null || !call.canComment(req.user.id)) {
                return Answers.error(-1, "这次通话不能评价");
            }
            return Answers.ok("options", COMMENT_OPTIONS);
        });

        // 提交评价
        server.route("POST", "/api/dialogs/comment", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Call call = calls.get(req.str("id"));
            int score = req.integer("score", 0);
            if (call == null || !call.canComment(req.user.id)) {
                return Answers.error(-1, "这次通话不能评价");
            }
            if (score < 1 || score > COMMENT_OPTIONS.size()) {
                return Answers.error(-1, "请选择评价");
            }
            call.comments.put(req.user.id, COMMENT_OPTIONS.get(score - 1));
            return Answers.error(0, "感谢你的评价");
        });

        // 通话心跳：按开始的分钟向主叫扣费
        server.route("POST", "/api/dialogs/heartbeat", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Call call = calls.get(req.str("id"));
            if (call == null || !call.involves(req.user.id)) {
                return ended("通话不存在");
            }
            boolean closed = false;
            Map<String, Object> answer;
            synchronized (call) {
                if (!"accept".equals(call.action)) {
                    return ended("通话已结束");
                }
                if (!bill(state, call)) {
                    end(state, call, call.senderId, "balance");
                    closed = true;
                    answer = ended(call.body);
                } else if (call.price > 0 && balance(state.users.get(call.senderId)) < call.price) {
                    answer = Answers.error(1, "余额不足一分钟，请及时充值");
                    // 与礼物面板相同的应用内充值（钻石商品），通话里以“即将不足”提醒
                    Map<String, Object> recharge = Gifts.recharge("dialog");
                    recharge.put("dialog_type", "soon");
                    answer.put("recharge", recharge);
                } else {
                    answer = Answers.ok();
                }
            }
            if (closed) {
                pushBoth(server, call);
            }
            return answer;
        });
    }

    /** 是否可以呼叫：error 0 可以 */
    static Map<String, Object> check(State state, State.UserRec caller, int receiverId, String type) {
        State.UserRec receiver = state.users.get(receiverId);
        if (receiver == null) {
            return Answers.error(-1, "用户不存在");
        }
        if (receiverId == caller.id) {
            return Answers.error(-1, "不能呼叫自己");
        }
        if (!"1".equals(answerStatus(receiver, "audio".equals(type) ? "audio" : "video"))) {
            return Answers.error(-1, "audio".equals(type) ? "对方暂未开启语音通话" : "对方暂未开启视频通话");
        }
        if (busy(caller.id)) {
            return Answers.error(-1, "你正在通话中，请稍后再试");
        }
        if (inCall(receiverId)) {
            return Answers.error(-1, "对方正在通话中，请稍后再试");
        }
        int price = price(receiver, type);
        if (price > 0 && balance(caller) < price) {
            return Answers.error(-1, "余额不足，请充值后再呼叫");
        }
        return Answers.ok();
    }

    /** 接听视频/语音通话的开关 dialog_<type>_status（1 开 0 关，费用设置页也只认 1 为开）：没设过的记为开，随用户资料明确发出 */
    static String answerStatus(State.UserRec user, String type) {
        return String.valueOf(user.fields.computeIfAbsent("dialog_" + type + "_status", k -> 1));
    }

    /** 私聊页的通话按钮（/api/users/abilities type=dialog）：对方开着的视频、语音通话与每分钟价格 */
    static Map<String, Object> dialogButtons(State state, int receiverId) {
        State.UserRec receiver = state.users.get(receiverId);
        List<Map<String, Object>> buttons = new ArrayList<>();
        for (String type : new String[]{"video", "audio"}) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("type", type);
            b.put("title", "video".equals(type) ? "视频通话" : "语音通话");
            b.put("price_text", price(receiver, type) > 0 ? price(receiver, type) + "钻石/分钟" : "免费");
            b.put("is_lock", receiver != null && !"1".equals(answerStatus(receiver, type)));
            buttons.add(b);
        }
        return Answers.ok("dialog", buttons);
    }

    /** 已接通的通话中 */
    static boolean inCall(int userId) {
        for (Call call : calls.values()) {
            if ("accept".equals(call.action) && call.involves(userId)) {
                return true;
            }
        }
        return false;
    }

    static boolean busy(int userId) {
        for (Call call : calls.values()) {
            if (call.isActive() && call.involves(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 结束通话；已结束的不再变化，返回 false
     */
    static boolean end(State state, Call call, int byUserId, String reason) {
        if (!call.isActive()) {
            return false;
        }
        if ("accept".equals(call.action)) {
            bill(state, call);
            call.action = "close";
            call.body = "balance".equals(reason) ? "余额不足，通话已结束" : "通话已结束";
        } else if ("timeout".equals(reason)) {
            call.action = "timeout";
            call.body = "对方无应答";
        } else if (byUserId == call.senderId) {
            call.action = "cancel";
            call.body = "对方已取消";
        } else {
            call.action = "reject";
            call.body = "对方已拒绝";
        }
        return true;
    }

    /**
     * 按已开始的分钟数向主叫扣费；余额不够时返回 false
     */
    static boolean bill(State state, Call call) {
        if (call.price <= 0 || call.acceptedAt == 0) {
            return true;
        }
        int minutes = (int) ((System.currentTimeMillis() - call.acceptedAt) / 60000) + 1;
        State.UserRec caller = state.users.get(call.senderId);
        while (call.billedMinutes < minutes) {
            int amount = balance(caller);
            if (amount < call.price) {
                return false;
            }
            setBalance(caller, amount - call.price);
            call.billedMinutes++;
        }
        return true;
    }

    static int price(State.UserRec receiver, String type) {
        if (receiver == null) {
            return 0;
        }
        try {
            return Integer.parseInt(String.valueOf(receiver.fields.get("dialog_" + type + "_price")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    static int balance(State.UserRec user) {
        if (user == null) {
            return 0;
        }
        Object info = user.fields.get("diamond_info");
        if (info instanceof Map) {
            Object amount = ((Map<String, Object>) info).get("amount");
            try {
                return Integer.parseInt(String.valueOf(amount));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    static void setBalance(State.UserRec user, int amount) {
        Object info = user.fields.get("diamond_info");
        Map<String, Object> map = info instanceof Map ? new LinkedHashMap<>((Map<String, Object>) info) : new LinkedHashMap<>();
        map.put("amount", amount);
        user.fields.put("diamond_info", map);
    }

    private static Map<String, Object> ended(String reason) {
        Map<String, Object> answer = Answers.error(-1, reason);
        answer.put("error_code", -1);
        return answer;
    }

    private static void pushBoth(AppServer server, Call call) {
        server.push.send(call.senderId, "dialog", Collections.singletonList(dialog(server.state, call, call.senderId)));
        server.push.send(call.receiverId, "dialog", Collections.singletonList(dialog(server.state, call, call.receiverId)));
    }

    /** 给某一方看的通话（令牌按人发） */
    static Map<String, Object> dialog(State state, Call call, int viewerId) {
        Map<String, Object> d = Answers.ok();
        d.put("id", call.id);
        d.put("action", call.action);
        d.put("type", call.type);
        d.put("fr", call.fr);
        d.put("call_from", call.callFrom);
        d.put("mode", "full");
        d.put("channel_no", call.channelNo);
        d.put("token", "token_" + call.channelNo + "_" + viewerId);
        d.put("sender", user(state, call.senderId));
        d.put("receiver", user(state, call.receiverId));
        String callerName = String.valueOf(user(state, call.senderId).get("nickname"));
        boolean audio = "audio".equals(call.type);
        d.put("title", audio ? "语音通话" : "视频通话");
        if ("call".equals(call.action)) {
            d.put("body", callerName + (audio ? "邀请你语音通话" : "邀请你视频通话"));
        } else {
            d.put("body", call.body);
        }
        d.put("client_url", "app://dialogs/detail?id=" + call.id);
        d.put("dialog_tip", "call".equals(call.action) && viewerId == call.senderId ? "正在等待对方接听…" : "");
        d.put("per_minute_price_text", call.price > 0 ? call.price + "钻石/分钟" : "免费");
        d.put("timeout", TIMEOUT);
        d.put("delay_time", 2);
        d.put("can_comment", call.canComment(viewerId));
        d.put("manual_close_dialog", false);
        d.put("is_support_guess", false);
        d.put("close_need_guide", false);
        return d;
    }

    static Map<String, Object> user(State state, int id) {
        Map<String, Object> u = new LinkedHashMap<>();
        State.UserRec rec = state.users.get(id);
        if (rec != null) {
            u.putAll(rec.fields);
        }
        u.put("id", id);
        return u;
    }

    /** 某人最近的一次通话（给测试看）：id、action、joined（已进频道的人）、billed_minutes、comments；没有为 null */
    public static Map<String, Object> lastCallOf(int userId) {
        List<Call> list = callsOf(userId);
        if (list.isEmpty()) {
            return null;
        }
        Call call = list.get(0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", call.id);
        m.put("action", call.action);
        m.put("sender_id", call.senderId);
        m.put("receiver_id", call.receiverId);
        m.put("type", call.type);
        m.put("joined", new ArrayList<>(call.joined));
        m.put("billed_minutes", call.billedMinutes);
        m.put("comments", new LinkedHashMap<>(call.comments));
        return m;
    }

    /** 某人参与过的通话（测试与记录用），新的在前 */
    static List<Call> callsOf(int userId) {
        List<Call> list = new ArrayList<>();
        for (Call call : calls.values()) {
            if (call.involves(userId)) {
                list.add(call);
            }
        }
        list.sort((a, b) -> Integer.parseInt(b.id) - Integer.parseInt(a.id));
        return list;
    }
}
