package familygroup;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import server.AppServer;
import server.Families;
import server.Gifts;
import server.Relations;
import start.AppDriver;
import start.Users;

/** Red packets and gifts in the family chat, its TV news links and its couple ranking. */
@RunWith(RobolectricTestRunner.class)
public class FamilyChatExtrasTest {

    @Test
    public void aRedPacketSentFromThePanelIsAFamilyMessage() throws Exception {
        Users.diamonds("13800010651", 100);
        AppDriver app = Sessions.signIn("13800010651");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010651");
        app.click("iv_show_bottom");
        app.clickText("红包");
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof popup.RedPacketDialog);
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(com.bravatro.kiwi.R.id.et_amount)).setText("30");
        ((TextView) form.findViewById(com.bravatro.kiwi.R.id.et_num)).setText("3");
        FamilyManageTest.pause();
        form.findViewById(com.bravatro.kiwi.R.id.tv_send).performClick();
        app.waitFor(() -> family.chats.size() == 1);
        assertEquals("red_packet/normal", family.chats.get(0).get("content_type"));
        assertEquals(70, Users.balance("13800010651"));
        app.waitFor(() -> app.screen().contains("#tv_red_packet_title")); // 发送者的聊天里随即出现
    }

    @Test
    public void aMembersRedPacketArrivesByPushAndIsGrabbed() throws Exception {
        Users.diamonds("13800010652", 0);
        Users.diamonds("13800010653", 100);
        AppDriver app = Sessions.signIn("13800010652");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010652");
        Sessions.call("13800010653", "POST", "/api/families/join", "family_id=" + family.id);
        Sessions.call("13800010653", "POST", "/api/red_packets/create", "scene=family&scene_id=" + family.id + "&amount=10&num=1");
        app.waitFor(() -> app.screen().contains("#tv_red_packet_title"));
        FamilyManageTest.pause();
        app.click("layout_content");
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof chatdialog.RedPacketDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.bravatro.kiwi.R.id.iv_open).performClick();
        app.waitFor(() -> Users.balance("13800010652") == 10);
        app.waitFor(() -> app.screen().contains("#tv_red_packet_status \"你领到了 10 钻石\""));
    }

    @Test
    public void aGiftFromThePanelReachesTheChosenMember() throws Exception {
        Users.diamonds("13800010654", 100);
        AppDriver app = Sessions.signIn("13800010654");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010654");
        Sessions.call("13800010655", "POST", "/api/families/join", "family_id=" + family.id);
        int member = Sessions.uid("13800010655");
        app.click("iv_show_bottom");
        app.clickText("礼物");
        app.waitFor(() -> app.screen().contains("#iv_select"));
        androidx.recyclerview.widget.RecyclerView users = app.view("recyclerview_users");
        users.getChildAt(0).performClick();
        app.clickText("爱心");
        app.click("tv_give");
        app.waitFor(() -> Gifts.receivedBy(member).size() == 1);
        assertEquals("familychat", Gifts.receivedBy(member).get(0).get("scene"));
    }

    @Test
    public void coupleRankingListsTheMembersByIntimacy() throws Exception {
        AppDriver app = Sessions.signIn("13800010656");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010656");
        Sessions.call("13800010657", "POST", "/api/families/join", "family_id=" + family.id);
        Sessions.call("13800010658", "POST", "/api/families/join", "family_id=" + family.id);
        int a = Sessions.uid("13800010657");
        int b = Sessions.uid("13800010658");
        // 两位成员私聊、送礼攒下的亲密度
        Relations.addIntimacy(a, b, 12.5);
        Relations.addIntimacy(a, Sessions.uid("13800010656"), 3);
        app.click("iv_top_right_contribute_avatar");
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof bzq.vnui.pccnth.ranking.TcpjFamilyRankingDialog);
        bzq.vnui.pccnth.ranking.TcpjFamilyRankingDialog dialog = (bzq.vnui.pccnth.ranking.TcpjFamilyRankingDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(id(app, "tv_love")).performClick();
        // 前三名在情侣榜的头部
        TextView first = dialog.loveHeaderView.findViewById(id(app, "tv_first_love_value"));
        app.waitFor(() -> "12.5".equals(first.getText().toString()));
        assertEquals("3.0", ((TextView) dialog.loveHeaderView.findViewById(id(app, "tv_second_love_value"))).getText().toString());
        assertEquals(android.view.View.VISIBLE, dialog.loveRecyclerView.getVisibility());
    }

    @Test
    public void tvNewsLinksOpenAnotherFamilysChatButNotTheOpenOne() throws Exception {
        Sessions.call("13800010660", "POST", "/api/families/create", "notice=hi");
        int other = Families.userFamily.get(Sessions.uid("13800010660"));
        AppDriver app = Sessions.signIn("13800010659");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010659");
        Map<String, Object> news = new LinkedHashMap<>();
        news.put("type", "normal");
        news.put("content", "<a href='app://family/chats?family_id=" + family.id + "'>本家族</a><a href='app://family/chats?family_id=" + other + "'>别的家族</a>");
        news.put("seconds", 5);
        AppServer.get().push.send(Sessions.uid("13800010659"), "television", java.util.Collections.singletonList(news));
        app.waitFor(() -> app.screen().contains("#tv_tv_content"));
        TextView tv = app.view("tv_tv_content");
        link(tv, "本家族").onClick(tv);
        assertEquals("您已经在当前家族", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // 新闻条的防连点按系统时间算
        Thread.sleep(700);
        link(tv, "别的家族").onClick(tv);
        app.waitFor(() -> app.screen().contains("#txt_top_center \"" + Families.families.get(other).name + "\""));
    }

    /** The link over this text in the news line (what a tap on it hits). */
    private static android.text.style.ClickableSpan link(TextView tv, String text) {
        android.text.Spanned spanned = (android.text.Spanned) tv.getText();
        for (android.text.style.ClickableSpan span : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
            if (text.equals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString())) {
                return span;
            }
        }
        throw new AssertionError(text);
    }

    private static int id(AppDriver app, String name) {
        return app.current.getResources().getIdentifier(name, "id", app.current.getPackageName());
    }
}
