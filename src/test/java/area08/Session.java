package area08;

import com.app.model.BaseRuntimeData;

import java.util.LinkedHashMap;
import java.util.Map;

import app.websocket.ChatPushHandler;
import server.AppServer;
import start.AppDriver;

/** Test helper: signs a user in from the launcher (signing out whoever an earlier test left signed in). */
final class Session {
    private Session() {
    }

    static AppDriver signIn(String phone) throws Exception {
        AppServer server = AppServer.start();
        if (BaseRuntimeData.getInstance().getLoginStatus()) {
            BaseRuntimeData.getInstance().setLoginStatus(false);
            ChatPushHandler.getInstance().stopClient();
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
        return app;
    }

    static void diamonds(String phone, int amount) throws Exception {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("amount", amount);
        AppServer.start().state.userByPhone(phone).fields.put("diamond_info", info);
    }
}
