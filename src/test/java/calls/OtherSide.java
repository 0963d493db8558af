package calls;

import com.app.model.BaseRuntimeData;

import java.util.Map;

import app.videocall.VideoChatDialog;
import app.websocket.ChatPushHandler;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.robolectric.shadows.ShadowDialog;
import server.AppServer;
import server.Calls;
import server.State;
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

    /** 已登录的用户（我）的 id */
    static int me() {
        return BaseRuntimeData.getInstance().getUser().getId();
    }

    /** 对方向我（已登录的用户）发起语音通话 */
    void callMe() throws Exception {
        post("/api/dialogs/create", "receiver_id", String.valueOf(me()), "type", "audio", "fr", "single");
    }

    /** 用户已允许相机和麦克风 */
    static void grantCallPermissions(AppDriver driver) {
        org.robolectric.Shadows.shadowOf(driver.current.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
    }

    /** caller 向我发起语音通话，等来电框显示；返回来电框 */
    static android.app.Dialog ringMe(AppDriver driver, OtherSide caller) throws Exception {
        grantCallPermissions(driver);
        caller.callMe();
        driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VideoChatDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** 我用私聊的通话按钮（路由 shareUser）向 callee 发起视频通话，等它响铃；返回通话框 */
    static android.app.Dialog dial(AppDriver driver, OtherSide callee) throws Exception {
        com.app.model.protocol.bean.User peer = new com.app.model.protocol.bean.User();
        peer.setId(callee.id);
        peer.setNickname("用户" + callee.id);
        grantCallPermissions(driver);
        app.bridge.ApiLocator.getLocator().shareUser(peer, "video");
        driver.waitFor(() -> callee.lastCall() != null && "call".equals(callee.lastCall().get("action"))
                && ShadowDialog.getLatestDialog() instanceof VideoChatDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** 拨通 callee，它接听并进频道；返回通话框 */
    static android.app.Dialog callAndConnect(AppDriver driver, OtherSide callee) throws Exception {
        int me = me();
        dial(driver, callee);
        callee.post("/api/dialogs/respond", "id", (String) callee.lastCall().get("id"), "action", "accept");
        driver.waitFor(() -> ((java.util.List<?>) callee.lastCall().get("joined")).contains(me));
        io.agora.rtc.RtcEngine.remoteJoined(callee.id);
        driver.settle(500);
        return ShadowDialog.getLatestDialog();
    }

    /** callee 的视频通话每分钟 price 钻石，phone 的用户有 diamonds 钻石，并以 phone 登录 */
    static AppDriver signInForPaidCall(String phone, OtherSide callee, int price, int diamonds) throws Exception {
        State state = AppServer.start().state;
        state.users.get(callee.id).fields.put("dialog_video_price", String.valueOf(price));
        state.userByPhone(phone).fields.put("diamond_info", java.util.Collections.singletonMap("amount", diamonds));
        return signIn(phone);
    }

    /** 服务端记的某人钻石余额 */
    static int diamonds(int userId) throws Exception {
        Map<?, ?> info = (Map<?, ?>) AppServer.start().state.users.get(userId).fields.get("diamond_info");
        return Integer.parseInt(String.valueOf(info.get("amount")));
    }

    /** 显示着这段文字的视图（不可点时取可点的上层） */
    static android.view.View find(android.view.View root, String text) {
        android.view.View view = AppDriver.find(root, text);
        while (view != null && !view.isClickable() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        return view;
    }

    /** 对方挂断，等我这边的通话结束（下一个测试要从空闲开始） */
    static void hangUp(AppDriver driver, OtherSide callee) throws Exception {
        callee.post("/api/dialogs/close", "id", (String) callee.lastCall().get("id"), "reason", "");
        driver.waitFor(() -> app.call.dialog.CallDialogManager.getInstance().getDialog() == null
                || !app.call.dialog.CallDialogManager.getInstance().getDialog().isShowing());
        driver.settle(500);
    }

    /** 最近一条提示的文字（通话框的提示用自定义视图） */
    static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        android.view.View view = toast.getView();
        while (view instanceof android.view.ViewGroup && !(view instanceof android.widget.TextView)) {
            view = ((android.view.ViewGroup) view).getChildAt(0);
        }
        return view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText().toString() : null;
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
        try {
            app.signIn(phone);
        } catch (AssertionError slow) {
            // 几个测试进程同时跑时，进程里第一次登录有时超过驱动的十秒，或停在登录页（原因未查明）：
            // 像用户那样再点一次“登录”，然后等主页
            if (app.view("tv_phone_login") != null) {
                app.click("tv_phone_login");
            }
            for (int i = 0; i < 150 && !(app.current instanceof com.bravatro.assemble.activity.MainActivity); i++) {
                app.settle(200);
            }
            if (!(app.current instanceof com.bravatro.assemble.activity.MainActivity)) {
                throw slow;
            }
        }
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
