/*
 * Part of the server replacement (see AppServer): gifts and overlays. The gift panel
 * (catalogue, counts, receivers, sending with diamonds or bag props, the "gift" push), red packets
 * (send, open, red-packet rain grab), the daily sign-in, recharge orders (created unpaid; a test
 * may pay one with payOrder, which pushes "order" with the new balance) and the invite-share data.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class Gifts {
    /** 礼物目录：id → 礼物（名称、价格、类型 normal|noble|red_packet） */
    static final Map<String, Map<String, Object>> catalogue = new LinkedHashMap<>();
    /** 背包：用户 → 道具 id → 数量 */
    static final Map<Integer, Map<String, Integer>> bags = new LinkedHashMap<>();
    /** 送出的礼物记录（按时间） */
    static final List<Map<String, Object>> records = new CopyOnWriteArrayList<>();
    /** 红包：id → 红包 */
    static final Map<Integer, Map<String, Object>> redPackets = new LinkedHashMap<>();
    /** 签到：用户 → 已连续签到的天数与最后签到的日期 */
    static final Map<Integer, int[]> signIns = new LinkedHashMap<>();
    /** 充值订单：id → 订单 */
    static final Map<Integer, Map<String, Object>> orders = new LinkedHashMap<>();
    static final int[] SIGN_IN_REWARDS = {10, 20, 30, 40, 50, 60, 100};
    static final int STARTER_BAG = 5;
    private static final Random random = new Random();
    private static int nextRecordId = 1;
    private static int nextRedPacketId = 1;
    private static int nextOrderId = 1;
    private static State state;
    private static AppServer server;

    static {
        gift("1", "玫瑰", 1, "normal");
        gift("2", "棒棒糖", 10, "normal");
        gift("3", "爱心", 66, "normal");
        gift("4", "跑车", 520, "normal");
        gift("5", "城堡", 1314, "normal");
        gift("11", "皇冠", 888, "noble");
        gift("12", "权杖", 1888, "noble");
        gift("21", "红包", 0, "red_packet");
    }

    private static void gift(String id, String name, int price, String type) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("id", id);
        g.put("name", name);
        g.put("price", price);
        g.put("type", type);
        g.put("image_url", "");
        g.put("animation_url", "");
        g.put("svga_url", price >= 520 ? "https://gift.invalid/" + id + ".svga" : "");
        g.put("max_num", price >= 520 ? 10 : 9999);
        if ("red_packet".equals(type)) {
            g.put("description", "发红包");
        }
        catalogue.put(id, g);
    }

    public static void register(AppServer appServer) {
        server = appServer;
        state = appServer.state;

        // 家族聊天的礼物面板
        appServer.route("GET", "/api/gifts/family", req -> req.user == null ? Answers.needLogin() : panel(req.user, "familychat"));
        // 其它场景的礼物面板
        appServer.route("GET", "/api/gifts", req -> req.user == null ? Answers.needLogin() : panel(req.user, req.str("scene")));

        appServer.route("GET", "/api/gifts/numbers", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            int[] nums = {1, 10, 66, 188, 520, 1314};
            String[] titles = {"一心一意", "十全十美", "六六大顺", "要抱抱", "我爱你", "一生一世"};
            for (int i = 0; i < nums.length; i++) {
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("num", nums[i]);
                n.put("title", titles[i]);
                list.add(n);
            }
            return Answers.ok("list", list);
        });

        // 可选的收礼人（分页）：家族成员、群里的人，其它场景为其他用户
        appServer.route("GET", "/api/gifts/receivers", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int uid : receivers(req.str("scene"), req.str("option_id"), req.user.id)) {
                rows.add(user(uid));
            }
            int page = Math.max(1, req.integer("page", 1));
            int size = 20;
            int from = Math.min(rows.size(), (page - 1) * size);
            int to = Math.min(rows.size(), from + size);
            Map<String, Object> answer = Answers.ok();
            String key = "groupchat".equals(req.str("scene")) || "full_voice_room".equals(req.str("scene")) ? "users" : "members";
            answer.put(key, new ArrayList<>(rows.subList(from, to)));
            answer.put("current_page", page);
            answer.put("total_page", Math.max(1, (rows.size() + size - 1) / size));
            answer.put("per_page", size);
            answer.put("total_entries", rows.size());
            return answer;
        });

        // 送给一个人
        appServer.route("POST", "/api/gifts/send", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            List<Integer> ids = new ArrayList<>();
            ids.add(req.integer("user_id", -1));
            return send(req.user, req.str("scene"), req.str("option_id"), req.str("gift_id"), req.integer("num", 1), ids, false, req.str("fr"));
        });

        // 批量送：指定的人，或 all（场景里所有人）/ all_mic（麦上的人，这里同 all）
        appServer.route("POST", "/api/gifts/batch_send", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            List<Integer> ids = "".equals(req.str("type")) ? parseIds(req.str("user_ids"))
                    : receivers(req.str("scene"), req.str("option_id"), req.user.id);
            return send(req.user, req.str("scene"), req.str("option_id"), req.str("gift_id"), req.integer("num", 1), ids, false, "");
        });

        // 送背包里的道具
        appServer.route("POST", "/api/gifts/send_bag", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            String scene = sceneOfRoomType(req.str("room_type"));
            List<Integer> ids = "".equals(req.str("type")) ? parseIds(req.str("user_ids"))
                    : receivers(scene, req.str("option_id"), req.user.id);
            return send(req.user, scene, req.str("option_id"), req.str("gift_id"), req.integer("num", 1), ids, true, "");
        });

        registerRedPackets(appServer);
        registerSignIn(appServer);
        registerRecharge(appServer);

        // 邀请分享：海报与链接
        appServer.route("GET", "/api/shares/link", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            List<Map<String, Object>> posters = new ArrayList<>();
            Map<String, Object> poster = new LinkedHashMap<>();
            // 海报底图：纯色占位图片，以文件地址提供（分享/保存时下载后合成二维码与邀请码）
            String png = "iVBORw0KGgoAAAANSUhEUgAAAhwAAAPACAYAAAB+daCcAAAQD0lEQVR4Xu3WIQEAIADAMGoRgayEBI/mbmLmCT7m2gcAoDTeAADwm+EAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyBkOACBnOACAnOEAAHKGAwDIGQ4AIGc4AICc4QAAcoYDAMgZDgAgZzgAgJzhAAByhgMAyF39JQ3C+oowAQAAAABJRU5ErkJggg==";
            String qrcode = "iVBORw0KGgoAAAANSUhEUgAAAMgAAADICAYAAACtWK6eAAACF0lEQVR4Xu3ToQ0AIQDAQFbD/yrsL0F+QkgnOHGmvmN9cwNv4w7AzyAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwCwSAQDALBIBAMAsEgEAwC4QAlskxNRbw6nAAAAABJRU5ErkJggg==";
            String posterUrl = appServer.url() + "/files/poster.png";
            Profile.files.put(posterUrl, java.util.Base64.getDecoder().decode(png));
            poster.put("poster_url", posterUrl);
            poster.put("qrcode_url", "data:image/png;base64," + qrcode);
            posters.add(poster);
            List<Map<String, Object>> links = new ArrayList<>();
            Map<String, Object> link = new LinkedHashMap<>();
            link.put("title", "邀请你一起来聊天");
            link.put("slogan", "我的邀请码 " + req.user.id);
            link.put("icon_url", "");
            link.put("download_url", appServer.url() + "/invite?code=" + req.user.id);
            links.add(link);
            Map<String, Object> answer = Answers.ok();
            answer.put("posters", posters);
            answer.put("links", links);
            return answer;
        });
    }

    // ── 礼物面板与送礼 ────────────────────────────

    static Map<String, Object> panel(State.UserRec me, String scene) {
        List<Map<String, Object>> ranks = new ArrayList<>();
        ranks.add(tab("normal", "礼物", gifts("normal", !"live".equals(scene) && !"chat".equals(scene)), null));
        ranks.add(tab("noble", "贵族", gifts("noble", false), null));
        ranks.add(tab("bag", "背包", null, bag(me.id)));
        Map<String, Object> answer = Answers.ok("ranks", ranks);
        answer.put("diamond_amount", Calls.balance(me));
        answer.put("noble_recharge_url", "");
        answer.put("recharge", recharge("gift_panel"));
        return answer;
    }

    private static Map<String, Object> tab(String type, String title, List<Map<String, Object>> gifts, List<Map<String, Object>> props) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("type", type);
        t.put("title", title);
        t.put("client_url", "");
        t.put("gifts", gifts);
        t.put("props", props);
        return t;
    }

    private static List<Map<String, Object>> gifts(String tab, boolean withRedPacket) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : catalogue.values()) {
            String type = (String) g.get("type");
            if (type.equals(tab) || (withRedPacket && "normal".equals(tab) && "red_packet".equals(type))) {
                Map<String, Object> copy = new LinkedHashMap<>(g);
                copy.put("is_selected", list.isEmpty());
                list.add(copy);
            }
        }
        return list;
    }

    static synchronized Map<String, Integer> bagOf(int userId) {
        Map<String, Integer> bag = bags.get(userId);
        if (bag == null) {
            bag = new LinkedHashMap<>();
            bag.put("1", STARTER_BAG);
            bags.put(userId, bag);
        }
        return bag;
    }

    private static synchronized List<Map<String, Object>> bag(int userId) {
        List<Map<String, Object>> props = new ArrayList<>();
        for (Map.Entry<String, Integer> e : bagOf(userId).entrySet()) {
            if (e.getValue() > 0 && catalogue.containsKey(e.getKey())) {
                Map<String, Object> p = new LinkedHashMap<>(catalogue.get(e.getKey()));
                p.put("num", e.getValue());
                p.put("is_selected", props.isEmpty());
                props.add(p);
            }
        }
        return props;
    }

    static List<Integer> receivers(String scene, String optionId, int me) {
        List<Integer> ids = new ArrayList<>();
        int option;
        try {
            option = Integer.parseInt(optionId);
        } catch (NumberFormatException e) {
            option = -1;
        }
        if ("familychat".equals(scene) && Families.families.containsKey(option)) {
            ids.addAll(Families.families.get(option).members.keySet());
        } else if (("groupchat".equals(scene) || "groupmember".equals(scene)) && Groups.groups.containsKey(option)) {
            ids.addAll(Groups.groups.get(option).inside);
        } else if ("full_voice_room".equals(scene)) {
            ids.addAll(VoiceRooms.seated(option));
        } else {
            ids.addAll(state.users.keySet());
        }
        ids.remove(Integer.valueOf(me));
        return ids;
    }

    private static String sceneOfRoomType(String roomType) {
        switch (roomType) {
            case "group":
                return "groupchat";
            case "family":
                return "familychat";
            case "voice_room":
                return "full_voice_room";
            case "room":
                return "live";
            default:
                return "normal";
        }
    }

    private static List<Integer> parseIds(String text) {
        List<Integer> ids = new ArrayList<>();
        for (String part : text.split(",")) {
            try {
                ids.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return ids;
    }

    /**
     * 送礼：扣钻石（或背包数量），记下，推送给收礼人（场景里的礼物推给场景里所有人）
     */
    static synchronized Map<String, Object> send(State.UserRec me, String scene, String optionId, String giftId, int num,
                                                 List<Integer> ids, boolean fromBag, String fr) {
        Map<String, Object> gift = catalogue.get(giftId);
        ids.removeIf(id -> !state.users.containsKey(id) || id == me.id);
        if (gift == null || "red_packet".equals(gift.get("type"))) {
            return Answers.error(-1, "礼物不存在");
        }
        if (ids.isEmpty()) {
            return Answers.error(-1, "请选择送礼物对象");
        }
        if (num <= 0) {
            return Answers.error(-1, "数量不正确");
        }
        int count = num * ids.size();
        int left = 0;
        if (fromBag) {
            Map<String, Integer> bag = bagOf(me.id);
            int have = bag.getOrDefault(giftId, 0);
            if (have < count) {
                return Answers.error(-1, "背包里的礼物不够了");
            }
            left = have - count;
            bag.put(giftId, left);
        } else {
            int cost = (Integer) gift.get("price") * count;
            int balance = Calls.balance(me);
            if (balance < cost) {
                Map<String, Object> answer = Answers.error(-402, "钻石不足，请先充值");
                answer.put("recharge", recharge("gift_panel"));
                return answer;
            }
            Calls.setBalance(me, balance - cost);
        }
        for (int receiverId : ids) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("id", nextRecordId++);
            record.put("gift_id", giftId);
            record.put("sender_id", me.id);
            record.put("receiver_id", receiverId);
            record.put("num", num);
            record.put("scene", scene);
            record.put("option_id", optionId);
            record.put("created_at", System.currentTimeMillis() / 1000);
            records.add(record);
            HomeDiscover.giftSent(me.id, receiverId, (Integer) gift.get("price") * num);
            pushGift(me, receiverId, gift, num, scene, optionId, fr);
            if ("full_voice_room".equals(scene)) {
                VoiceRooms.giftSent(optionId, me.id, receiverId, fromBag ? 0 : (Integer) gift.get("price") * num);
            }
        }
        Map<String, Object> answer = Answers.ok();
        answer.put("id", giftId);
        answer.put("name", gift.get("name"));
        answer.put("diamond_amount", Calls.balance(me));
        answer.put("num", fromBag ? left : num);
        return answer;
    }

    private static void pushGift(State.UserRec me, int receiverId, Map<String, Object> gift, int num, String scene, String optionId, String fr) {
        Map<String, Object> push = new LinkedHashMap<>(gift);
        push.put("num", num);
        push.put("sender", user(me.id));
        push.put("receiver", user(receiverId));
        push.put("from", fr == null || fr.isEmpty() ? "chat" : fr);
        String roomType = "";
        if ("familychat".equals(scene)) {
            roomType = "family";
        } else if ("groupchat".equals(scene) || "groupmember".equals(scene)) {
            roomType = "group";
        } else if ("full_voice_room".equals(scene)) {
            roomType = "voice_room";
        } else if ("live".equals(scene)) {
            roomType = "room";
        }
        push.put("room_type", roomType);
        // 群里的礼物带上所在的群，客户端据此只在那个群里播
        if ("group".equals(roomType)) {
            push.put("group_id", optionId);
        }
        List<Object> messages = new ArrayList<>();
        messages.add(push);
        // 语音房的礼物带上房间和收礼人，推给房里所有人
        if ("voice_room".equals(roomType)) {
            push.put("voice_room_id", optionId);
            push.put("user_ids", java.util.Collections.singletonList(String.valueOf(receiverId)));
            VoiceRooms.pushToRoom(optionId, "gift", messages);
        } else if (roomType.isEmpty()) {
            server.push.send(receiverId, "gift", messages);
        } else {
            for (int uid : receivers(scene, optionId, -1)) {
                server.push.send(uid, "gift", messages);
            }
        }
    }

    static Map<String, Object> user(int uid) {
        State.UserRec u = state.users.get(uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", uid);
        m.put("nickname", u == null ? "" : u.fields.get("nickname"));
        m.put("avatar_url", u == null ? "" : u.fields.get("avatar_url"));
        m.put("sex", u == null ? 0 : u.fields.get("sex"));
        return m;
    }

    /** 送出的礼物中，给 receiverId 的 */
    public static List<Map<String, Object>> receivedBy(int receiverId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : records) {
            if ((Integer) r.get("receiver_id") == receiverId) {
                list.add(r);
            }
        }
        return list;
    }

    // ── 红包 ──────────────────────────────────────

    private static void registerRedPackets(AppServer appServer) {
        // 发红包：扣钻石，推送给场景里的人
        appServer.route("POST", "/api/red_packets/create", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            int amount = req.integer("amount", 0);
            int num = req.integer("num", 0);
            if (amount <= 0 || num <= 0 || num > amount) {
                return Answers.error(-1, "请填写正确的钻石总数和红包个数");
            }
            synchronized (Gifts.class) {
                int balance = Calls.balance(req.user);
                if (balance < amount) {
                    Map<String, Object> answer = Answers.error(-402, "钻石不足，请先充值");
                    answer.put("recharge", recharge("red_packet"));
                    return answer;
                }
                Calls.setBalance(req.user, balance - amount);
                Map<String, Object> rp = redPacket(req.user.id, "user", req.str("scene"), req.str("scene_id"), amount, num, req.str("title"));
                List<Object> messages = new ArrayList<>();
                messages.add(view(rp, -1));
                String scene = "family".equals(req.str("scene")) ? "familychat" : "group".equals(req.str("scene")) ? "groupchat" : req.str("scene");
                if ("chat".equals(scene)) {
                    // 私聊红包是会话里的一条红包消息，推给双方
                    Chats.Msg msg = Chats.deliver(server, req.user.id, req.integer("scene_id", 0), "red_packet/normal", new com.alibaba.fastjson.JSONObject(view(rp, -1)));
                    server.push.send(req.user.id, "chat", Families.list(Chats.pushed(state, msg)));
                } else {
                    for (int uid : "voice_room".equals(scene) ? VoiceRooms.onlineOf(req.str("scene_id")) : receivers(scene, req.str("scene_id"), req.user.id)) {
                        if (uid != req.user.id) server.push.send(uid, "red", messages);
                    }
                }
                // 家族、群聊里的红包同时是聊天里的一条红包消息，推给每个成员（发送者也要看到自己的红包）
                Families.FamilyRec f = "familychat".equals(scene) ? Families.families.get(req.integer("scene_id", 0)) : null;
                Groups.GroupRec g = "groupchat".equals(scene) ? Groups.groups.get(req.integer("scene_id", 0)) : null;
                if (f != null || g != null) {
                    Map<String, Object> chat = new LinkedHashMap<>();
                    chat.put("id", f != null ? "F" + (Families.nextChatId++) : "G" + (Groups.nextChatId++));
                    chat.put("content_type", "red_packet/normal");
                    chat.put("content", com.alibaba.fastjson.JSON.toJSONString(view(rp, -1)));
                    chat.put("created_at", System.currentTimeMillis());
                    chat.put("sender", user(req.user.id));
                    if (f != null) {
                        chat.put("family", java.util.Collections.singletonMap("id", f.id));
                    } else {
                        chat.put("group_id", g.id);
                    }
                    List<Map<String, Object>> chats = f != null ? f.chats : g.chats;
                    synchronized (chats) {
                        chats.add(chat);
                    }
                    for (Integer uid : new ArrayList<>(f != null ? f.members.keySet() : g.inside)) {
                        server.push.send(uid, f != null ? "family_chats" : "group_chats", Families.list(chat));
                    }
                }
                Map<String, Object> answer = view(rp, req.user.id);
                answer.putAll(Answers.ok());
                return answer;
            }
        });

        appServer.route("GET", "/api/red_packets/detail", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Map<String, Object> rp = findRedPacket(req.integer("id", -1), true);
            if (rp == null) {
                return Answers.error(-1, "红包不存在");
            }
            Map<String, Object> answer = view(rp, req.user.id);
            answer.putAll(Answers.ok());
            return answer;
        });

        // 领红包：随机分一份
        appServer.route("POST", "/api/red_packets/open", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            synchronized (Gifts.class) {
                Map<String, Object> rp = findRedPacket(req.integer("id", -1), false);
                if (rp == null) {
                    return Answers.error(-1, "红包不存在");
                }
                @SuppressWarnings("unchecked")
                Map<Integer, Integer> grabbed = (Map<Integer, Integer>) rp.get("grabbed");
                if (grabbed.containsKey(req.user.id)) {
                    Map<String, Object> answer = view(rp, req.user.id);
                    answer.putAll(Answers.error(-1, "你已经领过这个红包了"));
                    return answer;
                }
                int left = (Integer) rp.get("left_amount");
                int leftNum = (Integer) rp.get("left_num");
                if (leftNum <= 0 || left <= 0) {
                    Map<String, Object> answer = view(rp, req.user.id);
                    answer.putAll(Answers.error(-1, "手慢了，红包派完了"));
                    return answer;
                }
                int amount = leftNum == 1 ? left : 1 + random.nextInt(Math.max(1, 2 * left / leftNum - 1));
                amount = Math.min(amount, left - (leftNum - 1));
                rp.put("left_amount", left - amount);
                rp.put("left_num", leftNum - 1);
                grabbed.put(req.user.id, amount);
                Calls.setBalance(req.user, Calls.balance(req.user) + amount);
                Map<String, Object> answer = view(rp, req.user.id);
                answer.putAll(Answers.ok());
                return answer;
            }
        });

        // 红包雨：按点中的个数领钻石（每个 1-3 钻石，最多 100）
        appServer.route("POST", "/api/red_packets/grab", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            synchronized (Gifts.class) {
                Map<String, Object> rp = findRedPacket(req.integer("id", -1), true);
                if (rp == null) {
                    return Answers.error(-1, "红包雨已结束");
                }
                @SuppressWarnings("unchecked")
                Map<Integer, Integer> grabbed = (Map<Integer, Integer>) rp.get("grabbed");
                if (grabbed.containsKey(req.user.id)) {
                    return Answers.error(-1, "你已经抢过这场红包雨了");
                }
                int hits = Math.max(0, req.integer("num", 0));
                int amount = 0;
                for (int i = 0; i < hits && amount < 100; i++) {
                    amount += 1 + random.nextInt(3);
                }
                amount = Math.min(amount, 100);
                grabbed.put(req.user.id, amount);
                Calls.setBalance(req.user, Calls.balance(req.user) + amount);
                Map<String, Object> answer = view(rp, req.user.id);
                answer.putAll(Answers.ok());
                return answer;
            }
        });
    }

    static synchronized Map<String, Object> redPacket(int senderId, String action, String scene, String sceneId, int amount, int num, String title) {
        Map<String, Object> rp = new LinkedHashMap<>();
        int id = nextRedPacketId++;
        rp.put("id", id);
        rp.put("sender_id", senderId);
        rp.put("action", action);
        rp.put("scene", scene);
        rp.put("scene_id", sceneId);
        rp.put("amount", amount);
        rp.put("num", num);
        rp.put("left_amount", amount);
        rp.put("left_num", num);
        rp.put("title", title == null || title.isEmpty() ? "恭喜发财，大吉大利" : title);
        rp.put("grabbed", new LinkedHashMap<Integer, Integer>());
        redPackets.put(id, rp);
        return rp;
    }

    /**
     * 开一场红包雨：建一个系统红包，给用户推送 interaction（redpacket_rain），返回红包 id
     */
    public static int startRedPacketRain(int userId, int duration) {
        Map<String, Object> rp = redPacket(0, "system", "rain", "", 100, 1000, "红包雨");
        Map<String, Object> ia = new LinkedHashMap<>();
        ia.put("action", "redpacket_rain");
        ia.put("red_packet_id", rp.get("id"));
        ia.put("ready_duration", 3);
        ia.put("red_packet_duration", duration);
        ia.put("svga_url", "");
        List<Object> messages = new ArrayList<>();
        messages.add(ia);
        server.push.send(userId, "interaction", messages);
        return (Integer) rp.get("id");
    }

    private static Map<String, Object> findRedPacket(int id, boolean allowSystem) {
        Map<String, Object> rp = redPackets.get(id);
        if (rp == null || (!allowSystem && "rain".equals(rp.get("scene")))) {
            return null;
        }
        return rp;
    }

    /** 红包给某人看到的样子：状态 0 可领，1 已领，2 领完；amount 为他领到的 */
    private static Map<String, Object> view(Map<String, Object> rp, int userId) {
        @SuppressWarnings("unchecked")
        Map<Integer, Integer> grabbed = (Map<Integer, Integer>) rp.get("grabbed");
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", rp.get("id"));
        v.put("action", rp.get("action"));
        v.put("scene", rp.get("scene"));
        v.put("scene_id", rp.get("scene_id"));
        v.put("user_id", rp.get("sender_id"));
        if ("voice_room".equals(rp.get("scene"))) {
            v.put("voice_room_id", rp.get("scene_id"));
        }
        v.put("title", rp.get("title"));
        v.put("description", rp.get("title"));
        v.put("bg_url", "");
        Map<String, Object> sender = user((Integer) rp.get("sender_id"));
        v.put("nickname", sender.get("nickname"));
        v.put("avatar_url", sender.get("avatar_url"));
        v.put("now_at", System.currentTimeMillis() / 1000);
        int status;
        if (grabbed.containsKey(userId)) {
            status = 1;
            v.put("amount", String.valueOf(grabbed.get(userId)));
            v.put("status_text", "你领到了 " + grabbed.get(userId) + " 钻石");
        } else if ((Integer) rp.get("left_num") <= 0 || (Integer) rp.get("left_amount") <= 0) {
            status = 2;
            v.put("status_text", "手慢了，红包派完了");
        } else {
            status = 0;
        }
        v.put("status", status);
        return v;
    }

    // ── 每日签到 ──────────────────────────────────

    private static long today() {
        return System.currentTimeMillis() / 86400000L;
    }

    private static void registerSignIn(AppServer appServer) {
        appServer.route("GET", "/api/sign_ins", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            int[] rec = signRecord(req.user.id);
            boolean signedToday = rec[1] == today();
            List<Map<String, Object>> days = new ArrayList<>();
            for (int i = 0; i < SIGN_IN_REWARDS.length; i++) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("name", SIGN_IN_REWARDS[i] + "钻石");
                d.put("day_text", "第" + (i + 1) + "天");
                d.put("icon", "");
                d.put("active_icon", "");
                int status = i < rec[0] ? 1 : (i == rec[0] && !signedToday ? 2 : 0);
                d.put("status", status);
                days.add(d);
            }
            Map<String, Object> answer = Answers.ok("title", "已连续签到<font color='#ffffff'>" + rec[0] + "</font>天");
            answer.put("sign_ins", days);
            return answer;
        });

        appServer.route("POST", "/api/sign_ins/create", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            synchronized (Gifts.class) {
                int[] rec = signRecord(req.user.id);
                if (rec[1] == today()) {
                    return Answers.error(-1, "今天已经签到过了");
                }
                int reward = SIGN_IN_REWARDS[rec[0]];
                rec[0] = rec[0] + 1;
                rec[1] = (int) today();
                Calls.setBalance(req.user, Calls.balance(req.user) + reward);
                Map<String, Object> answer = Answers.ok("name", reward + "钻石");
                answer.put("day_text", "已连续签到" + rec[0] + "天");
                answer.put("icon", "");
                answer.put("active_icon", "");
                answer.put("status", 1);
                return answer;
            }
        });
    }

    /** [连续天数（满 7 天重来）, 最后签到日]；断签则从头算 */
    private static synchronized int[] signRecord(int userId) {
        int[] rec = signIns.get(userId);
        if (rec == null) {
            rec = new int[]{0, -1};
            signIns.put(userId, rec);
        }
        if (rec[1] != today() && (rec[1] != today() - 1 || rec[0] >= SIGN_IN_REWARDS.length)) {
            rec[0] = 0;
        }
        return rec;
    }

    // ── 充值 ──────────────────────────────────────

    static Map<String, Object> recharge(String fr) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("type", "android_diamond");
        r.put("fee_fr", fr);
        r.put("recharge_url", "");
        r.put("product_type", "diamond");
        r.put("banners", new ArrayList<>());
        List<Map<String, Object>> products = new ArrayList<>();
        int[][] list = {{60, 6}, {300, 30}, {980, 98}, {1980, 198}, {3280, 328}, {6480, 648}};
        for (int i = 0; i < list.length; i++) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", String.valueOf(i + 1));
            p.put("amount", String.valueOf(list[i][0]));
            p.put("price", String.valueOf(list[i][1]));
            p.put("is_selected", i == 0);
            products.add(p);
        }
        r.put("products", products);
        List<Map<String, Object>> channels = new ArrayList<>();
        String[][] cs = {{"1", "微信支付", "weixin"}, {"2", "支付宝", "alipay"}};
        for (String[] c : cs) {
            Map<String, Object> ch = new LinkedHashMap<>();
            ch.put("id", c[0]);
            ch.put("name", c[1]);
            ch.put("sdk", c[2]);
            ch.put("icon_url", "");
            ch.put("is_selected", "1".equals(c[0]));
            channels.add(ch);
        }
        r.put("payment_channels", channels);
        return r;
    }

    private static void registerRecharge(AppServer appServer) {
        // 下单：订单未支付，等支付结果（这里没有支付通道）
        appServer.route("POST", "/api/orders/create", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            int productIndex = req.integer("product_id", 0) - 1;
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> products = (List<Map<String, Object>>) recharge("").get("products");
            if (productIndex < 0 || productIndex >= products.size()) {
                return Answers.error(-1, "商品不存在");
            }
            synchronized (Gifts.class) {
                Map<String, Object> order = new LinkedHashMap<>();
                int id = nextOrderId++;
                order.put("id", id);
                order.put("user_id", req.user.id);
                order.put("amount", Integer.parseInt((String) products.get(productIndex).get("amount")));
                order.put("payment_channel", req.str("payment_channel"));
                order.put("fr", req.str("fr"));
                order.put("paid", false);
                orders.put(id, order);
                Map<String, Object> answer = Answers.ok("order_id", id);
                answer.put("url", "");
                return answer;
            }
        });
    }

    /** 此用户最近的一笔订单 id（没有为 -1） */
    public static synchronized int lastOrderOf(int userId) {
        int last = -1;
        for (Map<String, Object> order : orders.values()) {
            if ((Integer) order.get("user_id") == userId) {
                last = (Integer) order.get("id");
            }
        }
        return last;
    }

    /**
     * 订单付款成功（只有测试会调）：加钻石，推送 order（新余额）
     */
    public static synchronized boolean payOrder(int orderId) {
        Map<String, Object> order = orders.get(orderId);
        if (order == null || Boolean.TRUE.equals(order.get("paid"))) {
            return false;
        }
        order.put("paid", true);
        State.UserRec user = state.users.get((Integer) order.get("user_id"));
        if (user == null) {
            return false;
        }
        int balance = Calls.balance(user) + (Integer) order.get("amount");
        Calls.setBalance(user, balance);
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("id", orderId);
        push.put("status", 1);
        push.put("description", "充值成功");
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("amount", balance);
        b.put("account_type", 1);
        push.put("balance", b);
        List<Object> messages = new ArrayList<>();
        messages.add(push);
        server.push.send(user.id, "order", messages);
        return true;
    }
}
