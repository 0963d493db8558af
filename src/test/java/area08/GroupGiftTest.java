package area08;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.model.protocol.bean.GroupChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bridge.ApiLocator;
import c.m.m.activity.GroupChatActivityCMM;
import server.AppServer;
import server.Gifts;
import start.AppDriver;

/** Area 08: the gift panel in a group room: receivers, a batch send, the gift played in the room. */
@RunWith(RobolectricTestRunner.class)
public class GroupGiftTest {

    @Test
    public void groupPanelSendsToTheChosenMembersAndTheRoomPlaysIt() throws Exception {
        AppServer server = AppServer.start();
        int friend = server.state.userByPhone("13800010832").id;
        Session.postAs("13800010832", "/api/groups/enter", "group_id", "2");
        Session.diamonds("13800010831", 100);
        AppDriver app = Session.signIn("13800010831");
        GroupChat group = new GroupChat();
        group.setId(2);
        ApiLocator.getLocator().openGroupChat(group);
        app.waitFor(() -> app.current instanceof GroupChatActivityCMM);
        app.settle(800);
        app.click("iv_gift");
        app.waitFor(() -> app.screen().contains("#iv_select"));
        // 选中收礼的群友（头像一行），选爱心，赠送
        androidx.recyclerview.widget.RecyclerView users = app.view("recyclerview_users");
        users.getChildAt(0).performClick();
        app.clickText("爱心");
        app.click("tv_give");
        app.waitFor(() -> Gifts.receivedBy(friend).size() == 1);
        assertEquals("groupchat", Gifts.receivedBy(friend).get(0).get("scene"));
        app.waitFor(() -> "34".equals(((android.widget.TextView) app.view("tv_my_diamond_number")).getText().toString()));
        // 群里送的礼物推回群里：本群正在看的人这边播礼物连击条
        app.waitFor(() -> app.screen().contains("#tv_gift_name \"爱心\""));
    }
}
