package voiceroom;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import c.m.m.activity.LantaRenFinishActivityCmm;
import server.AppServer;
import start.AppDriver;

/** The patriarch closes the room for everyone; the closed room's contribution rank follows. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomCloseTest {

    @Test
    public void patriarchClosesTheRoomForAll() throws Exception {
        AppServer server = AppServer.start();
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010702");
        Activity room = app.current;
        String roomId = String.valueOf(Room.state(familyId).get("room_id"));

        // 另一个人进房给我送个爱心：记入本场贡献
        server.state.userByPhone("13800010703").fields.put("diamond_info", Collections.singletonMap("amount", 100));
        Room.postAs("13800010703", "/api/voice_rooms/enter", "family_id", String.valueOf(familyId));
        Room.postAs("13800010703", "/api/gifts/send", "scene", "full_voice_room", "option_id", roomId, "gift_id", "3",
                "user_id", String.valueOf(server.state.userByPhone("13800010702").id));

        Room.pressBack(app);
        assertTrue(app.tapDialog("tv_close"));
        assertTrue(app.tapDialog("tv_confirm"));
        app.waitFor(() -> Room.state(familyId) == null);
        assertTrue(room.isFinishing());

        // 关房推送到了：打开本场结束页，贡献榜上是送礼的人
        app.waitFor(() -> app.current instanceof LantaRenFinishActivityCmm);
        app.waitFor(() -> app.screen().contains("#tv_score \"贡献：66\""));
    }
}
