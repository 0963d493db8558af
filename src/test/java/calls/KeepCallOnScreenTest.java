package calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.bridge.ApiLocator;
import app.videocall.VideoChatDialog;
import c.m.m.activity.FeeSettingActivityCMM;
import start.AppDriver;

/** A ringing call whose page is closed under it comes back over the page now in front. */
@RunWith(RobolectricTestRunner.class)
public class KeepCallOnScreenTest {

    @Test
    public void aRingingCallOutlivesThePageItOpenedOver() throws Exception {
        OtherSide caller = new OtherSide("13800010991");
        AppDriver app = OtherSide.signIn("13800010992");
        Activity main = app.current;
        ApiLocator.getLocator().openFeeSetting();
        app.waitFor(() -> app.current instanceof FeeSettingActivityCMM);
        Activity page = app.current;

        Dialog first = OtherSide.ringMe(app, caller);
        assertTrue(((VideoChatDialog) first).activity == page);

        // 用户返回：费用设置页关闭，通话框随它关掉，主页回到前台
        page.finish();
        ReflectionHelpers.callInstanceMethod(Activity.class, page, "performDestroy");
        com.app.model.RuntimeData.getInstance().setCurrentActivity((androidx.appcompat.app.AppCompatActivity) main);
        assertTrue(!first.isShowing());
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        app.waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        VideoChatDialog again = (VideoChatDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.activity == main);
        assertEquals(caller.lastCall().get("id"), again.currentDialog.getId());
        assertEquals("call", caller.lastCall().get("action"));
    }
}
