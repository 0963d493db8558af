/*
 * Part of the server replacement (see AppServer), the profile: another user's profile, saving my
 * fields, the first-login profile, option lists of the edit pages, the album, feedback, binding a phone
 * and file upload.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Profile {
    /** 每个用户的相册（按显示顺序） */
    public static final Map<Integer, List<Map<String, Object>>> albums = new ConcurrentHashMap<>();
    /** 上传的文件：地址 -> 内容 */
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** 收到的意见反馈：user id + 内容 */
    public static final List<String> feedbacks = new ArrayList<>();
    /** 举报：target_id, type, content */
    public static final List<Map<String, Object>> reports = new ArrayList<>();
    static final int MAX_ALBUM_NUM = 8;
    static int nextAlbumId = 1;
    static int nextFileId = 1;

    static final Map<String, String[]> TAG_COLORS = new LinkedHashMap<>();
    static {
        TAG_COLORS.put("personal_tags", new String[]{"#FFF0F5", "#FF5E8B"});
        TAG_COLORS.put("sports", new String[]{"#EEF8FF", "#3A9BFF"});
        TAG_COLORS.put("musics", new String[]{"#F3EEFF", "#8C5CFF"});
        TAG_COLORS.put("foots", new String[]{"#FFF6EC", "#FF9A2E"});
        TAG_COLORS.put("movies", new String[]{"#EEFFF6", "#20C07A"});
        TAG_COLORS.put("books", new String[]{"#F6F6FA", "#645873"});
        TAG_COLORS.put("tours", new String[]{"#EFFBFF", "#1AB3D8"});
    }
    static final Set<String> TAG_KEYS = TAG_COLORS.keySet();

    // 请求里不是用户字段的公共参数
    private static final Set<String> COMMON = new HashSet<>(Arrays.asList("sid", "lang"));

    public static void register(AppServer server) {
        State state = server.state;

        // 别人的（或自己的）资料页；看别人的记一次访客
        server.route("GET", "/api/users/profile", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            int userId = req.integer("user_id", req.user.id);
            State.UserRec user = state.users.get(userId);
            if (user == null) {
                return Answers.error(-1, "用户不存在");
            }
            Relations.recordVisit(req.user.id, userId);
            ensureProfileDefaults(user);
            Map<String, Object> answer = Answers.ok();
            answer.putAll(user.fields);
            answer.put("albums", approvedOrOwn(userId, req.user.id));
            return answer;
        });

        // 保存我的资料字段（任意 User 字段）
        server.route("POST", "/api/users/update", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            for (Map.Entry<String, String> e : req.params.entrySet()) {
                if (COMMON.contains(e.getKey()) || "id".equals(e.getKey())) {
                    continue;
                }
                if (TAG_KEYS.contains(e.getKey())) {
                    // 兴趣标签：逗号分隔 -> UserTag{list, back_color, text_color}
                    String[] colors = TAG_COLORS.get(e.getKey());
                    List<String> names = new ArrayList<>();
                    for (String name : e.getValue().split(",")) {
                        if (!name.trim().isEmpty()) {
                            names.add(name.trim());
                        }
                    }
                    req.user.fields.put(e.getKey(), tag(colors[0], colors[1], names.toArray(new String[0])));
                } else {
                    req.user.fields.put(e.getKey(), e.getValue());
                }
                if ("cover_video_oss_url".equals(e.getKey())) {
                    // 新的封面视频待审核
                    req.user.fields.put("cover_status", 0);
                    req.user.fields.put("cover_status_text", "封面视频审核中");
                }
                if ("video_dating_price".equals(e.getKey()) || "dialog_video_price".equals(e.getKey()) || "dialog_audio_price".equals(e.getKey())) {
                    // 视频约会、视频/语音通话价格（钻石/分钟），0 为免费
                    req.user.fields.put(e.getKey() + "_text", priceText(Integer.parseInt(e.getValue())));
                }
            }
            Map<String, Object> answer = self(req.user);
            answer.put("error_reason", "保存成功");
            return answer;
        });

        // 首次登录完善资料：性别、年龄、昵称、头像
        server.route("POST", "/api/users/complete_profile", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            if (req.str("nickname").trim().isEmpty()) {
                return Answers.error(-1, "昵称不能为空");
            }
            int sex = req.integer("sex", -1);
            if (sex != 0 && sex != 1) {
                return Answers.error(-1, "请选择性别");
            }
            req.user.fields.put("sex", sex);
            req.user.fields.put("nickname", req.str("nickname").trim());
            if (!req.str("age").isEmpty()) {
                req.user.fields.put("age", req.str("age"));
                req.user.fields.put("age_text", req.str("age") + "岁");
            }
            if (!req.str("avatar_url").isEmpty()) {
                req.user.fields.put("avatar_url", req.str("avatar_url"));
                req.user.fields.put("avatar_status", 0);
            }
            if (!req.str("invitation_code").isEmpty()) {
                req.user.fields.put("invitation_code", req.str("invitation_code"));
            }
            req.user.fields.remove("redirect_url");
            return self(req.user);
        });

        // 换一个随机昵称
        server.route("POST", "/api/users/nickname", req -> {
            String[] first = {"快乐的", "安静的", "温柔的", "勇敢的", "可爱的", "机智的"};
            String[] second = {"小鹿", "星星", "月亮", "海豚", "柠檬", "云朵"};
            int i = (int) (Math.random() * first.length), j = (int) (Math.random() * second.length);
            Map<String, Object> answer = Answers.ok("nickname", first[i] + second[j]);
            answer.put("error_reason", first[i] + second[j]);
            return answer;
        });

        // 编辑资料页的选项
        server.route("GET", "/api/users/options", req -> {
            Map<String, Object> answer = Answers.ok();
            answer.put("occupations", occupations());
            answer.put("personal_tags", tag("#FFF0F5", "#FF5E8B", "开朗", "文艺", "宅", "吃货", "颜控", "运动达人"));
            answer.put("sports", tag("#EEF8FF", "#3A9BFF", "跑步", "游泳", "羽毛球", "健身", "瑜伽"));
            answer.put("musics", tag("#F3EEFF", "#8C5CFF", "流行", "摇滚", "民谣", "古典", "说唱"));
            answer.put("foots", tag("#FFF6EC", "#FF9A2E", "火锅", "烧烤", "甜点", "日料", "川菜"));
            answer.put("movies", tag("#EEFFF6", "#20C07A", "喜剧", "爱情", "科幻", "动画", "悬疑"));
            answer.put("books", tag("#F6F6FA", "#645873", "小说", "历史", "漫画", "诗歌", "心理学"));
            answer.put("tours", tag("#EFFBFF", "#1AB3D8", "海边", "古镇", "雪山", "草原", "城市漫步"));
            if ("cover_video".equals(req.str("type"))) {
                // 封面视频页的示例
                List<Map<String, Object>> examples = new ArrayList<>();
                for (String title : new String[]{"正脸出镜，光线明亮", "微笑打招呼，时长 5-15 秒"}) {
                    Map<String, Object> example = new LinkedHashMap<>();
                    example.put("title", title);
                    example.put("preview_image_url", "");
                    examples.add(example);
                }
                answer.put("examples", examples);
            }
            if (req.str("type").endsWith("_price")) {
                // 视频约会、通话价格的可选项
                List<Map<String, Object>> prices = new ArrayList<>();
                for (int price : new int[]{0, 20, 40, 60}) {
                    Map<String, Object> option = new LinkedHashMap<>();
                    option.put("price", price);
                    option.put("price_text", priceText(price));
                    prices.add(option);
                }
                answer.put("price_options", prices);
            }
            return answer;
        });

        // 相册：p0 为空表示自己
        server.route("GET", "/api/albums", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            int userId = req.integer("user_id", req.user.id);
            Map<String, Object> answer = Answers.ok("albums", approvedOrOwn(userId, req.user.id));
            answer.put("max_album_num", MAX_ALBUM_NUM);
            return answer;
        });

        // 登记一张已上传的照片（待审核）
        server.route("POST", "/api/albums/create", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            List<Map<String, Object>> list = albumsOf(req.user.id);
            synchronized (list) {
                if (list.size() >= MAX_ALBUM_NUM) {
                    return Answers.error(-1, "相册已满");
                }
                Map<String, Object> album = new LinkedHashMap<>();
                album.put("id", String.valueOf(nextAlbumId++));
                album.put("file_url", req.str("file_url"));
                album.put("preview_url", req.str("file_url"));
                album.put("status", 0);
                list.add(album);
                List<Map<String, Object>> one = new ArrayList<>();
                one.add(album);
                return Answers.ok("albums", one);
            }
        });

        // 保存相册：只留这些照片，按这个顺序
        server.route("POST", "/api/albums/save", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            List<Map<String, Object>> list = albumsOf(req.user.id);
            synchronized (list) {
                List<Map<String, Object>> ordered = new ArrayList<>();
                for (String id : req.str("album_ids").split(",")) {
                    for (Map<String, Object> album : list) {
                        if (album.get("id").equals(id.trim()) && !ordered.contains(album)) {
                            ordered.add(album);
                        }
                    }
                }
                list.clear();
                list.addAll(ordered);
            }
            return Answers.error(0, "保存成功");
        });

        server.route("POST", "/api/albums/delete", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            List<Map<String, Object>> list = albumsOf(req.user.id);
            synchronized (list) {
                boolean removed = list.removeIf(album -> album.get("id").equals(req.str("id")));
                return removed ? Answers.error(0, "删除成功") : Answers.error(-1, "照片不存在");
            }
        });

        // 绑定手机号：校验 /api/sms/send 发出的验证码，把号码记到当前用户
        server.route("POST", "/api/users/bind_mobile", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            String expected = state.smsCodes.get(req.str("sms_token"));
            if (expected == null || !expected.equals(req.str("mobile") + ":" + req.str("code"))) {
                return Answers.error(-1, "验证码错误");
            }
            state.smsCodes.remove(req.str("sms_token"));
            req.user.fields.put("mobile", req.str("mobile"));
            req.user.fields.put("is_bind_mobile", true);
            Map<String, Object> answer = self(req.user);
            answer.put("error_reason", "绑定成功");
            return answer;
        });

        // 举报用户 / 家族
        server.route("POST", "/api/reports/create", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            if (req.str("target_id").isEmpty() || req.str("content").trim().isEmpty()) {
                return Answers.error(-1, "请选择举报原因");
            }
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("user_id", req.user.id);
            report.put("target_id", req.str("target_id"));
            report.put("type", req.str("type"));
            report.put("content", req.str("content"));
            synchronized (reports) {
                reports.add(report);
            }
            return Answers.error(0, "举报成功，我们会尽快处理");
        });

        // 真人认证：有认证照片与头像即进入人工审核（0），没有头像时请先换头像
        server.route("POST", "/api/users/real_person", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            if (req.str("real_person_oss_url").isEmpty()) {
                return Answers.error(-1, "认证照片上传失败");
            }
            if (!req.str("new_avatar_oss_url").isEmpty()) {
                req.user.fields.put("avatar_url", req.str("new_avatar_oss_url"));
                req.user.fields.put("avatar_status", 0);
            }
            Object avatar = req.user.fields.get("avatar_url");
            Map<String, Object> answer = Answers.ok();
            answer.put("real_person_oss_url", req.str("real_person_oss_url"));
            answer.put("real_person_url", req.str("real_person_oss_url"));
            answer.put("avatar_url", avatar);
            answer.put("new_avatar_oss_url", req.str("new_avatar_oss_url"));
            answer.put("auth_images", req.str("auth_images"));
            answer.put("auth_imageKeys", req.str("auth_image_keys"));
            List<Map<String, Object>> buttons = new ArrayList<>();
            int status;
            if (avatar == null || String.valueOf(avatar).isEmpty()) {
                status = 2;
                answer.put("fail_type", "avatar");
                answer.put("description", "你还没有上传真实头像，请先上传本人清晰正脸头像");
                buttons.add(button("修改头像", "app://users/edit_avatar", "background"));
                buttons.add(button("重新拍摄", "app://real_person/remake", ""));
            } else {
                status = 0;
                answer.put("description", "认证资料已提交，请耐心等待审核");
                buttons.add(button("我知道了", "", "background"));
            }
            answer.put("real_person_status", status);
            answer.put("buttons", buttons);
            req.user.fields.put("real_person_status", status);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("real_person_status", status);
            info.put("real_person_status_text", status == 0 ? "真人认证审核中" : "未通过真人认证");
            info.put("client_url", "app://users/real_person");
            req.user.fields.put("real_person_info", info);
            return answer;
        });

        // 实名认证状态：auth -1 未提交，0 审核中，1 通过
        server.route("GET", "/api/users/id_card", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            return idCard(req.user);
        });

        server.route("POST", "/api/users/id_card", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            if (req.str("real_name").trim().isEmpty()) {
                return Answers.error(-1, "请输入真实姓名");
            }
            if (!req.str("id_card_no").trim().matches("\\d{15}|\\d{17}[\\dXx]")) {
                return Answers.error(-1, "身份证号格式不正确");
            }
            if (req.str("hold_image_url").isEmpty() || req.str("face_image_url").isEmpty()) {
                return Answers.error(-1, "请上传认证照片");
            }
            req.user.fields.put("real_name", req.str("real_name").trim());
            req.user.fields.put("id_card_status", 0);
            req.user.fields.put("id_card_status_text", "审核中");
            return idCard(req.user);
        });

        // 意见反馈
        server.route("POST", "/api/feedbacks/create", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            if (req.str("content").trim().isEmpty()) {
                return Answers.error(-1, "请输入反馈内容");
            }
            synchronized (feedbacks) {
                feedbacks.add(req.user.id + ":" + req.str("content"));
            }
            return Answers.error(0, "感谢您的反馈");
        });

        // 上传文件（multipart：dir + file），返回文件地址
        server.route("POST", "/api/files/upload", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            byte[] content = filePart(req);
            if (content == null || content.length == 0) {
                return Answers.error(-1, "上传失败");
            }
            String url;
            synchronized (files) {
                url = server.url() + "/files/" + (nextFileId++) + ".jpg";
            }
            files.put(url, content);
            return Answers.ok("url", url);
        });
    }

    static List<Map<String, Object>> albumsOf(int userId) {
        return albums.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    // 自己看全部（含审核中），别人只看审核过的
    static List<Map<String, Object>> approvedOrOwn(int userId, int viewerId) {
        List<Map<String, Object>> list = albumsOf(userId);
        synchronized (list) {
            List<Map<String, Object>> copy = new ArrayList<>();
            for (Map<String, Object> album : list) {
                if (userId == viewerId || Integer.valueOf(1).equals(album.get("status"))) {
                    copy.add(new LinkedHashMap<>(album));
                }
            }
            return copy;
        }
    }

    /**
     * "我的"页面需要的默认字段（菜单、金币/钻石入口、真人认证入口），没有时补上。
     * Accounts 的 /api/users/self 应在应答前调用它。
     */
    public static void ensureProfileDefaults(State.UserRec user) {
        // 关系计数（字符串）：关注/粉丝/好友由关系部分维护，这里只补 0；访客数是看过 TA 资料的人数
        for (String key : new String[]{"intimacy_num", "my_follow_num", "follow_me_num", "friend_num"}) {
            user.fields.putIfAbsent(key, "0");
        }
        user.fields.put("visitor_num", String.valueOf(Relations.visitors.getOrDefault(user.id, java.util.Collections.emptyList()).size()));
        // 视频女神申请的条件：头像、真人认证、封面视频、相册（-1 未完成，0 审核中，1 已完成，2 失败），申请状态
        for (String key : new String[]{"avatar_status", "real_person_status", "cover_status", "album_status", "video_goddess_status"}) {
            user.fields.putIfAbsent(key, -1);
        }
        user.fields.putIfAbsent("video_dating_price_text", priceText(0));
        // 接听视频/语音通话的开关（区域 09）
        Calls.answerStatus(user, "video");
        Calls.answerStatus(user, "audio");
        // 设置页的菜单行（区域 11）
        if (!user.fields.containsKey("setting_menus")) {
            user.fields.put("setting_menus", Settings.settingMenus());
        }
        // 兴趣标签：没填也给空列表
        for (Map.Entry<String, String[]> e : TAG_COLORS.entrySet()) {
            user.fields.putIfAbsent(e.getKey(), tag(e.getValue()[0], e.getValue()[1]));
        }
        if (!user.fields.containsKey("top_menus")) {
            List<Map<String, Object>> top = new ArrayList<>();
            top.add(menu("编辑资料", "app://users/edit_info"));
            top.add(menu("我的相册", "app://users/album"));
            top.add(menu("真人认证", "app://users/real_person"));
            top.add(menu("实名认证", "app://users/real_name"));
            user.fields.put("top_menus", top);
        }
        if (!user.fields.containsKey("menus")) {
            List<Map<String, Object>> menus = new ArrayList<>();
            menus.add(menu("绑定手机", "app://users/bind_mobile"));
            menus.add(menu("意见反馈", "app://users/feedback"));
            menus.add(menu("设置", "app://users/setting"));
            user.fields.put("menus", menus);
        }
        if (!user.fields.containsKey("gold_info")) {
            Map<String, Object> gold = new LinkedHashMap<>();
            gold.put("title", "我的钱包");
            gold.put("description", "金币 0");
            gold.put("client_url", "url://m/users/wallet");
            user.fields.put("gold_info", gold);
            // 钻石余额（amount）由送礼、充值、通话计费记着，这里只补上菜单字段
            @SuppressWarnings("unchecked")
            Map<String, Object> diamond = user.fields.get("diamond_info") instanceof Map
                    ? new LinkedHashMap<>((Map<String, Object>) user.fields.get("diamond_info")) : new LinkedHashMap<>();
            diamond.putIfAbsent("amount", 0);
            diamond.put("title", "我的账户");
            diamond.put("description", "钻石 0");
            diamond.put("client_url", "url://m/users/account");
            user.fields.put("diamond_info", diamond);
        }
        if (!user.fields.containsKey("real_person_info")) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("real_person_status", -1);
            info.put("real_person_status_text", "未认证");
            info.put("client_url", "app://users/real_person");
            user.fields.put("real_person_info", info);
        }
    }

    static String priceText(int price) {
        return price == 0 ? "免费" : price + "钻石/分钟";
    }

    static Map<String, Object> menu(String title, String url) {
        Map<String, Object> menu = new LinkedHashMap<>();
        menu.put("title", title);
        menu.put("url", url);
        menu.put("icon_url", "");
        menu.put("tip_num", 0);
        return menu;
    }

    static Map<String, Object> self(State.UserRec user) {
        ensureProfileDefaults(user);
        Map<String, Object> answer = Answers.ok();
        answer.putAll(user.fields);
        return answer;
    }

    static Map<String, Object> idCard(State.UserRec user) {
        Object status = user.fields.get("id_card_status");
        int auth = status == null ? -1 : Integer.parseInt(String.valueOf(status));
        Map<String, Object> answer = Answers.ok("auth", auth);
        answer.put("auth_text", auth == -1 ? "未认证" : auth == 0 ? "审核中" : auth == 1 ? "已认证" : "未通过");
        answer.put("description", auth == 0 ? "实名认证资料已提交，我们会在 24 小时内完成审核" : auth == 1 ? "你已完成实名认证" : "");
        return answer;
    }

    static Map<String, Object> button(String content, String clientUrl, String style) {
        Map<String, Object> button = new LinkedHashMap<>();
        button.put("content", content);
        button.put("client_url", clientUrl);
        button.put("style", style);
        return button;
    }

    static Map<String, Object> tag(String back, String text, String... names) {
        Map<String, Object> tag = new LinkedHashMap<>();
        tag.put("list", new ArrayList<>(Arrays.asList(names)));
        tag.put("back_color", back);
        tag.put("text_color", text);
        tag.put("max_select_count", 10);
        return tag;
    }

    static List<Map<String, Object>> occupations() {
        String[][] data = {
                {"IT/互联网", "程序员", "产品经理", "设计师", "运营"},
                {"教育", "教师", "培训师", "学生"},
                {"金融", "银行职员", "会计", "投资顾问"},
                {"医疗", "医生", "护士", "药剂师"},
                {"服务业", "销售", "客服", "厨师", "自由职业"}};
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : data) {
            Map<String, Object> job = new LinkedHashMap<>();
            job.put("job_title", row[0]);
            job.put("select", false);
            job.put("jobs", new ArrayList<>(Arrays.asList(row).subList(1, row.length)));
            list.add(job);
        }
        return list;
    }

    // 取 multipart 里名为 file 的部分
    static byte[] filePart(Req req) {
        int b = req.contentType.indexOf("boundary=");
        if (b < 0 || req.raw == null) {
            return null;
        }
        String boundary = "--" + req.contentType.substring(b + 9).replace("\"", "").trim();
        byte[] raw = req.raw;
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int pos = 0;
        while ((pos = text.indexOf(boundary, pos)) >= 0) {
            int headerEnd = text.indexOf("\r\n\r\n", pos);
            if (headerEnd < 0) {
                break;
            }
            String headers = text.substring(pos, headerEnd);
            int next = text.indexOf(boundary, headerEnd + 4);
            if (next < 0) {
                break;
            }
            if (headers.contains("name=\"file\"")) {
                int start = headerEnd + 4, end = next - 2; // 去掉 \r\n
                return Arrays.copyOfRange(raw, start, Math.max(start, end));
            }
            pos = next;
        }
        return null;
    }
}
