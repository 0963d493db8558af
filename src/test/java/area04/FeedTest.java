package area04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import server.AppServer;
import server.State;
import start.AppDriver;

/** Area 04: the feed tab — posts from the server, like, say hi; a like on a post deleted meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    static final String ME = "13800010410";
    static final String AUTHOR = "13800010411";

    /** 以 phone 的身份调服务器（另一个用户发动态、读动态） */
    static JSONObject call(String phone, String method, String path, String form) throws Exception {
        AppServer server = AppServer.start();
        String sid = server.state.newSession(server.state.userByPhone(phone));
        boolean get = "GET".equals(method);
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path + (get ? "?sid=" + sid + "&" + form : "")).openConnection();
        if (!get) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("sid=" + sid + "&" + form).getBytes(StandardCharsets.UTF_8));
            }
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static String publish(String phone, String content) throws Exception {
        return call(phone, "POST", "/api/feeds/create", "content=" + URLEncoder.encode(content, "UTF-8")).getString("id");
    }

    /** 同一 JVM 里前一个测试已登录（登录状态是静态的）：先退出，再照用户的路径登录 */
    static void signIn(AppDriver driver, String phone) throws Exception {
        com.app.model.BaseRuntimeData.getInstance().setLoginStatus(false);
        // 防连点的静态时间戳还是前一个测试的时钟：清掉
        for (Class<?> cls : new Class<?>[]{guard.ClickGuard.class, app.guard.ClickGuard.class}) {
            java.lang.reflect.Field last = cls.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -100000);
        }
        driver.signIn(phone);
    }

    /** 点击防抖按系统时钟算：让时钟走过去 */
    static void tick(AppDriver app) throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        app.settle(200);
    }

    @Test
    public void feedTabShowsPostsAndLikeAndHiReachTheServer() throws Exception {
        String id = publish(AUTHOR, "窗外下雪了");
        AppDriver app = new AppDriver();
        FeedTest.signIn(app, ME);
        app.clickText("动态");
        app.waitFor(() -> app.screen().contains("窗外下雪了"));
        tick(app);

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

    @Test
    public void likingAPostDeletedMeanwhileShowsTheServersWord() throws Exception {
        String id = publish(AUTHOR, "马上删掉的动态");
        AppDriver app = new AppDriver();
        FeedTest.signIn(app, ME);
        app.clickText("动态");
        app.waitFor(() -> app.screen().contains("马上删掉的动态"));
        call(AUTHOR, "POST", "/api/feeds/delete", "id=" + id);
        tick(app);

        app.click("rl_like");
        app.settle(800);
        assertEquals("动态不存在或已删除", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((TextView) app.view("tv_like")).getText().toString());
    }

    @Test
    public void theMoreMenuFollowsTheAuthorAndTheFollowShowsInTheirFans() throws Exception {
        publish("13800010413", "关注我吧");
        AppDriver app = new AppDriver();
        signIn(app, "13800010412");
        app.clickText("动态");
        app.waitFor(() -> app.screen().contains("关注我吧"));
        tick(app);
        app.click("iv_dynamic_more");
        area12.CloseFriendsTest.clickInDialog(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "关注");
        app.settle(800);

        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        JSONObject fans = call("13800010413", "GET", "/api/users/fans", "");
        assertEquals(AppServer.start().state.userByPhone("13800010412").id,
                fans.getJSONArray("users").getJSONObject(0).getIntValue("id"));
    }

    @Test
    public void aPostsVideoPlaysFullScreenAndNoVideoClosesThePage() throws Exception {
        AppDriver app = new AppDriver();
        signIn(app, "13800010414");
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
        AppDriver app = new AppDriver();
        signIn(app, "13800010415");
        app.clickText("动态");
        app.waitFor(() -> app.screen().contains("拉黑我试试"));
        tick(app);
        app.click("iv_dynamic_more");
        area12.CloseFriendsTest.clickInDialog(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "拉黑");
        app.settle(800);
        assertEquals("已拉黑", ShadowToast.getTextOfLatestToast());
        State.UserRec me = AppServer.start().state.userByPhone("13800010415");
        assertTrue(server.Relations.isBlacking(me.id, AppServer.start().state.userByPhone("13800010416").id));

        tick(app);
        app.click("iv_dynamic_more");
        area12.CloseFriendsTest.clickInDialog(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "举报");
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
        AppDriver app = new AppDriver();
        signIn(app, "13800010417");
        app.clickText("动态");
        app.waitFor(() -> app.screen().contains("我们在动态里认识"));
        assertTrue(app.screen().contains("爱情故事"));
        tick(app);
        app.click("tv_more");
        app.settle(800);
        assertEquals(com.app.activity.WebActivity.class, app.current.getClass());
        String page = app.current.getIntent().getStringExtra("str");
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.start().url() + "/" + page).openConnection();
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("我们在动态里认识"));
    }
}
