package voiceroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.module.lantaren.R;
import com.module.lantaren.newviews.LantaRenView1;
import com.module.lantaren.newviews.VoiceMicSeatView1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.AppServer;
import server.Families;
import start.AppDriver;

/** The patriarch works another member's mic and role from the user card; the member's seat changes show on my screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VoiceRoomCardTest {

    @Test
    public void patriarchInvitesMutesTakesDownAndPromotesAMember() throws Exception {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010720");
        String roomId = String.valueOf(Room.state(familyId).get("room_id"));
        // 家族成员进房说了句话
        int other = AppServer.start().state.userByPhone("13800010721").id;
        String sid = Room.sessionOf("13800010721");
        Room.post(sid, "/api/families/join", "family_id", String.valueOf(familyId));
        Room.post(sid, "/api/voice_rooms/enter", "family_id", String.valueOf(familyId));
        Room.post(sid, "/api/voice_rooms/send_chat", "room_id", roomId, "content", "我来啦");

        // 卡片 → 邀请上麦；他先拒绝：我收到提示（推送 tips）
        String me = String.valueOf(AppServer.start().state.userByPhone("13800010720").id);
        String his = String.valueOf(AppServer.start().state.users.get(other).fields.get("nickname"));
        Room.openCard(app, "我来啦");
        Room.tap(app, Room.dialogText("邀请上麦"));
        app.waitFor(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast()));
        Room.post(sid, "/api/voice_rooms/reply_invite", "room_id", roomId, "inviter_id", me, "action", "reject");
        app.waitFor(() -> (his + " 拒绝了你的上麦邀请").equals(ShadowToast.getTextOfLatestToast()));

        // 再邀请，他接受后坐上 1 号麦，我的屏幕上这个麦位显示他、麦开着（推送 upper_mic）
        Room.openCard(app, "我来啦");
        Room.tap(app, Room.dialogText("邀请上麦"));
        Room.post(sid, "/api/voice_rooms/reply_invite", "room_id", roomId, "inviter_id", "0", "action", "accept");
        app.waitFor(() -> Room.seats(familyId).containsValue(other));
        VoiceMicSeatView1 seat = (VoiceMicSeatView1) app.<LantaRenView1>view("voice_room_view").micsLayout.getChildAt(0);
        app.waitFor(() -> his.contentEquals(seat.nicknameText.getText()));

        // 卡片 → 闭麦：他的麦位换成闭麦图标（推送 change_mic_status）
        Room.openCard(app, "我来啦");
        Room.tap(app, Room.dialogText("闭麦"));
        app.waitFor(() -> Integer.valueOf(0).equals(((Map<?, ?>) Room.state(familyId).get("mic_status")).get(other)));
        app.waitFor(() -> shadowOf(seat.micStatusView.getDrawable()).getCreatedFromResId() == R.mipmap.icon_mic_voice_close_new);

        // 卡片 → 抱下麦：麦位空出，又显示“1号位”（推送 lower_mic）
        Room.openCard(app, "我来啦");
        Room.tap(app, Room.dialogText("抱下麦"));
        app.waitFor(() -> !Room.seats(familyId).containsValue(other));
        app.waitFor(() -> "1号位".contentEquals(seat.nicknameText.getText()));

        // 卡片 → 设为管理：成了长老；再开卡片是“取消管理”
        Room.openCard(app, "我来啦");
        Room.tap(app, Room.dialogText("设为管理"));
        app.waitFor(() -> Integer.valueOf(2).equals(Families.families.get(familyId).members.get(other)));
        Room.openCard(app, "我来啦");
        app.waitFor(() -> Room.dialogText("取消管理") != null);
        assertEquals(2, Room.online(familyId).size());
    }
}
