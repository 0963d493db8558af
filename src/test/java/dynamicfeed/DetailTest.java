package dynamicfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Users.call;
import static start.Users.signIn;
import static start.Users.tick;

import com.alibaba.fastjson.JSONObject;

import c.m.m.activity.DynamicDetailActivityCMM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.AppDriver;

/** A post's detail — comment on it, the comment and like tabs, delete my post; a deleted post. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    static final String ME = "13800010420";
    static final String AUTHOR = "13800010421";

    /** 动态链接（聊天里的动态卡片）打开详情：PN.setButtonText(id) */
    static void openDetail(AppDriver driver, String id) throws Exception {
        PublishTest.router().setButtonText(id);
        driver.settle(1500);
    }

    @Test
    public void commentFromTheDetailShowsInTheCommentTabAndReachesTheAuthor() throws Exception {
        String id = FeedTest.publish(AUTHOR, "周末去爬山");
        AppDriver app = FeedTest.openFeed(ME, "周末去爬山");
        app.clickText("周末去爬山");
        assertEquals(DynamicDetailActivityCMM.class, app.current.getClass());
        assertTrue(app.screen().contains("评论(0)"));

        app.type("et_content", "山上风景好");
        tick(app);
        app.click("tv_send");
        app.waitFor(() -> app.screen().contains("评论(1)"));
        assertTrue(app.screen().contains("山上风景好"));

        JSONObject comments = call(AUTHOR, "GET", "/api/feeds/comments", "feed_id=" + id);
        assertEquals("山上风景好", comments.getJSONArray("comments").getJSONObject(0).getString("content"));
        JSONObject notices = call(AUTHOR, "GET", "/api/feeds/notices", "");
        assertEquals("评论了你的动态：山上风景好", notices.getJSONArray("notices").getJSONObject(0).getString("content"));
    }

    @Test
    public void deletingMyPostFromTheDetailRemovesItOnTheServer() throws Exception {
        AppDriver app = signIn(ME);
        String id = FeedTest.publish(ME, "写错了要删");
        openDetail(app, id);
        tick(app);
        app.click("tv_delete");
        assertTrue(app.tapDialog("tv_confirm"));
        app.settle(800);

        assertEquals(-1, call(ME, "GET", "/api/feeds/detail", "id=" + id).getIntValue("error"));
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void aPostThatIsGoneClosesTheDetailWithTheServersWord() throws Exception {
        AppDriver app = signIn(ME);
        openDetail(app, "999999");
        assertEquals("动态不存在或已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void aCommentInTheDetailShowsInTheFeedRowOnReturn() throws Exception {
        FeedTest.publish(AUTHOR, "猜猜我在哪");
        AppDriver app = FeedTest.openFeed("13800010422", "猜猜我在哪");
        android.app.Activity feed = app.current;
        app.clickText("猜猜我在哪");
        app.type("et_content", "海边吧");
        tick(app);
        app.click("tv_send");
        app.waitFor(() -> app.screen().contains("评论(1)"));

        app.current.finish();
        app.current = feed;
        app.settle(500);
        android.view.View row = relations.CloseFriendsTest.find(app.current.getWindow().getDecorView(), "猜猜我在哪");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        assertEquals("1", ((android.widget.TextView) row.findViewById(app.view("tv_watch").getId())).getText().toString());
    }
}
