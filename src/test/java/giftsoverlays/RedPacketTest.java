package giftsoverlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.app.model.form.UserForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.bridge.ApiLocator;
import popup.RedPacketDialog;
import server.AppServer;
import start.AppDriver;
import start.Users;

/** The red-packet dialog: sending one from the 1:1 chat's more panel. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    /** Signs in and opens the red-packet form from the chat's more panel. */
    private static AppDriver openForm(String phone, int friend) throws Exception {
        AppDriver app = Session.signIn(phone);
        ApiLocator.getLocator().fillForm(new UserForm(friend, "", ""));
        app.settle(1000);
        app.click("iv_show_bottom");
        app.clickText("红包");
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog && ShadowDialog.getLatestDialog().isShowing());
        return app;
    }

    private static void send(AppDriver app, Dialog form, String amount, String num) throws Exception {
        ((TextView) form.findViewById(com.bravatro.kiwi.R.id.et_amount)).setText(amount);
        ((TextView) form.findViewById(com.bravatro.kiwi.R.id.et_num)).setText(num);
        // 发送按钮挡住 500 ms 内的连点：先让时钟走过去
        Session.tick();
        form.findViewById(com.bravatro.kiwi.R.id.tv_send).performClick();
        app.settle(800);
    }

    @Test
    public void chatMorePanelSendsARedPacketWithDiamonds() throws Exception {
        AppServer server = AppServer.start();
        int friend = server.state.userByPhone("13800010812").id;
        Users.diamonds("13800010811", 100);
        AppDriver app = openForm("13800010811", friend);
        Dialog form = ShadowDialog.getLatestDialog();
        send(app, form, "30", "2");
        assertEquals("红包已发出", Session.toast());
        assertFalse(form.isShowing());
        assertEquals(70, Users.balance("13800010811"));
    }

    @Test
    public void anEmptyFormOrTooFewDiamondsSendsNothing() throws Exception {
        AppServer server = AppServer.start();
        int friend = server.state.userByPhone("13800010812").id;
        Users.diamonds("13800010813", 20);
        AppDriver app = openForm("13800010813", friend);
        Dialog form = ShadowDialog.getLatestDialog();
        send(app, form, "", "2");
        assertEquals("请填写钻石总数和红包个数", Session.toast());
        send(app, form, "50", "2");
        assertEquals("钻石不足，请先充值", Session.toast());
        assertTrue(form.isShowing());
        assertEquals(20, Users.balance("13800010813"));
    }
}
