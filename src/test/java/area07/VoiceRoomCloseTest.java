package area07;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Area 07: the patriarch closes the room for everyone (07-38 关闭). */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomCloseTest {

    @Test
    public void patriarchClosesTheRoomForAll() throws Exception {
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010702");
        Activity room = app.current;
        Room.pressBack(app);
        assertTrue(app.tapDialog("tv_close"));
        assertTrue(app.tapDialog("tv_confirm"));
        app.waitFor(() -> Room.state(familyId) == null);
        assertTrue(room.isFinishing());
    }
}
