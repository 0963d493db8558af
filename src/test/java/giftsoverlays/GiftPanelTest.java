package giftsoverlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.app.model.form.UserForm;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.RechargeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import app.bridge.ApiLocator;
import server.AppServer;
import server.Gifts;
import start.AppDriver;
import start.Users;

/** The gift panel in the 1:1 chat, sending with diamonds, recharge from the panel. */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {

    /** Signs in and opens the chat with the friend, then taps the gift button. */
    static AppDriver openPanel(String phone, int friend) throws Exception {
        AppDriver app = Session.signIn(phone);
        ApiLocator.getLocator().fillForm(new UserForm(friend, "", ""));
        app.settle(1000);
        app.click("iv_gift");
        app.waitFor(() -> app.screen().contains("\"爱心\""));
        return app;
    }

    static String shown(AppDriver app) {
        return ((TextView) app.view("tv_my_diamond_number")).getText().toString();
    }

    @Test
    public void chatGiftButtonOpensThePanelAndSendsAGift() throws Exception {
        AppServer server = AppServer.start();
        int friend = server.state.userByPhone("13800010802").id;
        Users.diamonds("13800010801", 100);
        AppDriver app = openPanel("13800010801", friend);
        GiftView panel = app.view("giftview");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("100", shown(app));

        app.clickText("爱心");
        app.click("tv_give");
        app.waitFor(() -> "34".equals(shown(app)));
        List<Map<String, Object>> received = Gifts.receivedBy(friend);
        assertEquals(1, received.size());
        assertEquals("3", received.get(0).get("gift_id"));
    }
}
