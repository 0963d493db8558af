package voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import start.AppDriver;

/** A member in the room mutes the room audio, keeps reporting presence, and is sent out when an elder closes the room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VoiceRoomAudioTest {

    @Test
    public void muteRoomAudioHeartbeatThenClosedByElder() throws Exception {
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010724");
        int me = server.AppServer.start().state.userByPhone("13800010724").id;
        String roomId = String.valueOf(Room.state(familyId).get("room_id"));

        // 设置 → 静音：不再收房间里的声音
        Room.openSetting(app, "静音");
        app.waitFor(() -> "已静音".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(remoteAudioMuted());

        // 我在另一台设备上退出了房间：这台的心跳（每 report_time 秒）又把我报回房间
        Room.post(Room.sessionOf("13800010724"), "/api/voice_rooms/leave", "room_id", roomId);
        assertTrue(!Room.online(familyId).contains(me));
        app.waitFor(() -> Room.online(familyId).contains(me));

        // 长老关闭语音房：推送 close → 提示并关页
        Activity room = app.current;
        String sid = Room.sessionOf("13800010725");
        Room.post(sid, "/api/families/join", "family_id", String.valueOf(familyId));
        Room.post(Room.sessionOf("13800010724"), "/api/families/set_elder", "family_id", String.valueOf(familyId),
                "user_id", String.valueOf(server.AppServer.start().state.userByPhone("13800010725").id), "status", "1");
        Room.post(sid, "/api/voice_rooms/enter", "family_id", String.valueOf(familyId));
        Room.post(sid, "/api/voice_rooms/close", "room_id", roomId);
        app.waitFor(room::isFinishing);
        assertEquals("语音房已关闭", ShadowToast.getTextOfLatestToast());
    }

    /** RTC 替身记下的“不收远端音频” */
    private static boolean remoteAudioMuted() throws Exception {
        java.lang.reflect.Field instance = io.agora.rtc.RtcEngine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        java.lang.reflect.Field muted = io.agora.rtc.RtcEngine.class.getDeclaredField("allRemoteAudioMuted");
        muted.setAccessible(true);
        return muted.getBoolean(instance.get(null));
    }
}
