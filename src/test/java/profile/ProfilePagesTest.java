package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.app.model.BaseRuntimeData;
import com.bravatro.assemble.activity.MainActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.bridge.ApiLocator;
import c.m.m.activity.MyAlbumActivityCMM;
import c.m.m.activity.PerfectInformationActivityCMM;
import c.m.m.activity.PicturePreviewActivityCMM;
import c.m.m.activity.ReportActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;
import server.AppServer;
import server.State;
import start.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Completing the profile, a user's data tab, my album, reporting a user and the picture preview. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePagesTest {

    @Test
    public void completedProfileIsSavedAndLeadsToTheMainTabs() throws Exception {
        // 新号码第一次登录：服务器带 redirect_url，应用打开完善资料页
        try {
            BaseRuntimeData.getInstance().setLoginStatus(false);
        } catch (RuntimeException first) {
            // 第一次启动：还没有登录状态
        }
        AppDriver app = new AppDriver();
        app.signUp("13800011031");
        app.waitFor(() -> app.current instanceof PerfectInformationActivityCMM);
        State.UserRec me = AppServer.start().state.userByPhone("13800011031");
        Steps.click(app, "iv_girl");
        assertTrue(app.tapDialog("tv_confirm"));
        app.type("et_nickname", "");
        Steps.click(app, "tv_finish");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        app.type("et_nickname", "月亮");
        Steps.click(app, "tv_finish");
        app.waitFor(() -> app.current instanceof MainActivity);
        assertEquals(0, me.fields.get("sex"));
        assertEquals("月亮", me.fields.get("nickname"));
        assertFalse(me.fields.containsKey("redirect_url"));
    }

    @Test
    public void anotherUsersDataTabShowsTheirProfile() throws Exception {
        State.UserRec other = AppServer.start().state.userByPhone("13800011139");
        other.fields.put("occupation", "教师");
        other.fields.put("monologue", "周末一起爬山");
        other.fields.put("nameplate_urls", java.util.Arrays.asList(AppServer.start().url() + "/files/np1.png", AppServer.start().url() + "/files/np2.png"));
        AppDriver app = Steps.signIn("13800011032");
        ApiLocator.getLocator().openUserDetail(other.id);
        app.waitFor(() -> app.current instanceof UserDetailActivityCMM && app.screen().contains("周末一起爬山"));
        String screen = app.screen();
        assertTrue(screen, screen.contains("职业: 教师"));
        assertTrue(screen, screen.contains("\"" + other.id + "\""));
        // 头部的铭牌标签行
        k.i.w.i.m.user_tag_m.UserNameplateTagsView nameplates = app.view("view_nameplate_tags");
        assertEquals(android.view.View.VISIBLE, nameplates.getVisibility());
        assertEquals(2, nameplates.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void pickedPhotoIsUploadedToMyAlbum() throws Exception {
        AppDriver app = Steps.meTab("13800011033");
        Steps.clickText(app, "我的相册");
        assertEquals(MyAlbumActivityCMM.class, app.current.getClass());
        File photo = new File(app.current.getCacheDir(), "album1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getAbsolutePath());
        List<LocalMedia> picked = new java.util.ArrayList<>(Collections.singletonList(media));
        shadowOf(app.current).callOnActivityResult(15, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        Steps.click(app, "view_top_right");
        int id = BaseRuntimeData.getInstance().getUser().getId();
        app.waitFor(() -> server.Profile.albums.containsKey(id) && server.Profile.albums.get(id).size() == 1);
        Map<String, Object> album = server.Profile.albums.get(id).get(0);
        assertEquals(0, album.get("status"));
    }

    @Test
    public void reportNeedsAReasonThenReachesTheServer() throws Exception {
        State.UserRec other = AppServer.start().state.userByPhone("13800011138");
        AppDriver app = Steps.signIn("13800011034");
        ApiLocator.getLocator().reportUser(other.id);
        app.settle(1000);
        assertEquals(ReportActivityCMM.class, app.current.getClass());
        Steps.click(app, "tv_report");
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());

        Steps.clickText(app, "诈骗广告");
        app.type("et_explain", "发外链");
        int before = server.Profile.reports.size();
        Steps.click(app, "tv_report");
        app.waitFor(() -> server.Profile.reports.size() == before + 1);
        Map<String, Object> report = server.Profile.reports.get(before);
        assertEquals(String.valueOf(other.id), report.get("target_id"));
        assertTrue(String.valueOf(report), String.valueOf(report.get("content")).startsWith("诈骗广告：发外链"));
    }

    @Test
    public void feedPictureOpensTheFullScreenPreviewAtThatPicture() throws Exception {
        // 另一个用户发了一条两张图的动态
        AppServer server = AppServer.start();
        String sid = server.state.newSession(server.state.userByPhone("13800011036"));
        String pictures = server.url() + "/files/sea1.jpg," + server.url() + "/files/sea2.jpg";
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + "/api/feeds/create").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("sid=" + sid + "&content=sea&file_urls=" + java.net.URLEncoder.encode(pictures, "UTF-8")).getBytes());
        assertEquals(200, c.getResponseCode());

        AppDriver app = Steps.signIn("13800011035");
        app.clickText("动态");
        app.waitFor(() -> app.screen().contains("\"sea\""));
        androidx.recyclerview.widget.RecyclerView images = app.view("rv_image");
        images.getChildAt(1).performClick();
        app.settle(1000);
        assertEquals(PicturePreviewActivityCMM.class, app.current.getClass());
        android.widget.TextView index = app.view("tv_preview_index");
        assertEquals("2/2", index.getText().toString());
        androidx.viewpager.widget.ViewPager pager = app.view("vp_preview");
        pager.setCurrentItem(0, false);
        assertEquals("1/2", index.getText().toString());
        // 点图片关闭预览
        pager.getChildAt(0).performClick();
        assertTrue(app.current.isFinishing());
    }
}
