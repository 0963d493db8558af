package area06;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.bridge.ApiLocator;
import c.m.m.activity.GroupChatActivityCMM;
import c.m.m.activity.GroupMembersActivityCMM;
import com.app.model.protocol.bean.GroupChat;
import server.Groups;
import start.AppDriver;

/** Area 06: the group rooms: list, enter, send, members (06-34, 06-35, 06-37, 06-45). */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    private static int rows(AppDriver app) {
        RecyclerView list = app.view("recyclerview");
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void roomListOpensTheRoom() throws Exception {
        AppDriver app = Sessions.signIn("13800010651");
        ApiLocator.getLocator().openGroupChatList();
        app.waitFor(() -> rows(app) == Groups.groups.size());
        app.clickText("交友广场");
        app.waitFor(() -> app.current instanceof GroupChatActivityCMM);
        app.settle(800);
        assertEquals(true, Groups.groups.get(1).inside.contains(Sessions.uid("13800010651")));
    }

    @Test
    public void sentTextReachesTheRoom() throws Exception {
        AppDriver app = Sessions.signIn("13800010652");
        GroupChat group = new GroupChat();
        group.setId(2);
        ApiLocator.getLocator().openGroupChat(group);
        app.waitFor(() -> app.current instanceof GroupChatActivityCMM);
        app.settle(800);
        app.type("et_content", "群里好");
        app.click("tv_send");
        app.settle(1000);
        Map<String, Object> last = Groups.groups.get(2).chats.get(Groups.groups.get(2).chats.size() - 1);
        assertEquals("{\"content\":\"群里好\"}", last.get("content"));
        assertEquals(Sessions.uid("13800010652"), ((Map<?, ?>) last.get("sender")).get("id"));
    }

    @Test
    public void membersPageListsWhoIsInside() throws Exception {
        AppDriver app = Sessions.signIn("13800010653");
        Sessions.call("13800010654", "POST", "/api/groups/enter", "group_id=1");
        GroupChat group = new GroupChat();
        group.setId(1);
        ApiLocator.getLocator().openGroupSettings(group);
        app.waitFor(() -> app.current instanceof GroupMembersActivityCMM);
        // users default to sex 1: the 男神 tab is preselected
        app.waitFor(() -> rows(app) >= 1);
    }
}
