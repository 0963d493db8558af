package area09;

import static org.junit.Assert.assertEquals;

import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bridge.ApiLocator;
import c.m.m.activity.FeeSettingActivityCMM;
import server.AppServer;
import start.AppDriver;

/** Area 09: the call answering switches on the fee page (menu app://users/fee_set). */
@RunWith(RobolectricTestRunner.class)
public class FeeSettingTest {

    @Test
    public void turningVideoCallsOffIsKeptByTheServer() throws Exception {
        AppServer server = AppServer.start();
        AppDriver app = OtherSide.signIn("13800010903");
        int me = server.state.userByPhone("13800010903").id;
        ApiLocator.getLocator().openFeeSetting();
        app.waitFor(() -> app.current instanceof FeeSettingActivityCMM);
        CompoundButton video = app.view("sb_video_dialog");
        boolean was = video.isChecked();
        video.setChecked(!was);
        app.waitFor(() -> String.valueOf(!was ? 1 : 0).equals(String.valueOf(server.state.users.get(me).fields.get("dialog_video_status"))));
        assertEquals(!was, video.isChecked());
    }
}
