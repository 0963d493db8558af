package area04;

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
import java.util.Collections;

import start.AppDriver;

/** Area 04: my posts (empty, then the new one) and composing a post with a picture; a post with no picture. */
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

    @Test
    public void aPostWithAPictureIsUploadedPublishedAndListedInMyPosts() throws Exception {
        AppDriver app = signIn(ME);
        router().resetScroll();
        app.settle(1500);
        assertEquals(View.VISIBLE, app.view("g_empty").getVisibility());
        tick(app);
        app.click("iv_create_dynamic");
        app.settle(1000);

        // 相册选了一张图（选择页的结果，请求码 14）
        File picture = new File(app.current.getCacheDir(), "sea.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setMimeType("image/jpeg");
        CMMCreateDynamicWidget widget = app.view("widget");
        widget.onActivityResult(14, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        app.type("et_content", "海边的日落");
        tick(app);
        app.clickText("发布");
        app.waitFor(() -> app.current.isFinishing());
        app.settle(500);

        JSONObject mineOnServer = call(ME, "GET", "/api/feeds/mine", "");
        JSONObject post = mineOnServer.getJSONArray("feeds").getJSONObject(0);
        assertEquals("海边的日落", post.getString("content"));
        assertTrue(post.getJSONArray("file_urls").getString(0).startsWith(server.AppServer.start().url() + "/"));

        router().resetScroll();
        app.settle(1000);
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
        File picture = new File(app.current.getCacheDir(), "cat.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 4, 5, 6});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setMimeType("image/jpeg");
        CMMCreateDynamicWidget widget = app.view("widget");
        widget.onActivityResult(909, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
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
