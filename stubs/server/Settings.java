/*
 * Part of the server replacement (see AppServer), the settings: log out, binding WeChat, the
 * beauty-plugin check, customer-service info, hiding parts of my profile, do-not-disturb, the hidden
 * UID lookup of the About page and the app update check. The switches of the settings pages (noble,
 * notifications, general effects, cupid) are saved through /api/users/update (Profile).
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Settings {
    /** 绑定的微信：openid -> user id */
    static final Map<String, Integer> weixinBindings = new ConcurrentHashMap<>();

    public static void register(AppServer server) {
        State state = server.state;

        // 退出登录：会话失效
        server.route("POST", "/api/users/logout", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            String sid = req.str("sid");
            if (!sid.isEmpty()) {
                state.sessions.remove(sid);
            } else {
                state.sessions.values().removeIf(u -> u == req.user);
            }
            return Answers.ok("error_reason", "已退出登录");
        });

        // 绑定微信到当前用户；同一微信不能绑定两个账号
        server.route("POST", "/api/users/bind_third", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            String openid = req.str("openid");
            if (!"weixin".equals(req.str("type")) || openid.isEmpty() || req.str("access_token").isEmpty()) {
                return Answers.error(-1, "微信授权失败");
            }
            Integer owner = weixinBindings.get(openid);
            if (owner != null && owner != req.user.id) {
                return Answers.error(-1, "该微信已绑定其他账号");
            }
            weixinBindings.put(openid, req.user.id);
            req.user.fields.put("is_bind_weixin", true);
            req.user.fields.put("weixin_nickname", "微信用户" + openid.substring(Math.max(0, openid.length() - 4)));
            Map<String, Object> answer = self(req.user);
            answer.put("error_reason", "绑定成功");
            return answer;
        });

        // 美颜插件：这里的美颜是内置的替身，无需下载
        server.route("GET", "/api/plugins/check", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            return Answers.ok("error_reason", "美颜插件已是最新版本");
        });

        // 关于我们：客服时间与电话
        server.route("GET", "/api/product_channels", req -> {
            Map<String, Object> answer = Answers.ok();
            answer.put("service_time", "工作日 09:00-18:00");
            answer.put("service_mobile", "400-000-0000");
            return answer;
        });

        // 隐藏魅力值(1) / 礼物墙(2) / 我的守护(3)
        server.route("POST", "/api/users/hidden", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            String key;
            switch (req.integer("type", 0)) {
                case 1: key = "hidden_fraction"; break;
                case 2: key = "hidden_gift"; break;
                case 3: key = "hidden_my_guard"; break;
                default: return Answers.error(-1, "参数错误");
            }
            int status = req.integer("status", 0) == 1 ? 1 : 0;
            req.user.fields.put(key, status);
            return Answers.ok("error_reason", "设置成功");
        });

        // 勿扰模式：开启后不接通话
        server.route("POST", "/api/users/disturb", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            int status = req.integer("status", 0) == 1 ? 1 : 0;
            req.user.fields.put("disturb_status", status);
            Map<String, Object> answer = self(req.user);
            answer.put("error_reason", status == 1 ? "已开启勿扰" : "已关闭勿扰");
            return answer;
        });

        // 关于我们里的 UID 查询
        server.route("GET", "/api/users/inside_search", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            int uid;
            try {
                uid = Integer.parseInt(req.str("keyword").trim());
            } catch (NumberFormatException e) {
                return Answers.error(-1, "请输入正确的UID");
            }
            State.UserRec user = state.users.get(uid);
            if (user == null) {
                return Answers.error(-1, "用户不存在");
            }
            return self(user);
        });

        // 版本更新：没有新版本
        server.route("GET", "/api/app/check_update", req -> {
            Map<String, Object> answer = Answers.ok();
            answer.put("file_url", "");
            answer.put("force_update", false);
            answer.put("error_reason", "已是最新版本");
            return answer;
        });
    }

    /** 设置页的菜单行（User.setting_menus），供自己的资料应答使用 */
    static List<Map<String, Object>> settingMenus() {
        List<Map<String, Object>> menus = new ArrayList<>();
        menus.add(menu("绑定手机", "", "app://users/bind_mobile"));
        menus.add(menu("绑定微信", "", "app://users/bind_weixin"));
        menus.add(menu("新消息通知", "", "app://users/notification_setting"));
        return menus;
    }

    private static Map<String, Object> menu(String title, String subHead, String url) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("sub_head", subHead);
        m.put("url", url);
        return m;
    }

    private static Map<String, Object> self(State.UserRec user) {
        Map<String, Object> answer = Answers.ok();
        answer.putAll(user.fields);
        if (!answer.containsKey("setting_menus")) {
            answer.put("setting_menus", settingMenus());
        }
        return answer;
    }
}
