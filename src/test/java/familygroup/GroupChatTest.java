package familygroup;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.bridge.ApiLocator;
import app.chat.main.ranking.GroupRankingDialog;
import osb.yzxo.pnckmh.chat.SnqkGroupChatWidget;
import c.m.m.activity.GroupChatActivityCMM;
import c.m.m.activity.GroupMembersActivityCMM;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.GroupChat;
import server.Groups;
import start.AppDriver;

/** The group rooms: list, enter, send, members. */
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
        app.waitFor(() -> app.current instanceof c.m.m.activity.GroupChatListActivityCMM);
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
        // users default to sex 1: the 男神 tab is preselected, each member once
        app.waitFor(() -> rows(app) >= 1);
        app.settle(1000);
        assertEquals(Groups.groups.get(1).inside.size(), rows(app));
    }

    /** Opens a room as the room list and the TV ticker do. */
    static SnqkGroupChatWidget enter(AppDriver app, int groupId) throws Exception {
        GroupChat group = new GroupChat();
        group.setId(groupId);
        ApiLocator.getLocator().openGroupChat(group);
        app.waitFor(() -> app.current instanceof GroupChatActivityCMM);
        app.settle(800);
        return app.view("widget");
    }

    private static void say(String phone, int groupId, String text) throws Exception {
        Sessions.call(phone, "POST", "/api/group_chats/create", "group_id=" + groupId + "&content_type=text/normal&content="
                + java.net.URLEncoder.encode("{\"content\":\"" + text + "\"}", "UTF-8"));
    }

    @Test
    public void rankingListsWhoSpoke() throws Exception {
        AppDriver app = Sessions.signIn("13800010655");
        say("13800010656", 1, "排行");
        enter(app, 1);
        app.click("iv_top_right_contribute_avatar");
        app.settle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof GroupRankingDialog);
        RecyclerView rows = dialog.findViewById(app.current.getResources().getIdentifier("user_recyclerview", "id", app.current.getPackageName()));
        app.waitFor(() -> rows.getAdapter().getItemCount() >= 1);
        int uid = Sessions.uid("13800010656");
        assertTrue(((GroupRankingDialog) dialog).presenter.getUsers().stream().anyMatch(u -> u.getId() == uid));
    }

    @Test
    public void pushedMessageShowsInTheRoom() throws Exception {
        AppDriver app = Sessions.signIn("13800010657");
        SnqkGroupChatWidget widget = enter(app, 2);
        int before = widget.presenter.getChats().size();
        say("13800010658", 2, "推送来的");
        app.waitFor(() -> widget.presenter.getChats().size() == before + 1);
        assertEquals("推送来的", widget.presenter.getChats().get(before).getContentObject().getContent());
    }

    @Test
    public void ownMessageIsRecalled() throws Exception {
        AppDriver app = Sessions.signIn("13800010659");
        SnqkGroupChatWidget widget = enter(app, 2);
        app.type("et_content", "撤回我");
        app.click("tv_send");
        app.settle(1000);
        Chat mine = widget.presenter.getChats().get(widget.presenter.getChats().size() - 1);
        // 长按自己的消息，点菜单的“撤回”
        View row = AppDriver.find(app.view("recyclerview"), "撤回我");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        View recall = AppDriver.find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "撤回");
        recall.performClick();
        app.settle(800);
        Map<String, Object> stored = Groups.groups.get(2).chats.get(Groups.groups.get(2).chats.size() - 1);
        assertEquals("tip/normal", stored.get("content_type"));
        assertTrue(mine.getContentObject().getContent(), mine.getContentObject().getContent().contains("撤回了一条消息"));
    }

    @Test
    public void memberEntryShowsTheBanner() throws Exception {
        AppDriver app = Sessions.signIn("13800010665");
        enter(app, 2);
        Sessions.call("13800010666", "POST", "/api/groups/enter", "group_id=2");
        String name = "用户" + Sessions.uid("13800010666");
        View banner = app.view("mcv_coming");
        int contentId = app.current.getResources().getIdentifier("tv_content", "id", app.current.getPackageName());
        // 横幅的内容在进群的推送到了才生成
        app.waitFor(() -> banner.findViewById(contentId) != null
                && ((TextView) banner.findViewById(contentId)).getText().toString().equals(name + ":" + name + " 进入了群聊"));
    }

    @Test
    public void diceResultComesFromTheServer() throws Exception {
        AppDriver app = Sessions.signIn("13800010660");
        SnqkGroupChatWidget widget = enter(app, 1);
        int before = widget.presenter.getChats().size();
        widget.startDiceGame();
        app.waitFor(() -> widget.presenter.getChats().size() == before + 1);
        Map<String, Object> stored = Groups.groups.get(1).chats.get(Groups.groups.get(1).chats.size() - 1);
        assertEquals("game/dice", stored.get("content_type"));
        assertTrue(String.valueOf(stored.get("content")), String.valueOf(stored.get("content")).contains("\"result\""));
    }

    @Test
    public void memberCardKicksFromTheRoom() throws Exception {
        AppDriver app = Sessions.signIn("13800010661");
        Sessions.call("13800010662", "POST", "/api/groups/enter", "group_id=2");
        SnqkGroupChatWidget widget = enter(app, 2);
        int uid = Sessions.uid("13800010662");
        // 点对方头像
        widget.presenter.loadGroupUser(uid);
        app.settle(800);
        FamilyManageTest.tapDialogText(app, "踢出");
        app.tapDialog("tv_confirm");
        assertTrue(Groups.groups.get(2).kicked.contains(uid));
        assertEquals("已移出群聊", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingDownLoadsOlderMessages() throws Exception {
        for (int i = 0; i < 25; i++) {
            say("13800010663", 1, "旧消息" + i);
        }
        AppDriver app = Sessions.signIn("13800010664");
        SnqkGroupChatWidget widget = enter(app, 1);
        app.waitFor(() -> widget.presenter.getChats().size() == 20);
        int total = Groups.groups.get(1).chats.size();
        widget.presenter.loadMoreHistory();
        app.waitFor(() -> widget.presenter.getChats().size() == Math.min(40, total));
        assertEquals(Groups.groups.get(1).chats.get(total - Math.min(40, total)).get("id"), widget.presenter.getChats().get(0).getId());
    }
}
