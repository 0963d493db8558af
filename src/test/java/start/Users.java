package start;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import server.AppServer;

/** Steps the tests share: another user's calls to the server, signing in afresh, letting the tap guard's clock pass. */
public final class Users {
    private Users() {
    }

    /** 以 phone 的身份调服务器（另一个用户发动态、关注我、读数据） */
    public static JSONObject call(String phone, String method, String path, String form) throws Exception {
        AppServer server = AppServer.start();
        String sid = server.state.newSession(server.state.userByPhone(phone));
        boolean get = "GET".equals(method);
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path + (get ? "?sid=" + sid + "&" + form : "")).openConnection();
        if (!get) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("sid=" + sid + "&" + form).getBytes(StandardCharsets.UTF_8));
            }
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    public static int id(String phone) throws Exception {
        return AppServer.start().state.userByPhone(phone).id;
    }

    public static String nick(String phone) throws Exception {
        return "用户" + id(phone);
    }

    /** 同一 JVM 里前一个测试已登录（登录状态是静态的）：先退出，再照用户的路径登录 */
    public static AppDriver signIn(String phone) throws Exception {
        com.app.model.BaseRuntimeData.getInstance().setLoginStatus(false);
        AppDriver app = new AppDriver();
        app.signIn(phone);
        return app;
    }

    /** 服务端给 phone 的用户记上 amount 钻石 */
    public static void diamonds(String phone, int amount) throws Exception {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("amount", amount);
        AppServer.start().state.userByPhone(phone).fields.put("diamond_info", info);
    }

    /** 服务端记的 phone 的钻石余额（没记为 0） */
    public static int balance(String phone) {
        Object info = AppServer.get().state.userByPhone(phone).fields.get("diamond_info");
        Object amount = info instanceof Map ? ((Map<?, ?>) info).get("amount") : null;
        return amount == null ? 0 : Integer.parseInt(String.valueOf(amount));
    }

    /** 点击防抖按系统时钟算：让时钟走过去 */
    public static void tick(AppDriver app) throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        app.settle(200);
    }
}
