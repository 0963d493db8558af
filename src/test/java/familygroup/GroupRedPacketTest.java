package familygroup;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import server.Groups;
import start.AppDriver;
import start.Users;

/** Red packets in a group room: sent from the panel, pushed to who is inside and grabbed. */
@RunWith(RobolectricTestRunner.class)
public class GroupRedPacketTest {

    @Test
    public void aRedPacketFromThePanelIsAGroupMessage() throws Exception {
        Users.diamonds("13800010671", 100);
        AppDriver app = Sessions.signIn("13800010671");
        GroupChatTest.enter(app, 2);
        app.click("iv_show_bottom");
        app.clickText("红包");
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof popup.RedPacketDialog);
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(com.bravatro.kiwi.R.id.et_amount)).setText("30");
        ((TextView) form.findViewById(com.bravatro.kiwi.R.id.et_num)).setText("3");
        FamilyManageTest.pause();
        form.findViewById(com.bravatro.kiwi.R.id.tv_send).performClick();
        List<Map<String, Object>> chats = Groups.groups.get(2).chats;
        app.waitFor(() -> !chats.isEmpty() && "red_packet/normal".equals(chats.get(chats.size() - 1).get("content_type")));
        assertEquals(70, Users.balance("13800010671"));
    }

    @Test
    public void aRedPacketPushedToTheRoomIsGrabbed() throws Exception {
        Users.diamonds("13800010672", 0);
        Users.diamonds("13800010673", 100);
        AppDriver app = Sessions.signIn("13800010672");
        GroupChatTest.enter(app, 2);
        Sessions.call("13800010673", "POST", "/api/red_packets/create", "scene=group&scene_id=2&amount=10&num=1");
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof chatdialog.RedPacketDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.bravatro.kiwi.R.id.iv_open).performClick();
        app.waitFor(() -> Users.balance("13800010672") == 10);
    }
}
