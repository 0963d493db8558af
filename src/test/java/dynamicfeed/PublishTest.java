package dynamicfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Users.call;
import static start.Users.signIn;
import static start.Users.tick;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import c.m.createdynamic.CMMCreateDynamicWidget;
import c.m.m.activity.CreateDynamicActivityCMM;
import c.m.m.activity.MineDynamicActivityCMM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import start.AppDriver;

/** The feed tab's entries to my posts (empty, then the new one) and to composing a post with two pictures; a post with no picture. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    static final String ME = "13800010430";

    static app.facade.BaseRouterActivity router() {
        return app.bridge.ApiLocator.getLocator();
    }

    /** 我的动态：PN.resetScroll()，页里的 iv_create_dynamic 去发动态 */
    static void openCreate(AppDriver app) throws Exception {
        router().resetScroll();
        app.settle(1500);
        assertEquals(MineDynamicActivityCMM.class, app.current.getClass());
        tick(app);
        app.click("iv_create_dynamic");
        app.settle(1000);
        assertEquals(CreateDynamicActivityCMM.class, app.current.getClass());
    }

    static LocalMedia picture(AppDriver app, String name) throws Exception {
        File picture = new File(app.current.getCacheDir(), name);
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setMimeType("image/jpeg");
        return media;
    }

    @Test
    public void theFeedTabsEntriesPublishAPostWithTwoPicturesThatTheFeedAndMyPostsList() throws Exception {
        AppDriver app = signIn(ME);
        app.clickText("动态");
        Activity main = app.current;
        app.click("tv_mine_dynamic");
        assertEquals(MineDynamicActivityCMM.class, app.current.getClass());
        assertEquals(View.VISIBLE, app.view("g_empty").getVisibility());
        app.current = main;
        tick(app);
        app.click("tv_create_dynamic");
        assertEquals(CreateDynamicActivityCMM.class, app.current.getClass());

        // 相册选了两张图（选择页的结果，请求码 14）
        CMMCreateDynamicWidget widget = app.view("widget");
        widget.onActivityResult(14, Activity.RESULT_OK, PictureSelector.putIntentResult(
                new ArrayList<>(java.util.Arrays.asList(picture(app, "sea.jpg"), picture(app, "sky.jpg")))));
        app.type("et_content", "海边的日落");
        tick(app);
        app.clickText("发布");
        app.waitFor(() -> app.current.isFinishing());
        JSONObject post = call(ME, "GET", "/api/feeds/mine", "").getJSONArray("feeds").getJSONObject(0);
        assertEquals(2, post.getJSONArray("file_urls").size());
        assertTrue(post.getJSONArray("file_urls").getString(1).startsWith(server.AppServer.start().url() + "/"));

        app.current = main;
        FeedTest.pullDown(app);
        app.waitFor(() -> app.screen().contains("海边的日落"));
        tick(app);
        app.click("tv_mine_dynamic");
        assertEquals(MineDynamicActivityCMM.class, app.current.getClass());
        app.waitFor(() -> app.screen().contains("海边的日落"));
    }

    @Test
    public void aPostWithoutPicturesIsRefused() throws Exception {
        AppDriver app = signIn("13800010431");
        openCreate(app);
        app.type("et_content", "只有字");
        tick(app);
        app.clickText("发布");
        assertEquals("发动态需图片哦～", ShadowToast.getTextOfLatestToast());
        assertEquals(0, call("13800010431", "GET", "/api/feeds/mine", "").getJSONArray("feeds").size());
    }

    @Test
    public void aVoiceShorterThanTheMinimumIsRefused() throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        AppDriver app = signIn("13800010432");
        openCreate(app);
        app.click("iv_record");
        app.settle(300);
        com.bravatro.kiwi.view.VoiceRecordView recorder = app.view("voice_record_view");
        assertTrue(recorder.isRecording());
        app.click("iv_record");
        app.settle(300);
        assertEquals("请录制3秒以上的语音", ShadowToast.getTextOfLatestToast());
        assertTrue(!recorder.hasRecording());
    }

    @Test
    public void aRecordedVoiceIsPublishedWithAPhoto() throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        AppDriver app = signIn("13800010433");
        openCreate(app);
        app.click("iv_record");
        app.settle(300);
        // 麦克风录下的声音（MediaRecorder 影子不写文件：替它写进录音文件）
        com.bravatro.kiwi.view.VoiceRecordView recorder = app.view("voice_record_view");
        Files.write(new File(recorder.getRecordingFilePath()).toPath(), new byte[]{7, 8, 9});
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        app.click("iv_record");
        app.settle(300);

        // 拍了一张照片（请求码 909）
        CMMCreateDynamicWidget widget = app.view("widget");
        widget.onActivityResult(909, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(java.util.Arrays.asList(picture(app, "cat.jpg")))));
        app.type("et_content", "听听我的猫");
        tick(app);
        app.clickText("发布");
        app.waitFor(() -> app.current.isFinishing());
        app.settle(500);

        JSONObject post = call("13800010433", "GET", "/api/feeds/mine", "").getJSONArray("feeds").getJSONObject(0);
        assertEquals("听听我的猫", post.getString("content"));
        assertTrue(post.getString("audio_url").startsWith(server.AppServer.start().url() + "/"));
        assertEquals("4", post.getString("duration"));
    }
}
