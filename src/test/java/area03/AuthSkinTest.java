package area03;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import c.m.m.yuanfen.auth.YuanFenTabFragmentCMMAuth;

import com.app.model.protocol.ClientConfigP;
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
        AppDriver app = Home03.signIn("13800010350");
        // 客户端配置说这是审核版（启动时 ConfigCachePresenter 存下的那份）
        ClientConfigP config = new ClientConfigP();
        config.setIs_auth_version(true);
        Home03.router().getNavigator().putValue("auth_version", config);
        app.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.waitFor(() -> ((MainActivity) app.current).getSupportFragmentManager().findFragmentByTag("home") instanceof YuanFenTabFragmentCMMAuth);
        Home03.row(app, "审核版的小云");
        assertTrue(app.screen().contains("\"推荐\"") && app.screen().contains("\"附近\""));
        app.clickText("附近");
        app.settle(1000);
        Home03.row(app, "审核版的小云");
    }
}
