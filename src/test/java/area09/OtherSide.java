package area09;

import com.app.model.BaseRuntimeData;

import java.util.Map;

import app.websocket.ChatPushHandler;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.AppServer;
import server.Calls;
import start.AppDriver;

/** Test helpers: the other party of a call (no second device here: it acts on the server by HTTP), and the sign-in. */
final class OtherSide {
    final int id;
    private final String sid;
    private final AppServer server;

    OtherSide(String phone) throws Exception {
        server = AppServer.start();
        id = server.state.userByPhone(phone).id;
        sid = server.state.newSession(server.state.users.get(id));
    }

    /** POSTs a form to the server as this user; returns the answer body. */
    String post(String path, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("sid", sid);
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).post(form.build()).build()).execute()) {
            return response.body().string();
        }
    }

    Map<String, Object> lastCall() {
        return Calls.lastCallOf(id);
    }

    static AppDriver signIn(String phone) throws Exception {
        AppServer server = AppServer.start();
        // 上一个测试的推送连接（同一进程里的单例）先断开，如同退出登录
        ChatPushHandler.getInstance().stopPush();
        if (BaseRuntimeData.getInstance().getLoginStatus()) {
            BaseRuntimeData.getInstance().setLoginStatus(false);
        }
        int id = server.state.userByPhone(phone).id;
        AppDriver app = new AppDriver();
        app.signIn(phone);
        // 第一次登录要等类加载和客户端配置，给足时间
        for (int i = 0; i < 100 && !(BaseRuntimeData.getInstance().getUser() != null && BaseRuntimeData.getInstance().getUser().getId() == id
                && BaseRuntimeData.getInstance().getLoginStatus()); i++) {
            app.settle(200);
        }
        app.waitFor(() -> BaseRuntimeData.getInstance().getUser() != null && BaseRuntimeData.getInstance().getUser().getId() == id);
        app.waitFor(() -> server.push.isConnected(id));
        return app;
    }
}
