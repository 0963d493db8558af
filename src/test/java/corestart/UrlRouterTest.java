package corestart;

import static org.junit.Assert.assertEquals;

import com.app.activity.WebActivity;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bridge.ApiLocator;
import start.AppDriver;

/** Client addresses from menus, banners and pushes reach their pages (router openUrl). */
@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {

    @Test
    public void appUrlsOpenTheirPagesWebUrlsTheWebPageAndOthersTheMainScreen() throws Exception {
        AppDriver app = new AppDriver();
        app.signIn("13800010290");

        ApiLocator.getLocator().openUrl("app://users/setting");
        app.settle(800);
        assertEquals("c.m.m.activity.MySettingActivityCMM", app.current.getClass().getName());

        ApiLocator.getLocator().openUrl("app://users/detail?user_id=1000");
        app.settle(800);
        assertEquals("c.m.m.activity.UserDetailActivityCMM", app.current.getClass().getName());

        ApiLocator.getLocator().openUrl("url://m/articles/help");
        app.settle(800);
        assertEquals(WebActivity.class, app.current.getClass());
        assertEquals("m/articles/help", app.current.getIntent().getStringExtra("str"));

        ApiLocator.getLocator().openUrl("app://no/such/page");
        app.settle(800);
        assertEquals(MainActivity.class, app.current.getClass());
    }
}
