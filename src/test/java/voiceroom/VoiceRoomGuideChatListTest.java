package voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.app.views.guideview.GuideView;

import app.bridge.ApiLocator;
import server.AppServer;
import start.AppDriver;

/** The first-use guide shows on the first entry only; the chat-list shortcut opens the message list over the room and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VoiceRoomGuideChatListTest {

    @Test
    public void guideOnFirstEntryThenChatListShortcut() throws Exception {
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010741");
        // 第一次进房：整屏引导；点一下关闭
        app.waitFor(() -> guide(app.current.getWindow().getDecorView()) != null);
        GuideView guide = guide(app.current.getWindow().getDecorView());
        Room.tap(app, guide);
        assertFalse(guide.isShowing());
        assertNull(guide(app.current.getWindow().getDecorView()));

        // 房里收到一条私聊；点“消息”快捷入口：消息列表弹在房间上，列着这条会话
        String sid = Room.sessionOf("13800010742");
        Room.post(sid, "/api/chats/create", "receiver_id",
                String.valueOf(AppServer.start().state.userByPhone("13800010741").id),
                "type", "0", "content", "{\"content\":\"在房间里吗\"}");
        app.waitFor(() -> com.app.model.dao.bean.ChatListDM.getChatUnreadCount() == 1);
        Room.tap(app, app.view("rl_open_chat"));
        FragmentActivity room = (FragmentActivity) app.current;
        app.waitFor(() -> chatList(room) != null && chatList(room).getDialog().isShowing());
        app.waitFor(() -> text(chatList(room).getDialog().getWindow().getDecorView(), "在房间里吗") != null);

        // 关闭消息列表，回到房间
        Room.tap(app, chatList(room).getDialog().findViewById(app.current.getResources()
                .getIdentifier("iv_dialog_close", "id", app.current.getPackageName())));
        assertNull(chatList(room));
        assertEquals(room, app.current);

        // 退出再进：不再有引导
        Room.pressBack(app);
        assertTrue(app.tapDialog("tv_out"));
        Room.destroyFinished(app, room);
        app.waitFor(() -> Room.online(familyId).isEmpty());
        ApiLocator.getLocator().openLantaRen(familyId);
        app.waitFor(() -> app.current != room && app.screen().contains("\"ID: " + familyId + "\""));
        app.settle(1000);
        assertNull(guide(app.current.getWindow().getDecorView()));
    }

    private static DialogFragment chatList(FragmentActivity room) {
        return (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("chat_list_dialog");
    }

    private static GuideView guide(View view) {
        if (view instanceof GuideView) {
            return (GuideView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GuideView found = guide(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View text(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
