package giftsoverlays;

import com.app.model.BaseRuntimeData;

import app.websocket.ChatPushHandler;
import server.AppServer;
import start.AppDriver;

/** Test helper: signs a user in from the launcher (signing out whoever an earlier test left signed in). */
final class Session {
    private Session() {
    }

    /** The text of the app's toast (a custom view with one text). */
    static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        return String.valueOf(((android.widget.TextView) toast.getView().findViewById(com.app.core.R$id.txt_toast_message)).getText());
    }

    /** Lets the clock pass the taps' 500 ms double-tap guard. */
    static void tick() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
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

    /** Another user (no device here) acting on the server by HTTP: POSTs a form as that user. */
    static String postAs(String phone, String path, String... pairs) throws Exception {
        AppServer server = AppServer.start();
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder().add("sid", server.state.newSession(server.state.userByPhone(phone)));
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.url() + path).post(form.build()).build()).execute()) {
            return response.body().string();
        }
    }
}
