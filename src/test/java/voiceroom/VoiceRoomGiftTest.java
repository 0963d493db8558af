package voiceroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.module.lantaren.dialog.rank.LantaRenRankActivityDialog;
import com.module.lantaren.gifthead.GiftHitHeadView;
import com.module.lantaren.newviews.LantaRenTopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import server.AppServer;
import server.Gifts;
import start.AppDriver;
import start.Users;
import t.fasdf.dasd.asd.adfsfasdf.airdropview.AirDropView;

/** Send a gift to a seat from the room's gift button; the room plays it the family air drop it fills, and the room's rankings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VoiceRoomGiftTest {

    @Test
    public void giftToASeatIsPaidAndPlayedInTheRoom() throws Exception {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        AppServer server = AppServer.start();
        Users.diamonds("13800010721", 200);
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010721");
        String roomId = String.valueOf(Room.state(familyId).get("room_id"));

        // 另一个人进房，自由上麦模式下坐上麦
        int other = server.state.userByPhone("13800010722").id;
        Room.postAs("13800010722", "/api/voice_rooms/enter", "family_id", String.valueOf(familyId));
        Room.postAs("13800010721", "/api/voice_rooms/mic_pattern", "room_id", roomId, "upper_mic_pattern", "mic_free");
        Room.postAs("13800010722", "/api/voice_rooms/up_mic", "room_id", roomId, "number", "0");
        app.waitFor(() -> Room.seats(familyId).containsValue(other));
        app.settle(500);

        // 礼物按钮 → 面板列出麦上的人；选他、选爱心、赠送
        app.click("iv_send_gift");
        app.waitFor(() -> app.screen().contains("\"爱心\""));
        app.clickText("爱心");
        app.click("tv_give");
        assertEquals("请选择送礼对象", ShadowToast.getTextOfLatestToast());
        sendHeartToTheSeat(app);
        app.waitFor(() -> Gifts.receivedBy(other).size() == 1);
        assertEquals("full_voice_room", Gifts.receivedBy(other).get(0).get("scene"));
        app.waitFor(() -> "134".contentEquals(app.<TextView>view("tv_diamond").getText()));

        // 房里的礼物推回房里：礼物飞向收礼人的麦位，房间的礼物连击条播出
        GiftHitHeadView head = app.view("gift_head_view");
        app.waitFor(() -> head.gift != null);
        assertEquals(View.VISIBLE, head.getVisibility());
        assertEquals("爱心", head.gift.getName());
        assertEquals(Collections.singletonList(String.valueOf(other)), head.gift.getUser_ids());
        app.waitFor(() -> app.screen().contains("#tv_gift_name \"爱心\""));

        // 房里送礼攒家族空投：进度推到房里；点空投看进度，“去送礼”再送一个，攒满后领取
        AirDropView airDrop = app.view("air_drop_view");
        ProgressBar progress = airDrop.findViewById(com.module.lantaren.R.id.pb_airdrop);
        app.waitFor(() -> progress.getProgress() == 66 && progress.isShown());
        tick();
        app.click("air_drop_view");
        app.waitFor(() -> Room.dialogText("66%") != null);
        Room.dialogText("66%").getRootView().findViewById(com.module.lantaren.R.id.tv_send_gift).performClick();
        sendHeartToTheSeat(app);
        app.waitFor(() -> Gifts.receivedBy(other).size() == 2);
        app.waitFor(() -> progress.getProgress() == 100 && airDrop.findViewById(com.module.lantaren.R.id.tv_airdrop_get).isShown());
        tick();
        app.click("air_drop_view");
        app.waitFor(() -> Room.dialogText("空投礼物") != null);
        app.waitFor(() -> progress.getProgress() == 0);

        // 送礼记入房间的贡献榜：顶栏排上我的头像；点顶栏打开排行，富豪榜、魅力榜、在线列表
        LantaRenTopView top = app.view("voice_top_view");
        app.waitFor(() -> top.onlineAdapter.getItemCount() == 1);
        app.click("acl_info_container");
        app.waitFor(() -> app.current instanceof LantaRenRankActivityDialog);
        LantaRenRankActivityDialog rank = (LantaRenRankActivityDialog) app.current;
        app.waitFor(() -> app.screen().contains("\"132\""));
        app.clickText("在线列表");
        app.waitFor(() -> rank.onlineFragment.adapter != null && rank.onlineFragment.adapter.getItemCount() == 2);
    }

    /** 面板里选麦上的那个人、选爱心、赠送 */
    private static void sendHeartToTheSeat(AppDriver app) throws Exception {
        app.waitFor(() -> app.screen().contains("\"爱心\""));
        ViewGroup seats = app.view("ll_seat_container");
        app.waitFor(() -> seats.getChildCount() == 1);
        tick();
        seats.getChildAt(0).findViewById(k.i.w.i.lantaren.giftview.R.id.rl_root).performClick();
        app.clickText("爱心");
        tick();
        app.click("tv_give");
    }

    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
