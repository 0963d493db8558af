package chatmessages;

import static org.junit.Assert.assertTrue;

import com.app.model.form.UserForm;
import com.app.model.protocol.bean.AuthVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bridge.ApiLocator;
import app.bridge.BridgeFactory;
import c.m.m.activity.a.CytChatAuActivity;
import c.m.m.activity.a.CytSystemChatAuActivity;
import server.AppServer;
import server.Chats;
import start.AppDriver;

/** The review ("au") skin's 1:1 chat with its own input bar, and its system chat. */
@RunWith(RobolectricTestRunner.class)
public class ReviewSkinChatTest {

    @Test
    public void inReviewModeAChatOpensTheReviewSkinAndSends() throws Exception {
        AppDriver app = MessageTabTest.signIn("13800010550");
        app.waitFor(() -> app.screen().contains("\"我的\""));
        // the client configuration says review version (ConfigCachePresenter stores it so)
        AuthVersion review = new AuthVersion();
        review.setIs_auth_version(true);
        BridgeFactory.createAppHost().putValue("auth_version", review);
        try {
            int partner = MessageTabTest.id("13800010551");
            ApiLocator.getLocator().openUserForm(new UserForm(partner, "", ""));
            app.waitFor(() -> app.current instanceof CytChatAuActivity);
            app.waitFor(() -> app.<com.syvenex.auchat.ChatAuWidget>view("widget").presenter.getChatUser() != null);
            app.type("et_content", "审核版你好");
            app.click("tv_send");
            app.waitFor(() -> Chats.conversation(AppServer.get().state, MessageTabTest.id("13800010550"), partner).size() == 1);
            assertTrue(String.valueOf(Chats.conversation(AppServer.get().state, MessageTabTest.id("13800010550"), partner)
                    .get(0).get("content")).contains("审核版你好"));
        } finally {
            BridgeFactory.createAppHost().putValue("auth_version", null);
        }
    }

    @Test
    public void inReviewModeCustomerServiceOpensTheReviewSystemChatAndSends() throws Exception {
        AppDriver app = MessageTabTest.signIn("13800010552");
        app.waitFor(() -> app.screen().contains("\"我的\""));
        AuthVersion review = new AuthVersion();
        review.setIs_auth_version(true);
        BridgeFactory.createAppHost().putValue("auth_version", review);
        try {
            ApiLocator.getLocator().openUserForm(new UserForm(2, "", ""));
            app.waitFor(() -> app.current instanceof CytSystemChatAuActivity);
            app.waitFor(() -> app.<com.syvenex.auchat.SystemChatAuWidget>view("widget").presenter.getChatUser() != null);
            app.type("et_content", "审核版客服你好");
            app.click("tv_send");
            app.waitFor(() -> Chats.conversation(AppServer.get().state, MessageTabTest.id("13800010552"), 2).size() == 1);
            assertTrue(String.valueOf(Chats.conversation(AppServer.get().state, MessageTabTest.id("13800010552"), 2)
                    .get(0).get("content")).contains("审核版客服你好"));
        } finally {
            BridgeFactory.createAppHost().putValue("auth_version", null);
        }
    }
}
