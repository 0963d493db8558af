/*
 * Part of the server replacement (see AppServer): the family voice rooms ("LantaRen"): entering and
 * leaving, the host/guest/8 mic seats, mic applications and invitations, room chat, moderation, room
 * settings (notice, mic mode, visitor mode, room mode, background), rankings, the online list, the
 * finish summary, creating a room, and the room's hot words, banners, share link and air drops.
 * Room events are pushed to everyone in the room as "full_voice_room_v1", chat rows as "voice_room_chats".
 * Gifts sent in a room (Gifts) feed its fortune/charm ranks and the family air drop, pushed as "airdrop".
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VoiceRooms {
    static final int MIC_COUNT = 8;
    static final int HOST = -1;
    static final int GUEST = -2;

    /** 一个家族语音房 */
    static class RoomRec {
        int id;
        int familyId;
        String theme = "";
        String mode = "normal";
        String bgUrl = "";
        String notice = "";
        String micPattern = "mic_sequence";
        int visitorPattern = 1;
        String channel;
        /** 麦位：-1 主持、-2 嘉宾、1..8 麦位 → 用户（0 空） */
        final Map<Integer, Integer> seats = new LinkedHashMap<>();
        /** 麦上用户 → 麦克风（1 开 0 关） */
        final Map<Integer, Integer> micStatus = new LinkedHashMap<>();
        final Set<Integer> online = new LinkedHashSet<>();
        /** 上麦申请（按申请顺序） */
        final Set<Integer> applies = new LinkedHashSet<>();
        final Set<Integer> forbidden = new LinkedHashSet<>();
        final Set<Integer> blacks = new LinkedHashSet<>();
        final Set<Integer> kicked = new LinkedHashSet<>();
        final List<Map<String, Object>> chats = new ArrayList<>();
        /** 送礼贡献 / 收礼魅力 */
        final Map<Integer, Integer> fortune = new LinkedHashMap<>();
        final Map<Integer, Integer> charm = new LinkedHashMap<>();
        final Set<Integer> ownedDecorates = new LinkedHashSet<>();

        RoomRec() {
            seats.put(HOST, 0);
            seats.put(GUEST, 0);
            for (int i = 1; i <= MIC_COUNT; i++) seats.put(i, 0);
        }
    }

    static final Map<Integer, RoomRec> rooms = new LinkedHashMap<>();
    /** 关掉的房间：留着本场的贡献榜 */
    static final Map<Integer, RoomRec> closed = new LinkedHashMap<>();
    /** 家族 → 正在开的语音房 */
    static final Map<Integer, Integer> familyRoom = new LinkedHashMap<>();
    /** 家族 → 空投进度 */
    static final Map<Integer, Integer> airdropProgress = new LinkedHashMap<>();
    static final String[][] MODES = {{"normal", "普通模式"}, {"birthday", "生日模式"}, {"date", "相亲模式"}};
    static final String[][] DECORATES = {{"1", "星空", "0"}, {"2", "海岛", "0"}, {"3", "城堡", "1000"}, {"4", "花园", "2000"}};
    static final String[] HOT_WORDS = {"欢迎欢迎", "来首歌吧", "主持人好棒", "点个关注", "上麦聊聊"};
    // 聊天常用语（运营配置，这里没有后台）
    static final String[] CHAT_WORDS = {"你好呀", "在干嘛呢", "很高兴认识你"};
    static int nextRoomId = 500;
    static int nextChatId = 1;
    static AppServer server;

    public static void register(AppServer appServer) {
        server = appServer;

        // 进家族语音房（没有开着的房间就开一个）
        appServer.route("POST", "/api/voice_rooms/enter", req -> {
            if (req.user == null) return Answers.needLogin();
            Families.FamilyRec f = Families.families.get(req.integer("family_id", 0));
            if (f == null || f.dissolved) return Answers.error(-1, "家族不存在");
            RoomRec room = roomOfFamily(f, true);
            int role = Families.role(f, req.user);
            Map<String, Object> answer = roomAnswer(room, req.user.id);
            if (room.blacks.contains(req.user.id) || room.kicked.contains(req.user.id)) {
                answer.put("status", 0);
                answer.put("error_reason", "你已被移出该语音房");
                return answer;
            }
            if (role == Families.ROLE_VISITOR && room.visitorPattern == 0) {
                answer.put("status", 0);
                answer.put("error_reason", "语音房未开放游客进入");
                return answer;
            }
            // 同一时间只在一个语音房里：进这间就离开别的
            for (RoomRec other : rooms.values()) if (other != room) leave(other, req.user.id);
            boolean first = room.online.add(req.user.id);
            if (first) {
                Map<String, Object> ev = event(room, "enter", req.user.id);
                ev.put("content", nickname(req.user.id) + " 进入了语音房");
                pushRoom(room, ev, req.user.id);
                Map<String, Object> chat = chat(room, "enter", req.user.id, nickname(req.user.id) + " 进入了语音房");
                pushChats(room, chat, req.user.id);
            }
            return answer;
        });

        // 离开语音房（在麦上先下麦）
        appServer.route("POST", "/api/voice_rooms/leave", req -> {
            if (req.user == null) return Answers.needLogin();
            RoomRec room = rooms.get(req.integer("room_id", 0));
            if (room == null) return Answers.error(0, "");
            leave(room, req.user.id);
            return Answers.error(0, "");
        });

        // 关闭语音房（族长/长老）：所有人下麦离开
        appServer.route("POST", "/api/voice_rooms/close", req -> {
            RoomRec room = managedRoom(req);
            if (room == null) return notManager(req);
            Map<String, Object> ev = event(room, "close", req.user.id);
            ev.put("content", "语音房已关闭");
            pushRoom(room, ev, 0);
            closed.put(room.id, rooms.remove(room.id));
            familyRoom.remove(room.familyId);
            return Answers.error(0, "语音房已关闭");
        });

        // 本场结束：贡献榜
        appServer.route("GET", "/api/voice_rooms/detail", req -> {
            RoomRec room = rooms.getOrDefault(req.integer("room_id", 0), closed.get(req.integer("room_id", 0)));
            List<Map<String, Object>> rank = room == null ? new ArrayList<>() : ranking(room.fortune);
            return Answers.ok("contribute_rank", rank);
        });

        // 创建前的检查：族长/长老才能创建
        appServer.route("GET", "/api/voice_rooms/prepare", req -> {
            if (req.user == null) return Answers.needLogin();
            Families.FamilyRec f = familyOf(req.user.id);
            if (f == null) return Answers.error(-1, "加入家族后才能创建语音房");
            if (Families.role(f, req.user) > Families.ROLE_ELDER) return Answers.error(-1, "只有族长和长老才能创建语音房");
            return Answers.ok();
        });

        // 创建（开启）本家族的语音房
        appServer.route("POST", "/api/voice_rooms/create", req -> {
            if (req.user == null) return Answers.needLogin();
            Families.FamilyRec f = familyOf(req.user.id);
            if (f == null) return Answers.error(-1, "加入家族后才能创建语音房");
            if (Families.role(f, req.user) > Families.ROLE_ELDER) return Answers.error(-1, "只有族长和长老才能创建语音房");
            RoomRec room = roomOfFamily(f, true);
            if (req.str("name").length() > 0) room.theme = req.str("name");
            if (req.str("mode").length() > 0) room.mode = req.str("mode");
            if (req.str("content").length() > 0) room.notice = req.str("content");
            // 开房的人就在房里（家族聊天的语音房面板不再另外进房）
            room.online.add(req.user.id);
            Map<String, Object> answer = roomAnswer(room, req.user.id);
            answer.put("error_reason", "语音房已创建");
            return answer;
        });

        // ── 房间消息 ──
        appServer.route("GET", "/api/voice_rooms/chats", req -> {
            RoomRec room = rooms.get(req.integer("room_id", 0));
            return Answers.ok("room_chats", room == null ? new ArrayList<>() : new ArrayList<>(room.chats));
        });

        appServer.route("POST", "/api/voice_rooms/send_chat", req -> {
            RoomRec room = inRoom(req);
            if (room == null) return Answers.error(-1, "你不在语音房中");
            String content = req.str("content").trim();
            if (content.isEmpty()) return Answers.error(-1, "消息不能为空");
            if (room.forbidden.contains(req.user.id)) return Answers.error(-1, "你已被禁言");
            Map<String, Object> chat = chat(room, "text", req.user.id, content);
            pushChats(room, chat, 0);
            Map<String, Object> answer = Answers.ok("diamond_amount", -1);
            answer.put("chat", chat);
            return answer;
        });

        // ── 麦位 ──
        // 上麦或申请：number -1 主持、-2 嘉宾、0 任意空麦、n 第 n 号麦
        appServer.route("POST", "/api/voice_rooms/up_mic", req -> {
            RoomRec room = inRoom(req);
            if (room == null) return Answers.error(-1, "你不在语音房中");
            int number = req.integer("number", 0);
            boolean manager = isManager(room, req.user.id);
            if ((number == HOST || number == GUEST) && !manager && !"mic_free".equals(room.micPattern)) {
                if (number == HOST) return Answers.error(-1, "只有族长和长老才能入座主持位");
            }
            if (seatOf(room, req.user.id) != null) return Answers.error(-1, "你已在麦上");
            if (manager || "mic_free".equals(room.micPattern)) {
                Integer seat = freeSeat(room, number);
                if (seat == null) return Answers.error(-1, "麦位已满");
                upMic(room, req.user.id, seat);
                return Answers.error(0, "上麦成功");
            }
            room.applies.add(req.user.id);
            remindManagers(room);
            return Answers.error(0, "已申请上麦，请等待族长或长老同意");
        });

        // 下自己的麦（或取消申请）
        appServer.route("POST", "/api/voice_rooms/down_mic", req -> {
            RoomRec room = inRoom(req);
            if (room == null) return Answers.error(-1, "你不在语音房中");
            room.applies.remove(req.user.id);
            if (!downMic(room, req.user.id)) return Answers.error(0, "已取消上麦申请");
            return Answers.error(0, "已下麦");
        });

        // 回复上麦邀请
        appServer.route("POST", "/api/voice_rooms/reply_invite", req -> {
            RoomRec room = inRoom(req);
            if (room == null) return Answers.error(-1, "你不在语音房中");
            int inviter = req.integer("inviter_id", 0);
            if ("accept".equals(req.str("action"))) {
                if (seatOf(room, req.user.id) != null) return Answers.error(0, "你已在麦上");
                Integer seat = freeSeat(room, 0);
                if (seat == null) return Answers.error(-1, "麦位已满");
                upMic(room, req.user.id, seat);
                return Answers.error(0, "上麦成功");
            }
            if (inviter > 0) {
                Map<String, Object> ev = event(room, "tips", inviter);
                ev.put("content", nickname(req.user.id) + " 拒绝了你的上麦邀请");
                server.push.send(inviter, "full_voice_room_v1", Families.list(ev));
            }
            return Answers.error(0, "已拒绝");
        });

        // 开/关麦克风：不带 user_id 是自己的，带 user_id 是族长/长老操作别人
        appServer.route("POST", "/api/voice_rooms/open_mic", req -> micSwitch(req, 1));
        appServer.route("POST", "/api/voice_rooms/close_mic", req -> micSwitch(req, 0));

        // 邀请上麦（族长/长老）
        appServer.route("POST", "/api/voice_rooms/invite_mic", req -> {
            RoomRec room = managedRoom(req);
            if (room == null) return notManager(req);
            int uid = req.integer("user_id", 0);
            if (!room.online.contains(uid)) return Answers.error(-1, "该用户不在语音房中");
            if (seatOf(room, uid) != null) return Answers.error(-1, "该用户已在麦上");
            Map<String, Object> ev = event(room, "invite", uid);
            ev.put("inviter_id", req.user.id);
            ev.put("content", nickname(req.user.id) + " 邀请你上麦");
            server.push.send(uid, "full_voice_room_v1", Families.list(ev));
            return Answers.error(0, "邀请已发送");
        });

        // 抱下麦（族长/长老）
        appServer.route("POST", "/api/voice_rooms/kick_mic", req -> {
            RoomRec room = managedRoom(req);
            if (room == null) return notManager(req);
            if (!downMic(room, req.integer("user_id", 0))) return Answers.error(-1, "该用户不在麦上");
            return Answers.error(0, "已抱下麦");
        });

        appServer.route("POST", "/api/voice_rooms/clear_mic", req -> {
            RoomRec room = managedRoom(req);
            if (room == null) return notManager(req);
            Integer uid = room.seats.get(req.integer("number", 0));
            if (uid == null || uid == 0) return Answers.error(-1, "麦位是空的");
            downMic(room, uid);
            return Answers.error(0, "已清空麦位");
        });

        // 心跳：人还在房间里
        appServer.route("POST", "/api/voice_rooms/heartbeat", req -> {
            RoomRec room = rooms.get(req.integer("room_id", 0));
            if (req.user != null && room != null) room.online.add(req.user.id);
            return Answers.ok();
        });

        // 上麦申请列表与审批（族长/长老）
        appServer.route("GET", "/api/voice_rooms/mic_applies", req -> {
            RoomRec room = managedRoom(req);
            if (room == null) return notManager(req);
            List<Map<String, Object>> users = new ArrayList<>();
            for (Integer uid : room.applies) users.add(Families.user(uid));
            return Answers.ok("users", users);
        });

        appServer.route("POST", "/api/voice_rooms/auth_mic", req -> {
            RoomRec room = managedRoom(req);
            if (room == null) return notManager(req);
            int uid = req.integer("user_id", 0);
            if (!room.applies.remove(uid)) return Answers.error(-1, "申请已处理");
            remindManagers(room);
            if (req.integer("status", 1) == 1) {
                Integer seat = freeSeat(room, 0);
                if (seat == null) return Answers.error(-1, "麦位已满");
                upMic(room, uid, seat);
                return Answers.error(0, "已同意");
            }
            Map<String, Object> ev = event(room, "auth_result", uid);
            ev.put("status", 2);
            ev.put("content", "你的上麦申请被拒绝了");
            server.push.send(uid, "full_voice_room_v1", Families.list(ev));
            return Answers.error(0, "已拒绝");
        });

        // 麦上表情
        appServer.route("GET", "/api/voice_rooms/mic_emoticons", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            String[] names = {"鼓掌", "比心", "大笑", "害羞", "生气"};
            for (int i = 0; i < names.length; i++) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("id", String.valueOf(i + 1));
                e.put("content", names[i]);
                e.put("file_url", micEmoticonUrl(String.valueOf(i + 1)));
                list.add(e);
            }
            return Answers.ok("emoticons", list);
        });

        appServer.route("POST", "/api/voice_rooms/send_mic_emoticon", req -> {
            RoomRec room = inRoom(req);
            if (room == null) return Answers.error(-1, "你不在语音房中");
            if (seatOf(room, req.user.id) == null) return Answers.error(-1, "上麦后才能发麦上表情");
            Map<String, Object> ev = event(room, "mic_emoticon", req.user.id);
            ev.put("emoticon_url", micEmoticonUrl(req.str("emoticon_id")));
            pushRoom(room, ev, 0);
            return Answers.ok("diamond_amount", -1);
        });

        // ── 管理 ──
        appServer.route("POST", "/api/voice_rooms/forbid", req -> moderate(req, "forbid"));
        appServer.route("POST", "/api/voice_rooms/cancel_forbid", req -> moderate(req, "cancel_forbid"));
        appServer.route("POST", "/api/voice_rooms/kick_out", req -> moderate(req, "kick_out"));
        appServer.route("POST", "/api/voice_rooms/black", req -> moderate(req, "black"));
        appServer.route("POST", "/api/voice_rooms/cancel_black", req -> moderate(req, "cancel_black"));

        // 用户卡片 / 自己的设置面板
        appServer.route("GET", "/api/voice_rooms/user", req -> {
            if (req.user == null) return Answers.needLogin();
            RoomRec room = rooms.get(req.integer("room_id", 0));
            int uid = req.integer("user_id", 0);
            if (server.state.users.get(uid) == null) return Answers.error(-1, "用户不存在");
            Map<String, Object> u = Answers.ok();
            u.putAll(Families.user(uid));
            Families.FamilyRec f = room == null ? null : Families.families.get(room.familyId);
            Integer role = f == null ? null : f.members.get(uid);
            u.put("role", role == null ? 0 : role);
            Integer seat = room == null ? null : seatOf(room, uid);
            u.put("voice_room_role", seat == null ? "listener" : seat == HOST ? "host" : seat == GUEST ? "guest" : "mic");
            u.put("mic_status", seat == null ? 0 : room.micStatus.getOrDefault(uid, 1));
            boolean forbidden = room != null && room.forbidden.contains(uid);
            u.put("forbidden", forbidden);
            u.put("punish_free_num_text", forbidden ? "本场禁言中" : "");
            return u;
        });

        // ── 房间设置 ──
        appServer.route("GET", "/api/voice_rooms/notice", req -> {
            RoomRec room = rooms.get(req.integer("room_id", 0));
            if (room == null) return Answers.error(-1, "语音房不存在");
            return Answers.ok("room_notice", room.notice);
        });

        appServer.route("POST", "/api/voice_rooms/update_notice", req -> {
            RoomRec room = managedRoom(req);
            if (room == null) return notManager(req);
            room.notice = req.str("room_notice");
            Map<String, Object> ev = event(room, "room_notice", req.user.id);
            ev.put("room_notice", room.notice);
            pushRoom(room, ev, 0);
            return Answers.error(0, "公告已保存");
        });

        appServer.route("POST", "/api/voice_rooms/mic_pattern", req -> {
            RoomRec room = managedRoom(req);
            if (room == null) return notManager(req);
            String pattern = req.str("upper_mic_pattern");
            if (!"mic_free".equals(pattern) && !"mic_sequence".equals(pattern)) return Answers.error(-1, "上麦模式不对");
            room.micPattern = pattern;
            Map<String, Object> ev = event(room, "change_mic_pattern", req.user.id);
            ev.put("upper_mic_pattern", pattern);
            pushRoom(room, ev, req.user.id);
            Map<String, Object> answer = Answers.ok("upper_mic_pattern", pattern);
            answer.put("error_reason", "mic_free".equals(pattern) ? "已切换为自由上麦" : "已切换为申请上麦");
            return answer;
        });

        appServer.route("POST", "/api/voice_rooms/visitor_pattern", req -> {
            RoomRec room = managedRoom(req);
            if (room == null) return notManager(req);
            room.visitorPattern = req.integer("visitor_pattern_status", 0) == 1 ? 1 : 0;
            Map<String, Object> ev = event(room, "change_visitor_pattern_status", req.user.id);
            ev.put("visitor_pattern_status", room.visitorPattern);
            pushRoom(room, ev, 0);
            return Answers.error(0, room.visitorPattern == 1 ? "游客模式已开启" : "游客模式已关闭");
        });

        appServer.route("GET", "/api/voice_rooms/modes", req -> {
            RoomRec room = rooms.get(req.integer("room_id", 0));
            List<Map<String, Object>> modes = new ArrayList<>();
            for (int i = 0; i < MODES.length; i++) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", i + 1);
                m.put("mode", MODES[i][0]);
                m.put("title", MODES[i][1]);
                m.put("preview_image_url", "");
                m.put("image_url", "");
                m.put("is_selected", room != null && MODES[i][0].equals(room.mode));
                modes.add(m);
            }
            return Answers.ok("room_modes", modes);
        });

        appServer.route("POST", "/api/voice_rooms/change_mode", req -> {
            RoomRec room = managedRoom(req);
            if (room == null) return notManager(req);
            String mode = req.str("mode");
            boolean known = false;
            for (String[] m : MODES) known |= m[0].equals(mode);
            if (!known) return Answers.error(-1, "房间模式不存在");
            room.mode = mode;
            Map<String, Object> ev = event(room, "change_mode", req.user.id);
            ev.put("mode", mode);
            ev.put("bg_url", room.bgUrl);
            pushRoom(room, ev, 0);
            Map<String, Object> answer = roomAnswer(room, req.user.id);
            answer.put("error_reason", "房间模式已切换");
            return answer;
        });

        // 房间背景：分类、列表、使用、购买
        appServer.route("GET", "/api/voice_rooms/decorate_tabs", req -> {
            List<Map<String, Object>> tabs = new ArrayList<>();
            String[][] t = {{"available", "我的背景"}, {"shop", "背景商城"}};
            for (String[] x : t) {
                Map<String, Object> tab = new LinkedHashMap<>();
                tab.put("code", x[0]);
                tab.put("title", x[1]);
                tab.put("url", "/api/voice_rooms/decorates?room_id=" + req.integer("room_id", 0) + "&type=" + x[0]);
                tabs.add(tab);
            }
            return Answers.ok("tabs", tabs);
        });

        appServer.route("GET", "/api/voice_rooms/decorates", req -> {
            RoomRec room = rooms.get(req.integer("room_id", 0));
            boolean shop = "shop".equals(req.str("type"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] d : DECORATES) {
                int id = Integer.parseInt(d[0]);
                int price = Integer.parseInt(d[2]);
                boolean owned = price == 0 || (room != null && room.ownedDecorates.contains(id));
                if (shop == owned) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", id);
                m.put("title", d[1]);
                m.put("price", price);
                m.put("expire_text", owned ? "永久" : "");
                m.put("image_url", "bg_" + id);
                m.put("preview_image_url", "bg_" + id);
                m.put("is_selected", room != null && ("bg_" + id).equals(room.bgUrl));
                list.add(m);
            }
            Map<String, Object> answer = Answers.ok("room_modes", list);
            answer.put("current_page", 1);
            answer.put("total_page", 1);
            return answer;
        });

        appServer.route("POST", "/api/voice_rooms/use_decorate", req -> {
            RoomRec room = managedRoom(req);
            if (room == null) return notManager(req);
            int id = req.integer("mode_id", 0);
            String[] d = decorate(id);
            if (d == null) return Answers.error(-1, "背景不存在");
            if (Integer.parseInt(d[2]) > 0 && !room.ownedDecorates.contains(id)) return Answers.error(-1, "请先购买该背景");
            room.bgUrl = "bg_" + id;
            Map<String, Object> ev = event(room, "update_decorate", req.user.id);
            ev.put("bg_url", room.bgUrl);
            pushRoom(room, ev, 0);
            return Answers.error(0, "背景已更换");
        });

        // 购买背景：从钻石余额里扣（没有支付通道，余额只靠已付的订单）
        appServer.route("POST", "/api/voice_rooms/buy_decorate", req -> {
            RoomRec room = managedRoom(req);
            if (room == null) return notManager(req);
            String[] d = decorate(req.integer("mode_id", 0));
            if (d == null) return Answers.error(-1, "背景不存在");
            int balance = Calls.balance(req.user);
            if (balance < Integer.parseInt(d[2])) return Answers.error(-1, "钻石不足，请先充值");
            Calls.setBalance(req.user, balance - Integer.parseInt(d[2]));
            room.ownedDecorates.add(Integer.parseInt(d[0]));
            return Answers.error(0, "购买成功");
        });

        // ── 名单与榜单 ──
        appServer.route("GET", "/api/voice_rooms/elders", req -> {
            RoomRec room = rooms.get(req.integer("room_id", 0));
            List<Map<String, Object>> list = new ArrayList<>();
            Families.FamilyRec f = room == null ? null : Families.families.get(room.familyId);
            if (f != null) {
                for (Map.Entry<Integer, Integer> e : f.members.entrySet()) {
                    if (e.getValue() == Families.ROLE_ELDER) list.add(manageUser(e.getKey(), "长老"));
                }
            }
            return Answers.ok("elder_list", list);
        });

        appServer.route("GET", "/api/voice_rooms/forbidden_users", req -> {
            RoomRec room = rooms.get(req.integer("room_id", 0));
            List<Map<String, Object>> list = new ArrayList<>();
            if (room != null) {
                for (Integer uid : room.forbidden) list.add(manageUser(uid, "本场语音房内禁言"));
            }
            Map<String, Object> answer = Answers.ok();
            Families.page(answer, "forbidden_list", list, req.integer("page", 1));
            return answer;
        });

        appServer.route("GET", "/api/voice_rooms/rankings", req -> {
            RoomRec room = rooms.get(req.integer("room_id", 0));
            String type = "charm".equals(req.str("type")) ? "charm" : "fortune";
            List<Map<String, Object>> users = room == null ? new ArrayList<>()
                    : ranking("charm".equals(type) ? room.charm : room.fortune);
            Map<String, Object> answer = Answers.ok("users", users);
            List<Map<String, Object>> tabs = new ArrayList<>();
            String[][] periods = {{"day", "日榜"}, {"week", "周榜"}, {"month", "月榜"}};
            for (String[] p : periods) {
                Map<String, Object> tab = new LinkedHashMap<>();
                tab.put("title", p[1]);
                tab.put("url", "/api/voice_rooms/rankings?type=" + type + "&period=" + p[0]);
                tabs.add(tab);
            }
            answer.put("tabs", tabs);
            return answer;
        });

        appServer.route("GET", "/api/voice_rooms/online_users", req -> {
            RoomRec room = rooms.get(req.integer("room_id", 0));
            List<Map<String, Object>> users = new ArrayList<>();
            if (room != null) {
                for (Integer uid : room.online) users.add(Families.user(uid));
            }
            Map<String, Object> answer = Answers.ok();
            Families.page(answer, "users", users, req.integer("page", 1));
            return answer;
        });

        appServer.route("GET", "/api/voice_rooms/status", req -> {
            RoomRec room = rooms.get(req.integer("room_id", 0));
            return room == null ? Answers.error(-1, "语音房已关闭") : Answers.ok("is_open", true);
        });

        // ── 房间里用到的其他接口 ──
        // 热词
        appServer.route("GET", "/api/fast_words", req -> {
            List<Map<String, Object>> words = new ArrayList<>();
            String type = req.str("type");
            if ("voice_room_hot_words".equals(type) || "chat".equals(type)) {
                for (String w : "chat".equals(type) ? CHAT_WORDS : HOT_WORDS) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("content", w);
                    words.add(m);
                }
            }
            return Answers.ok("fast_words", words);
        });

        // 运营位：语音房里只有一个活动位，其他位置这里不放内容
        appServer.route("GET", "/api/banners", req -> {
            List<Map<String, Object>> banners = new ArrayList<>();
            if ("voice_room".equals(req.str("position"))) {
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("image_url", "");
                b.put("redirect_url", "");
                b.put("description", "家族排行");
                banners.add(b);
            } else if ("nearby".equals(req.str("position"))) {
                // 附近列表头（审核版）：去视频交友大厅
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("image_url", "");
                b.put("redirect_url", "app://p2p_video");
                b.put("description", "视频交友");
                banners.add(b);
            }
            banners.addAll(operatorBanners.getOrDefault(req.str("position"), Collections.emptyList()));
            return Answers.ok("banners", banners);
        });

        // 分享语音房
        appServer.route("GET", "/api/shares/invite", req -> {
            Families.FamilyRec f = Families.families.get(req.integer("family_id", 0));
            List<Map<String, Object>> links = new ArrayList<>();
            Map<String, Object> link = new LinkedHashMap<>();
            link.put("title", (f == null ? "" : f.name) + "的语音房");
            link.put("slogan", "快来语音房一起聊天吧");
            link.put("icon_url", f == null ? "" : f.avatarUrl);
            link.put("download_url", server.url() + "/share/voice_room?room_id=" + req.str("room_id"));
            links.add(link);
            return Answers.ok("links", links);
        });

        // 空投：家族里送礼攒进度，满了可领
        appServer.route("GET", "/api/airdrops/current", req -> airdrop(req.integer("scene_id", 0)));

        appServer.route("POST", "/api/airdrops/receive", req -> {
            if (req.user == null) return Answers.needLogin();
            int familyId = familyOfActivity(req.str("id"));
            if (airdropProgress.getOrDefault(familyId, 0) < 100) return Answers.error(-1, "空投进度还没满");
            airdropProgress.put(familyId, 0);
            Map<String, Object> answer = Answers.ok("name", "空投礼物");
            answer.put("image_url", "");
            answer.put("reward_text", "恭喜获得空投礼物");
            answer.put("bgcolor", "");
            return answer;
        });

        appServer.route("POST", "/api/airdrops/reached", req -> Answers.ok());
    }

    // ── 房间 ──

    /** 读状态（测试用）：家族正开着的语音房里的人、麦位、消息、公告、上麦模式；没有房间为 null */
    /** 运营位内容（没有后台：由测试放入），位置 → 运营位 */
    static final Map<String, List<Map<String, Object>>> operatorBanners = new java.util.concurrent.ConcurrentHashMap<>();

    public static void addBanner(String position, String description, String redirectUrl) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("image_url", "");
        b.put("redirect_url", redirectUrl);
        b.put("description", description);
        operatorBanners.computeIfAbsent(position, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(b);
    }

    public static synchronized Map<String, Object> stateOf(int familyId) {
        Integer id = familyRoom.get(familyId);
        RoomRec room = id == null ? null : rooms.get(id);
        if (room == null) return null;
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("room_id", room.id);
        state.put("online", new ArrayList<>(room.online));
        state.put("seats", new LinkedHashMap<>(room.seats));
        state.put("applies", new ArrayList<>(room.applies));
        List<String> chats = new ArrayList<>();
        for (Map<String, Object> chat : room.chats) chats.add(String.valueOf(chat.get("content")));
        state.put("chats", chats);
        state.put("notice", room.notice);
        state.put("mic_pattern", room.micPattern);
        state.put("visitor_pattern", room.visitorPattern);
        state.put("mode", room.mode);
        state.put("bg_url", room.bgUrl);
        state.put("decorates", new ArrayList<>(room.ownedDecorates));
        state.put("mic_status", new LinkedHashMap<>(room.micStatus));
        return state;
    }

    /** 用户在这个家族开着的语音房里时返回房间 id，否则 0 */
    static synchronized int insideRoom(int familyId, int uid) {
        Integer id = familyRoom.get(familyId);
        RoomRec room = id == null ? null : rooms.get(id);
        return room != null && room.online.contains(uid) ? room.id : 0;
    }

    static RoomRec roomOfFamily(Families.FamilyRec f, boolean create) {
        Integer id = familyRoom.get(f.id);
        RoomRec room = id == null ? null : rooms.get(id);
        if (room == null && create) {
            room = new RoomRec();
            room.id = nextRoomId++;
            room.familyId = f.id;
            room.theme = f.name + "的语音房";
            room.channel = "voice_room_" + room.id;
            rooms.put(room.id, room);
            familyRoom.put(f.id, room.id);
        }
        return room;
    }

    static Families.FamilyRec familyOf(int uid) {
        Integer fid = Families.userFamily.get(uid);
        return fid == null ? null : Families.families.get(fid);
    }

    /** 请求的 room_id 且调用者在房间里 */
    static RoomRec inRoom(Req req) {
        if (req.user == null) return null;
        RoomRec room = rooms.get(req.integer("room_id", 0));
        return room != null && room.online.contains(req.user.id) ? room : null;
    }

    /** 请求的 room_id 且调用者是本家族的族长/长老 */
    static RoomRec managedRoom(Req req) {
        if (req.user == null) return null;
        RoomRec room = rooms.get(req.integer("room_id", 0));
        return room != null && isManager(room, req.user.id) ? room : null;
    }

    static Map<String, Object> notManager(Req req) {
        if (req.user == null) return Answers.needLogin();
        if (rooms.get(req.integer("room_id", 0)) == null) return Answers.error(-1, "语音房不存在");
        return Answers.error(-1, "只有族长和长老才能操作");
    }

    static boolean isManager(RoomRec room, int uid) {
        Families.FamilyRec f = Families.families.get(room.familyId);
        Integer role = f == null ? null : f.members.get(uid);
        return role != null && role <= Families.ROLE_ELDER;
    }

    static Map<String, Object> roomAnswer(RoomRec room, int uid) {
        Families.FamilyRec f = Families.families.get(room.familyId);
        Map<String, Object> m = Answers.ok();
        m.put("id", room.id);
        m.put("voice_room_id", room.id);
        m.put("status", 1);
        m.put("family_id", room.familyId);
        m.put("family_name", f == null ? "" : f.name);
        m.put("avatar_url", f == null ? "" : f.avatarUrl);
        Integer role = f == null ? null : f.members.get(uid);
        m.put("role", role == null ? 0 : role);
        m.put("theme", room.theme);
        m.put("bg_url", room.bgUrl);
        m.put("mode", room.mode);
        m.put("host", seatUser(room, HOST));
        m.put("guest_mics", seatUser(room, GUEST));
        List<Map<String, Object>> mics = new ArrayList<>();
        for (int i = 1; i <= MIC_COUNT; i++) mics.add(seatUser(room, i));
        m.put("mics", mics);
        m.put("channel_no", room.channel);
        m.put("token", "token_" + room.channel + "_" + uid);
        m.put("upper_mic_pattern", room.micPattern);
        m.put("visitor_pattern_status", room.visitorPattern);
        m.put("rank_info", rankInfo(room));
        m.put("report_time", 10);
        m.put("mic_report_time", 5);
        m.put("default_mic_status", 1);
        m.put("auth_num", isManager(room, uid) ? room.applies.size() : 0);
        m.put("is_open", true);
        m.put("show_mic_emoticon", true);
        m.put("showMicEmoticon", true);
        return m;
    }

    static Map<String, Object> rankInfo(RoomRec room) {
        Map<String, Object> rank = new LinkedHashMap<>();
        List<Map<String, Object>> users = ranking(room.fortune);
        rank.put("users", users.size() > 3 ? users.subList(0, 3) : users);
        return rank;
    }

    static Map<String, Object> seatUser(RoomRec room, int number) {
        int uid = room.seats.getOrDefault(number, 0);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("number", number);
        s.put("user_id", uid);
        if (uid > 0) {
            Map<String, Object> u = Families.user(uid);
            s.put("nickname", u.get("nickname"));
            s.put("avatar_url", u.get("avatar_url"));
            s.put("sex", u.get("sex"));
            s.put("mic_status", room.micStatus.getOrDefault(uid, 1));
            s.put("score_text", String.valueOf(room.charm.getOrDefault(uid, 0)));
        } else {
            s.put("nickname", "");
            s.put("avatar_url", "");
        }
        return s;
    }

    /** 房里麦上的人（送礼的"全麦"） */
    static synchronized List<Integer> seated(int roomId) {
        List<Integer> ids = new ArrayList<>();
        RoomRec room = rooms.get(roomId);
        if (room != null) {
            for (int uid : room.seats.values()) if (uid > 0) ids.add(uid);
        }
        return ids;
    }

    static synchronized List<Integer> onlineOf(String roomId) {
        RoomRec room = rooms.get(Integer.parseInt(roomId));
        return room == null ? new ArrayList<>() : new ArrayList<>(room.online);
    }

    static void pushToRoom(String roomId, String topic, List<Object> messages) {
        for (Integer uid : onlineOf(roomId)) server.push.send(uid, topic, messages);
    }

    /** 房里送出礼物：记送礼贡献和收礼魅力，推 rank_update；家族空投进度按钻石涨 */
    static synchronized void giftSent(String roomId, int senderId, int receiverId, int diamonds) {
        RoomRec room = rooms.get(Integer.parseInt(roomId));
        if (room == null || diamonds <= 0) return;
        room.fortune.merge(senderId, diamonds, Integer::sum);
        room.charm.merge(receiverId, diamonds, Integer::sum);
        Map<String, Object> ev = event(room, "rank_update", senderId);
        ev.put("rank_info", rankInfo(room));
        pushRoom(room, ev, 0);
        airdropProgress.put(room.familyId, Math.min(100, airdropProgress.getOrDefault(room.familyId, 0) + diamonds));
        pushToRoom(roomId, "airdrop", Families.list(airdrop(room.familyId)));
    }

    /** 家族的空投：进度满 100 可领，领取窗口 60 秒 */
    static Map<String, Object> airdrop(int familyId) {
        Map<String, Object> answer = Answers.ok();
        answer.put("id", "airdrop_" + familyId);
        answer.put("scene", "family");
        answer.put("scene_id", String.valueOf(familyId));
        answer.put("level", 1);
        answer.put("level_icon_url", "");
        answer.put("progress_bar", airdropProgress.getOrDefault(familyId, 0));
        answer.put("receive_status", airdropProgress.getOrDefault(familyId, 0) >= 100);
        answer.put("timeout", airdropProgress.getOrDefault(familyId, 0) >= 100 ? 60 : 0);
        answer.put("is_support", Families.families.containsKey(familyId));
        return answer;
    }

    static Integer seatOf(RoomRec room, int uid) {
        if (uid <= 0) return null;
        for (Map.Entry<Integer, Integer> e : room.seats.entrySet()) {
            if (e.getValue() == uid) return e.getKey();
        }
        return null;
    }

    /** 要的麦位空着就给它，0 给第一个空的普通麦 */
    static Integer freeSeat(RoomRec room, int number) {
        if (number != 0) {
            Integer uid = room.seats.get(number);
            return uid != null && uid == 0 ? number : null;
        }
        for (int i = 1; i <= MIC_COUNT; i++) {
            if (room.seats.get(i) == 0) return i;
        }
        return null;
    }

    static void upMic(RoomRec room, int uid, int seat) {
        room.applies.remove(uid);
        room.seats.put(seat, uid);
        room.micStatus.put(uid, 1);
        Map<String, Object> ev = event(room, "upper_mic", uid);
        ev.putAll(seatUser(room, seat));
        pushRoom(room, ev, 0);
    }

    static boolean downMic(RoomRec room, int uid) {
        Integer seat = seatOf(room, uid);
        if (seat == null) return false;
        room.seats.put(seat, 0);
        room.micStatus.remove(uid);
        Map<String, Object> ev = event(room, "lower_mic", uid);
        ev.put("number", seat);
        pushRoom(room, ev, 0);
        return true;
    }

    static void leave(RoomRec room, int uid) {
        room.applies.remove(uid);
        downMic(room, uid);
        room.online.remove(uid);
    }

    static Map<String, Object> micSwitch(Req req, int status) {
        if (req.user == null) return Answers.needLogin();
        RoomRec room = rooms.get(req.integer("room_id", 0));
        if (room == null) return Answers.error(-1, "语音房不存在");
        int uid = req.integer("user_id", req.user.id);
        if (uid != req.user.id && !isManager(room, req.user.id)) return Answers.error(-1, "只有族长和长老才能操作");
        if (seatOf(room, uid) == null) return Answers.error(-1, uid == req.user.id ? "上麦后才能开关麦克风" : "该用户不在麦上");
        room.micStatus.put(uid, status);
        Map<String, Object> ev = event(room, "change_mic_status", uid);
        ev.put("mic_status", status);
        pushRoom(room, ev, 0);
        return Answers.error(0, status == 1 ? "麦克风已打开" : "麦克风已关闭");
    }

    static Map<String, Object> moderate(Req req, String action) {
        RoomRec room = managedRoom(req);
        if (room == null) return notManager(req);
        int uid = req.integer("user_id", 0);
        if (uid == req.user.id) return Answers.error(-1, "不能对自己操作");
        if (isManager(room, uid) && !action.startsWith("cancel")) return Answers.error(-1, "不能对族长和长老操作");
        String tip;
        switch (action) {
            case "forbid":
                room.forbidden.add(uid);
                tip = "已禁言";
                break;
            case "cancel_forbid":
                room.forbidden.remove(uid);
                tip = "已解除禁言";
                break;
            case "black":
                room.blacks.add(uid);
                kickOut(room, uid, "你已被移出该语音房");
                tip = "已拉黑";
                break;
            case "cancel_black":
                room.blacks.remove(uid);
                tip = "已解除拉黑";
                break;
            default:
                room.kicked.add(uid);
                kickOut(room, uid, "你已被踢出本场语音房");
                tip = "已踢出语音房";
                break;
        }
        pushChats(room, chat(room, action, uid, nickname(uid) + " " + tip), 0);
        return Answers.error(0, tip);
    }

    static void kickOut(RoomRec room, int uid, String content) {
        Map<String, Object> ev = event(room, "kick_user", uid);
        ev.put("content", content);
        server.push.send(uid, "full_voice_room_v1", Families.list(ev));
        leave(room, uid);
    }

    static void remindManagers(RoomRec room) {
        for (Integer uid : room.online) {
            if (isManager(room, uid)) {
                Map<String, Object> ev = event(room, "auth_remind", uid);
                ev.put("num", room.applies.size());
                server.push.send(uid, "full_voice_room_v1", Families.list(ev));
            }
        }
    }

    static String[] decorate(int id) {
        for (String[] d : DECORATES) {
            if (Integer.parseInt(d[0]) == id) return d;
        }
        return null;
    }

    static int familyOfActivity(String activityId) {
        try {
            return Integer.parseInt(activityId.replace("airdrop_", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ── 推送 ──

    /** 一条房间事件（VoiceRoom） */
    static Map<String, Object> event(RoomRec room, String action, int uid) {
        Map<String, Object> ev = new LinkedHashMap<>();
        ev.put("action", action);
        ev.put("id", room.id);
        ev.put("family_id", room.familyId);
        ev.put("user_id", uid);
        if (uid > 0) {
            Map<String, Object> u = Families.user(uid);
            ev.put("nickname", u.get("nickname"));
            ev.put("avatar_url", u.get("avatar_url"));
            ev.put("sex", u.get("sex"));
        }
        return ev;
    }

    /** 推给房间里的人（except 不推） */
    static void pushRoom(RoomRec room, Map<String, Object> ev, int except) {
        for (Integer uid : new ArrayList<>(room.online)) {
            if (uid != except) server.push.send(uid, "full_voice_room_v1", Families.list(ev));
        }
    }

    /** 一条公屏消息（RoomChat），存进房间 */
    static Map<String, Object> chat(RoomRec room, String type, int uid, String content) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", String.valueOf(nextChatId++));
        c.put("voice_room_id", String.valueOf(room.id));
        c.put("type", type);
        c.put("content", content);
        c.put("sender", Families.user(uid));
        c.put("created_at", System.currentTimeMillis() / 1000);
        if (!"enter".equals(type)) {
            room.chats.add(c);
            if (room.chats.size() > 100) room.chats.remove(0);
        }
        return c;
    }

    static void pushChats(RoomRec room, Map<String, Object> chat, int except) {
        for (Integer uid : new ArrayList<>(room.online)) {
            if (uid != except) server.push.send(uid, "voice_room_chats", Families.list(chat));
        }
    }

    static List<Map<String, Object>> ranking(Map<Integer, Integer> scores) {
        List<Map.Entry<Integer, Integer>> entries = new ArrayList<>(scores.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : entries) {
            Map<String, Object> u = Families.user(e.getKey());
            u.put("score_text", String.valueOf(e.getValue()));
            users.add(u);
        }
        return users;
    }

    static Map<String, Object> manageUser(int uid, String content) {
        Map<String, Object> u = Families.user(uid);
        u.put("content", content);
        return u;
    }

    /** 麦上表情的图片 */
    static String micEmoticonUrl(String id) {
        return server.url() + "/mic_emoticons/" + id + ".png";
    }

    static String nickname(int uid) {
        return Families.nickname(uid);
    }
}
