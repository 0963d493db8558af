package voiceroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.bridge.ApiLocator;
import c.m.m.activity.PelteLorLantaRenActivity;
import server.AppServer;
import server.VoiceRooms;
import start.AppDriver;

/** What the voice room tests share: reach the room as a user does, and read the room the server holds. */
final class Room {
    private Room() {
    }

    /** 建一个家族（当前用户为族长），返回家族 id */
    static int createFamily(AppDriver app) throws Exception {
        final Family[] made = new Family[1];
        ApiLocator.getFamilyApi().loadFamilyRecommend("", "", new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family f) {
                made[0] = f;
            }
        });
        app.waitFor(() -> made[0] != null);
        return made[0].getId();
    }

    /** 没有设备的另一个用户（或自己另开一个会话）直接对服务器发表单 */
    static String postAs(String phone, String path, String... pairs) throws Exception {
        return post(sessionOf(phone), path, pairs);
    }

    /** 正显示的对话框里写着这些字的那个控件（没有为 null） */
    static android.view.View dialogText(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
    }

    /** 页面上显示这段文字的第一个可见控件 */
    static View pageText(AppDriver app, String text) {
        return find(app.current.getWindow().getDecorView(), text);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 进房前在前台的页面（房间页关掉后回到它） */
    static Activity below;

    /** 登录、建家族，像家族聊天页那样进语音房（系统授权框里允许相机和麦克风） */
    static int enterOwnRoom(AppDriver app, String phone) throws Exception {
        // 同一进程里前一个测试留下的登录和悬浮窗（进程重启后本就没有）
        com.app.model.BaseRuntimeData.getInstance().setLoginStatus(false);
        drabelor.FloatWindowManager.instance = null;
        app.signIn(phone);
        int familyId = createFamily(app);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        below = app.current;
        ApiLocator.getLocator().openLantaRen(familyId);
        app.settle(1500);
        app.waitFor(() -> app.current instanceof PelteLorLantaRenActivity);
        // 进房应答到了：顶栏显示家族 ID
        app.waitFor(() -> app.screen().contains("\"ID: " + familyId + "\""));
        return familyId;
    }

    static Map<String, Object> state(int familyId) {
        return VoiceRooms.stateOf(familyId);
    }

    static List<?> online(int familyId) {
        Map<String, Object> state = state(familyId);
        return state == null ? java.util.Collections.emptyList() : (List<?>) state.get("online");
    }

    @SuppressWarnings("unchecked")
    static Map<Integer, Integer> seats(int familyId) {
        return (Map<Integer, Integer>) state(familyId).get("seats");
    }

    static void pressBack(AppDriver app) throws Exception {
        app.current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.settle(500);
    }

    /** 页面 finish 后系统走完它的生命周期（Robolectric 不会自己走） */
    static void destroyFinished(AppDriver app, Activity page) throws Exception {
        if (page.isFinishing() && !page.isDestroyed()) {
            new android.app.Instrumentation().callActivityOnDestroy(page);
        }
        app.settle(500);
    }

    /** 设置宫格里点一项 */
    static void openSetting(AppDriver app, String item) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.click("rl_detail_setting");
        app.waitFor(() -> dialogText(item) != null);
        tap(app, dialogText(item));
    }

    /** 用户隔一会儿点一下（按钮 500 毫秒内的连点不处理）；点的是文字时点它可点的外框 */
    static void tap(AppDriver app, View view) throws Exception {
        org.junit.Assert.assertNotNull(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle(800);
    }

    static View dialogView(AppDriver app, String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return dialog.findViewById(app.current.getResources().getIdentifier(idName, "id", app.current.getPackageName()));
    }

    /** 这个手机号的用户的新会话：测试替他向服务器发请求 */
    static String sessionOf(String phone) throws Exception {
        server.State state = server.AppServer.start().state;
        return state.newSession(state.users.get(state.userByPhone(phone).id));
    }

    static String post(String sid, String path, String... pairs) throws Exception {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder().add("sid", sid);
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.AppServer.start().url() + path).post(form.build()).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** 点公屏上说了这句话的那一行，等用户卡片弹出（公屏要排版：测试开头设 robolectric.areWindowsMarkedVisible） */
    static void openCard(AppDriver app, String said) throws Exception {
        ViewGroup list = app.view("roomChatView");
        app.waitFor(() -> row(list, said) != null);
        tap(app, row(list, said));
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof roomdialog.MemberOptionsDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    private static View row(ViewGroup list, String said) {
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            ArrayList<View> hits = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(hits, said, View.FIND_VIEWS_WITH_TEXT);
            if (!hits.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
