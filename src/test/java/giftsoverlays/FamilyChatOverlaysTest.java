package giftsoverlays;

import static org.junit.Assert.assertEquals;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.bravatro.kiwi.view.FastReplyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Map;

import app.bridge.ApiLocator;
import c.m.m.activity.ChatActivityCMM;
import c.m.m.activity.FamilyChatActivityCMM;
import server.AppServer;
import server.Calls;
import start.AppDriver;

/** What the family chat lays over itself: the call banner while I sit in its voice room, the quick-reply row of unread private chats. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class FamilyChatOverlaysTest {

    /** 建一个家族（我为族长）并从路由打开它的聊天 */
    private static Family openOwnFamilyChat(AppDriver app) throws Exception {
        Family[] made = new Family[1];
        ApiLocator.getFamilyApi().loadFamilyRecommend("", "", new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family f) {
                made[0] = f;
            }
        });
        app.waitFor(() -> made[0] != null);
        ApiLocator.getLocator().openFamily(made[0]);
        app.waitFor(() -> app.current instanceof FamilyChatActivityCMM);
        app.settle(500);
        return made[0];
    }

    @Test
    public void aCallInTheFamilyVoiceRoomShowsTheBannerAndItsAnswerIsSent() throws Exception {
        AppServer server = AppServer.start();
        AppDriver app = Session.signIn("13800010841");
        int me = server.state.userByPhone("13800010841").id;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        Family family = openOwnFamilyChat(app);
        // 族长在家族聊天里开语音房
        app.click("iv_create_voice_room");
        app.waitFor(() -> app.screen().contains("#tv_theme \"" + family.getName() + "的语音房\""));
        app.settle(500);

        Session.postAs("13800010842", "/api/dialogs/create", "receiver_id", String.valueOf(me), "type", "audio", "fr", "single");
        app.waitFor(() -> app.screen().contains("\"接听后语音房会自动关闭\""));
        int caller = server.state.userByPhone("13800010842").id;
        app.click("tv_confirm");
        app.waitFor(() -> "accept".equals(Calls.lastCallOf(caller).get("action")));
        Map<String, Object> call = Calls.lastCallOf(caller);
        assertEquals(me, call.get("receiver_id"));
    }

    @Test
    public void unreadPrivateChatsShowInTheQuickReplyRowAndATapOpensTheChat() throws Exception {
        AppServer server = AppServer.start();
        AppDriver app = Session.signIn("13800010843");
        int me = server.state.userByPhone("13800010843").id;
        int partner = server.state.userByPhone("13800010844").id;
        Session.postAs("13800010844", "/api/chats/create", "receiver_id", String.valueOf(me), "type", "0", "content", "{\"content\":\"在吗\"}");
        app.waitFor(() -> app.screen().contains("\"消息(1)\""));
        openOwnFamilyChat(app);
        FastReplyListView row = app.view("fast_reply_list_view");
        app.waitFor(() -> row.getChildCount() == 1 && app.screen().contains("#tv_unread_count \"1\""));
        Session.tick();
        row.getChildAt(0).performClick();
        app.waitFor(() -> app.current instanceof ChatActivityCMM);
        assertEquals(partner, ((c.m.chat.CMMChatWidget) app.view("widget")).presenter.getChatUserId());
    }
}
