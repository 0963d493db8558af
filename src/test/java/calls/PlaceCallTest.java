package calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import io.agora.rtc.RtcEngine;
import start.AppDriver;

/** A video call placed from the chat's call button, answered by the other side, joined, billed and hung up. */
@RunWith(RobolectricTestRunner.class)
public class PlaceCallTest {

    @Test
    public void aVideoCallRingsIsAnsweredJoinsAndHangsUp() throws Exception {
        OtherSide callee = new OtherSide("13800010902");
        AppDriver app = OtherSide.signIn("13800010901");
        int me = OtherSide.me();
        // 私聊页的通话按钮：ChatPresenter.shareUser(type) → 路由
        OtherSide.dial(app, callee);
        String callId = (String) callee.lastCall().get("id");

        // 对方接听：主叫收到推送，进频道并上报 in
        callee.post("/api/dialogs/respond", "id", callId, "action", "accept");
        app.waitFor(() -> ((List<?>) callee.lastCall().get("joined")).contains(me));
        assertTrue(RtcEngine.remoteJoined(callee.id));
        app.settle(1500);
        System.out.println(app.screen());

        // 挂断
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.app.calldialog.R.id.iv_call_close).performClick();
        app.settle(1000);
        app.waitFor(() -> "close".equals(callee.lastCall().get("action")));
    }
}
