package calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.bridge.ApiLocator;
import c.m.m.activity.FeeSettingActivityCMM;
import server.AppServer;
import start.AppDriver;

/** The call answering switches and prices on the fee page (menu app://users/fee_set). */
@RunWith(RobolectricTestRunner.class)
public class FeeSettingTest {

    @Test
    public void turningVideoCallsOffIsKeptByTheServer() throws Exception {
        AppServer server = AppServer.start();
        AppDriver app = OtherSide.signIn("13800010903");
        int me = server.state.userByPhone("13800010903").id;
        ApiLocator.getLocator().openFeeSetting();
        app.waitFor(() -> app.current instanceof FeeSettingActivityCMM);
        CompoundButton video = app.view("sb_video_dialog");
        // 新用户：接听视频通话开着（服务器明确发 1），关掉后服务器挡下打来的视频通话
        assertTrue(video.isChecked());
        video.setChecked(false);
        app.waitFor(() -> "0".equals(String.valueOf(server.state.users.get(me).fields.get("dialog_video_status"))));
        assertFalse(video.isChecked());
        String refused = new OtherSide("13800010907").post("/api/dialogs/create", "receiver_id", String.valueOf(me), "type", "video");
        assertTrue(refused, refused.contains("对方暂未开启视频通话"));
    }

    @Test
    public void aChosenVideoPriceIsConfirmedAndKeptByTheServer() throws Exception {
        AppServer server = AppServer.start();
        AppDriver app = OtherSide.signIn("13800010904");
        int me = server.state.userByPhone("13800010904").id;
        ApiLocator.getLocator().openFeeSetting();
        app.waitFor(() -> app.current instanceof FeeSettingActivityCMM);

        app.click("rl_video_fee");
        app.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        // 滚到第二项（20钻石/分钟），点确定，再在确认框里确认
        WheelView wheel = find(picker.getWindow().getDecorView(), WheelView.class);
        wheel.setSelectedIndex(1);
        OtherSide.find(picker.getWindow().getDecorView(), "确定").performClick();
        app.waitFor(() -> ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing());
        app.tapDialog("tv_confirm");
        app.waitFor(() -> "20".equals(String.valueOf(server.state.users.get(me).fields.get("dialog_video_price"))));
        app.waitFor(() -> "20钻石/分钟".contentEquals(((TextView) app.view("tv_video_fee")).getText()));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
