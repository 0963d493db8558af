package giftsoverlays;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ixveto.giftrain.RedPacketResultDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import c.m.m.activity.CMMRedpacketRainActivity;
import server.AppServer;
import server.Gifts;
import start.AppDriver;
import start.Users;

/** Overlays the push channel opens: a gift from someone, the red-packet rain. */
@RunWith(RobolectricTestRunner.class)
public class PushOverlaysTest {

    @Test
    public void aGiftFromSomeonePlaysTheGiftBanner() throws Exception {
        AppServer server = AppServer.start();
        AppDriver app = Session.signIn("13800010806");
        int me = server.state.userByPhone("13800010806").id;
        // 另一个用户在私聊里送来 2 个爱心：服务端推送 gift，礼物连击条在当前页上播放
        Users.diamonds("13800010808", 200);
        Session.postAs("13800010808", "/api/gifts/send", "scene", "normal", "user_id", String.valueOf(me), "gift_id", "3", "num", "2");
        app.waitFor(() -> app.screen().contains("#mtv_gift_num \"X2\""));
        String sender = (String) server.state.userByPhone("13800010808").fields.get("nickname");
        assertTrue(app.screen().contains("#tv_nickname \"" + sender + "\""));
        assertTrue(app.screen().contains("#tv_gift_name \"爱心\""));
    }

    @Test
    public void redPacketRainRunsAndShowsTheDiamondsGrabbed() throws Exception {
        AppServer server = AppServer.start();
        AppDriver app = Session.signIn("13800010807");
        int me = server.state.userByPhone("13800010807").id;
        Gifts.startRedPacketRain(me, 3);
        app.waitFor(() -> app.current instanceof CMMRedpacketRainActivity);
        for (int i = 0; i < 12 && !(ShadowDialog.getLatestDialog() instanceof RedPacketResultDialog); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            app.settle(300);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof RedPacketResultDialog);
    }
}
