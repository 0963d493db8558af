package area07;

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

import java.util.ArrayList;

import app.bridge.ApiLocator;
import c.m.m.activity.PelteLorLantaRenActivity;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.AppServer;
import start.AppDriver;

/** Area 07: a visitor in another family's room: the patriarch invites them to a seat, then kicks them out (07-11, 07-3 kick_user). */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomInviteTest {

    @Test
    public void visitorTakesTheInvitedSeatThenIsKickedOut() throws Exception {
        AppDriver app = new AppDriver();
        Host host = visit(app, "13800010712", "13800010713");
        post(host.sid, "/api/voice_rooms/invite_mic", "room_id", host.roomId, "user_id", String.valueOf(host.me));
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
        post(host.sid, "/api/voice_rooms/kick_out", "room_id", host.roomId, "user_id", String.valueOf(host.me));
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
        host.familyId = new JSONObject(post(host.sid, "/api/families/create")).getInt("id");
        post(host.sid, "/api/voice_rooms/enter", "family_id", String.valueOf(host.familyId));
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

    private static String post(String sid, String path, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("sid", sid);
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        Request request = new Request.Builder().url(AppServer.start().url() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
