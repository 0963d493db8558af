package familygroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.bridge.ApiLocator;
import app.navigation.PageNavigator;
import c.m.m.activity.FamilyDetailActivityCMM;
import com.app.model.protocol.bean.Family;
import server.Families;
import start.AppDriver;

/** The patriarch's pages: join requests, members, blacklist, detail and the square. */
@RunWith(RobolectricTestRunner.class)
public class FamilyManageTest {

    /** The management page as the family chat's management entry opens it. */
    private static void openManagement(AppDriver app, Families.FamilyRec rec) throws Exception {
        Family family = new Family();
        family.setId(rec.id);
        family.setName(rec.name);
        ((PageNavigator) ApiLocator.getLocator()).showFamilyInfo(family);
        app.settle(800);
    }

    /** A user's pause between two taps (the app ignores a second tap within 500 ms). */
    static void pause() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    private static int rows(AppDriver app) {
        RecyclerView list = app.view("recyclerview");
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void applicantIsApproved() throws Exception {
        AppDriver app = Sessions.signIn("13800010631");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010631");
        Sessions.call("13800010632", "POST", "/api/families/apply", "family_id=" + family.id);
        openManagement(app, family);
        app.click("tv_apply");
        app.waitFor(() -> rows(app) == 1);
        app.click("ll_select_all");
        pause();
        app.click("tv_agree");
        app.settle(500);
        assertEquals("已同意", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(3), family.members.get(Sessions.uid("13800010632")));
    }

    @Test
    public void agreeWithNobodySelectedIsRefused() throws Exception {
        AppDriver app = Sessions.signIn("13800010633");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010633");
        Sessions.call("13800010634", "POST", "/api/families/apply", "family_id=" + family.id);
        openManagement(app, family);
        app.click("tv_apply");
        app.waitFor(() -> rows(app) == 1);
        app.click("tv_agree");
        assertEquals("请选择用户", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(0), family.applies.get(Sessions.uid("13800010634")));
    }

    @Test
    public void membersPageListsTheMembers() throws Exception {
        AppDriver app = Sessions.signIn("13800010635");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010635");
        Sessions.call("13800010636", "POST", "/api/families/join", "family_id=" + family.id);
        // 家族聊天 → 家族详情 → 全部成员
        app.click("tv_top_right");
        app.waitFor(() -> app.current instanceof FamilyDetailActivityCMM);
        app.settle(800);
        app.click("tv_all_members");
        app.settle(1500);
        assertEquals(2, rows(app));
        assertTrue(app.screen(), app.screen().contains("家族成员(2人)"));
    }

    @Test
    public void patriarchKicksAMemberFromTheList() throws Exception {
        AppDriver app = Sessions.signIn("13800010641");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010641");
        Sessions.call("13800010642", "POST", "/api/families/join", "family_id=" + family.id);
        int uid = Sessions.uid("13800010642");
        app.click("tv_top_right");
        app.waitFor(() -> app.current instanceof FamilyDetailActivityCMM);
        app.settle(800);
        app.click("tv_all_members");
        app.settle(1500);
        app.clickText("用户" + uid);
        tapDialogText(app, "踢出");
        app.tapDialog("tv_confirm");
        assertEquals(null, family.members.get(uid));
        assertEquals(1, rows(app));
    }

    @Test
    public void leavingChangedJoinConditionsAsksFirst() throws Exception {
        AppDriver app = Sessions.signIn("13800010643");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010643");
        openManagement(app, family);
        app.click("tv_join_condition");
        app.waitFor(() -> app.current instanceof c.m.m.activity.FamilyJoinConditionActivityCMM);
        ((android.widget.CompoundButton) app.view("cb_need_auth")).toggle();
        app.current.onBackPressed();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(false, app.current.isFinishing());
        app.tapDialog("tv_confirm");
        assertTrue(app.current.isFinishing());
    }

    /** Taps the item showing this text on the dialog in front. */
    static void tapDialogText(AppDriver app, String text) throws Exception {
        android.view.View item = AppDriver.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!item.isClickable()) {
            item = (android.view.View) item.getParent();
        }
        item.performClick();
        app.settle(800);
    }

    @Test
    public void blacklistShowsTheBlockedUser() throws Exception {
        AppDriver app = Sessions.signIn("13800010637");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010637");
        Sessions.call("13800010637", "POST", "/api/families/black", "family_id=" + family.id + "&user_id=" + Sessions.uid("13800010638"));
        openManagement(app, family);
        app.click("tv_black_list");
        app.waitFor(() -> rows(app) == 1);
    }

    @Test
    public void detailFromTheChatShowsTheFamily() throws Exception {
        AppDriver app = Sessions.signIn("13800010639");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010639");
        app.click("tv_top_right");
        app.waitFor(() -> app.current instanceof FamilyDetailActivityCMM);
        app.settle(800);
        assertTrue(app.screen(), app.screen().contains(family.name));
    }

    @Test
    public void squareShowsMyFamilyCard() throws Exception {
        AppDriver app = Sessions.signIn("13800010640");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010640");
        ((PageNavigator) ApiLocator.getLocator()).setTitleText("家族");
        app.settle(1000);
        assertEquals(family.name, ((TextView) app.view("tv_family_name")).getText().toString());
        assertEquals("欢迎加入", ((TextView) app.view("tv_family_announcement")).getText().toString());
    }
}
