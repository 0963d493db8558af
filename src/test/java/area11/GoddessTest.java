package area11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.app.model.BaseRuntimeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bridge.ApiLocator;
import c.m.m.activity.GoddessSettingActivityCMM;
import server.AppServer;
import server.State;
import start.AppDriver;

/** Area 11: the host (goddess) settings: do-not-disturb. */
@RunWith(RobolectricTestRunner.class)
public class GoddessTest {

    @Test
    public void doNotDisturbNeedsConfirmingAndIsKeptByTheServer() throws Exception {
        AppDriver app = Steps.signIn("13800011141");
        State.UserRec me = AppServer.start().state.userByPhone("13800011141");
        ApiLocator.getLocator().openUrl("app://users/goddess_setting");
        app.settle(1000);
        assertEquals(GoddessSettingActivityCMM.class, app.current.getClass());
        CompoundButton dnd = app.view("sb_switch");
        assertFalse(dnd.isChecked());
        Steps.toggle(app, "sb_switch");
        assertTrue(app.tapDialog("tv_cancel"));
        assertFalse(dnd.isChecked());

        Steps.toggle(app, "sb_switch");
        assertTrue(app.tapDialog("tv_confirm"));
        app.waitFor(() -> Integer.valueOf(1).equals(me.fields.get("disturb_status")));
        app.settle(300);
        assertTrue(dnd.isChecked());
        assertEquals(1, BaseRuntimeData.getInstance().getUser().getDisturb_status());
    }
}
