package giftsoverlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatro.kiwi.dialog.RechargeDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;
import server.Gifts;
import start.AppDriver;

/** A gift without diamonds leads to the recharge dialog; an order stays unpaid until paid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private static View find(View view, String text) {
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

    @Test
    public void withoutDiamondsTheRechargeDialogOpensAndAPaidOrderCreditsThePanel() throws Exception {
        AppServer server = AppServer.start();
        int friend = server.state.userByPhone("13800010804").id;
        int me = server.state.userByPhone("13800010803").id;
        AppDriver app = GiftPanelTest.openPanel("13800010803", friend);
        app.clickText("爱心");
        app.click("tv_give");
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        assertTrue(Gifts.receivedBy(friend).isEmpty());

        // 默认选的是微信支付，这里没装微信：不下单
        Dialog recharge = ShadowDialog.getLatestDialog();
        recharge.findViewById(com.bravatro.kiwi.R.id.tv_purchase).performClick();
        app.settle(500);
        assertEquals(-1, Gifts.lastOrderOf(me));
        // 点支付宝下单：订单未支付，余额不变
        View alipay = find(recharge.getWindow().getDecorView(), "支付宝");
        while (!alipay.isClickable()) {
            alipay = (View) alipay.getParent();
        }
        alipay.performClick();
        app.waitFor(() -> Gifts.lastOrderOf(me) > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View chosen = find(recharge.getWindow().getDecorView(), "支付宝");
        while (chosen.getId() != com.bravatro.kiwi.R.id.ll_item) {
            chosen = (View) chosen.getParent();
        }
        assertTrue(chosen.isSelected());
        assertEquals("0", GiftPanelTest.shown(app));

        // 付款结果（测试自己的调用）推送 order，面板上的钻石随之更新
        assertTrue(Gifts.payOrder(Gifts.lastOrderOf(me)));
        app.waitFor(() -> "60".equals(GiftPanelTest.shown(app)));
    }
}
