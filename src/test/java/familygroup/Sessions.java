package familygroup;

import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import server.AppServer;
import start.AppDriver;

/** Test helper: AppDriver.signIn with waits, since each page of the start path may take longer than its fixed settle. */
final class Sessions {
    private Sessions() {
    }

    static AppDriver signIn(String phone) throws Exception {
        AppServer server = AppServer.start();
        server.state.userByPhone(phone).fields.remove("redirect_url"); // profile already set, as in AppDriver.signIn
        // an earlier test's session stays in the process: sign out as the app does
        com.app.model.BaseRuntimeData.getInstance().setLoginStatus(false);
        app.websocket.ChatPushHandler.getInstance().stopPush();
        AppDriver app = new AppDriver();
        app.start(LauncherActivity.class);
        app.waitFor(() -> app.view("et_phone") != null || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        app.tapDialog("tv_confirm");
        app.waitFor(() -> app.view("et_phone") != null);
        app.type("et_phone", phone);
        app.click("tv_send_verifycode");
        app.waitFor(() -> server.lastSmsCode(phone) != null);
        app.type("et_verifiycode", server.lastSmsCode(phone));
        app.click("tv_phone_login");
        app.waitFor(() -> app.current instanceof MainActivity);
        app.settle(500);
        return app;
    }

    /** Another user's call to the server (what their own app would send), with their session. */
    static String call(String phone, String method, String path, String query) throws Exception {
        AppServer server = AppServer.start();
        String sid = server.state.newSession(server.state.userByPhone(phone));
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(server.url() + path + "?sid=" + sid + "&" + query).openConnection();
        http.setRequestMethod(method);
        try (java.io.InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    static int uid(String phone) throws Exception {
        return AppServer.start().state.userByPhone(phone).id;
    }
}
