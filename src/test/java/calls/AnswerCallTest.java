package calls;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.agora.rtc.RtcEngine;
import start.AppDriver;

/** An incoming voice call answered: the server hands the channel, I join it and the call time runs. */
@RunWith(RobolectricTestRunner.class)
public class AnswerCallTest {

    @Test
    public void answeringJoinsTheChannelAndStartsTheCallTime() throws Exception {
        OtherSide caller = new OtherSide("13800010931");
        AppDriver app = OtherSide.signIn("13800010932");
        int me = OtherSide.me();
        Dialog dialog = OtherSide.ringMe(app, caller);
        app.waitFor(() -> dialog.findViewById(com.app.calldialog.R.id.svga_answer) != null);
        dialog.findViewById(com.app.calldialog.R.id.svga_answer).performClick();

        app.waitFor(() -> ((List<?>) caller.lastCall().get("joined")).contains(me));
        assertEquals("accept", caller.lastCall().get("action"));
        // 主叫进频道：开始计时，顶部显示通话时长和挂断按钮
        RtcEngine.remoteJoined(caller.id);
        app.waitFor(() -> "00:01".contentEquals(((android.widget.TextView) dialog.findViewById(com.app.calldialog.R.id.tv_call_time)).getText()));
        assertEquals(View.VISIBLE, dialog.findViewById(com.app.calldialog.R.id.iv_call_close).getVisibility());
    }
}
