package giftsoverlays;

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
import start.Users;

/** The gift panel in a group room: receivers, a batch send, the gift played in the room. */
@RunWith(RobolectricTestRunner.class)
public class GroupGiftTest {

    private static int balanceShown(AppDriver app) {
        return Integer.parseInt(((android.widget.TextView) app.view("tv_my_diamond_number")).getText().toString());
    }

    /** Signs in, enters the group room and opens its gift panel (batch mode, the members to choose from). */
    private static AppDriver openPanel(String phone, int groupId) throws Exception {
        AppDriver app = Session.signIn(phone);
        GroupChat group = new GroupChat();
        group.setId(groupId);
        ApiLocator.getLocator().openGroupChat(group);
        app.waitFor(() -> app.current instanceof GroupChatActivityCMM);
        app.settle(800);
        app.click("iv_gift");
        app.waitFor(() -> app.screen().contains("#iv_select"));
        return app;
    }

    @Test
    public void groupPanelSendsToTheChosenMembersAndTheRoomPlaysIt() throws Exception {
        AppServer server = AppServer.start();
        int friend = server.state.userByPhone("13800010832").id;
        Session.postAs("13800010832", "/api/groups/enter", "group_id", "2");
        Users.diamonds("13800010831", 100);
        AppDriver app = openPanel("13800010831", 2);
        // 选中收礼的群友（头像一行），选爱心，赠送
        androidx.recyclerview.widget.RecyclerView users = app.view("recyclerview_users");
        users.getChildAt(0).performClick();
        app.clickText("爱心");
        app.click("tv_give");
        app.waitFor(() -> Gifts.receivedBy(friend).size() == 1);
        assertEquals("groupchat", Gifts.receivedBy(friend).get(0).get("scene"));
        app.waitFor(() -> balanceShown(app) == 34);
        // 群里送的礼物推回群里：本群正在看的人这边播礼物连击条
        app.waitFor(() -> app.screen().contains("#tv_gift_name \"爱心\""));
    }

    @Test
    public void withoutAReceiverNothingIsSentAndSelectAllSendsToEveryMember() throws Exception {
        AppServer server = AppServer.start();
        int one = server.state.userByPhone("13800010833").id;
        int two = server.state.userByPhone("13800010834").id;
        Session.postAs("13800010833", "/api/groups/enter", "group_id", "1");
        Session.postAs("13800010834", "/api/groups/enter", "group_id", "1");
        Users.diamonds("13800010835", 100);
        AppDriver app = openPanel("13800010835", 1);
        app.clickText("玫瑰");
        app.click("tv_give");
        assertEquals("请选择送礼物对象", Session.toast());
        Session.tick();
        app.click("iv_select_all");
        Session.tick();
        app.click("tv_give");
        app.waitFor(() -> Gifts.receivedBy(one).size() == 1 && Gifts.receivedBy(two).size() == 1);
        assertEquals(98, balanceShown(app));
    }
}
