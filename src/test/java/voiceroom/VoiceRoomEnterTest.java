package voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.manager.VideoManager;
import start.AppDriver;

/** Into the family voice room as the family chat opens it, and out by the back key. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomEnterTest {

    @Test
    public void enterTheFamilyRoomAndLeaveIt() throws Exception {
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010701");
        String screen = app.screen();
        assertTrue(screen, screen.contains("的语音房\""));
        assertTrue(screen, screen.contains("\"ID: " + familyId + "\""));
        assertEquals(1, Room.online(familyId).size());
        assertTrue("joined the RTC channel", VideoManager.getInstance().isJoined());

        // 返回键 → 退出
        Activity room = app.current;
        Room.pressBack(app);
        assertTrue(app.tapDialog("tv_out"));
        assertTrue(room.isFinishing());
        Room.destroyFinished(app, room);
        app.waitFor(() -> Room.online(familyId).isEmpty());
    }
}
