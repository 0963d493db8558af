package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.model.BaseRuntimeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import c.m.m.activity.AccountSettingActivity;
import c.m.m.activity.BindMobileActivityCMM;
import c.m.m.activity.BlackListActivityCMM;
import c.m.m.activity.DeleteAccountActivity;
import c.m.m.activity.GeneralSettingActivity;
import c.m.m.activity.PrivacySettingActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;
import c.m.m.mysetting.MySettingWidgetCMM;
import download.DownloadResponse;
import server.AppServer;
import server.State;
import start.AppDriver;

/** The settings hub (rows, blacklist, WeChat binding, plugin check, log out) and the account page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    @Test
    public void hubShowsTheServerRowsAndOpensTheirPages() throws Exception {
        AppDriver app = Steps.settings("13800011101");
        String screen = app.screen();
        assertTrue(screen, screen.contains("\"绑定微信\""));
        assertTrue(screen, screen.contains("\"未绑定\""));
        Steps.clickText(app, "绑定手机");
        assertEquals(BindMobileActivityCMM.class, app.current.getClass());
    }

    @Test
    public void fixedRowsOpenTheirPages() throws Exception {
        AppDriver app = Steps.settings("13800011102");
        android.app.Activity hub = app.current;
        Steps.clickText(app, "通用设置");
        assertEquals(GeneralSettingActivity.class, app.current.getClass());
        app.current = hub;
        Steps.clickText(app, "隐私设置");
        assertEquals(PrivacySettingActivityCMM.class, app.current.getClass());
    }

    @Test
    public void blacklistListsWhomIBlockedOpensThemAndTakesThemOff() throws Exception {
        String blocked = "13800011108";
        start.Users.call("13800011107", "POST", "/api/users/black", "user_id=" + start.Users.id(blocked));
        AppDriver app = Steps.settings("13800011107");
        Steps.clickText(app, "黑名单");
        assertEquals(BlackListActivityCMM.class, app.current.getClass());
        String name = start.Users.nick(blocked);
        app.waitFor(() -> app.screen().contains(name));
        android.app.Activity list = app.current;
        Steps.clickText(app, name);
        assertEquals(UserDetailActivityCMM.class, app.current.getClass());

        app.current = list;
        Steps.clickText(app, "移出黑名单");
        app.waitFor(() -> !app.screen().contains(name));
        assertFalse(server.Relations.isBlacking(start.Users.id("13800011107"), start.Users.id(blocked)));
    }

    @Test
    public void weixinIsBoundToTheSignedInUser() throws Exception {
        AppDriver app = Steps.settings("13800011103");
        State.UserRec me = AppServer.start().state.userByPhone("13800011103");
        Steps.clickText(app, "绑定微信");
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        // 微信授权回到本应用：授权结果交给回调
        MySettingWidgetCMM widget = app.view("widget");
        widget.weixinCallback.weexCallback("weixin", new DownloadResponse()
                .put("access_token", "token1").put("openid", "openid-1103").put("appid", "wx1"));
        Steps.waitToast(app, "绑定成功");
        Steps.frames(app);
        assertEquals(true, me.fields.get("is_bind_weixin"));
        assertTrue(BaseRuntimeData.getInstance().getUser().isIs_bind_weixin());
        app.settle(500);
        assertTrue(app.screen(), app.screen().contains("\"微信用户1103\""));
    }

    @Test
    public void pluginCheckShowsTheServerAnswer() throws Exception {
        AppDriver app = Steps.settings("13800011104");
        Steps.clickText(app, "美颜设置");
        Steps.waitToast(app, "美颜插件已是最新版本");
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        AppDriver app = Steps.settings("13800011105");
        int sessions = AppServer.start().state.sessions.size();
        Steps.click(app, "tv_logout");
        assertTrue(Steps.tapDialogText(app, "退出登录"));
        app.waitFor(() -> !BaseRuntimeData.getInstance().getLoginStatus());
        assertEquals(sessions - 1, AppServer.start().state.sessions.size());
        assertTrue(app.current.getClass().getName(), app.current.getClass().getName().contains("Login"));
    }

    @Test
    public void accountPageClearsTheCacheAndLeadsToWriteOff() throws Exception {
        AppDriver app = Steps.settings("13800011106");
        Steps.clickText(app, "账号与安全");
        assertEquals(AccountSettingActivity.class, app.current.getClass());
        android.app.Activity account = app.current;
        Steps.click(app, "rl_clear_cache");
        assertTrue(app.tapDialog("tv_confirm"));
        app.waitFor(() -> "0".equals(((android.widget.TextView) app.view("tv_cache_size")).getText().toString()));
        Steps.waitToast(app, app.current.getString(c.m.m.mysetting.R.string.clear_cache_success));

        Steps.click(app, "rl_write_off");
        assertEquals(DeleteAccountActivity.class, app.current.getClass());
    }
}
