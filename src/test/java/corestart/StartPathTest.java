package corestart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.app.model.BaseRuntimeData;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.PhoneLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;
import start.AppDriver;

/** From the launcher through the privacy consent and SMS sign-in to the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void smsSignInReachesTheMainTabsTheServerSent() throws Exception {
        AppServer server = AppServer.start();
        server.state.userByPhone("13800002222").fields.remove("redirect_url"); // profile already set
        AppDriver app = new AppDriver();
        app.start(LauncherActivity.class);
        assertTrue("privacy consent shown", app.tapDialog("tv_confirm"));
        // no SIM here: the one-key sign-in falls back to the phone page
        assertEquals(PhoneLoginActivity.class, app.current.getClass());

        app.type("et_phone", "13800002222");
        app.click("tv_send_verifycode");
        String code = server.lastSmsCode("13800002222");
        assertNotNull(code);
        app.type("et_verifiycode", code);
        app.click("tv_phone_login");
        app.settle(2000);

        assertEquals(MainActivity.class, app.current.getClass());
        assertTrue(BaseRuntimeData.getInstance().getLoginStatus());
        String screen = app.screen();
        for (String tab : new String[]{"首页", "动态", "家族", "消息", "我的"}) {
            assertTrue(tab, screen.contains("\"" + tab + "\""));
        }
    }

    @Test
    public void agreementLinksOpenTheTextsTheServerHolds() throws Exception {
        AppServer.start();
        AppDriver app = new AppDriver();
        app.start(LauncherActivity.class);
        app.openPolicy(1);
        assertTrue(app.screen().contains("注册或登录即表示你同意遵守本协议"));
        app.openPolicy(2);
        assertTrue(app.screen().contains("我们仅在提供服务所必需的范围内收集"));
    }
}
