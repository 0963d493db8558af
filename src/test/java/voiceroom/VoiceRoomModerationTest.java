package voiceroom;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.module.voiceroom.views.chat.VoiceRoomChatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;
import start.AppDriver;

/** The patriarch taps a listener's chat row, opens the user card and bans the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp") // 手机屏幕（默认 320x470 放不下麦位下面的公屏）
public class VoiceRoomModerationTest {

    @Test
    public void patriarchBansAListenerFromTheCard() throws Exception {
        // 窗口按真机那样可见，推送到的公屏行才会排版（Robolectric 默认窗口不可见）
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010707");
        String roomId = String.valueOf(Room.state(familyId).get("room_id"));

        // 另一个用户进房说了句话
        AppServer server = AppServer.start();
        int other = server.state.userByPhone("13800010708").id;
        String sid = server.state.newSession(server.state.users.get(other));
        Room.post(sid, "/api/voice_rooms/enter", "family_id", String.valueOf(familyId));
        Room.post(sid, "/api/voice_rooms/send_chat", "room_id", roomId, "content", "我来啦");

        // 族长点这条公屏消息 → 用户卡片 → 禁言
        VoiceRoomChatView list = app.view("roomChatView");
        app.waitFor(() -> list.getChildCount() > 0 && list.adapter.getItemCount() > 0);
        list.getChildAt(list.getChildCount() - 1).performClick();
        app.waitFor(() -> dialogText("禁言") != null);
        View ban = dialogText("禁言");
        while (!ban.isClickable()) {
            ban = (View) ban.getParent();
        }
        ban.performClick();
        app.settle(1000);
        // 被禁言的人再说话，服务器拒绝
        app.waitFor(() -> {
            try {
                return Room.post(sid, "/api/voice_rooms/send_chat", "room_id", roomId, "content", "还能说吗").contains("你已被禁言");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(Room.online(familyId).contains(other));
    }

    private static View dialogText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
