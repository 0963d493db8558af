package voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.module.lantaren.views.LantaRenVipChatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.AppServer;
import server.Gifts;
import start.AppDriver;
import start.Users;

/** The entry banner when someone comes in, and red packets sent and opened in the room and thanked with a gift. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VoiceRoomRedPacketTest {

    @Test
    public void entryBannerAndRedPacketsInTheRoom() throws Exception {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        AppServer server = AppServer.start();
        Users.diamonds("13800010723", 100);
        Users.diamonds("13800010724", 100);
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010723");
        String roomId = String.valueOf(Room.state(familyId).get("room_id"));

        // 有人进房：进场横幅滑过
        Room.postAs("13800010724", "/api/voice_rooms/enter", "family_id", String.valueOf(familyId));
        LantaRenVipChatView banner = app.view("ll_vip_message");
        app.waitFor(() -> banner.contentView != null && banner.contentView.getText().toString().endsWith("进入了语音房"));

        // 设置 → 红包：发到这个语音房，钻石从余额扣
        Room.openSetting(app, "红包");
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof popup.RedPacketDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(com.bravatro.kiwi.R.id.et_amount)).setText("30");
        ((TextView) form.findViewById(com.bravatro.kiwi.R.id.et_num)).setText("2");
        tick();
        form.findViewById(com.bravatro.kiwi.R.id.tv_send).performClick();
        app.waitFor(() -> Users.balance("13800010723") == 70);

        // 房里的人发红包：弹出来，开红包到账，再送礼答谢他
        Room.postAs("13800010724", "/api/red_packets/create", "scene", "voice_room", "scene_id", roomId, "amount", "20", "num", "1", "title", "");
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof roomdialog.RedPacketDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog packet = ShadowDialog.getLatestDialog();
        packet.findViewById(com.module.lantaren.R.id.tv_open).performClick();
        app.waitFor(() -> Users.balance("13800010723") == 90);
        app.waitFor(() -> "20".contentEquals(((TextView) packet.findViewById(com.module.lantaren.R.id.tv_amount)).getText()));
        packet.findViewById(com.module.lantaren.R.id.tv_thanks).performClick();
        app.settle(500);
        assertEquals(View.VISIBLE, app.view("ll_single").getVisibility());
        assertTrue(app.view("giftview").isShown());
        int other = server.state.userByPhone("13800010724").id;
        app.waitFor(() -> app.screen().contains("\"玫瑰\""));
        app.clickText("玫瑰");
        app.click("tv_give");
        app.waitFor(() -> Gifts.receivedBy(other).size() == 1);
        assertEquals(89, Users.balance("13800010723"));
    }

    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
