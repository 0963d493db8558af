package voiceroom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.model.protocol.bean.RoomChat;
import com.module.voiceroom.views.chat.VoiceRoomChatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import start.AppDriver;

/** Take and leave a seat, write in the room chat, tap a hot word. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomSeatChatTest {

    @Test
    public void takeASeatTalkAndLeaveTheSeat() throws Exception {
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010703");
        int me = ((Number) Room.online(familyId).get(0)).intValue();

        // 上麦：族长直接入座第一个空麦
        app.click("tv_pick_mic");
        app.waitFor(() -> Room.seats(familyId).containsValue(me));
        app.waitFor(() -> app.view("tv_pick_mic").isSelected());

        // 热词：点一下就发出去，服务器推回，公屏列表里有
        app.clickText("欢迎欢迎");
        app.waitFor(() -> chats(familyId).contains("欢迎欢迎"));
        app.waitFor(() -> listed(app, "欢迎欢迎"));

        // 过一会儿再点（同一个按钮 500 毫秒内的连点不处理）下麦
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.click("tv_pick_mic");
        app.waitFor(() -> !Room.seats(familyId).containsValue(me));
        assertFalse(app.view("tv_pick_mic").isSelected());

        // 发一条房间消息：服务器存下并推回，公屏列表显示，输入框清空
        app.click("item_inputbox_fake");
        app.type("et_content", "大家晚上好");
        app.click("tv_send");
        app.waitFor(() -> chats(familyId).contains("大家晚上好"));
        app.waitFor(() -> listed(app, "大家晚上好"));
        assertTrue(app.<android.widget.TextView>view("et_content").getText().length() == 0);
    }

    @SuppressWarnings("unchecked")
    private static List<String> chats(int familyId) {
        return (List<String>) Room.state(familyId).get("chats");
    }

    /** 公屏消息列表（VoiceRoomChatView）里有这条 */
    private static boolean listed(AppDriver app, String text) {
        VoiceRoomChatView list = app.view("roomChatView");
        for (RoomChat chat : list.adapter.getChats()) {
            if (text.equals(chat.getContent())) {
                return true;
            }
        }
        return false;
    }
}
