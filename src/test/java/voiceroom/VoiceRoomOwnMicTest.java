package voiceroom;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.module.lantaren.newviews.LantaRenView1;
import com.module.lantaren.newviews.VoiceMicSeatView1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.AppDriver;

/** The patriarch's settings grid: the patriarch on a seat closes their own microphone, shows a mic emoticon on the seat, then leaves with the on-mic confirm. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomOwnMicTest {

    @Test
    public void patriarchOnMicClosesOwnMicrophone() throws Exception {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010716");
        int me = server.AppServer.start().state.userByPhone("13800010716").id;
        // 点“上麦”：族长直接坐上麦位，麦克风开着
        Room.tap(app, app.view("tv_pick_mic"));
        app.waitFor(() -> Room.seats(familyId).containsValue(me));
        // 麦上表情：输入栏旁的表情按钮 → 选“比心” → 推回房里，我的 1 号麦位播出这个表情
        VoiceMicSeatView1 seat = (VoiceMicSeatView1) app.<LantaRenView1>view("voice_room_view").micsLayout.getChildAt(0);
        app.waitFor(() -> app.view("iv_inputbox_fake").isShown());
        Room.tap(app, app.view("iv_inputbox_fake"));
        app.waitFor(() -> Room.dialogText("比心") != null);
        Room.tap(app, Room.dialogText("比心"));
        app.waitFor(() -> seat.emoticonView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null);
        assertEquals(View.VISIBLE, seat.emoticonView.getVisibility());
        assertEquals(server.AppServer.start().url() + "/mic_emoticons/2.png", seat.seatUser.getEmoticon_url());
        // 设置 → 麦克风：关掉自己的麦
        Room.openSetting(app, "麦克风");
        app.waitFor(() -> Integer.valueOf(0).equals(((java.util.Map<?, ?>) Room.state(familyId).get("mic_status")).get(me)));
        app.waitFor(() -> "麦克风已关闭".equals(ShadowToast.getTextOfLatestToast()));

        // 返回 → 退出：在麦上先确认“将离开麦位”，确认后关页、下麦离开房间
        android.app.Activity room = app.current;
        Room.pressBack(app);
        Room.tap(app, Room.dialogView(app, "tv_out"));
        app.waitFor(() -> Room.dialogText("退出后将离开麦位，确认要退出吗？") != null);
        Room.tap(app, Room.dialogView(app, "tv_confirm"));
        app.waitFor(room::isFinishing);
        Room.destroyFinished(app, room);
        app.waitFor(() -> !Room.online(familyId).contains(me) && !Room.seats(familyId).containsValue(me));
    }
}
