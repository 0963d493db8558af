package area09;

import static org.junit.Assert.assertEquals;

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

/** Area 09: the call answering switches and prices on the fee page (menu app://users/fee_set). */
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
        boolean was = video.isChecked();
        video.setChecked(!was);
        app.waitFor(() -> String.valueOf(!was ? 1 : 0).equals(String.valueOf(server.state.users.get(me).fields.get("dialog_video_status"))));
        assertEquals(!was, video.isChecked());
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
