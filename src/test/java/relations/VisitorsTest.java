package relations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Users.id;
import static start.Users.nick;
import static start.Users.signIn;
import static start.Users.tick;

import android.app.Dialog;

import c.m.m.activity.WatcherTabActivityCMM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Relations;
import start.AppDriver;

/** Visitors — who viewed me (locked without VIP: the recharge offer), whom I viewed. */
@RunWith(RobolectricTestRunner.class)
public class VisitorsTest {
    static final String ME = "13800011240";
    static final String VIEWER = "13800011241";
    static final String VIEWED = "13800011242";

    @Test
    public void whoViewedMeListsTheViewerAndATapOffersVip() throws Exception {
        Relations.recordVisit(id(VIEWER), id(ME));
        Relations.recordVisit(id(ME), id(VIEWED));
        AppDriver app = signIn(ME);
        RelationsTest.router().startAuth();
        app.settle(1500);
        assertEquals(WatcherTabActivityCMM.class, app.current.getClass());
        String viewer = nick(VIEWER);
        app.waitFor(() -> app.screen().contains(viewer));
        assertEquals("listed once", 1, app.screen().split("\"" + viewer + "\"", -1).length - 1);

        tick(app);
        app.clickText(viewer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("recharge offered", dialog != null && dialog.isShowing());

        dialog.dismiss();
        app.clickText("我看过谁");
        String viewed = nick(VIEWED);
        app.waitFor(() -> app.screen().contains(viewed));
    }

    @Test
    public void withNoSignedInUserTheVisitorsPageOffersVip() throws Exception {
        AppDriver app = new AppDriver();
        com.app.model.BaseRuntimeData.getInstance().setUser(null);
        app.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), WatcherTabActivityCMM.class));
        assertEquals(WatcherTabActivityCMM.class, app.current.getClass());
        assertEquals(android.view.View.VISIBLE, app.view("tv_vip").getVisibility());
    }
}
