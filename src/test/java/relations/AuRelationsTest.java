package relations;

import static org.junit.Assert.assertEquals;
import static start.Users.call;
import static start.Users.id;
import static start.Users.nick;
import static start.Users.tick;

import cm.a.relation.ship.AuRelationShipBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** The review-skin relationship page from the Au Me tab — visitors, fans, follows; a row opens the profile. */
@RunWith(RobolectricTestRunner.class)
public class AuRelationsTest {
    static final String ME = "13800011260";
    static final String FAN = "13800011261";
    static final String STAR = "13800011262";
    static final String VIEWER = "13800011263";

    @Test
    public void reviewSkinListsVisitorsFansAndFollowsAndARowOpensTheProfile() throws Exception {
        call(FAN, "POST", "/api/users/follow", "user_id=" + id(ME));
        call(ME, "POST", "/api/users/follow", "user_id=" + id(STAR));
        // 访客看了我的资料页（资料页的请求）
        call(VIEWER, "GET", "/api/users/profile", "user_id=" + id(ME));
        // 服务器处在审核期：客户端是审核版
        server.Accounts.authVersion = true;
        try {
            AppDriver app = RelationsTest.meTab(ME);
            app.waitFor(() -> "1".contentEquals(((android.widget.TextView) app.view("tv_visitor_num")).getText()));
            app.click("cl_visitor");
            app.settle(1500);
            assertEquals(AuRelationShipBaseActivity.class, app.current.getClass());
            String viewer = nick(VIEWER);
            String fan = nick(FAN);
            String star = nick(STAR);
            app.waitFor(() -> app.screen().contains(viewer));
            app.clickText("粉丝");
            app.waitFor(() -> app.screen().contains(fan));
            app.clickText("关注");
            app.waitFor(() -> app.screen().contains(star));

            tick(app);
            app.clickText(star);
            app.settle(1000);
            assertEquals(c.m.m.activity.UserDetailActivityCMMAuth.class, app.current.getClass());
        } finally {
            server.Accounts.authVersion = false;
        }
    }
}
