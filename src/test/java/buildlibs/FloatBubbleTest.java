package buildlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import app.bridge.ApiLocator;
import c.m.m.activity.PelteLorLantaRenActivity;
import drabelor.FloatWindowManager;
import app.manager.VideoManager;
import app.websocket.ChatPushHandler;
import app.call.dialog.CallDialogManager;
import server.VoiceRooms;
import start.AppDriver;

/** The voice room minimised to a floating bubble. */
@RunWith(RobolectricTestRunner.class)
public class FloatBubbleTest {

    private final AppDriver app = new AppDriver();
    private int familyId;

    /** 登录、建家族、像家族聊天页那样进语音房，再按返回键选“最小化” */
    private Activity minimise(String phone) throws Exception {
        com.app.model.BaseRuntimeData.getInstance().setLoginStatus(false);
        FloatWindowManager.instance = null;
        floatwindow.FloatWindow.destroy("floatwindow_voice_room");
        // 前一个测试留下的声网频道和推送连接（进程重启后本就没有）
        VideoManager.getInstance().leaveChannel();
        VideoManager.getInstance().release();
        ChatPushHandler.getInstance().stopPush();
        app.signIn(phone);
        final Family[] made = new Family[1];
        ApiLocator.getFamilyApi().loadFamilyRecommend("", "", new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family f) {
                made[0] = f;
            }
        });
        app.waitFor(() -> made[0] != null);
        familyId = made[0].getId();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true); // 用户允许了悬浮窗
        Activity main = app.current;
        ApiLocator.getLocator().openLantaRen(familyId);
        app.waitFor(() -> app.current instanceof PelteLorLantaRenActivity);
        app.waitFor(() -> app.screen().contains("\"ID: " + familyId + "\""));
        Activity room = app.current;
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.settle(300);
        assertTrue(app.tapDialog("tv_min"));
        assertTrue(room.isFinishing());
        // 房间页关掉，后面的主页回到前台
        android.app.Instrumentation lifecycle = new android.app.Instrumentation();
        lifecycle.callActivityOnDestroy(room);
        lifecycle.callActivityOnResume(main);
        app.current = main;
        app.settle(300);
        return room;
    }

    private List<View> bubbles() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = new java.util.ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
        views.removeIf(v -> v.findViewById(idOf("iv_window_close")) == null);
        return views;
    }

    private int idOf(String name) {
        Context c = RuntimeEnvironment.getApplication();
        return c.getResources().getIdentifier(name, "id", c.getPackageName());
    }

    private List<?> online() {
        java.util.Map<String, Object> state = VoiceRooms.stateOf(familyId);
        return state == null ? java.util.Collections.emptyList() : (List<?>) state.get("online");
    }

    @Test
    public void minimiseThenTapTheBubbleToReturn() throws Exception {
        Activity room = minimise("13800010711");
        FloatWindowManager manager = FloatWindowManager.getInstance();
        assertTrue(manager.floatShowing && manager.active);
        assertEquals("one bubble", 1, bubbles().size());
        assertEquals("still in the room", 1, online().size());

        bubbles().get(0).performClick();
        app.waitFor(() -> app.current instanceof PelteLorLantaRenActivity && app.current != room);
        assertEquals(0, bubbles().size());
        assertFalse(manager.floatShowing);
        app.waitFor(() -> app.screen().contains("\"ID: " + familyId + "\""));
        assertEquals(1, online().size());

        // 回到的房间照常退出
        Activity back = app.current;
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.settle(300);
        assertTrue(app.tapDialog("tv_out"));
        new android.app.Instrumentation().callActivityOnDestroy(back);
        app.waitFor(() -> online().isEmpty());
    }

    @Test
    public void aCallWhileMinimisedShowsATipAndTakingItLeavesTheRoom() throws Exception {
        minimise("13800010713");
        int me = com.app.model.BaseRuntimeData.getInstance().getUser().getId();
        server.AppServer srv = server.AppServer.start();
        app.waitFor(() -> srv.push.isConnected(me));
        // 另一个用户打来语音电话（服务器推送），主页顶部出现来电条
        int caller = srv.state.userByPhone("13800010714").id;
        String sid = srv.state.newSession(srv.state.users.get(caller));
        okhttp3.FormBody form = new okhttp3.FormBody.Builder().add("sid", sid).add("receiver_id", String.valueOf(me))
                .add("type", "audio").add("fr", "single").build();
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(srv.url() + "/api/dialogs/create").post(form).build()).execute().close();

        app.waitFor(() -> app.view("tv_confirm") != null && app.screen().contains("#tv_confirm"));
        // 接听：悬浮球收起，离开语音房
        app.click("tv_confirm");
        app.waitFor(() -> bubbles().isEmpty() && online().isEmpty());
        assertFalse(FloatWindowManager.getInstance().active);
    }

    @Test
    public void openingTheFamilyChatClosesTheBubble() throws Exception {
        minimise("13800010715");
        // 从家族列表进家族聊天：服务器说我还在本家族语音房里（insideLantaRen），悬浮球关掉，家族聊天里重连
        Family family = new Family();
        family.setId(familyId);
        ApiLocator.getLocator().openFamily(family);
        app.waitFor(() -> app.current instanceof c.m.m.activity.FamilyChatActivityCMM);
        assertEquals(0, bubbles().size());
        assertFalse(FloatWindowManager.getInstance().active);
        // 退出家族聊天（同一进程里后面的测试不再受它的通话监听影响）
        app.current.finish();
        new android.app.Instrumentation().callActivityOnDestroy(app.current);
        app.settle(300);
    }

    @Test
    public void closeTheBubbleLeavesTheRoom() throws Exception {
        minimise("13800010712");
        bubbles().get(0).findViewById(idOf("iv_window_close")).performClick();
        app.settle(500);
        assertEquals(0, bubbles().size());
        assertFalse(FloatWindowManager.getInstance().active);
        app.waitFor(() -> online().isEmpty());
    }
}
