package voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;
import c.m.m.activity.PelteLorLantaRenActivity;
import server.AppServer;
import start.AppDriver;

/** A visitor in another family's room: the patriarch refuses their mic application, invites them to a seat, then kicks them out. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomInviteTest {

    @Test
    public void visitorTakesTheInvitedSeatThenIsKickedOut() throws Exception {
        AppDriver app = new AppDriver();
        Host host = visit(app, "13800010712", "13800010713");
        // 我申请上麦（排麦模式），族长在申请列表里拒绝：推送 auth_result → 提示，上麦按钮回来可再申请
        Room.tap(app, app.view("tv_pick_mic"));
        app.waitFor(() -> ((List<?>) Room.state(host.familyId).get("applies")).contains(host.me));
        assertEquals(View.GONE, app.view("tv_pick_mic").getVisibility());
        Room.post(host.sid, "/api/voice_rooms/auth_mic", "room_id", host.roomId, "user_id", String.valueOf(host.me), "status", "2");
        app.waitFor(() -> "你的上麦申请被拒绝了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, app.view("tv_pick_mic").getVisibility());

        Room.post(host.sid, "/api/voice_rooms/invite_mic", "room_id", host.roomId, "user_id", String.valueOf(host.me));
        // 邀请推送到了：确认框里点“接受”，坐上麦位
        app.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ArrayList<View> hits = new ArrayList<>();
            if (dialog != null && dialog.isShowing()) {
                dialog.getWindow().getDecorView().findViewsWithText(hits, "邀请你上麦", View.FIND_VIEWS_WITH_TEXT);
            }
            return !hits.isEmpty();
        });
        assertTrue(app.tapDialog("tv_confirm"));
        app.waitFor(() -> Room.seats(host.familyId).containsValue(host.me));

        // 族长把我踢出语音房：推送 kick_user（是我）→ 房间页关掉，麦位空出
        Activity room = app.current;
        Room.post(host.sid, "/api/voice_rooms/kick_out", "room_id", host.roomId, "user_id", String.valueOf(host.me));
        app.waitFor(room::isFinishing);
        assertFalse(Room.seats(host.familyId).containsValue(host.me));
    }

    static final class Host {
        String sid;
        String roomId;
        int familyId;
        int me;
    }

    /** 另一个用户建家族、开语音房；我登录后以游客身份进他的房间 */
    private static Host visit(AppDriver app, String myPhone, String hostPhone) throws Exception {
        com.app.model.BaseRuntimeData.getInstance().setLoginStatus(false);
        drabelor.FloatWindowManager.instance = null;
        app.signIn(myPhone);
        AppServer server = AppServer.start();
        Host host = new Host();
        host.me = server.state.userByPhone(myPhone).id;
        int owner = server.state.userByPhone(hostPhone).id;
        host.sid = server.state.newSession(server.state.users.get(owner));
        host.familyId = new JSONObject(Room.post(host.sid, "/api/families/create")).getInt("id");
        Room.post(host.sid, "/api/voice_rooms/enter", "family_id", String.valueOf(host.familyId));
        host.roomId = String.valueOf(Room.state(host.familyId).get("room_id"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        ApiLocator.getLocator().openLantaRen(host.familyId);
        app.settle(1500);
        app.waitFor(() -> app.current instanceof PelteLorLantaRenActivity);
        app.waitFor(() -> Room.online(host.familyId).contains(host.me));
        app.settle(1000);
        assertEquals(2, Room.online(host.familyId).size());
        return host;
    }
}
