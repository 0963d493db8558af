package dynamicfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Users.call;
import static start.Users.signIn;
import static start.Users.tick;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import c.m.m.activity.DynamicDetailActivityCMM;
import c.m.m.activity.DynamicNotifyActivityCMM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import start.AppDriver;

/** Feed notifications — a comment on my post is counted on the feed tab's entry, listed, answered inline, and opens the post; none. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
    static final String ME = "13800010440";
    static final String FAN = "13800010441";

    @Test
    public void aCommentOnMyPostIsListedAndAnsweredInline() throws Exception {
        String id = FeedTest.publish(ME, "新买的吉他");
        app.websocket.ChatPushHandler.getInstance().stopPush(); // 同一进程里前一个测试的推送连接
        AppDriver app = FeedTest.openFeed(ME, "新买的吉他");
        int me = start.Users.id(ME);
        app.waitFor(() -> server.AppServer.get().push.isConnected(me));
        call(FAN, "POST", "/api/feeds/comment", "feed_id=" + id + "&content=" + URLEncoder.encode("弹一首听听", "UTF-8"));
        // 动态页签上的动态消息入口显示未读数
        app.waitFor(() -> app.view("tv_notice_count").isShown());
        assertEquals("1", ((android.widget.TextView) app.view("tv_notice_count")).getText().toString());
        app.click("tv_dynamic_notify");
        assertEquals(DynamicNotifyActivityCMM.class, app.current.getClass());
        app.waitFor(() -> app.screen().contains("评论了你的动态：弹一首听听"));

        tick(app);
        app.click("tv_reply");
        assertEquals(View.VISIBLE, app.view("chat_input").getVisibility());
        app.type("et_content", "好呀");
        tick(app);
        app.click("tv_send");
        app.settle(800);

        JSONObject comments = call(ME, "GET", "/api/feeds/comments", "feed_id=" + id);
        JSONObject reply = comments.getJSONArray("comments").getJSONObject(1);
        assertEquals("好呀", reply.getString("content"));
        assertEquals("用户" + server.AppServer.start().state.userByPhone(FAN).id, reply.getString("to_nickname"));

        tick(app);
        app.clickText("评论了你的动态：弹一首听听");
        assertEquals(DynamicDetailActivityCMM.class, app.current.getClass());
        assertTrue(app.screen().contains("新买的吉他"));
    }

    @Test
    public void noNoticesShowsTheEmptyView() throws Exception {
        AppDriver app = signIn("13800010442");
        PublishTest.router().joinLantaRen();
        app.settle(1500);
        assertEquals(View.VISIBLE, app.view("tv_empty").getVisibility());
    }
}
