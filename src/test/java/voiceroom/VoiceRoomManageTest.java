package voiceroom;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.module.voiceroom.dialog.manage.VoiceRoomManageActivityDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.AppServer;
import server.Families;
import start.AppDriver;

/** Room management: the patriarch removes an elder and lifts a chat ban. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VoiceRoomManageTest {
    private static final String ME = "13800010726";
    private static final String ELDER = "13800010727";
    private static final String BANNED = "13800010728";

    @Test
    public void patriarchRemovesAnElderAndLiftsABan() throws Exception {
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, ME);
        Object roomId = Room.state(familyId).get("room_id");
        int elder = AppServer.start().state.userByPhone(ELDER).id;
        int banned = AppServer.start().state.userByPhone(BANNED).id;
        AppServer.start().state.users.get(elder).fields.put("nickname", "长老阿明");
        AppServer.start().state.users.get(banned).fields.put("nickname", "话多的小王");
        Room.postAs(ELDER, "/api/families/join", "family_id", "" + familyId);
        Room.postAs(BANNED, "/api/voice_rooms/enter", "family_id", "" + familyId);
        Room.postAs(ME, "/api/families/set_elder", "family_id", "" + familyId, "user_id", "" + elder);
        Room.postAs(ME, "/api/voice_rooms/forbid", "room_id", "" + roomId, "user_id", "" + banned);

        // 设置 → 房间管理：长老管理页列出长老，点“移除”后他成了普通成员
        Room.openSetting(app, "房间管理");
        app.waitFor(() -> app.current instanceof VoiceRoomManageActivityDialog && Room.pageText(app, "长老阿明") != null);
        Room.tap(app, operation(app, "长老阿明"));
        app.waitFor(() -> Families.families.get(familyId).members.get(elder) == 3); // 普通成员
        app.waitFor(() -> Room.pageText(app, "暂无数据") != null);

        // 禁言管理页列出被禁言的人，点“移除”解除禁言
        Room.tap(app, Room.pageText(app, "禁言管理"));
        app.waitFor(() -> Room.pageText(app, "话多的小王") != null);
        Room.tap(app, operation(app, "话多的小王"));
        app.waitFor(() -> Room.pageText(app, "暂无数据") != null);
        assertTrue(Room.postAs(BANNED, "/api/voice_rooms/send_chat", "room_id", "" + roomId, "content", "hi").contains("\"chat\""));
    }

    /** 这一行的“移除” */
    private static View operation(AppDriver app, String name) {
        View row = (View) Room.pageText(app, name).getParent();
        return row.findViewById(app.current.getResources().getIdentifier("tv_operation", "id", app.current.getPackageName()));
    }
}
