package calls;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** A call from another user arrives by push, shows the answer dialog, and hanging up rejects it. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    @Test
    public void anIncomingCallShowsAndHangingUpRejectsIt() throws Exception {
        OtherSide caller = new OtherSide("13800010905");
        AppDriver app = OtherSide.signIn("13800010906");
        Dialog dialog = OtherSide.ringMe(app, caller);
        app.waitFor(() -> dialog.findViewById(com.app.calldialog.R.id.iv_hang_up) != null);
        dialog.findViewById(com.app.calldialog.R.id.iv_hang_up).performClick();
        app.waitFor(() -> "reject".equals(caller.lastCall().get("action")));
        assertEquals("audio", caller.lastCall().get("type"));
    }
}
