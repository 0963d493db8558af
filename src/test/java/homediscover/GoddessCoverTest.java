package homediscover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Users.tick;

import android.widget.TextView;

import c.m.covervideo.CMMCoverVideoWidget;
import c.m.m.activity.CoverVideoActivityCMM;
import c.m.m.activity.VideoGoddessActivityCMM;

import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import server.State;
import start.AppDriver;

/** The video-goddess application page and the cover-video upload it leads to. */
@RunWith(RobolectricTestRunner.class)
public class GoddessCoverTest {

    static String text(AppDriver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void applyingWithConditionsMissingIsRefusedAndTheCoverChipOpensTheUploadPage() throws Exception {
        Home.seed("13800010330", "想当女神的小美", 0);
        AppDriver app = Home.signIn("13800010330");
        Home.router().openVideoGoddess();
        app.settle(1000);
        app.waitFor(() -> app.current instanceof VideoGoddessActivityCMM);
        app.waitFor(() -> "未完成".equals(text(app, "tv_cover_video_status")));
        assertEquals("未完成", text(app, "tv_album_status"));

        tick(app);
        app.click("tv_video_goddess");
        app.waitFor(() -> "请先完成全部条件再申请".equals(Home.toast()));
        assertEquals(-1, Home.user("13800010330").fields.get("video_goddess_status"));

        tick(app);
        app.click("tv_cover_video_status");
        app.waitFor(() -> app.current instanceof CoverVideoActivityCMM);
    }

    @Test
    public void applyingWithAllConditionsDoneGoesToReview() throws Exception {
        State.UserRec me = Home.seed("13800010331", "条件齐了的小丽", 0);
        for (String key : new String[]{"avatar_status", "real_person_status", "cover_status", "album_status"}) {
            me.fields.put(key, 1);
        }
        AppDriver app = Home.signIn("13800010331");
        Home.router().openVideoGoddess();
        app.settle(1000);
        app.waitFor(() -> "已完成".equals(text(app, "tv_cover_video_status")));
        app.click("tv_video_goddess");
        app.waitFor(() -> "审核中".equals(text(app, "tv_video_goddess")));
        assertEquals(0, me.fields.get("video_goddess_status"));
    }

    @Test
    public void uploadingACoverVideoStoresItForReview() throws Exception {
        State.UserRec me = Home.seed("13800010332", "拍视频的小青", 0);
        AppDriver app = Home.signIn("13800010332");
        Home.router().disableButtons();
        app.settle(1000);
        app.waitFor(() -> app.current instanceof CoverVideoActivityCMM);
        // 顶部提示与示例来自服务器
        app.waitFor(() -> app.screen().contains("上传一段 5-15 秒的真人视频"));
        assertTrue(app.screen().contains("正脸出镜，光线明亮"));

        File video = File.createTempFile("cover", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        LocalMedia media = new LocalMedia();
        media.setPath(video.getAbsolutePath());
        CMMCoverVideoWidget widget = app.current.findViewById(Home.id(app, "widget"));
        widget.presenter.setLocalMedia(media);
        app.click("tv_upload");
        app.waitFor(() -> app.current.isFinishing());
        assertEquals(0, me.fields.get("cover_status"));
        assertTrue(String.valueOf(me.fields.get("cover_video_oss_url")).contains("/files/"));
    }

    @Test
    public void uploadWithoutAVideoChosenAsksForOne() throws Exception {
        AppDriver app = Home.signIn("13800010333");
        Home.router().disableButtons();
        app.settle(1000);
        app.waitFor(() -> app.current instanceof CoverVideoActivityCMM);
        app.click("tv_upload");
        assertEquals("请先选择一段视频", Home.toast());
        assertEquals(-1, Home.user("13800010333").fields.get("cover_status"));
    }
}
