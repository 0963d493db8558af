package calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.os.Looper;

import com.app.model.protocol.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.bridge.ApiLocator;
import server.AppServer;
import start.AppDriver;

/** Calls that do not connect: refused before dialling, rejected by the callee, unanswered until the timeout. */
@RunWith(RobolectricTestRunner.class)
public class CallRefusalTest {

    @Test
    public void aCalleeWithVideoCallsOffIsNotDialled() throws Exception {
        OtherSide callee = new OtherSide("13800010962");
        AppServer.start().state.users.get(callee.id).fields.put("dialog_video_status", 0);
        AppDriver app = OtherSide.signIn("13800010961");
        User peer = new User();
        peer.setId(callee.id);
        ApiLocator.getLocator().shareUser(peer, "video");
        app.waitFor(() -> "对方暂未开启视频通话".equals(OtherSide.toastText()));
        assertNull(callee.lastCall());
    }

    @Test
    public void aRejectedCallClosesWithTheReason() throws Exception {
        OtherSide callee = new OtherSide("13800010964");
        AppDriver app = OtherSide.signIn("13800010963");
        Dialog dialog = OtherSide.dial(app, callee);

        callee.post("/api/dialogs/respond", "id", (String) callee.lastCall().get("id"), "action", "reject");
        app.waitFor(() -> !dialog.isShowing());
        assertEquals("对方已拒绝", OtherSide.toastText());
    }

    @Test
    public void anUnansweredIncomingCallTimesOut() throws Exception {
        OtherSide caller = new OtherSide("13800010965");
        AppDriver app = OtherSide.signIn("13800010966");
        Dialog dialog = OtherSide.ringMe(app, caller);

        // 响铃 30 秒无人接听：本地倒计时到点，以 timeout 挂断
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        app.waitFor(() -> "timeout".equals(caller.lastCall().get("action")));
        app.waitFor(() -> !dialog.isShowing());
    }
}
