package familygroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.bridge.ApiLocator;
import bzq.vnui.pccnth.chat.LwulFamilyChatWidget;
import bzq.vnui.pccnth.create.CreateFamilyWidget;
import c.m.m.activity.FamilyChatActivityCMM;
import com.app.model.protocol.bean.Family;
import server.AppServer;
import server.Families;
import start.AppDriver;

/** A family is created from the family tab and its chat is used. */
@RunWith(RobolectricTestRunner.class)
public class FamilyChatTest {

    /** Signs in and creates a family from the family tab as a user does; the app then opens its chat. */
    static Families.FamilyRec createFamily(AppDriver app, String phone) throws Exception {
        app.clickText("家族");
        app.click("tv_create_family");
        File logo = File.createTempFile("logo", ".png");
        Files.write(logo.toPath(), new byte[]{1, 2, 3});
        // the picture picker hands the chosen logo to the presenter
        ((CreateFamilyWidget) app.view("widget")).presenter.setUploadPath(logo.getPath());
        app.type("et_family_notice", "欢迎加入");
        app.click("tv_create_family");
        app.settle(1500);
        int uid = AppServer.start().state.userByPhone(phone).id;
        return Families.families.get(Families.userFamily.get(uid));
    }

    @Test
    public void createFamilyOpensItsChat() throws Exception {
        AppDriver app = Sessions.signIn("13800010611");
        Families.FamilyRec family = createFamily(app, "13800010611");
        assertEquals("欢迎加入", family.notice);
        assertEquals(FamilyChatActivityCMM.class, app.current.getClass());
        assertEquals(family.name, ((TextView) app.view("txt_top_center")).getText().toString());
        assertEquals(View.VISIBLE, app.view("tv_sign").getVisibility());
    }

    @Test
    public void createWithoutLogoIsRefused() throws Exception {
        AppDriver app = Sessions.signIn("13800010612");
        app.clickText("家族");
        app.click("tv_create_family");
        app.click("tv_create_family");
        assertEquals("请选择家族头像", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Families.userFamily.get(AppServer.start().state.userByPhone("13800010612").id));
    }

    @Test
    public void sentTextIsStoredAndListed() throws Exception {
        AppDriver app = Sessions.signIn("13800010613");
        Families.FamilyRec family = createFamily(app, "13800010613");
        app.type("et_content", "大家好呀");
        app.click("tv_send");
        app.settle(1000);
        assertEquals(1, family.chats.size());
        assertEquals("{\"content\":\"大家好呀\"}", family.chats.get(0).get("content"));
        assertEquals(1, ((RecyclerView) app.view("recyclerview")).getAdapter().getItemCount());
        assertEquals("", ((TextView) app.view("et_content")).getText().toString());
    }

    @Test
    public void diceResultComesFromTheServer() throws Exception {
        AppDriver app = Sessions.signIn("13800010614");
        Families.FamilyRec family = createFamily(app, "13800010614");
        LwulFamilyChatWidget widget = app.view("widget");
        widget.presenter.sendGame("game/dice");
        app.waitFor(() -> widget.presenter.getMessages().size() == 1);
        String shown = widget.presenter.getMessages().get(0).getContent();
        assertEquals(family.chats.get(0).get("content"), shown);
        assertTrue(shown, shown.contains("\"result\""));
    }

    @Test
    public void signInHidesTheButton() throws Exception {
        AppDriver app = Sessions.signIn("13800010615");
        Families.FamilyRec family = createFamily(app, "13800010615");
        app.click("tv_sign");
        app.settle(500);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, app.view("tv_sign").getVisibility());
        assertEquals(1, family.signedIn.size());
    }

    @Test
    public void visitorAppliesFromTheApplyBar() throws Exception {
        AppDriver app = Sessions.signIn("13800010616");
        Families.FamilyRec family = createFamily(app, "13800010616");
        app = Sessions.signIn("13800010617");
        Family f = new Family();
        f.setId(family.id);
        ApiLocator.getLocator().openFamily(f);
        app.settle(1500);
        assertEquals(FamilyChatActivityCMM.class, app.current.getClass());
        assertEquals(View.VISIBLE, app.view("rl_apply_join").getVisibility());
        app.click("tv_apply_join");
        app.settle(500);
        assertEquals("申请已提交，等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(0), family.applies.get(AppServer.start().state.userByPhone("13800010617").id));
    }

    @Test
    public void rankingDialogListsTheMembers() throws Exception {
        AppDriver app = Sessions.signIn("13800010618");
        createFamily(app, "13800010618");
        app.click("tv_sign");
        FamilyManageTest.pause();
        app.click("iv_top_right_contribute_avatar");
        app.settle(1000);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.getClass().getName(), dialog instanceof bzq.vnui.pccnth.ranking.TcpjFamilyRankingDialog);
        RecyclerView rows = dialog.findViewById(app.current.getResources().getIdentifier("user_recyclerview", "id", app.current.getPackageName()));
        app.waitFor(() -> rows.getAdapter().getItemCount() > 0);
    }

    @Test
    public void memberMessageArrivesByPush() throws Exception {
        AppDriver app = Sessions.signIn("13800010619");
        Families.FamilyRec family = createFamily(app, "13800010619");
        Sessions.call("13800010620", "POST", "/api/families/join", "family_id=" + family.id);
        LwulFamilyChatWidget widget = app.view("widget");
        Sessions.call("13800010620", "POST", "/api/family_chats/send", "family_id=" + family.id
                + "&content_type=text/normal&content=" + java.net.URLEncoder.encode("{\"content\":\"来自推送\"}", "UTF-8"));
        app.waitFor(() -> widget.presenter.getMessages().size() == 1);
        assertTrue(widget.presenter.getMessages().get(0).getContent().contains("来自推送"));
    }

    @Test
    public void patriarchForbidsAMemberFromTheMenu() throws Exception {
        AppDriver app = Sessions.signIn("13800010621");
        Families.FamilyRec family = createFamily(app, "13800010621");
        Sessions.call("13800010622", "POST", "/api/families/join", "family_id=" + family.id);
        int uid = AppServer.start().state.userByPhone("13800010622").id;
        LwulFamilyChatWidget widget = app.view("widget");
        // 点成员头像
        widget.presenter.requestUserMenu(uid);
        app.settle(800);
        FamilyManageTest.tapDialogText(app, "禁言");
        assertTrue(family.forbidden.contains(uid));
    }

    @Test
    public void pullingDownLoadsTheOlderPage() throws Exception {
        Sessions.call("13800010623", "POST", "/api/families/create", "notice=hi");
        int familyId = Families.userFamily.get(AppServer.start().state.userByPhone("13800010623").id);
        for (int i = 0; i < 25; i++) {
            Sessions.call("13800010623", "POST", "/api/family_chats/send", "family_id=" + familyId
                    + "&content_type=text/normal&content=" + java.net.URLEncoder.encode("{\"content\":\"第" + i + "条\"}", "UTF-8"));
        }
        AppDriver app = Sessions.signIn("13800010624");
        Family f = new Family();
        f.setId(familyId);
        ApiLocator.getLocator().openFamily(f);
        app.waitFor(() -> app.current instanceof FamilyChatActivityCMM);
        LwulFamilyChatWidget widget = app.view("widget");
        app.waitFor(() -> widget.presenter.getMessages().size() == 20);
        widget.onRefresh(null);
        app.waitFor(() -> widget.presenter.getMessages().size() == 25);
        assertTrue(widget.presenter.getMessages().get(0).getContent().contains("第0条"));
    }

    @Test
    public void applicationPushShowsTheReviewCountThatOpensTheRequests() throws Exception {
        AppDriver app = Sessions.signIn("13800010625");
        Families.FamilyRec family = createFamily(app, "13800010625");
        Sessions.call("13800010626", "POST", "/api/families/apply", "family_id=" + family.id);
        app.waitFor(() -> app.view("fl_examine_count").getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) app.view("tv_examine_count")).getText().toString());
        app.click("fl_examine_count");
        app.waitFor(() -> app.current instanceof c.m.m.activity.FamilyApplyActivityCMM);
        String applicant = "用户" + AppServer.start().state.userByPhone("13800010626").id;
        app.waitFor(() -> app.screen().contains(applicant));
    }
}
