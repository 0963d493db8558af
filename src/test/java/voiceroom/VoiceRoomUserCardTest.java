package voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppDriver;

/** A listener's user card: send a gift, view the profile (avatar), private chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VoiceRoomUserCardTest {

    @Test
    public void cardOpensGiftPanelProfileAndPrivateChat() throws Exception {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010722");
        String roomId = String.valueOf(Room.state(familyId).get("room_id"));
        String sid = Room.sessionOf("13800010723");
        Room.post(sid, "/api/voice_rooms/enter", "family_id", String.valueOf(familyId));
        Room.post(sid, "/api/voice_rooms/send_chat", "room_id", roomId, "content", "大家好");
        Activity room = app.current;

        // 送礼物：礼物面板打开
        Room.openCard(app, "大家好");
        Room.tap(app, Room.dialogText("送礼物"));
        assertEquals(View.VISIBLE, app.view("giftview").getVisibility());
        app.view("giftview").setVisibility(View.GONE);

        // 点头像：打开他的资料页；返回房间
        Room.openCard(app, "大家好");
        Room.tap(app, Room.dialogView(app, "iv_avatar"));
        app.waitFor(() -> app.current.getClass().getSimpleName().startsWith("UserDetailActivity"));
        app.current.finish();
        app.current = room;

        // 私聊：打开和他的聊天页
        Room.openCard(app, "大家好");
        Room.tap(app, Room.dialogText("私聊"));
        app.waitFor(() -> app.current.getClass().getSimpleName().startsWith("ChatActivity"));
        assertTrue(!room.isFinishing());
    }
}
