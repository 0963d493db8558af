package familygroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import server.Families;
import server.VoiceRooms;
import start.AppDriver;

/** The voice room in the family chat: the patriarch opens the room there and uses the compact 1+4 seat panel: mute, own seat, applications, an invitation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class FamilyChatRoomPanelTest {

    @Test
    public void panelMutesTakesAndLeavesASeatAnswersApplicationAndInvitation() throws Exception {
        // 窗口按真机那样可见，异步到的申请列表行才会排版
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        AppDriver app = Sessions.signIn("13800010691");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010691");
        int me = Sessions.uid("13800010691");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // 族长在家族聊天里开语音房：聊天页上显示语音房面板
        tap(app, "iv_create_voice_room");
        app.waitFor(() -> app.view("voice_room_view").getVisibility() == View.VISIBLE
                && app.screen().contains("#tv_theme \"" + family.name + "的语音房\""));

        // 静音：不再收房间里的声音
        tap(app, "rl_mic");
        assertEquals("已静音", ShadowToast.getTextOfLatestToast());
        assertTrue(remoteAudioMuted());

        // 上麦：服务器让我坐 1 号麦，面板的 1 号麦位显示我
        tap(app, "tv_pick_mic");
        app.waitFor(() -> seats(family.id).get(1) == me && app.view("tv_pick_mic").isSelected());
        app.waitFor(() -> ("用户" + me).equals(seatName(app, 0)));

        // 族人申请上麦：申请角标变 1，申请列表里同意，他坐上 2 号麦
        Sessions.call("13800010692", "POST", "/api/families/join", "family_id=" + family.id);
        int other = Sessions.uid("13800010692");
        Sessions.call("13800010692", "POST", "/api/voice_rooms/enter", "family_id=" + family.id);
        Sessions.call("13800010692", "POST", "/api/voice_rooms/up_mic", "room_id=" + state(family.id).get("room_id") + "&number=0");
        app.waitFor(() -> "1".contentEquals(app.<TextView>view("tv_new_apply").getText()));
        tap(app, "rl_apply");
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(id(app, "rv_apply"));
        app.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(id(app, "tv_agree")).performClick();
        app.waitFor(() -> seats(family.id).get(2) == other && ("用户" + other).equals(seatName(app, 1)));
        dialog.dismiss();

        // 下麦：麦位空出来
        tap(app, "tv_pick_mic");
        app.waitFor(() -> seats(family.id).get(1) == 0 && !app.view("tv_pick_mic").isSelected());
        app.waitFor(() -> "等待上麦".equals(seatName(app, 0)));

        // 长老邀请我上麦：确认框里接受，我又坐上 1 号麦
        Sessions.call("13800010691", "POST", "/api/families/set_elder", "family_id=" + family.id + "&user_id=" + other + "&status=1");
        Sessions.call("13800010692", "POST", "/api/voice_rooms/invite_mic", "room_id=" + state(family.id).get("room_id") + "&user_id=" + me);
        app.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        app.tapDialog("tv_confirm");
        app.waitFor(() -> seats(family.id).get(1) == me && ("用户" + me).equals(seatName(app, 0)));
    }

    /** 用户隔一会儿点一下（按钮 500 毫秒内的连点不处理） */
    private static void tap(AppDriver app, String idName) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.click(idName);
        app.settle(800);
    }

    private static String seatName(AppDriver app, int index) {
        View seat = ((ViewGroup) app.view("ll_mics")).getChildAt(index);
        return ((TextView) seat.findViewById(id(app, "tv_mic_nickname"))).getText().toString();
    }

    private static int id(AppDriver app, String name) {
        return app.current.getResources().getIdentifier(name, "id", app.current.getPackageName());
    }

    private static Map<String, Object> state(int familyId) {
        return VoiceRooms.stateOf(familyId);
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, Integer> seats(int familyId) {
        return (Map<Integer, Integer>) state(familyId).get("seats");
    }

    /** RTC 替身记下的“不收远端音频” */
    private static boolean remoteAudioMuted() throws Exception {
        java.lang.reflect.Field instance = io.agora.rtc.RtcEngine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        java.lang.reflect.Field muted = io.agora.rtc.RtcEngine.class.getDeclaredField("allRemoteAudioMuted");
        muted.setAccessible(true);
        return muted.getBoolean(instance.get(null));
    }
}
