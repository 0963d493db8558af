package homediscover;

import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;
import static start.Users.tick;

import android.view.View;
import android.view.ViewGroup;

import c.m.m.activity.P2pVideoActivityCMM;
import c.m.m.activity.UserTransitionActivityCMM;
import c.m.m.usertransition.UserTransitionWidgetCMMAuth;

import c.m.m.yuanfen.auth.YuanFenTabFragmentCMMAuth;
import c.m.recommend.auth.newest.CMMNewsetFragmentAuth;

import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;
import start.AppDriver;

/** The review-mode (auth) skin of the home tab: server tabs with the auth recommend and nearby lists. */
@RunWith(RobolectricTestRunner.class)
public class AuthSkinTest {

    @Test
    public void reviewModeHomeTabShowsTheAuthListsOfTheServerTabs() throws Exception {
        Home.seed("13800010351", "审核版的小云", 0);
        Home.grantLocation();
        // 服务器处在审核期：客户端配置说这是审核版
        server.Accounts.authVersion = true;
        try {
            AppDriver app = Home.signIn("13800010350");
            app.waitFor(() -> ((MainActivity) app.current).getSupportFragmentManager().findFragmentByTag("home") instanceof YuanFenTabFragmentCMMAuth);
            Home.row(app, "审核版的小云");
            assertTrue(app.screen().contains("\"推荐\"") && app.screen().contains("\"附近\""));
            app.clickText("附近");
            app.settle(1000);
            Home.row(app, "审核版的小云");
            // 审核期服务器多给一个"最新"标签
            app.clickText("最新");
            YuanFenTabFragmentCMMAuth home = (YuanFenTabFragmentCMMAuth) ((MainActivity) app.current).getSupportFragmentManager().findFragmentByTag("home");
            app.waitFor(() -> home.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CMMNewsetFragmentAuth
                    && ((CMMNewsetFragmentAuth) f).presenter.getItems().stream().anyMatch(u -> "审核版的小云".equals(u.getNickname()))));
        } finally {
            server.Accounts.authVersion = false;
        }
    }

    @Test
    public void reviewModeNearbyBannerLeadsToTheHallWhoseUsersOpenTheAuthSwipePager() throws Exception {
        State.UserRec cloud = Home.seed("13800010353", "审核版大厅的小雨", 0);
        cloud.fields.put("cover_url", server.AppServer.start().url() + "/files/cover_cloud.jpg");
        Home.grantLocation();
        server.Accounts.authVersion = true;
        try {
            AppDriver app = Home.signIn("13800010352");
            app.waitFor(() -> ((MainActivity) app.current).getSupportFragmentManager().findFragmentByTag("home") instanceof YuanFenTabFragmentCMMAuth);
            app.clickText("附近");
            // 附近列表头的运营位：视频交友大厅
            View[] banner = new View[1];
            app.waitFor(() -> (banner[0] = clickable(app.view("slider"))) != null);
            banner[0].performClick();
            app.waitFor(() -> app.current instanceof P2pVideoActivityCMM);
            Home.row(app, "审核版大厅的小雨").performClick();
            app.waitFor(() -> app.current instanceof UserTransitionActivityCMM);
            UserTransitionWidgetCMMAuth pager = app.current.findViewById(Home.id(app, "widget"));
            app.waitFor(() -> pager.currentPosition >= 0 && app.screen().contains("\"审核版大厅的小雨\""));
            assertEquals(cloud.id, pager.presenter.getUserAt(pager.currentPosition).getId());
            // 私信：审核版的聊天页
            tick(app);
            VideoHallTest.page(pager).findViewById(Home.id(app, "iv_private_message")).performClick();
            app.waitFor(() -> app.current.getClass().getSimpleName().equals("CytChatAuActivity"));
        } finally {
            server.Accounts.authVersion = false;
        }
    }

    /** 第一个能点的子视图 */
    static View clickable(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
