package calls;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.app.model.BaseRuntimeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.videocall.VideoChatDialog;
import start.AppDriver;

/** A call arriving while the app is in the background: a notification, and its app://dialogs/detail link opens the call. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundCallTest {

    @Test
    public void aCallInTheBackgroundNotifiesAndItsLinkOpensTheCall() throws Exception {
        OtherSide caller = new OtherSide("13800010971");
        AppDriver app = OtherSide.signIn("13800010972");
        // 用户切到了后台
        BaseRuntimeData.getInstance().setBack(true);

        caller.callMe();
        NotificationManager manager = (NotificationManager) app.current.getSystemService(Context.NOTIFICATION_SERVICE);
        app.waitFor(() -> !Shadows.shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> notes = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals("语音通话", notes.get(0).extras.getString(Notification.EXTRA_TITLE));
        // 来电模式 full：同时打开通话链接，取详情后显示接听框
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VideoChatDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(caller.lastCall().get("id"), ((VideoChatDialog) ShadowDialog.getLatestDialog()).currentDialog.getId());
    }
}
