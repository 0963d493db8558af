package dynamicfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Users.call;
import static start.Users.signIn;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.player.ikj.IjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.URLEncoder;
import java.util.Map;

import server.AppServer;
import start.AppDriver;

/** A post's media in the feed — its pictures open the preview, its voice clip plays, its video autoplays. */
@RunWith(RobolectricTestRunner.class)
public class FeedMediaTest {
    static final String ME = "13800010460";
    static final String AUTHOR = "13800010461";

    /** 服务器上放一个文件（上传过的），返回地址 */
    @SuppressWarnings("unchecked")
    static String file(String name) throws Exception {
        String url = AppServer.start().url() + "/files/" + name;
        java.lang.reflect.Field files = server.Profile.class.getDeclaredField("files");
        files.setAccessible(true);
        ((Map<String, byte[]>) files.get(null)).put(url, new byte[]{1, 2, 3, 4});
        return url;
    }

    static AppDriver openFeed(String content) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        return FeedTest.openFeed(ME, content);
    }

    static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 这个 id 的、显示着的那个视图（各行都有一份） */
    static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPostsPictureOpensThePreview() throws Exception {
        call(AUTHOR, "POST", "/api/feeds/create", "content=" + URLEncoder.encode("看图", "UTF-8")
                + "&media_type=1&file_urls=" + URLEncoder.encode(file("pic1.jpg"), "UTF-8"));
        AppDriver app = openFeed("看图");
        RecyclerView images = app.view("rv_image");
        images.getChildAt(0).performClick();
        app.settle(1000);
        assertEquals("c.m.m.activity.PicturePreviewActivityCMM", app.current.getClass().getName());
    }

    @Test
    public void aPostsVoiceClipPlays() throws Exception {
        call(AUTHOR, "POST", "/api/feeds/create", "content=" + URLEncoder.encode("听我唱", "UTF-8")
                + "&duration=5&audio_url=" + URLEncoder.encode(file("voice1.aac"), "UTF-8"));
        AppDriver app = openFeed("听我唱");
        shown(app.current.getWindow().getDecorView(), app.view("tv_audio_container").getId()).performClick();
        feed.DynamicAdapter adapter = (feed.DynamicAdapter) find(app.current.getWindow().getDecorView(), com.yanzhenjie.recyclerview.SwipeRecyclerView.class).getOriginAdapter();
        app.waitFor(() -> adapter.audioPlayer.isPlaying());
    }

    @Test
    public void theFirstVideoPostPlaysMutedInItsRow() throws Exception {
        call(AUTHOR, "POST", "/api/feeds/create", "content=" + URLEncoder.encode("看视频", "UTF-8")
                + "&media_type=2&file_urls=" + URLEncoder.encode(file("clip1.mp4"), "UTF-8"));
        AppDriver app = openFeed("看视频");
        app.waitFor(() -> {
            IjkVideoView video = find(app.current.getWindow().getDecorView(), IjkVideoView.class);
            return video != null && video.isPlaying();
        });
        IjkVideoView video = find(app.current.getWindow().getDecorView(), IjkVideoView.class);
        View row = video;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        assertTrue(find(row, android.widget.TextView.class) != null && relations.CloseFriendsTest.find(row, "看视频") != null);
        assertTrue(video.isMute());
    }

    @Test
    public void aGiftFromAPostReachesItsAuthor() throws Exception {
        FeedTest.publish(AUTHOR, "送我花");
        Map<String, Object> diamonds = new java.util.LinkedHashMap<>();
        diamonds.put("amount", 100);
        AppServer.start().state.userByPhone(ME).fields.put("diamond_info", diamonds);
        AppDriver app = openFeed("送我花");
        shown(app.current.getWindow().getDecorView(), app.view("iv_send_gift").getId()).performClick();
        app.settle(1000);
        assertEquals(View.VISIBLE, app.view("giftview").getVisibility());
        app.clickText("爱心");
        app.click("tv_give");
        int author = AppServer.start().state.userByPhone(AUTHOR).id;
        app.waitFor(() -> server.Gifts.receivedBy(author).size() == 1);
    }

    @Test
    public void reviewSkinMyPostsPlayMyVideoInItsRow() throws Exception {
        call("13800010462", "POST", "/api/feeds/create", "content=" + URLEncoder.encode("我的小视频", "UTF-8")
                + "&media_type=2&file_urls=" + URLEncoder.encode(file("clip2.mp4"), "UTF-8"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        server.Accounts.authVersion = true;
        try {
            AppDriver app = signIn("13800010462");
            PublishTest.router().resetScroll();
            app.settle(1500);
            assertEquals(c.m.m.activity.MineDynamicActivityCMMAu.class, app.current.getClass());
            app.waitFor(() -> app.screen().contains("我的小视频"));
            // 列表停止滚动（审核版只在滚动停下时找可见的视频播）
            c.m.au.minedynamic.CMMMineDynamicWidgetAuth widget = app.view("widget");
            widget.scrollListener.onScrollStateChanged(app.view("recyclerview"), RecyclerView.SCROLL_STATE_IDLE);
            app.waitFor(() -> {
                IjkVideoView video = find(app.current.getWindow().getDecorView(), IjkVideoView.class);
                return video != null && video.isPlaying();
            });
            assertTrue(find(app.current.getWindow().getDecorView(), IjkVideoView.class).isMute());
        } finally {
            server.Accounts.authVersion = false;
        }
    }
}
