/*
 * Part of the server replacement (see AppServer): private (1:1) chat. A sent message is stored and
 * pushed to the receiver's websocket (model "chat"); read receipts, recalls and typing status are
 * pushed the same way; the chat-list header menus, the permission card, keyword stickers, online
 * voice matching and the voice quick replies.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class Chats {
    /** 全部私聊消息（按发送顺序） */
    static final List<Msg> messages = new CopyOnWriteArrayList<>();
    /** 快捷语音回复：用户 id -> 列表 */
    static final Map<Integer, List<Map<String, Object>>> quickReplies = new LinkedHashMap<>();
    /** 备注名："我的 id:对方 id" -> 备注 */
    public static final Map<String, String> remarks = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Random random = new Random();
    private static int nextMsgId = 1;
    private static int nextReplyId = 1;

    /** 1 小助手、2 客服、5 系统：没有账号的系统会话 */
    private static final Map<Integer, String> SYSTEM_USERS = new LinkedHashMap<>();

    static {
        SYSTEM_USERS.put(1, "小助手");
        SYSTEM_USERS.put(2, "在线客服");
        SYSTEM_USERS.put(5, "系统消息");
    }

    /** 一条私聊消息 */
    static class Msg {
        String id;
        int senderId;
        int receiverId;
        int type;
        String contentType;
        String content;
        String from;
        String action;
        String actionChatId;
        long createdAt;
        boolean read;
        boolean recalled;
        final java.util.Set<Integer> deletedFor = java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<>());
    }

    public static void register(AppServer server) {
        State state = server.state;

        // 发送私聊：存下并推给接收者
        server.route("POST", "/api/chats/create", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            int receiverId = req.integer("receiver_id", 0);
            if (receiverId <= 0 || receiverId == req.user.id
                    || (!state.users.containsKey(receiverId) && !SYSTEM_USERS.containsKey(receiverId))) {
                return Answers.error(-1, "对方不存在");
            }
            int type = req.integer("type", 0);
            String contentType = contentType(type);
            if (contentType == null) {
                return Answers.error(-1, "不支持的消息类型");
            }
            JSONObject content = parse(req.str("content"));
            String err = fillContent(type, content);
            if (err != null) {
                return Answers.error(-1, err);
            }
            Msg msg = new Msg();
            synchronized (Chats.class) {
                msg.id = String.valueOf(nextMsgId++);
            }
            msg.senderId = req.user.id;
            msg.receiverId = receiverId;
            msg.type = type;
            msg.contentType = contentType;
            msg.content = content.toJSONString();
            msg.from = req.str("from");
            msg.createdAt = System.currentTimeMillis();
            messages.add(msg);
            server.push.send(receiverId, "chat", Collections.singletonList(pushed(state, msg)));

            Map<String, Object> answer = Answers.ok();
            answer.putAll(pushed(state, msg));
            answer.put("local_id", req.str("local_id"));
            answer.put("diamond", intField(req.user, "diamond"));
            answer.put("show_red_packet", 0);
            return answer;
        });

        // 撤回自己的一条消息（两分钟内）：推给对方，答撤回提示
        server.route("POST", "/api/chats/recall", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Msg msg = find(req.str("id"));
            if (msg == null || msg.senderId != req.user.id) {
                return Answers.error(-1, "消息不存在");
            }
            if (System.currentTimeMillis() - msg.createdAt > 2 * 60 * 1000) {
                return Answers.error(-1, "超过2分钟的消息不能撤回");
            }
            msg.recalled = true;
            Msg recall = new Msg();
            synchronized (Chats.class) {
                recall.id = String.valueOf(nextMsgId++);
            }
            recall.senderId = msg.senderId;
            recall.receiverId = msg.receiverId;
            recall.type = 1;
            recall.contentType = "tip/normal";
            recall.action = "recall";
            recall.actionChatId = msg.id;
            recall.createdAt = System.currentTimeMillis();
            JSONObject tip = new JSONObject();
            tip.put("content", name(state, msg.senderId) + "撤回了一条消息");
            recall.content = tip.toJSONString();
            server.push.send(msg.receiverId, "chat", Collections.singletonList(pushed(state, recall)));
            Map<String, Object> answer = Answers.ok();
            answer.putAll(pushed(state, recall));
            answer.put("content", "你撤回了一条消息"); // 撤回者的提示是纯文本（ChatPresenter.markRecalled 直接用作提示）
            return answer;
        });

        // 已读回执：对方发给我的、到 id 为止的消息都已读；secretly=1 时不通知对方
        server.route("POST", "/api/chats/read", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Msg last = find(req.str("id"));
            if (last == null) {
                return Answers.error(-1, "消息不存在");
            }
            int partner = last.senderId == req.user.id ? last.receiverId : last.senderId;
            boolean changed = false;
            for (Msg msg : messages) {
                if (msg.senderId == partner && msg.receiverId == req.user.id && !msg.read
                        && msg.createdAt <= last.createdAt) {
                    msg.read = true;
                    changed = true;
                }
            }
            if (changed && !"1".equals(req.str("secretly"))) {
                Map<String, Object> receipt = new LinkedHashMap<>();
                receipt.put("id", "read_" + last.id);
                receipt.put("action", "read");
                receipt.put("content_type", "tip/normal");
                receipt.put("action_chat_id", last.id);
                receipt.put("created_at", System.currentTimeMillis());
                receipt.put("sender", user(state, req.user.id));
                receipt.put("receiver", user(state, partner));
                server.push.send(partner, "chat", Collections.singletonList(receipt));
            }
            return Answers.ok();
        });

        // 推送送达回执（客户端收到推送后报告）
        server.route("POST", "/api/chats/received", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            for (String id : req.str("ids").split(",")) {
                server.push.received.add(id);
            }
            return Answers.ok();
        });

        // 正在输入：转给对方一条 interaction 推送
        server.route("POST", "/api/chats/input_status", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Map<String, Object> interaction = new LinkedHashMap<>();
            interaction.put("action", "input_status");
            interaction.put("user_id", req.user.id);
            interaction.put("status", req.integer("status", 0));
            interaction.put("content", req.str("type"));
            server.push.send(req.integer("user_id", 0), "interaction", Collections.singletonList(interaction));
            return Answers.ok();
        });

        // 删除会话（只删我这边）：id 为用户 id，-1 为全部
        server.route("POST", "/api/chats/delete_conversation", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            int id = req.integer("id", 0);
            for (Msg msg : messages) {
                boolean mine = msg.senderId == req.user.id || msg.receiverId == req.user.id;
                int partner = msg.senderId == req.user.id ? msg.receiverId : msg.senderId;
                if (mine && (id == -1 || partner == id)) {
                    msg.deletedFor.add(req.user.id);
                }
            }
            return Answers.ok();
        });

        // 一条消息的详情
        server.route("GET", "/api/chats/detail", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Msg msg = find(req.str("id"));
            if (msg == null || (msg.senderId != req.user.id && msg.receiverId != req.user.id)) {
                return Answers.error(-1, "消息不存在");
            }
            Map<String, Object> answer = Answers.ok();
            answer.putAll(pushed(state, msg));
            return answer;
        });

        // 私聊页顶部的对方资料（带关注、拉黑状态）
        server.route("GET", "/api/users/detail", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            int userId = req.integer("user_id", 0);
            State.UserRec rec = state.users.get(userId);
            if (rec == null && !SYSTEM_USERS.containsKey(userId)) {
                return Answers.error(-1, "用户不存在");
            }
            Map<String, Object> answer = Answers.ok();
            answer.putAll(rec == null ? user(state, userId) : rec.fields);
            answer.put("following", Relations.isFollowing(req.user.id, userId));
            answer.put("remark", remarks.getOrDefault(req.user.id + ":" + userId, ""));
            answer.put("blacking", Relations.isBlacking(req.user.id, userId));
            // 快捷语音回复条只给女用户
            answer.put("show_quick_reply", !"1".equals(String.valueOf(req.user.fields.get("sex"))));
            return answer;
        });

        // 给对方设备注（只自己看得到）
        server.route("POST", "/api/users/remark", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            int userId = req.integer("user_id", 0);
            if (!state.users.containsKey(userId)) {
                return Answers.error(-1, "用户不存在");
            }
            remarks.put(req.user.id + ":" + userId, req.str("remark"));
            return Answers.ok();
        });

        // 消息页头部菜单
        server.route("GET", "/api/chats/menus", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(menu("system", "小助手", "系统通知", "app://users/chat?user_id=1"));
            list.add(menu("visitor", "谁看过我", "看看谁来过", "app://users/visitors"));
            list.add(menu("service", "在线客服", "有问题找客服", "app://users/chat?user_id=2"));
            Map<String, Object> answer = Answers.ok("list", list);
            answer.put("meet_chance_status", 0);
            answer.put("online_pairing_status", "0".equals(String.valueOf(req.user.fields.get("sex"))) ? 1 : 0);
            return answer;
        });

        // 消息页的权限提醒卡片：权限都开了就不提醒
        server.route("GET", "/api/purviews/notify", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            if ("1".equals(req.str("online")) || purviewClosed(req.user.id)) {
                return Answers.ok();
            }
            Map<String, Object> answer = Answers.ok();
            answer.put("title", "开启消息通知");
            answer.put("sub_title", "及时收到新消息提醒");
            answer.put("button_content", "去开启");
            answer.put("client_url", "app://permission_setting");
            return answer;
        });

        // 按关键词找表情图
        server.route("GET", "/api/emoticons/search", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            List<Map<String, Object>> emoticons = new ArrayList<>();
            String keyword = req.str("keyword");
            if (!keyword.isEmpty()) {
                for (int i = 1; i <= 3; i++) {
                    Map<String, Object> e = new LinkedHashMap<>();
                    e.put("id", keyword + "_" + i);
                    e.put("file_url", AppServer.get().url() + "/emoticons/" + i + ".png");
                    e.put("width", 120);
                    e.put("height", 120);
                    e.put("content", keyword);
                    e.put("emoticon_keyword", keyword);
                    emoticons.add(e);
                }
            }
            return Answers.ok("emoticons", emoticons);
        });

        // 在线语音匹配：找几位在线的异性
        server.route("POST", "/api/online_matching/start", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            List<Map<String, Object>> users = new ArrayList<>();
            Object sex = req.user.fields.get("sex");
            for (State.UserRec u : state.users.values()) {
                if (u.id != req.user.id && !String.valueOf(u.fields.get("sex")).equals(String.valueOf(sex))
                        && users.size() < 5) {
                    users.add(user(state, u.id));
                }
            }
            return Answers.ok("users", users);
        });

        // 给匹配到的人发一条语音招呼：每人一条私聊语音消息
        server.route("POST", "/api/online_matching/send", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            String url = req.str("audio_url");
            if (url.isEmpty()) {
                return Answers.error(-1, "语音不能为空");
            }
            int sent = 0;
            for (String s : req.str("user_ids").split(",")) {
                int uid;
                try {
                    uid = Integer.parseInt(s.trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                if (!state.users.containsKey(uid) || uid == req.user.id) {
                    continue;
                }
                Msg msg = new Msg();
                synchronized (Chats.class) {
                    msg.id = String.valueOf(nextMsgId++);
                }
                msg.senderId = req.user.id;
                msg.receiverId = uid;
                msg.type = 4;
                msg.contentType = "audio/normal";
                JSONObject audio = new JSONObject();
                audio.put("audio_url", url);
                audio.put("file_oss_url", url);
                audio.put("duration", req.integer("duration", 0));
                msg.content = audio.toJSONString();
                msg.createdAt = System.currentTimeMillis();
                messages.add(msg);
                server.push.send(uid, "chat", Collections.singletonList(pushed(state, msg)));
                sent++;
            }
            return sent == 0 ? Answers.error(-1, "发送失败") : Answers.ok("error_reason", "已发送给" + sent + "位用户");
        });

        // 我的快捷语音回复
        server.route("GET", "/api/quick_replies", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Map<String, Object> answer = replyConfig();
            answer.put("quick_replies", new ArrayList<>(replies(req.user.id)));
            return answer;
        });

        server.route("GET", "/api/quick_replies/config", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Map<String, Object> answer = replyConfig();
            answer.put("quick_replies", new ArrayList<>(replies(req.user.id)));
            return answer;
        });

        // 把发出的一条语音存为快捷回复（带备注）
        server.route("POST", "/api/quick_replies/create", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            String fileUrl = req.str("file_url");
            Msg msg = find(req.str("chat_id"));
            if (fileUrl.isEmpty() && msg != null && msg.type == 4) {
                fileUrl = String.valueOf(parse(msg.content).get("audio_url"));
            }
            if (fileUrl.isEmpty()) {
                return Answers.error(-1, "语音不存在");
            }
            String remark = req.str("remark");
            if (remark.length() > 20) {
                return Answers.error(-1, "备注最多20个字");
            }
            return Answers.ok("id", addQuickReply(req.user.id, fileUrl, req.integer("duration", 0), remark).get("id"));
        });

        server.route("POST", "/api/quick_replies/update", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Map<String, Object> reply = findReply(req.user.id, req.integer("id", 0));
            if (reply == null) {
                return Answers.error(-1, "快捷回复不存在");
            }
            String remark = req.str("remark");
            if (remark.length() > 20) {
                return Answers.error(-1, "备注最多20个字");
            }
            reply.put("remark", remark);
            return Answers.ok("error_reason", "修改成功");
        });

        server.route("POST", "/api/quick_replies/delete", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Map<String, Object> reply = findReply(req.user.id, req.integer("id", 0));
            if (reply == null) {
                return Answers.error(-1, "快捷回复不存在");
            }
            replies(req.user.id).remove(reply);
            return Answers.ok("error_reason", "删除成功");
        });
    }

    /** 用户关掉过消息页的权限提醒（客户端经 /api/users/report 报 close_purview_setting） */
    /** 替 senderId 发一条服务器拼好的消息（分享卡片等）：存下并推给接收者 */
    static Msg deliver(AppServer server, int senderId, int receiverId, String contentType, JSONObject content) {
        Msg msg = new Msg();
        synchronized (Chats.class) {
            msg.id = String.valueOf(nextMsgId++);
        }
        msg.senderId = senderId;
        msg.receiverId = receiverId;
        msg.contentType = contentType;
        msg.content = content.toJSONString();
        msg.createdAt = System.currentTimeMillis();
        messages.add(msg);
        server.push.send(receiverId, "chat", Collections.singletonList(pushed(server.state, msg)));
        return msg;
    }

    private static boolean purviewClosed(int userId) {
        for (Map<String, String> report : Accounts.reports) {
            if ("close_purview_setting".equals(report.get("type")) && String.valueOf(userId).equals(report.get("reporter_id"))) {
                return true;
            }
        }
        return false;
    }

    /** 加一条快捷语音回复（录制快捷回复的接口也可用它） */
    public static synchronized Map<String, Object> addQuickReply(int userId, String fileUrl, int duration, String remark) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("id", nextReplyId++);
        reply.put("remark", remark);
        reply.put("file_url", fileUrl);
        reply.put("duration", duration);
        reply.put("status", 1);
        reply.put("status_text", "");
        replies(userId).add(reply);
        return reply;
    }

    /** 某用户收到或发出的、没删掉的消息（测试与其他接口读） */
    public static List<Map<String, Object>> conversation(State state, int userId, int partnerId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Msg msg : messages) {
            boolean match = (msg.senderId == userId && msg.receiverId == partnerId)
                    || (msg.senderId == partnerId && msg.receiverId == userId);
            if (match && !msg.deletedFor.contains(userId)) {
                list.add(pushed(state, msg));
            }
        }
        return list;
    }

    private static synchronized List<Map<String, Object>> replies(int userId) {
        return quickReplies.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }

    private static Map<String, Object> findReply(int userId, int id) {
        for (Map<String, Object> reply : replies(userId)) {
            if (Integer.valueOf(id).equals(reply.get("id"))) {
                return reply;
            }
        }
        return null;
    }

    private static Map<String, Object> replyConfig() {
        Map<String, Object> answer = Answers.ok();
        answer.put("min_duration", 2);
        answer.put("max_duration", 30);
        answer.put("min_length", 0);
        answer.put("max_length", 20);
        answer.put("create_tip", "");
        answer.put("remark_tip", "给这条语音加个备注，方便查找");
        return answer;
    }

    private static Map<String, Object> menu(String type, String title, String subTitle, String url) {
        Map<String, Object> menu = new LinkedHashMap<>();
        menu.put("type", type);
        menu.put("title", title);
        menu.put("sub_title", subTitle);
        menu.put("icon", "");
        menu.put("click_url", url);
        menu.put("tip_num", 0);
        return menu;
    }

    private static Msg find(String id) {
        for (Msg msg : messages) {
            if (msg.id.equals(id)) {
                return msg;
            }
        }
        return null;
    }

    /** 推送与应答里一条消息的样子（ChatMsgDM / Chat 的字段） */
    static Map<String, Object> pushed(State state, Msg msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", msg.id);
        m.put("content_type", msg.contentType);
        m.put("content", msg.content);
        if (msg.action != null) {
            m.put("action", msg.action);
            m.put("action_chat_id", msg.actionChatId);
        }
        m.put("from", msg.from);
        m.put("created_at", msg.createdAt);
        m.put("chat_tag", "");
        m.put("sender", user(state, msg.senderId));
        m.put("receiver", user(state, msg.receiverId));
        m.put("is_sound", true);
        return m;
    }

    static Map<String, Object> user(State state, int id) {
        Map<String, Object> u = new LinkedHashMap<>();
        State.UserRec rec = state.users.get(id);
        u.put("id", id);
        if (rec != null) {
            u.put("nickname", rec.fields.get("nickname"));
            u.put("avatar_url", rec.fields.get("avatar_url"));
            u.put("sex", rec.fields.get("sex"));
        } else {
            u.put("nickname", SYSTEM_USERS.getOrDefault(id, "用户" + id));
            u.put("avatar_url", "");
        }
        return u;
    }

    private static String name(State state, int id) {
        return String.valueOf(user(state, id).get("nickname"));
    }

    private static int intField(State.UserRec user, String key) {
        try {
            return Integer.parseInt(String.valueOf(user.fields.get(key)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject parse(String json) {
        try {
            JSONObject o = JSON.parseObject(json);
            return o == null ? new JSONObject() : o;
        } catch (RuntimeException e) {
            JSONObject o = new JSONObject();
            o.put("content", json);
            return o;
        }
    }

    /** 按类型检查并补齐内容：附件地址取上传后的 file_oss_url，游戏由服务端出结果 */
    private static String fillContent(int type, JSONObject c) {
        switch (type) {
            case 0:
                String text = c.getString("content");
                if (text == null || text.trim().isEmpty()) {
                    return "消息不能为空";
                }
                return null;
            case 2:
            case 5: {
                String url = c.getString("file_oss_url");
                if (url == null || url.isEmpty()) {
                    return "图片未上传";
                }
                c.put("big_url", url);
                c.put("preview_url", url);
                c.remove("local_url");
                return null;
            }
            case 3: {
                String url = c.getString("file_oss_url");
                if (url == null || url.isEmpty()) {
                    return "视频未上传";
                }
                c.put("video_url", url);
                c.put("preview_url", url);
                return null;
            }
            case 4: {
                String url = c.getString("file_oss_url");
                if (url == null || url.isEmpty()) {
                    return "语音未上传";
                }
                c.put("audio_url", url);
                return null;
            }
            case 15: {
                int result = 1 + random.nextInt(3);
                c.put("result", result);
                c.put("content", result == 1 ? "石头" : result == 2 ? "剪刀" : "布");
                return null;
            }
            case 16: {
                int result = 1 + random.nextInt(6);
                c.put("result", result);
                c.put("content", result + "点");
                return null;
            }
            default:
                return null;
        }
    }

    private static String contentType(int type) {
        switch (type) {
            case 0:
                return "text/normal";
            case 2:
                return "image/normal";
            case 3:
                return "video/private";
            case 4:
                return "audio/normal";
            case 5:
                return "image/private";
            case 15:
                return "game/finger";
            case 16:
                return "game/dice";
            default:
                return null;
        }
    }
}
