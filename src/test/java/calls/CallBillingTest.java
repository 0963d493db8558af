package calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.bravatro.kiwi.dialog.RechargeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.Gifts;
import start.AppDriver;

/** The in-call heartbeat bills the caller each started minute; a balance that runs out ends the call. */
@RunWith(RobolectricTestRunner.class)
public class CallBillingTest {

    @Test
    public void theHeartbeatBillsEachMinuteAndAnEmptyBalanceEndsTheCall() throws Exception {
        OtherSide callee = new OtherSide("13800010912");
        AppDriver app = OtherSide.signInForPaidCall("13800010911", callee, 10, 10);
        int me = OtherSide.me();

        Dialog dialog = OtherSide.callAndConnect(app, callee);
        // 对方进频道即开始计时，第一次心跳扣第一分钟：余额用完，顶部出现充值提醒
        app.waitFor(() -> Integer.valueOf(1).equals(callee.lastCall().get("billed_minutes")));
        assertEquals(0, OtherSide.diamonds(me));
        app.waitFor(() -> dialog.findViewById(com.app.calldialog.R.id.tv_recharge_tip).getVisibility() == View.VISIBLE);

        // 一分钟过去（通话开始时刻前移），下一次心跳扣不动第二分钟：服务端结束通话，通话框关闭
        startedEarlier(callee.lastCall().get("id"), 60000);
        for (int i = 0; i < 5 && !"close".equals(callee.lastCall().get("action")); i++) {
            app.settle(2000);
        }
        assertEquals("close", callee.lastCall().get("action"));
        app.waitFor(() -> !dialog.isShowing());
        assertEquals(1, callee.lastCall().get("billed_minutes"));
    }

    @Test
    public void rechargingFromTheInCallReminderKeepsTheCallGoing() throws Exception {
        OtherSide callee = new OtherSide("13800010914");
        AppDriver app = OtherSide.signInForPaidCall("13800010913", callee, 10, 10);
        int me = OtherSide.me();
        Dialog dialog = OtherSide.callAndConnect(app, callee);
        View tip = dialog.findViewById(com.app.calldialog.R.id.tv_recharge_tip);
        app.waitFor(() -> tip.getVisibility() == View.VISIBLE);

        // 点充值提醒：应用内充值框，选支付宝下单；付款（测试自己的调用）后推送 order
        tip.performClick();
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        Dialog recharge = ShadowDialog.getLatestDialog();
        app.waitFor(() -> OtherSide.find(recharge.getWindow().getDecorView(), "支付宝") != null);
        OtherSide.find(recharge.getWindow().getDecorView(), "支付宝").performClick();
        app.waitFor(() -> Gifts.lastOrderOf(me) > 0);
        assertTrue(Gifts.payOrder(Gifts.lastOrderOf(me)));
        app.waitFor(() -> "充值成功".equals(OtherSide.toastText()));

        // 第二分钟照常扣费，通话继续
        startedEarlier(callee.lastCall().get("id"), 60000);
        for (int i = 0; i < 5 && !Integer.valueOf(2).equals(callee.lastCall().get("billed_minutes")); i++) {
            app.settle(2000);
        }
        assertEquals(2, callee.lastCall().get("billed_minutes"));
        assertEquals(50, OtherSide.diamonds(me));
        assertEquals("accept", callee.lastCall().get("action"));
        OtherSide.hangUp(app, callee);
    }

    /** 服务端记的接通时刻前移（测试里不能真等一分钟） */
    private static void startedEarlier(Object callId, long millis) throws Exception {
        java.lang.reflect.Field calls = server.Calls.class.getDeclaredField("calls");
        calls.setAccessible(true);
        Object call = ((Map<?, ?>) calls.get(null)).get(callId);
        java.lang.reflect.Field acceptedAt = call.getClass().getDeclaredField("acceptedAt");
        acceptedAt.setAccessible(true);
        acceptedAt.setLong(call, acceptedAt.getLong(call) - millis);
    }
}
