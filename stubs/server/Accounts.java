/*
 * Part of the server replacement (see AppServer): sign-in by SMS code, the session, the user's own
 * data, the push address and the client configuration.
 */
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Accounts {
    private static final SecureRandom random = new SecureRandom();

    public static void register(AppServer server) {
        State state = server.state;

        // 发送短信验证码：这里没有短信通道，验证码写进服务器日志
        server.route("POST", "/api/sms/send", req -> {
            String mobile = req.str("mobile");
            if (!mobile.matches("1\\d{10}")) {
                return Answers.error(-1, "手机号格式不正确");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            String token = UUID.randomUUID().toString().replace("-", "");
            state.smsCodes.put(token, mobile + ":" + code);
            AppServer.LOG.info("SMS code for " + mobile + ": " + code);
            return Answers.ok("sms_token", token);
        });

        // 手机号加验证码登录（新号码即注册）
        server.route("POST", "/api/users/login_sms", req -> {
            String expected = state.smsCodes.get(req.str("sms_token"));
            if (expected == null || !expected.equals(req.str("mobile") + ":" + req.str("code"))) {
                return Answers.error(-1, "验证码错误");
            }
            state.smsCodes.remove(req.str("sms_token"));
            State.UserRec user = state.userByPhone(req.str("mobile"));
            if (isCancelling(user)) {
                return cancellingAnswer(user);
            }
            return withSession(user, state.newSession(user));
        });

        server.route("GET", "/api/users/session", req -> req.user == null ? Answers.needLogin() : self(req.user));
        server.route("GET", "/api/users/self", req -> req.user == null ? Answers.needLogin() : self(req.user));

        server.route("POST", "/api/users/app_status", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            req.user.fields.put("app_status", req.str("status"));
            return Answers.ok();
        });

        // 推送地址
        server.route("GET", "/api/users/comet_url", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Map<String, Object> answer = Answers.ok("ws_client_url", "ws://127.0.0.1:" + AppServer.PORT + "/ws?sid=" + req.str("sid"));
            answer.put("wsReport", true);
            return answer;
        });

        // 注销中的账号：恢复（撤销注销并登录）或立即注销
        server.route("POST", "/api/users/recover", req -> {
            State.UserRec user = state.users.get(req.integer("user_id", -1));
            if (user == null || !isCancelling(user)) {
                return Answers.error(-1, "账号不存在或不在注销中");
            }
            user.fields.put("status", 0);
            Map<String, Object> answer = withSession(user, state.newSession(user));
            answer.put("error_reason", "账号已恢复");
            return answer;
        });
        server.route("POST", "/api/users/cancel_now", req -> {
            State.UserRec user = state.users.get(req.integer("user_id", -1));
            if (user == null || !isCancelling(user)) {
                return Answers.error(-1, "账号不存在或不在注销中");
            }
            state.users.remove(user.id);
            state.sessions.values().removeIf(u -> u.id == user.id);
            return Answers.ok("error_reason", "账号已注销");
        });

        // 设备推送 token：登录用户的、未登录设备的
        server.route("POST", "/api/users/push_token", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            req.user.fields.put("push_token", req.str("token"));
            return Answers.ok();
        });
        server.route("POST", "/api/devices/push_token", req -> {
            guestPushTokens.add(req.str("token"));
            return Answers.ok();
        });

        // 客户端上报的事件（弹窗展示/关闭、升级提示取消等）
        server.route("POST", "/api/users/report", req -> {
            Map<String, String> report = new LinkedHashMap<>(req.params);
            report.remove("sid");
            report.put("reporter_id", req.user == null ? "" : String.valueOf(req.user.id));
            reports.add(report);
            return Answers.ok();
        });

        // 用户协议 / 隐私政策正文
        server.route("GET", "/api/product_channels/agree", req -> Answers.ok("content", USER_AGREEMENT));
        server.route("GET", "/api/product_channels/privacy", req -> Answers.ok("content", PRIVACY_POLICY));

        // 客户端配置：主界面的五个标签
        server.route("GET", "/api/app/client_config", req -> {
            Map<String, Object> answer = Answers.ok();
            List<Map<String, Object>> menus = new ArrayList<>();
            String[][] tabs = {{"home", "首页"}, {"dynamic", "动态"}, {"family", "家族"}, {"message", "消息"}, {"me", "我的"}};
            for (int i = 0; i < tabs.length; i++) {
                Map<String, Object> menu = new LinkedHashMap<>();
                menu.put("code", tabs[i][0]);
                menu.put("title", tabs[i][1]);
                menu.put("index", i);
                menu.put("is_select", i == 0);
                menus.add(menu);
            }
            answer.put("main_menus", menus);
            // 首页抛绣球入口（女用户）
            answer.put("is_support_throw_ball", true);
            // 审核版：客户端换审核皮肤
            answer.put("is_auth_version", authVersion);
            HomeDiscover.homeConfig(answer, req.user);
            return answer;
        });
    }

    static final String USER_AGREEMENT = "<h3>用户协议</h3><p>欢迎使用本应用。注册或登录即表示你同意遵守本协议："
            + "请使用真实信息注册，文明交友，不得发布违法、低俗或侵犯他人权益的内容。</p>";
    static final String PRIVACY_POLICY = "<h3>隐私政策</h3><p>我们仅在提供服务所必需的范围内收集你的手机号、设备信息和你主动发布的内容，"
            + "不会向第三方出售你的个人信息。你可以随时在设置中注销账号。</p>";
    /** 客户端上报的事件（/api/users/report），按到达顺序 */
    public static final List<Map<String, String>> reports = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** 未登录设备的推送 token */
    static final java.util.Set<String> guestPushTokens = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** 审核版开关：应用商店审核期间服务器让客户端显示审核皮肤 */
    public static volatile boolean authVersion = false;

    /** User.status 5：账号注销中 */
    static boolean isCancelling(State.UserRec user) {
        return Integer.valueOf(5).equals(user.fields.get("status"));
    }

    /** 登录到注销中的账号：error -104，带上账号 id 供恢复 */
    private static Map<String, Object> cancellingAnswer(State.UserRec user) {
        Map<String, Object> answer = Answers.error(-104, "该账号正在注销中，是否恢复账号？");
        answer.put("user_id", user.id);
        answer.put("id", user.id);
        return answer;
    }

    private static Map<String, Object> self(State.UserRec user) {
        Profile.ensureProfileDefaults(user);
        Map<String, Object> answer = Answers.ok();
        answer.putAll(user.fields);
        answer.put("newbie_task_guide", HomeDiscover.newbieTaskGuide(user));
        return answer;
    }

    private static Map<String, Object> withSession(State.UserRec user, String sid) {
        Map<String, Object> answer = self(user);
        answer.put("sid", sid);
        return answer;
    }
}
