package area03;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import c.m.m.yuanfen.auth.YuanFenTabFragmentCMMAuth;

import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppDriver;

/** Area 03: the review-mode (auth) skin of the home tab: server tabs with the auth recommend and nearby lists. */
@RunWith(RobolectricTestRunner.class)
public class AuthSkinTest {

    @Test
    public void reviewModeHomeTabShowsTheAuthListsOfTheServerTabs() throws Exception {
        Home03.seed("13800010351", "审核版的小云", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // 服务器处在审核期：客户端配置说这是审核版
        server.Accounts.authVersion = true;
        try {
            AppDriver app = Home03.signIn("13800010350");
            app.waitFor(() -> ((MainActivity) app.current).getSupportFragmentManager().findFragmentByTag("home") instanceof YuanFenTabFragmentCMMAuth);
            Home03.row(app, "审核版的小云");
            assertTrue(app.screen().contains("\"推荐\"") && app.screen().contains("\"附近\""));
            app.clickText("附近");
            app.settle(1000);
            Home03.row(app, "审核版的小云");
        } finally {
            server.Accounts.authVersion = false;
        }
    }
}
