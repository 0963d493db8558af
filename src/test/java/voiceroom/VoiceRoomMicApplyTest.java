package voiceroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.AppServer;
import start.AppDriver;

/** A listener applies for a mic, the patriarch sees the badge and agrees. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomMicApplyTest {

    @Test
    public void patriarchAgreesToAMicApplication() throws Exception {
        // 窗口按真机那样可见，异步到的列表行才会排版（Robolectric 默认窗口不可见）
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010705");
        int roomId = (Integer) Room.state(familyId).get("room_id");

        // 另一个用户（访客）进房并申请上麦（排麦模式）
        AppServer server = AppServer.start();
        int other = server.state.userByPhone("13800010706").id;
        String sid = server.state.newSession(server.state.users.get(other));
        post(server, sid, "/api/voice_rooms/enter", "family_id", String.valueOf(familyId));
        post(server, sid, "/api/voice_rooms/up_mic", "room_id", String.valueOf(roomId), "number", "0");

        // 族长的申请角标变 1（推送 auth_remind），打开申请列表同意
        app.waitFor(() -> "1".contentEquals(app.<TextView>view("tv_new_apply").getText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.click("rl_apply");
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(id(app, "rv_apply"));
        app.waitFor(() -> list.getAdapter().getItemCount() == 1);
        app.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(id(app, "tv_agree")).performClick();
        app.waitFor(() -> Room.seats(familyId).containsValue(other));
        app.waitFor(() -> "0".contentEquals(app.<TextView>view("tv_new_apply").getText()));
        assertEquals(0, ((java.util.List<?>) Room.state(familyId).get("applies")).size());
    }

    private static int id(AppDriver app, String name) {
        return app.current.getResources().getIdentifier(name, "id", app.current.getPackageName());
    }

    private static void post(AppServer server, String sid, String path, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("sid", sid);
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).post(form.build()).build()).execute().close();
    }
}
