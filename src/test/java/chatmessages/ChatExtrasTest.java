package chatmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.AppServer;
import server.Calls;
import server.Chats;
import start.AppDriver;
import start.Users;

/** In the 1:1 chat: quick voice replies, calls, red packets sent and opened, the emoji panel. */
@RunWith(RobolectricTestRunner.class)
public class ChatExtrasTest {

    @Test
    public void aWomansQuickVoiceReplyIsSentFromTheRowAboveTheInput() throws Exception {
        AppServer.start().state.userByPhone("13800010540").fields.put("sex", 0);
        Chats.addQuickReply(MessageTabTest.id("13800010540"), AppServer.get().url() + "/files/reply.amr", 6, "在忙");
        AppDriver app = PrivateChatTest.openChat("13800010540", "13800010541");
        app.waitFor(() -> app.screen().contains("#tv_content \"在忙 6\""));
        app.clickText("在忙 6\"");
        app.waitFor(() -> PrivateChatTest.conversation("13800010540", "13800010541").size() == 1);
        Map<String, Object> sent = PrivateChatTest.conversation("13800010540", "13800010541").get(0);
        assertEquals("audio/normal", sent.get("content_type"));
        assertTrue(String.valueOf(sent.get("content")).contains("reply.amr"));
    }

    @Test
    public void theCallButtonPlacesAVideoCall() throws Exception {
        AppDriver app = PrivateChatTest.openChat("13800010542", "13800010543");
        org.robolectric.Shadows.shadowOf(app.current.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        app.waitFor(() -> PrivateChatTest.widget(app).presenter.getChatUser() != null);
        app.click("iv_call");
        app.waitFor(() -> Calls.lastCallOf(MessageTabTest.id("13800010542")) != null);
        Map<String, Object> call = Calls.lastCallOf(MessageTabTest.id("13800010542"));
        assertEquals("video", call.get("type"));
        assertEquals(MessageTabTest.id("13800010543"), call.get("receiver_id"));
    }

    @Test
    public void aRedPacketFromTheMorePanelShowsInTheChat() throws Exception {
        Users.diamonds("13800010544", 100);
        AppDriver app = PrivateChatTest.openChat("13800010544", "13800010545");
        app.click("iv_show_bottom");
        app.clickText("红包");
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof popup.RedPacketDialog);
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(com.bravatro.kiwi.R.id.et_amount)).setText("30");
        ((TextView) form.findViewById(com.bravatro.kiwi.R.id.et_num)).setText("1");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        form.findViewById(com.bravatro.kiwi.R.id.tv_send).performClick();
        app.waitFor(() -> PrivateChatTest.conversation("13800010544", "13800010545").size() == 1);
        assertEquals("red_packet/normal", PrivateChatTest.conversation("13800010544", "13800010545").get(0).get("content_type"));
        app.waitFor(() -> app.screen().contains("#rl_red_packet"));
        assertEquals(70, Users.balance("13800010544"));
    }

    @Test
    public void aPushedRedPacketIsOpenedFromItsMessage() throws Exception {
        Users.diamonds("13800010546", 0);
        Users.diamonds("13800010547", 100);
        AppDriver app = PrivateChatTest.openChat("13800010546", "13800010547");
        // 对方在自己的手机上给我发一个红包
        AppServer server = AppServer.get();
        okhttp3.FormBody body = new okhttp3.FormBody.Builder()
                .add("sid", server.state.newSession(server.state.userByPhone("13800010547")))
                .add("scene", "chat").add("scene_id", String.valueOf(MessageTabTest.id("13800010546")))
                .add("amount", "20").add("num", "1").build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.url() + "/api/red_packets/create").post(body).build()).execute()) {
            assertTrue(response.body().string().contains("\"error\":0"));
        }
        app.waitFor(() -> app.screen().contains("#rl_red_packet"));
        app.click("rl_red_packet");
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof chatdialog.RedPacketDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.bravatro.kiwi.R.id.iv_open).performClick();
        app.waitFor(() -> Users.balance("13800010546") == 20);
        app.waitFor(() -> PrivateChatTest.widget(app).presenter.getMessages().get(0).getRedPacket().getStatus() == 1);
    }

    @Test
    public void anEmoticonPickedFromThePanelIsSent() throws Exception {
        AppDriver app = PrivateChatTest.openChat("13800010548", "13800010549");
        app.click("iv_emoticon");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        androidx.viewpager.widget.ViewPager pager = app.view("vp_emoticon");
        android.widget.GridView page = (android.widget.GridView) pager.getChildAt(0);
        page.performItemClick(null, 0, 0);
        assertEquals("[微笑]", app.<TextView>view("et_content").getText().toString());
        app.click("tv_send");
        app.waitFor(() -> PrivateChatTest.conversation("13800010548", "13800010549").size() == 1);
        assertTrue(String.valueOf(PrivateChatTest.conversation("13800010548", "13800010549").get(0).get("content")).contains("[微笑]"));
    }
}
