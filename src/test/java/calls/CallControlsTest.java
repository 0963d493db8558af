package calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import com.app.util.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.bridge.ApiLocator;
import start.AppDriver;

/** The in-call buttons (microphone, camera, small-window swap) and the busy check other features make while a call is up. */
@RunWith(RobolectricTestRunner.class)
public class CallControlsTest {

    @Test
    public void muteAndCameraButtonsSwitchAndAreKept() throws Exception {
        OtherSide callee = new OtherSide("13800010942");
        AppDriver app = OtherSide.signIn("13800010941");
        int me = OtherSide.me();
        Dialog dialog = OtherSide.callAndConnect(app, callee);

        dialog.findViewById(com.app.calldialog.R.id.iv_function_audio_mute).performClick();
        assertEquals("麦克风已静音", OtherSide.toastText());
        assertTrue(SPManager.getInstance().getBoolean(me + "mute_audio", false));
        assertTrue(dialog.findViewById(com.app.calldialog.R.id.iv_function_audio_mute).isSelected());

        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(com.app.calldialog.R.id.iv_function_video_mute).performClick();
        // 关摄像头：记为 open_camera（存的是“已关”），小窗显示自己的头像
        assertTrue(SPManager.getInstance().getBoolean(me + "open_camera", false));
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(com.app.calldialog.R.id.iv_small_avatar).getVisibility());

        // 点小窗：自己的画面换到大窗
        dialog.findViewById(com.app.calldialog.R.id.small_video_view_container).performClick();
        assertTrue(((app.videocall.VideoChatDialog) dialog).localSurface.getParent() == dialog.findViewById(com.app.calldialog.R.id.big_video_view_container));
    }

    @Test
    public void otherFeaturesAreRefusedWhileInACall() throws Exception {
        OtherSide callee = new OtherSide("13800010944");
        AppDriver app = OtherSide.signIn("13800010943");
        Dialog dialog = OtherSide.callAndConnect(app, callee);

        // 播放视频前的占线检查（路由 canPlayVideo）
        assertFalse(ApiLocator.getLocator().canPlayVideo());
        assertEquals("正在通话中，请稍后再试", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(com.app.calldialog.R.id.iv_call_close).performClick();
        app.waitFor(() -> "close".equals(callee.lastCall().get("action")) && !dialog.isShowing());
    }
}
