package giftsoverlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.bridge.ApiLocator;
import app.share.poster.PosterShareDialog;
import start.AppDriver;

/** The invite share dialog: the server's posters and links; WeChat is not installed here. */
@RunWith(RobolectricTestRunner.class)
public class PosterShareTest {

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void linkTabListsTheInviteLinkAndWeChatSharingSaysItIsMissing() throws Exception {
        AppDriver app = Session.signIn("13800010851");
        // 路由的 showText("poster") 打开邀请分享
        ApiLocator.getLocator().showText("poster");
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PosterShareDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        app.waitFor(() -> dialog.findViewById(c.m.m.share.R.id.iv_poster) != null);
        dialog.findViewById(c.m.m.share.R.id.tv_select_one).performClick();
        app.settle(500);
        assertTrue(shows(dialog.getWindow().getDecorView(), "邀请你一起来聊天"));
        dialog.findViewById(c.m.m.share.R.id.tv_share_to_wechat).performClick();
        app.settle(500);
        assertEquals("您还没有安装微信", Session.toast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void posterTabSavesThePosterWithTheQrCodeToTheGallery() throws Exception {
        AppDriver app = Session.signIn("13800010852");
        ApiLocator.getLocator().showText("poster");
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PosterShareDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        app.waitFor(() -> dialog.findViewById(c.m.m.share.R.id.iv_poster) != null);
        app.settle(500);
        // 用户已允许存储（和麦克风）权限；海报图下载后与二维码、邀请码合成，存进相册
        org.robolectric.Shadows.shadowOf(app.current.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_AUDIO);
        dialog.findViewById(c.m.m.share.R.id.tv_share_save).performClick();
        app.waitFor(() -> Session.toast() != null && Session.toast().startsWith("保"));
        assertEquals("保存成功", Session.toast());
    }
}
