package voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.bridge.ApiLocator;
import app.manager.VideoManager;
import c.m.m.activity.PelteLorLantaRenActivity;
import start.AppDriver;

/** Back into the room from the bubble, and over to another family's room from inside it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VoiceRoomReturnTest {

    @Test
    public void theBubbleBringsTheRoomBackAndAnotherFamilysRoomTakesMeOver() throws Exception {
        AppDriver app = new AppDriver();
        ShadowSettings.setCanDrawOverlays(true); // 用户允许了悬浮窗
        int familyId = Room.enterOwnRoom(app, "13800010791");
        int me = com.app.model.BaseRuntimeData.getInstance().getUser().getId();

        // 返回键 → 最小化：房间页关掉，下面的页面回到前台，留下悬浮球
        Activity room = app.current;
        Room.pressBack(app);
        assertTrue(app.tapDialog("tv_min"));
        Room.destroyFinished(app, room);
        new Instrumentation().callActivityOnResume(Room.below);
        app.current = Room.below;
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        View bubble = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            bubble = v.findViewById(app.current.getResources().getIdentifier("iv_window_close", "id", app.current.getPackageName())) != null ? v : bubble;
        }

        // 点悬浮球回到房间：顶栏是本家族的房间名和 ID，我还在房间里
        bubble.performClick();
        app.waitFor(() -> app.current instanceof PelteLorLantaRenActivity && app.current != room);
        app.waitFor(() -> app.screen().contains("\"ID: " + familyId + "\""));
        assertTrue(app.screen(), app.screen().contains("的语音房\""));
        assertEquals(java.util.Collections.singletonList(me), Room.online(familyId));

        // 在房间里打开另一个家族的语音房（房间页在最上面，同一页换房）：只在新房间里
        String made = Room.postAs("13800010792", "/api/families/create");
        int other = new org.json.JSONObject(made).getInt("id");
        ApiLocator.getLocator().openLantaRen(other);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        new Instrumentation().callActivityOnNewIntent(app.current, next);
        app.waitFor(() -> app.screen().contains("\"ID: " + other + "\""));
        assertEquals(java.util.Collections.singletonList(me), Room.online(other));
        assertTrue(Room.online(familyId).isEmpty());
        assertTrue("in the new room's RTC channel", VideoManager.getInstance().isJoined());
    }
}
