package chatmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.model.dao.bean.ChatListDM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import c.m.m.activity.ChatActivityCMM;
import server.AppServer;
import server.Chats;
import server.State;
import start.AppDriver;

/** The message tab: the list of conversations, its header and its actions. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    /** 另一位用户（另一台手机）经服务器给 to 发一条文字私聊 */
    static void sendAs(String phone, int to, String text) throws Exception {
        AppServer server = AppServer.start();
        State.UserRec sender = server.state.userByPhone(phone);
        okhttp3.FormBody body = new okhttp3.FormBody.Builder().add("sid", server.state.newSession(sender))
                .add("receiver_id", String.valueOf(to)).add("type", "0")
                .add("content", "{\"content\":\"" + text + "\"}").build();
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.url() + "/api/chats/create").post(body).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"error\":0"));
        }
    }

    static int id(String phone) {
        return AppServer.get().state.userByPhone(phone).id;
    }

    /** 同一 JVM 里前一个测试已登录（登录状态是静态的）：先退出，再照用户的路径登录 */
    static AppDriver signIn(String phone) throws Exception {
        com.app.model.BaseRuntimeData.getInstance().setLoginStatus(false);
        app.websocket.ChatPushHandler.getInstance().stopPush();
        // 防连点的静态时间戳还是前一个测试的时钟：清掉
        for (Class<?> cls : new Class<?>[]{guard.ClickGuard.class, app.guard.ClickGuard.class}) {
            java.lang.reflect.Field last = cls.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -100000);
        }
        AppDriver app = new AppDriver();
        app.signIn(phone);
        return app;
    }

    /** 登录 me，partner 发来一条消息，然后进消息标签 */
    static AppDriver openTabWithMessage(String me, String partner, String text) throws Exception {
        AppDriver app = signIn(me);
        app.waitFor(() -> app.screen().contains("\"我的\""));
        sendAs(partner, id(me), text);
        app.waitFor(() -> app.screen().contains("\"消息(1)\""));
        app.clickText("消息(1)");
        app.waitFor(() -> app.screen().contains("\"" + text + "\""));
        return app;
    }

    static void clickDialogText(AppDriver app, String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on the dialog", view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle(500);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the row's view (its nearest clickable parent) showing this text */
    static View row(AppDriver app, String text) {
        View view = find(app.current.getWindow().getDecorView(), text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void aReceivedMessageIsListedAndOpensTheChat() throws Exception {
        AppDriver app = openTabWithMessage("13800010510", "13800010511", "晚上好");
        // the tab strip counts the unread message
        assertTrue(app.screen().contains("TextView \"消息(1)\""));
        assertTrue(app.screen().contains("#tv_nickname \"用户" + id("13800010511") + "\""));
        // tapping the row opens the 1:1 chat with that user
        app.clickText("晚上好");
        app.waitFor(() -> app.current instanceof ChatActivityCMM && app.screen().contains("#ccv_content \"晚上好\""));
        assertEquals("用户" + id("13800010511"), ((TextView) app.view("txt_top_center")).getText().toString());
    }

    @Test
    public void headerMenusAndThePermissionCardComeFromTheServer() throws Exception {
        AppDriver app = openTabWithMessage("13800010512", "13800010513", "在吗");
        // the server's menus head the list
        app.waitFor(() -> app.screen().contains("\"在线客服\""));
        assertTrue(app.screen().contains("#tv_title \"小助手\""));
        // notifications are off here, so the card shows; closing it is reported and it stays closed
        assertEquals(View.VISIBLE, app.view("ll_open_notice").getVisibility());
        assertEquals("开启消息通知", ((TextView) app.view("tv_notice_tip")).getText().toString());
        app.click("iv_notice_cancel");
        assertEquals(View.GONE, app.view("ll_open_notice").getVisibility());
        app.clickText("首页");
        app.clickText("消息(1)");
        app.current.getWindow().getDecorView();
        com.fenmevio.msblkn.BgzfChatListFragment list = listFragment(app);
        list.updateBackAuthority();
        app.settle(1000);
        assertEquals(View.GONE, app.view("ll_open_notice").getVisibility());
    }

    @Test
    public void longPressDeletesTheConversationHereAndOnTheServer() throws Exception {
        AppDriver app = openTabWithMessage("13800010514", "13800010515", "删掉我");
        row(app, "删掉我").performLongClick();
        app.settle(500);
        clickDialogText(app, "删除聊天");
        waitAfterDelay(app, () -> !app.screen().contains("\"删掉我\""));
        assertEquals(0, ChatListDM.getTotalUnReadCount());
        AppServer server = AppServer.start();
        assertTrue(Chats.conversation(server.state, id("13800010514"), id("13800010515")).isEmpty());
        // the partner still has it
        assertEquals(1, Chats.conversation(server.state, id("13800010515"), id("13800010514")).size());
    }

    @Test
    public void longPressPinsAConversation() throws Exception {
        AppDriver app = openTabWithMessage("13800010516", "13800010517", "置顶我");
        row(app, "置顶我").performLongClick();
        app.settle(500);
        clickDialogText(app, "置顶聊天");
        assertEquals(1, ChatListDM.findByUserId(id("13800010517")).getStatus());
    }

    @Test
    public void clearAllEmptiesTheListAfterConfirming() throws Exception {
        AppDriver app = openTabWithMessage("13800010518", "13800010519", "清掉我");
        app.click("tv_clear_all_message");
        assertTrue(app.tapDialog("tv_confirm"));
        waitAfterDelay(app, () -> !app.screen().contains("\"清掉我\""));
        assertEquals(0, ChatListDM.size());
        assertTrue(Chats.conversation(AppServer.start().state, id("13800010518"), id("13800010519")).isEmpty());
        assertFalse(app.screen().contains("\"消息(1)\""));
    }

    /** 列表刷新是延后 100ms 投递的（BgzfChatListFragment.refreshChatList）：让主线程的钟走过去再等 */
    static void waitAfterDelay(AppDriver app, java.util.function.BooleanSupplier done) throws Exception {
        app.waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    static com.fenmevio.msblkn.BgzfChatListFragment listFragment(AppDriver app) {
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) app.current).getSupportFragmentManager();
        com.fenmevio.msblkn.ZjypMailboxFragment mailbox = (com.fenmevio.msblkn.ZjypMailboxFragment) fm.findFragmentByTag("message");
        return mailbox.chatListFragment;
    }

    /** 测试方代 partner 连上推送通道，收下发给它的推送 */
    static java.util.List<String> pushesTo(String partner) throws Exception {
        AppServer server = AppServer.get();
        java.util.List<String> frames = new java.util.concurrent.CopyOnWriteArrayList<>();
        String sid = server.state.newSession(server.state.userByPhone(partner));
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.url() + "/ws?sid=" + sid).build();
        new okhttp3.OkHttpClient().newWebSocket(request, new okhttp3.WebSocketListener() {
            @Override
            public void onMessage(okhttp3.WebSocket webSocket, String text) {
                frames.add(text);
            }
        });
        return frames;
    }

    @Test
    public void tappingTheAvatarReadsSecretlyWithoutAReceipt() throws Exception {
        AppDriver app = openTabWithMessage("13800010520", "13800010521", "偷偷看");
        java.util.List<String> partnerPushes = pushesTo("13800010521");
        app.waitFor(() -> server.Chats.conversation(AppServer.get().state, id("13800010520"), id("13800010521")).size() == 1);
        android.view.View rowView = row(app, "偷偷看");
        while (rowView.findViewById(com.bravatro.assemble.R.id.iv_avatar) == null) {
            rowView = (android.view.View) rowView.getParent();
        }
        rowView.findViewById(com.bravatro.assemble.R.id.iv_avatar).performClick();
        app.waitFor(() -> app.current instanceof c.m.m.activity.ChatActivityCMM);
        app.waitFor(() -> app.screen().contains("#ccv_content \"偷偷看\""));
        app.settle(1000);
        assertFalse(partnerPushes.toString(), partnerPushes.toString().contains("\"action\":\"read\""));
        // 我回了话就不再偷看：对方再来的消息有已读回执
        app.type("et_content", "看到了");
        app.click("tv_send");
        app.waitFor(() -> partnerPushes.toString().contains("看到了"));
        sendAs("13800010521", id("13800010520"), "那就好");
        app.waitFor(() -> partnerPushes.toString().contains("\"action\":\"read\""));
    }
}
