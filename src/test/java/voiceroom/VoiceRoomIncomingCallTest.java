package voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.videocall.VideoChatDialog;
import server.AppServer;
import server.Calls;
import start.AppDriver;

/** A 1:1 call rings while I am in the voice room: the top tip rejects one call, accepting the next leaves the room for the call. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VoiceRoomIncomingCallTest {

    @Test
    public void rejectEndsTheCallerCallAcceptLeavesTheRoomForTheCall() throws Exception {
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010739");
        int me = AppServer.start().state.userByPhone("13800010739").id;
        int caller = AppServer.start().state.userByPhone("13800010740").id;
        Activity room = app.current;

        // 来电以顶部横幅显示在房间里；拒接：对方的通话结束，我还在房间
        Room.postAs("13800010740", "/api/dialogs/create", "receiver_id", String.valueOf(me), "type", "audio", "fr", "single");
        app.waitFor(() -> Room.pageText(app, "接听后语音房会自动关闭") != null);
        Room.tap(app, Room.pageText(app, "取消"));
        app.waitFor(() -> "reject".equals(Calls.lastCallOf(caller).get("action")));
        assertFalse(room.isFinishing());

        // 再来一通，接听：离开语音房，通话界面打开
        Room.postAs("13800010740", "/api/dialogs/create", "receiver_id", String.valueOf(me), "type", "audio", "fr", "single");
        app.waitFor(() -> Room.pageText(app, "接听后语音房会自动关闭") != null);
        Room.tap(app, Room.pageText(app, "确定"));
        app.waitFor(() -> "accept".equals(Calls.lastCallOf(caller).get("action")));
        app.waitFor(room::isFinishing);
        app.waitFor(() -> !Room.online(familyId).contains(me));
        // 房间页关掉，下面的页面回到前台；半秒后（频道已退）通话界面打开
        new Instrumentation().callActivityOnResume(Room.below);
        app.current = Room.below;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.settle(500);
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VideoChatDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Calls.lastCallOf(caller).get("id"), ((VideoChatDialog) ShadowDialog.getLatestDialog()).currentDialog.getId());
        app.waitFor(() -> ((List<?>) Calls.lastCallOf(caller).get("joined")).contains(me));
    }
}
