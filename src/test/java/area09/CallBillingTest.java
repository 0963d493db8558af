package area09;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import server.AppServer;
import start.AppDriver;

/** Area 09: the in-call heartbeat bills the caller each started minute; a balance that runs out ends the call. */
@RunWith(RobolectricTestRunner.class)
public class CallBillingTest {

    @Test
    public void theHeartbeatBillsEachMinuteAndAnEmptyBalanceEndsTheCall() throws Exception {
        AppServer server = AppServer.start();
        OtherSide callee = new OtherSide("13800010912");
        server.state.users.get(callee.id).fields.put("dialog_video_price", "10");
        server.state.userByPhone("13800010911").fields.put("diamond_info", Collections.singletonMap("amount", 10));
        AppDriver app = OtherSide.signIn("13800010911");
        int me = com.app.model.BaseRuntimeData.getInstance().getUser().getId();

        Dialog dialog = OtherSide.callAndConnect(app, callee);
        // 对方进频道即开始计时，第一次心跳扣第一分钟：余额用完，顶部出现充值提醒
        app.waitFor(() -> Integer.valueOf(1).equals(callee.lastCall().get("billed_minutes")));
        assertEquals(0, amount(server.state.users.get(me).fields.get("diamond_info")));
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

    @SuppressWarnings("unchecked")
    private static int amount(Object diamondInfo) {
        return Integer.parseInt(String.valueOf(((Map<String, Object>) diamondInfo).get("amount")));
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
