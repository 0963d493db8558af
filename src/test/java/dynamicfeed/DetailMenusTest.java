package dynamicfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Users.call;
import static start.Users.nick;
import static start.Users.signIn;
import static start.Users.tick;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import relations.CloseFriendsTest;
import start.AppDriver;

/** In a post's detail — the comment and like tabs, the comment menu (delete), the text menu (copy, report). */
@RunWith(RobolectricTestRunner.class)
public class DetailMenusTest {
    static final String ME = "13800010450";
    static final String FAN = "13800010451";

    /** 长按这行字（或能长按的父视图） */
    static void longPress(AppDriver app, String text) {
        View view = CloseFriendsTest.find(app.current.getWindow().getDecorView(), text);
        while (view != null && !view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue("no " + text, view != null && view.performLongClick());
    }

    /** FAN 给 ME 的新动态点赞、评论，ME 打开详情 */
    static AppDriver openCommented(String content, String comment) throws Exception {
        String id = FeedTest.publish(ME, content);
        call(FAN, "POST", "/api/feeds/like", "feed_id=" + id);
        call(FAN, "POST", "/api/feeds/comment", "feed_id=" + id + "&content=" + URLEncoder.encode(comment, "UTF-8"));
        AppDriver app = signIn(ME);
        DetailTest.openDetail(app, id);
        app.waitFor(() -> app.screen().contains(comment));
        tick(app);
        return app;
    }

    @Test
    public void theLikeTabListsWhoLiked() throws Exception {
        AppDriver app = openCommented("今天的晚霞", "真好看");
        assertTrue(app.screen(), app.screen().contains("评论(1)") && app.screen().contains("点赞(1)"));
        app.clickText("点赞(1)");
        String fan = nick(FAN);
        app.waitFor(() -> app.screen().contains(fan));
    }

    @Test
    public void theOwnerDeletesAnotherOnesCommentFromItsMenu() throws Exception {
        AppDriver app = openCommented("新家的阳台", "好多花");
        longPress(app, "好多花");
        CloseFriendsTest.clickInDialog(ShadowDialog.getLatestDialog(), "删除");
        app.waitFor(() -> app.screen().contains("评论(0)"));
        assertTrue(!app.screen().contains("好多花"));
        assertEquals(0, call(ME, "GET", "/api/feeds/mine", "").getJSONArray("feeds").getJSONObject(0).getIntValue("comment_num"));
    }

    @Test
    public void anotherOnesPostTextIsCopiedAndReported() throws Exception {
        String id = FeedTest.publish(FAN, "复制这句话");
        AppDriver app = signIn("13800010452");
        DetailTest.openDetail(app, id);
        tick(app);
        longPress(app, "复制这句话");
        CloseFriendsTest.clickInDialog(ShadowDialog.getLatestDialog(), "复制");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制这句话", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tick(app);
        longPress(app, "复制这句话");
        CloseFriendsTest.clickInDialog(ShadowDialog.getLatestDialog(), "举报");
        app.settle(800);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        java.lang.reflect.Field reports = server.Feeds.class.getDeclaredField("reports");
        reports.setAccessible(true);
        assertTrue(((java.util.List<?>) reports.get(null)).contains(server.AppServer.start().state.userByPhone("13800010452").id + ":1:" + id + ":"));
    }
}
