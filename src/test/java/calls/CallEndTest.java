package calls;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.manager.VideoManager;
import c.m.m.activity.AnchorEvaluateActivityCMM;
import io.agora.rtc.RtcEngine;
import start.AppDriver;

/** A connected call ended: by the other side (settled by the server, or dropped out of the channel), or by me, then rated. */
@RunWith(RobolectricTestRunner.class)
public class CallEndTest {

    @Test
    public void thePeerHangingUpSettlesTheCallAndClosesMine() throws Exception {
        OtherSide callee = new OtherSide("13800010922");
        AppDriver app = OtherSide.signInForPaidCall("13800010921", callee, 10, 50);
        int me = OtherSide.me();
        Dialog dialog = OtherSide.callAndConnect(app, callee);

        callee.post("/api/dialogs/close", "id", (String) callee.lastCall().get("id"), "reason", "");
        app.waitFor(() -> !dialog.isShowing());
        assertEquals("close", callee.lastCall().get("action"));
        assertEquals(40, OtherSide.diamonds(me));
        app.waitFor(() -> !VideoManager.getInstance().isJoined());
    }

    @Test
    public void thePeerDroppingOutOfTheChannelEndsTheCall() throws Exception {
        OtherSide callee = new OtherSide("13800010924");
        AppDriver app = OtherSide.signIn("13800010923");
        Dialog dialog = OtherSide.callAndConnect(app, callee);

        // 对方离开频道（0 主动离开）：上报 leave，以 passive 挂断
        RtcEngine.remoteOffline(callee.id, 0);
        app.waitFor(() -> "close".equals(callee.lastCall().get("action")));
        app.waitFor(() -> !dialog.isShowing());
        assertEquals("对方已挂断", OtherSide.toastText());
    }

    @Test
    public void aConnectedCallIsRatedAfterHangingUp() throws Exception {
        OtherSide callee = new OtherSide("13800010926");
        AppDriver app = OtherSide.signIn("13800010925");
        int me = OtherSide.me();
        Dialog dialog = OtherSide.callAndConnect(app, callee);

        // 我挂断：通话框关闭后打开评价页，列出服务端的评价项
        dialog.findViewById(com.app.calldialog.R.id.iv_call_close).performClick();
        app.waitFor(() -> app.current instanceof AnchorEvaluateActivityCMM);
        app.waitFor(() -> app.screen().contains("\"满意\""));
        assertEquals("close", callee.lastCall().get("action"));
        app.click("tv_submit");
        assertEquals("请选择评价", ShadowToast.getTextOfLatestToast());
        app.clickText("满意");
        app.settle(300);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        app.click("tv_submit");
        app.waitFor(() -> "感谢你的评价".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonMap(me, "满意"), callee.lastCall().get("comments"));
        app.waitFor(() -> app.current.isFinishing() || !(app.current instanceof AnchorEvaluateActivityCMM));
    }
}
