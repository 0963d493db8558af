package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.livingcamera.LivingCameraWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.bridge.ApiLocator;
import c.m.m.activity.AliRealNameAuthActivityCMM;
import c.m.m.activity.LivingCameraActivityCMM;
import c.m.m.activity.LivingCertifActivityCMM;
import c.m.m.activity.LivingCertifResultCmmActivity;
import c.m.m.activity.RealNameAuthenticationActivityCMM;
import server.AppServer;
import server.State;
import start.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

/** Real-name verification (ID photos, Alipay face stand-in) and real-person certification. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    private static Intent picked(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        return PictureSelector.putIntentResult(list);
    }

    @Test
    public void idPhotosAreSubmittedForReview() throws Exception {
        AppDriver app = Steps.meTab("13800011041");
        State.UserRec me = AppServer.start().state.userByPhone("13800011041");
        Steps.clickText(app, "实名认证");
        assertEquals(RealNameAuthenticationActivityCMM.class, app.current.getClass());
        app.type("et_name", "张三");
        app.type("et_idcard", "1101011990");
        Steps.click(app, "tv_commit");
        assertEquals(app.current.getString(com.bravatro.assemble.R.string.id_number_is_wrong), ShadowToast.getTextOfLatestToast());

        app.type("et_idcard", "110101199001011234");
        shadowOf(app.current).callOnActivityResult(23, Activity.RESULT_OK, picked(app.current, "hold.png"));
        shadowOf(app.current).callOnActivityResult(24, Activity.RESULT_OK, picked(app.current, "face.png"));
        Steps.click(app, "tv_commit");
        app.waitFor(() -> Integer.valueOf(0).equals(me.fields.get("id_card_status")));
        app.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, com.app.model.BaseRuntimeData.getInstance().getUser().getId_card_status());
    }

    @Test
    public void aliFaceVerificationNeverPassesHere() throws Exception {
        AppDriver app = Steps.signIn("13800011042");
        ApiLocator.getLocator().openRealNameAuthentication("ali_face_verify");
        app.settle(1000);
        assertEquals(AliRealNameAuthActivityCMM.class, app.current.getClass());
        app.type("et_name", "张三");
        app.type("et_idcard", "110101199001011234");
        Steps.click(app, "tv_commit");
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());

        // 支付宝认证完回到本页：查询结果
        Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(app.current, new Intent(Intent.ACTION_VIEW, Uri.parse("assemble://realname?queryResult=true")));
        Steps.waitToast(app, "认证未通过");
    }

    @Test
    public void livenessPhotoLeadsToTheCertificationResult() throws Exception {
        AppDriver app = Steps.meTab("13800011043");
        State.UserRec me = AppServer.start().state.userByPhone("13800011043");
        Steps.clickText(app, "真人认证");
        assertEquals(LivingCertifActivityCMM.class, app.current.getClass());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Steps.click(app, "tv_auth");
        assertEquals(LivingCameraActivityCMM.class, app.current.getClass());

        // 没有相机：按相机视图的回调顺序送来画面和照片
        LivingCameraWidget camera = app.view("widget");
        Steps.click(app, "tv_take_camera");
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        camera.captureCallback.onBitmapReady(frame);
        File photo = new File(app.current.getCacheDir(), "living.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        camera.captureCallback.onFilePath(photo.getAbsolutePath());
        camera.captureCallback.onBitmapReady(frame);
        app.waitFor(() -> app.current instanceof LivingCertifResultCmmActivity && app.screen().contains("你还没有上传真实头像"));
        // 没有头像：未通过，请先上传头像
        assertTrue(app.screen(), app.screen().contains("你还没有上传真实头像"));
        assertEquals(2, me.fields.get("real_person_status"));
        // 服务器给的两个按钮：修改头像、重新拍摄（回到真人认证页再拍）
        assertTrue(app.screen(), app.screen().contains("\"修改头像\""));
        Steps.clickText(app, "重新拍摄");
        app.waitFor(() -> app.current instanceof LivingCertifActivityCMM);
    }
}
