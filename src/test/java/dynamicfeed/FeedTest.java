package dynamicfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Users.call;
import static start.Users.signIn;
import static start.Users.tick;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSONObject;

import server.AppServer;
import server.State;
import start.AppDriver;

/** The feed tab — posts from the server, like, say hi; a like on a post deleted meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    static final String ME = "13800010410";
    static final String AUTHOR = "13800010411";

    static String publish(String phone, String content) throws Exception {
        return call(phone, "POST", "/api/feeds/create", "content=" + URLEncoder.encode(content, "UTF-8")).getString("id");
    }

    /** 登录，打开动态页签，等这条动态出来 */
    static AppDriver openFeed(String phone, String content) throws Exception {
        AppDriver app = signIn(phone);
        app.clickText("动态");
        app.waitFor(() -> app.screen().contains(content));
        tick(app);
        return app;
    }

    @Test
    public void feedTabShowsPostsAndLikeAndHiReachTheServer() throws Exception {
        String id = publish(AUTHOR, "窗外下雪了");
        AppDriver app = openFeed(ME, "窗外下雪了");

        app.click("rl_like");
        app.waitFor(() -> "1".contentEquals(((TextView) app.view("tv_like")).getText()));
        assertTrue(app.view("iv_like").isSelected());
        tick(app);
        app.click("rl_accost");
        app.settle(800);

        JSONObject seen = call(ME, "GET", "/api/feeds/detail", "id=" + id);
        assertEquals("1", seen.getString("like_num"));
        assertTrue(seen.getBooleanValue("is_like"));
        assertTrue("said hi to the author", seen.getBooleanValue("is_ringed"));
    }

    /** 在动态页签上下拉 */
    static void pullDown(AppDriver app) throws Exception {
        ((c.m.dynamiclist.CMMDynamicTabFragment) ((androidx.fragment.app.FragmentActivity) app.current)
                .getSupportFragmentManager().findFragmentByTag("dynamic")).smartRefreshLayout.autoRefresh();
        tick(app);
    }

    @Test
    public void pullingDownShowsAPostPublishedAfterTheTabOpened() throws Exception {
        publish(AUTHOR, "早上好");
        AppDriver app = openFeed("13800010405", "早上好");
        publish(AUTHOR, "晚上好");
        pullDown(app);
        app.waitFor(() -> app.screen().contains("晚上好"));
    }

    @Test
    public void likingAPostDeletedMeanwhileShowsTheServersWord() throws Exception {
        String id = publish(AUTHOR, "马上删掉的动态");
        AppDriver app = openFeed(ME, "马上删掉的动态");
        call(AUTHOR, "POST", "/api/feeds/delete", "id=" + id);

        app.click("rl_like");
        app.settle(800);
        assertEquals("动态不存在或已删除", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((TextView) app.view("tv_like")).getText().toString());
    }

    @Test
    public void theMoreMenuFollowsTheAuthorAndTheFollowShowsInTheirFans() throws Exception {
        publish("13800010413", "关注我吧");
        AppDriver app = openFeed("13800010412", "关注我吧");
        app.click("iv_dynamic_more");
        relations.CloseFriendsTest.clickInDialog(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "关注");
        app.settle(800);

        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        JSONObject fans = call("13800010413", "GET", "/api/users/fans", "");
        assertEquals(AppServer.start().state.userByPhone("13800010412").id,
                fans.getJSONArray("users").getJSONObject(0).getIntValue("id"));
    }

    @Test
    public void aPostsVideoPlaysFullScreenAndNoVideoClosesThePage() throws Exception {
        AppDriver app = signIn("13800010414");
        com.app.model.form.VideoForm form = new com.app.model.form.VideoForm();
        form.url = AppServer.start().url() + "/files/clip.mp4";
        form.thumbUrl = "";
        // 播放器走 Robolectric 的 MediaPlayer 影子：登记这段视频（5 秒）
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(form.url),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        PublishTest.router().shareVideo(form);
        app.settle(1000);
        assertEquals(c.m.m.activity.FullScreenPlayActivityCMM.class, app.current.getClass());
        assertTrue(app.screen().contains("player_container"));
        app.click("iv_back");
        assertTrue(app.current.isFinishing());

        PublishTest.router().shareVideo(null);
        app.settle(1000);
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void theMoreMenuBlocksAndReportsTheAuthor() throws Exception {
        String id = publish("13800010416", "拉黑我试试");
        AppDriver app = openFeed("13800010415", "拉黑我试试");
        app.click("iv_dynamic_more");
        relations.CloseFriendsTest.clickInDialog(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "拉黑");
        app.settle(800);
        assertEquals("已拉黑", ShadowToast.getTextOfLatestToast());
        State.UserRec me = AppServer.start().state.userByPhone("13800010415");
        assertTrue(server.Relations.isBlacking(me.id, AppServer.start().state.userByPhone("13800010416").id));

        tick(app);
        app.click("iv_dynamic_more");
        relations.CloseFriendsTest.clickInDialog(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "举报");
        app.settle(800);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        java.lang.reflect.Field reports = server.Feeds.class.getDeclaredField("reports");
        reports.setAccessible(true);
        assertTrue(((java.util.List<?>) reports.get(null)).contains(me.id + ":1:" + id + ":"));
    }

    @Test
    public void theLoveStoryStripShowsTheStoriesAndMoreOpensTheirPage() throws Exception {
        State state = AppServer.start().state;
        server.Feeds.addLoveStory(state, state.userByPhone("13800010418").id, state.userByPhone("13800010419").id, "我们在动态里认识");
        AppDriver app = openFeed("13800010417", "我们在动态里认识");
        assertTrue(app.screen().contains("爱情故事"));
        app.click("tv_more");
        app.settle(800);
        assertEquals(com.app.activity.WebActivity.class, app.current.getClass());
        String page = app.current.getIntent().getStringExtra("str");
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.start().url() + "/" + page).openConnection();
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("我们在动态里认识"));
    }
}
