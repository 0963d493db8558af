package relations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.Users.call;
import static start.Users.id;
import static start.Users.nick;
import static start.Users.signIn;
import static start.Users.tick;


import com.alibaba.fastjson.JSONObject;

import c.m.m.activity.RelationshipActivityCMM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.AppServer;
import start.AppDriver;

/** The relationship page from the Me tab — fans, follow back, friends, my follows, unfollow. */
@RunWith(RobolectricTestRunner.class)
public class RelationsTest {
    static final String ME = "13800011210";
    static final String FAN = "13800011211";

    static app.facade.BaseRouterActivity router() {
        return app.bridge.ApiLocator.getLocator();
    }

    /** 登录，打开"我的"页签 */
    static AppDriver meTab(String phone) throws Exception {
        AppDriver app = signIn(phone);
        app.clickText("我的");
        tick(app);
        return app;
    }

    @Test
    public void aFanIsListedAndFollowingBackMakesUsFriends() throws Exception {
        id(ME);
        call(FAN, "POST", "/api/users/follow", "user_id=" + id(ME));
        AppDriver app = meTab(ME);
        app.click("tv_fans");
        app.settle(1000);
        assertEquals(RelationshipActivityCMM.class, app.current.getClass());
        String fan = nick(FAN);
        app.waitFor(() -> app.screen().contains(fan));

        tick(app);
        assertEquals("关注", followText(app));
        app.click("tv_follow");
        app.settle(800);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", followText(app));
        JSONObject friends = call(ME, "GET", "/api/users/friends", "");
        assertEquals(id(FAN), friends.getJSONArray("users").getJSONObject(0).getIntValue("id"));
    }

    static String followText(AppDriver app) {
        return ((android.widget.TextView) app.view("tv_follow")).getText().toString();
    }

    @Test
    public void myFollowsTabListsWhomIFollowAndUnfollows() throws Exception {
        String me = "13800011220";
        String star = "13800011221";
        id(star);
        call(me, "POST", "/api/users/follow", "user_id=" + id(star));
        AppDriver app = meTab(me);
        app.click("tv_follow");
        app.settle(1000);
        String name = nick(star);
        app.waitFor(() -> app.screen().contains(name));

        tick(app);
        app.click("tv_follow");
        app.settle(800);
        assertEquals(0, call(me, "GET", "/api/users/follows", "").getJSONArray("users").size());
    }

    @Test
    public void noFansShowsTheEmptyView() throws Exception {
        AppDriver app = signIn("13800011230");
        router().setDescription("fans_fragment");
        app.settle(1500);
        assertEquals(RelationshipActivityCMM.class, app.current.getClass());
        assertTrue(app.screen().contains("tv_empty"));
    }

    /** 关系页里用这个适配器的列表（三个页签同时在） */
    static androidx.recyclerview.widget.RecyclerView list(android.view.View view, Class<?> adapter) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView
                && adapter.isInstance(((androidx.recyclerview.widget.RecyclerView) view).getAdapter())) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = list(((android.view.ViewGroup) view).getChildAt(i), adapter);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void friendsTabListsMutualFollowsAndARowOpensTheProfile() throws Exception {
        String me = "13800011270";
        String friend = "13800011271";
        call(me, "POST", "/api/users/follow", "user_id=" + id(friend));
        call(friend, "POST", "/api/users/follow", "user_id=" + id(me));
        AppDriver app = signIn(me);
        router().setDescription("friends_fragment");
        app.settle(1500);
        app.waitFor(() -> {
            androidx.recyclerview.widget.RecyclerView friends = list(app.current.getWindow().getDecorView(), friendlist.FriendsAdapter.class);
            return friends != null && friends.getChildCount() == 1;
        });
        tick(app);
        list(app.current.getWindow().getDecorView(), friendlist.FriendsAdapter.class).getChildAt(0).performClick();
        app.settle(1000);
        assertEquals(c.m.m.activity.UserDetailActivityCMM.class, app.current.getClass());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFansVoiceIntroIsDownloadedAndPlayed() throws Exception {
        String me = "13800011280";
        String fan = "13800011281";
        AppServer appServer = AppServer.start();
        // 粉丝录过语音介绍（文件在服务器上）
        String url = appServer.url() + "/files/intro_" + id(fan) + ".aac";
        java.lang.reflect.Field files = server.Profile.class.getDeclaredField("files");
        files.setAccessible(true);
        ((java.util.Map<String, byte[]>) files.get(null)).put(url, new byte[]{1, 2, 3, 4});
        appServer.state.userByPhone(fan).fields.put("audio_url", url);
        appServer.state.userByPhone(fan).fields.put("audio_duration", 5);
        call(fan, "POST", "/api/users/follow", "user_id=" + id(me));
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        AppDriver app = signIn(me);
        router().setDescription("fans_fragment");
        app.settle(1500);
        String name = nick(fan);
        app.waitFor(() -> app.screen().contains(name));
        assertTrue(app.screen().contains("\"5\""));

        tick(app);
        app.click("ll_audio");
        fanslist.FansAdapter adapter = (fanslist.FansAdapter) list(app.current.getWindow().getDecorView(), fanslist.FansAdapter.class).getAdapter();
        app.waitFor(() -> adapter.audioPlayer != null && adapter.audioPlayer.isPlaying());
    }

    @Test
    public void theRulesIconOpensTheIntimacyRulesPage() throws Exception {
        AppDriver app = signIn("13800011290");
        router().setDescription("follow_fragment");
        app.settle(1500);
        tick(app);
        app.click("iv_question");
        app.settle(800);
        assertEquals(com.app.activity.WebActivity.class, app.current.getClass());
        String page = app.current.getIntent().getStringExtra("str");
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.start().url() + "/" + page).openConnection();
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("亲密度规则"));
    }
}
