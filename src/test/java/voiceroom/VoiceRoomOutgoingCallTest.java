package voiceroom;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;

import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.bridge.ApiLocator;
import app.videocall.VideoChatDialog;
import server.AppServer;
import server.Calls;
import start.AppDriver;

/** My own call from a private chat opened out of the voice room leaves the room first, then rings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VoiceRoomOutgoingCallTest {

    @Test
    public void callingFromTheRoomsPrivateChatLeavesTheRoomThenRings() throws Exception {
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010741");
        int me = AppServer.start().state.userByPhone("13800010741").id;
        int callee = AppServer.start().state.userByPhone("13800010742").id;
        Activity room = app.current;

        // 用户卡片的“私聊”打开私聊页，页上的通话按钮（路由 shareUser）
        UserForm form = new UserForm();
        form.setUserid(callee);
        ApiLocator.getLocator().openPrivateChat(form);
        app.settle(1000);
        app.waitFor(() -> app.current != room);
        User peer = new User();
        peer.setId(callee);
        peer.setNickname("用户" + callee);
        ApiLocator.getLocator().shareUser(peer, "video");

        // 先离开语音房（房间页关掉），再在私聊页上响铃
        app.waitFor(() -> !Room.online(familyId).contains(me));
        app.waitFor(room::isFinishing);
        new Instrumentation().callActivityOnDestroy(room);
        app.settle(500);
        app.waitFor(() -> Calls.lastCallOf(callee) != null && "call".equals(Calls.lastCallOf(callee).get("action")));
        assertTrue(ShadowDialog.getLatestDialog() instanceof VideoChatDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
