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
            return answer;
        });
    }

    private static Map<String, Object> self(State.UserRec user) {
        Map<String, Object> answer = Answers.ok();
        answer.putAll(user.fields);
        return answer;
    }

    private static Map<String, Object> withSession(State.UserRec user, String sid) {
        Map<String, Object> answer = self(user);
        answer.put("sid", sid);
        return answer;
    }
}
