package calls;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import start.AppDriver;

/** A second call while the first still rings shows as a banner; answering it rejects the first. */
@RunWith(RobolectricTestRunner.class)
public class SecondCallTest {

    @Test
    public void answeringTheBannerCallRejectsTheRingingOne() throws Exception {
        OtherSide first = new OtherSide("13800010981");
        OtherSide second = new OtherSide("13800010982");
        AppDriver app = OtherSide.signIn("13800010983");
        int me = OtherSide.me();
        Dialog dialog = OtherSide.ringMe(app, first);
        second.callMe();
        View banner = dialog.findViewById(com.app.calldialog.R.id.view_small_dialog);
        app.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("用户" + second.id, ((TextView) banner.findViewById(com.app.calldialog.R.id.tv_title)).getText().toString());

        banner.findViewById(com.app.calldialog.R.id.iv_call_answer).performClick();
        app.waitFor(() -> ((List<?>) second.lastCall().get("joined")).contains(me));
        assertEquals("accept", second.lastCall().get("action"));
        assertEquals("reject", first.lastCall().get("action"));
        app.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
