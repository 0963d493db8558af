package area08;

import static org.junit.Assert.assertEquals;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Map;

import app.bridge.ApiLocator;
import c.m.m.activity.FamilyChatActivityCMM;
import server.AppServer;
import server.Calls;
import start.AppDriver;

/** Area 08: a call arriving while I sit in my family chat's voice room shows the top call banner (VideoTopTipView); answering it is sent to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class FamilyCallBannerTest {

    @Test
    public void aCallInTheFamilyVoiceRoomShowsTheBannerAndItsAnswerIsSent() throws Exception {
        AppServer server = AppServer.start();
        AppDriver app = Session.signIn("13800010841");
        int me = server.state.userByPhone("13800010841").id;
        Family[] made = new Family[1];
        ApiLocator.getFamilyApi().loadFamilyRecommend("", "", new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family f) {
                made[0] = f;
            }
        });
        app.waitFor(() -> made[0] != null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        ApiLocator.getLocator().openFamily(made[0]);
        app.waitFor(() -> app.current instanceof FamilyChatActivityCMM);
        app.settle(500);
        // 族长在家族聊天里开语音房
        app.click("iv_create_voice_room");
        app.waitFor(() -> app.screen().contains("#tv_theme \"" + made[0].getName() + "的语音房\""));
        app.settle(500);

        Session.postAs("13800010842", "/api/dialogs/create", "receiver_id", String.valueOf(me), "type", "audio", "fr", "single");
        app.waitFor(() -> app.screen().contains("\"接听后语音房会自动关闭\""));
        int caller = server.state.userByPhone("13800010842").id;
        app.click("tv_confirm");
        app.waitFor(() -> "accept".equals(Calls.lastCallOf(caller).get("action")));
        Map<String, Object> call = Calls.lastCallOf(caller);
        assertEquals(me, call.get("receiver_id"));
    }
}
