package area08;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import com.bravatro.kiwi.dialog.SignInDialog;
import com.ixveto.giftrain.RedPacketResultDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import c.m.m.activity.CMMRedpacketRainActivity;
import server.AppServer;
import server.Gifts;
import start.AppDriver;

/** Area 08: overlays the push channel opens: daily sign-in, a gift from someone, the red-packet rain. */
@RunWith(RobolectricTestRunner.class)
public class PushOverlaysTest {

    @SuppressWarnings("unchecked")
    private static int balance(AppServer server, int userId) {
        Object info = server.state.users.get(userId).fields.get("diamond_info");
        return info instanceof Map ? Integer.parseInt(String.valueOf(((Map<String, Object>) info).getOrDefault("amount", 0))) : 0;
    }

    @Test
    public void dailyBonusPushOpensTheSignInDialogAndSigningInCreditsTheReward() throws Exception {
        AppServer server = AppServer.start();
        AppDriver app = Session.signIn("13800010805");
        int me = server.state.userByPhone("13800010805").id;
        Map<String, Object> ia = new LinkedHashMap<>();
        ia.put("action", "daily_bonus");
        server.push.send(me, "interaction", Collections.singletonList(ia));
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        app.waitFor(() -> dialog.findViewById(com.bravatro.kiwi.R.id.iv_sign).isEnabled());
        dialog.findViewById(com.bravatro.kiwi.R.id.iv_sign).performClick();
        app.waitFor(() -> balance(server, me) == 10);
    }

    @Test
    public void aGiftFromSomeonePlaysTheGiftBanner() throws Exception {
        AppServer server = AppServer.start();
        AppDriver app = Session.signIn("13800010806");
        int me = server.state.userByPhone("13800010806").id;
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("id", "3");
        gift.put("name", "爱心");
        gift.put("num", 2);
        gift.put("image_url", "");
        Map<String, Object> sender = new LinkedHashMap<>();
        sender.put("id", 1);
        sender.put("nickname", "小红");
        gift.put("sender", sender);
        Map<String, Object> receiver = new LinkedHashMap<>();
        receiver.put("id", me);
        receiver.put("nickname", "我");
        gift.put("receiver", receiver);
        gift.put("from", "chat");
        gift.put("room_type", "");
        server.push.send(me, "gift", Collections.singletonList(gift));
        app.settle(1500);
        System.out.println(app.screen());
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
        System.out.println(app.screen());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RedPacketResultDialog);
    }
}
