package area01;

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
import app.call.dialog.CallDialogManager;
import server.VoiceRooms;
import start.AppDriver;

/** Area 01: the voice room minimised to a floating bubble (01-1 … 01-5). */
@RunWith(RobolectricTestRunner.class)
public class FloatBubbleTest {

    private final AppDriver app = new AppDriver();
    private int familyId;

    /** 登录、建家族、像家族聊天页那样进语音房，再按返回键选“最小化” */
    private Activity minimise(String phone) throws Exception {
        com.app.model.BaseRuntimeData.getInstance().setLoginStatus(false);
        FloatWindowManager.instance = null;
        floatwindow.FloatWindow.destroy("floatwindow_voice_room");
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
    public void closeTheBubbleLeavesTheRoom() throws Exception {
        minimise("13800010712");
        bubbles().get(0).findViewById(idOf("iv_window_close")).performClick();
        app.settle(500);
        assertEquals(0, bubbles().size());
        assertFalse(FloatWindowManager.getInstance().active);
        app.waitFor(() -> online().isEmpty());
    }
}
