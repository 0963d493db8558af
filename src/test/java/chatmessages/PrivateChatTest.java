package chatmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import app.bridge.ApiLocator;
import c.m.chat.CMMChatWidget;
import c.m.m.activity.ChatActivityCMM;
import server.AppServer;
import server.Chats;
import start.AppDriver;

/** The 1:1 chat screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    /** 登录 me，像消息列表那样打开与 partner 的私聊 */
    static AppDriver openChat(String me, String partner) throws Exception {
        AppDriver app = MessageTabTest.signIn(me);
        app.waitFor(() -> app.screen().contains("\"我的\""));
        int id = MessageTabTest.id(partner);
        UserForm form = new UserForm();
        form.setUserid(id);
        form.setNickName("用户" + id);
        ApiLocator.getLocator().openUserForm(form);
        app.waitFor(() -> app.current instanceof ChatActivityCMM);
        app.waitFor(() -> widget(app).presenter.getChatUser() != null); // 对方资料到了才发得出去
        return app;
    }

    static CMMChatWidget widget(AppDriver app) {
        return app.view("widget");
    }

    static List<Map<String, Object>> conversation(String me, String partner) {
        return Chats.conversation(AppServer.get().state, MessageTabTest.id(me), MessageTabTest.id(partner));
    }

    @Test
    public void typedTextIsSentStoredAndShown() throws Exception {
        AppDriver app = openChat("13800010530", "13800010531");
        assertEquals("用户" + MessageTabTest.id("13800010531"), app.<android.widget.TextView>view("txt_top_center").getText().toString());
        // a blank line in the middle is dropped and the text after it stays
        app.type("et_content", "周末\n\n去爬山吗");
        assertEquals("周末\n去爬山吗", app.<android.widget.TextView>view("et_content").getText().toString());
        app.type("et_content", "周末去爬山吗");
        app.click("tv_send");
        app.waitFor(() -> conversation("13800010530", "13800010531").size() == 1);
        Map<String, Object> sent = conversation("13800010530", "13800010531").get(0);
        assertEquals("text/normal", sent.get("content_type"));
        assertTrue(String.valueOf(sent.get("content")).contains("周末去爬山吗"));
        app.waitFor(() -> app.screen().contains("#ccv_content \"周末去爬山吗\""));
        // the local copy is marked sent with the server's id
        ChatMsgDM local = widget(app).presenter.getMessages().get(widget(app).presenter.getMessages().size() - 1);
        assertEquals(sent.get("id"), local.getId());
        assertEquals(1, local.getStatus());
    }

    @Test
    public void aMessagePushedWhileTheChatIsOpenAppears() throws Exception {
        AppDriver app = openChat("13800010532", "13800010533");
        MessageTabTest.sendAs("13800010533", MessageTabTest.id("13800010532"), "我到楼下了");
        app.waitFor(() -> app.screen().contains("#ccv_content \"我到楼下了\""));
    }

    @Test
    public void theDiceFromTheMorePanelIsThrownByTheServer() throws Exception {
        AppDriver app = openChat("13800010534", "13800010535");
        app.click("iv_show_bottom");
        app.clickText("骰子");
        app.waitFor(() -> conversation("13800010534", "13800010535").size() == 1);
        Map<String, Object> dice = conversation("13800010534", "13800010535").get(0);
        assertEquals("game/dice", dice.get("content_type"));
        assertTrue(String.valueOf(dice.get("content")).contains("\"result\""));
        app.waitFor(() -> app.screen().contains("#iv_game_result")); // 骰子动画（占位素材）放完显示点数
    }

    @Test
    public void recallingAnOwnMessageReplacesItWithATip() throws Exception {
        AppDriver app = openChat("13800010536", "13800010537");
        app.type("et_content", "发错了");
        app.click("tv_send");
        app.waitFor(() -> conversation("13800010536", "13800010537").size() == 1);
        CMMChatWidget widget = widget(app);
        ChatMsgDM mine = widget.presenter.getMessages().get(widget.presenter.getMessages().size() - 1);
        widget.presenter.onMenuAction("recall", mine);
        app.waitFor(() -> app.screen().contains("#tv_tip \"你撤回了一条消息\""));
        assertTrue(!app.screen().contains("#ccv_content \"发错了\""));
        assertEquals("你撤回了一条消息", com.app.model.dao.bean.ChatListDM.findByUserId(MessageTabTest.id("13800010537")).getLastContent());
    }

    /** 等对方资料到了（右上角菜单要它） */
    static void openMenu(AppDriver app) throws Exception {
        app.waitFor(() -> widget(app).presenter.getChatUser() != null);
        app.click("view_top_right");
    }

    @Test
    public void theChatMenuFollowsThePartner() throws Exception {
        AppDriver app = openChat("13800010538", "13800010539");
        openMenu(app);
        MessageTabTest.clickDialogText(app, "关注");
        app.waitFor(() -> server.Relations.isFollowing(MessageTabTest.id("13800010538"), MessageTabTest.id("13800010539")));
    }

    @Test
    public void aRemarkFromTheChatMenuBecomesTheTitle() throws Exception {
        AppDriver app = openChat("13800010528", "13800010529");
        openMenu(app);
        MessageTabTest.clickDialogText(app, "设置备注");
        ((chatdialog.RemarkDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).editText.setText("爬山搭子");
        MessageTabTest.clickDialogText(app, "确定");
        app.waitFor(() -> app.screen().contains("#txt_top_center \"爬山搭子\""));
        assertEquals("爬山搭子", Chats.remarks.get(MessageTabTest.id("13800010528") + ":" + MessageTabTest.id("13800010529")));
    }

    @Test
    public void theChatMenuBlacklistsAndUnblocksThePartner() throws Exception {
        AppDriver app = openChat("13800010526", "13800010527");
        int me = MessageTabTest.id("13800010526"), partner = MessageTabTest.id("13800010527");
        openMenu(app);
        MessageTabTest.clickDialogText(app, "拉黑");
        app.waitFor(() -> server.Relations.isBlacking(me, partner));
        openMenu(app);
        MessageTabTest.clickDialogText(app, "取消拉黑");
        app.waitFor(() -> !server.Relations.isBlacking(me, partner));
    }

    @Test
    public void thePartnersReadReceiptMarksMyMessageRead() throws Exception {
        AppDriver app = openChat("13800010524", "13800010525");
        app.type("et_content", "收到回我");
        app.click("tv_send");
        app.waitFor(() -> conversation("13800010524", "13800010525").size() == 1);
        assertTrue(!app.screen().contains("已读"));
        // 对方打开会话读到这条：服务器把已读回执推给我
        AppServer server = AppServer.get();
        okhttp3.FormBody body = new okhttp3.FormBody.Builder()
                .add("sid", server.state.newSession(server.state.userByPhone("13800010525")))
                .add("id", String.valueOf(conversation("13800010524", "13800010525").get(0).get("id"))).build();
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.url() + "/api/chats/read").post(body).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"error\":0"));
        }
        app.waitFor(() -> app.screen().contains("#tv_already_read \"已读\""));
    }

    @Test
    public void pullingDownLoadsOlderMessages() throws Exception {
        AppDriver app = MessageTabTest.signIn("13800010522");
        app.waitFor(() -> app.screen().contains("\"我的\""));
        int me = MessageTabTest.id("13800010522"), partner = MessageTabTest.id("13800010523");
        for (int i = 1; i <= 25; i++) {
            MessageTabTest.sendAs("13800010523", me, "第" + i + "条");
        }
        app.waitFor(() -> ChatMsgDM.getUserMessages(partner, 20).size() == 5);
        UserForm form = new UserForm();
        form.setUserid(partner);
        ApiLocator.getLocator().openUserForm(form);
        app.waitFor(() -> app.current instanceof ChatActivityCMM);
        app.waitFor(() -> widget(app).presenter.getMessages().size() == 20);
        // 下拉：刷新控件调它登记的监听（动画在测试时钟里不走）
        com.scwang.smart.refresh.layout.SmartRefreshLayout layout = app.view("refreshLayout");
        java.lang.reflect.Field listener = layout.getClass().getDeclaredField("mRefreshListener");
        listener.setAccessible(true);
        ((com.scwang.smart.refresh.layout.listener.OnRefreshListener) listener.get(layout)).onRefresh(layout);
        app.waitFor(() -> widget(app).presenter.getMessages().size() == 25);
        assertTrue(widget(app).presenter.getMessages().get(0).getContent().contains("第1条"));
    }
}
