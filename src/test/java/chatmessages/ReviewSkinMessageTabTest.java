package chatmessages;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** The review ("au") skin's message tab. */
@RunWith(RobolectricTestRunner.class)
public class ReviewSkinMessageTabTest {

    @Test
    public void inReviewModeTheMailboxListsAReceivedMessage() throws Exception {
        // 服务器处在审核期：客户端配置说这是审核版
        server.Accounts.authVersion = true;
        try {
            AppDriver app = MessageTabTest.signIn("13800010552");
            app.waitFor(() -> app.screen().contains("\"我的\""));
            MessageTabTest.sendAs("13800010553", MessageTabTest.id("13800010552"), "审核版来信");
            app.waitFor(() -> app.screen().contains("\"消息(1)\""));
            app.clickText("消息(1)");
            MessageTabTest.waitAfterDelay(app, () -> app.screen().contains("\"审核版来信\""));
            assertTrue(app.screen().contains("\"信箱\"") && app.screen().contains("#tv_online_service \"在线客服\""));
            // 点这一行进审核版私聊
            MessageTabTest.row(app, "审核版来信").performClick();
            app.waitFor(() -> app.current instanceof c.m.m.activity.a.CytChatAuActivity);
        } finally {
            server.Accounts.authVersion = false;
        }
    }
}
