package chatmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.app.model.form.UserForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.bridge.ApiLocator;
import c.m.m.activity.QuickReplyActivity;
import c.m.m.activity.SystemChatActivityCMM;
import k.i.w.i.m.quickreply.QuickReplyWidget;
import server.AppServer;
import server.Chats;
import start.AppDriver;

/** The customer-service chat and the voice quick-reply page. */
@RunWith(RobolectricTestRunner.class)
public class SystemChatAndRepliesTest {

    @Test
    public void aQuestionToCustomerServiceReachesTheServer() throws Exception {
        AppDriver app = MessageTabTest.signIn("13800010540");
        app.waitFor(() -> app.screen().contains("\"我的\""));
        // the list's header menu "在线客服" and its rows open uid 2 through the router
        ApiLocator.getLocator().openUserForm(new UserForm(2, "", ""));
        app.waitFor(() -> app.current instanceof SystemChatActivityCMM);
        // the partner (customer service) is loaded: the title is its name, and the message has a receiver
        app.waitFor(() -> app.screen().contains("#txt_top_center \"在线客服\""));
        app.type("et_content", "充值没到账");
        app.click("tv_send");
        app.waitFor(() -> Chats.conversation(AppServer.get().state, MessageTabTest.id("13800010540"), 2).size() == 1);
        assertTrue(String.valueOf(Chats.conversation(AppServer.get().state, MessageTabTest.id("13800010540"), 2).get(0).get("content"))
                .contains("充值没到账"));
    }

    @Test
    public void voiceQuickRepliesAreListedRenamedAndDeleted() throws Exception {
        AppDriver app = MessageTabTest.signIn("13800010541");
        app.waitFor(() -> app.screen().contains("\"我的\""));
        Map<String, Object> reply = Chats.addQuickReply(MessageTabTest.id("13800010541"),
                AppServer.get().url() + "/files/hello.amr", 5, "晚安语音");
        // the chat's "更多" on the quick-reply row opens the page
        ApiLocator.getLocator().setNickname("");
        app.waitFor(() -> app.current instanceof QuickReplyActivity && app.screen().contains("#tv_remark \"晚安语音\""));
        QuickReplyWidget widget = app.view("widget");
        widget.presenter.updateReply((Integer) reply.get("id"), "早安语音");
        app.waitFor(() -> app.screen().contains("#tv_remark \"早安语音\""));
        assertEquals("早安语音", reply.get("remark"));
        app.click("iv_delete");
        assertTrue(app.tapDialog("tv_confirm"));
        app.waitFor(() -> !app.screen().contains("早安语音"));
    }
}
