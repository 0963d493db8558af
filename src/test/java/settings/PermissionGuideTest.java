package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.BaseRuntimeData;
import com.app.util.SPManager;
import com.yhao.floatwindow.FloatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import app.bridge.ApiLocator;
import c.m.m.activity.PermissionSettingActivityCMM;
import start.AppDriver;

/** The permission guide (reached from the message tab's permission notice url). */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest {

    private static AppDriver openGuide(String phone) throws Exception {
        AppDriver app = Steps.signIn(phone);
        ApiLocator.getLocator().openUrl("app://meet_permission_setting");
        app.settle(1000);
        assertEquals(PermissionSettingActivityCMM.class, app.current.getClass());
        Steps.frames(app);
        return app;
    }

    /** Taps a view and returns the system page the app asked for (the driver only follows the app's own pages). */
    private static Intent tapForIntent(AppDriver app, String idName) {
        app.view(idName).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void guideShowsTheTextsForMySexAndWhatIsOpen() throws Exception {
        AppDriver app = openGuide("13800011151");
        boolean man = BaseRuntimeData.getInstance().getUser().isMan();
        assertEquals(man ? "为了不错过小姐姐的消息，建议进行如下设置：" : "为了不错过红包，建议进行如下设置：",
                ((TextView) app.view("tv_title")).getText().toString());
        assertEquals(5, ((RecyclerView) app.view("recyclerview")).getAdapter().getItemCount());
        // 通知已开（系统默认），电池优化未忽略
        assertEquals(View.VISIBLE, app.view("tv_notification_authority_open").getVisibility());
        assertEquals(View.VISIBLE, app.view("tv_battery_optimization_setting").getVisibility());
        assertEquals(View.VISIBLE, app.view("tv_suspended_window_setting").getVisibility());
    }

    @Test
    public void overlayPermissionShowsOpenedOnceGranted() throws Exception {
        AppDriver app = openGuide("13800011152");
        Activity guide = app.current;
        Steps.click(app, "tv_suspended_window_setting");
        assertEquals(FloatActivity.class, app.current.getClass());
        // 用户在系统授权页打开了悬浮窗权限后返回
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.current).receiveResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                .setData(android.net.Uri.parse("package:" + app.current.getPackageName())), Activity.RESULT_OK, null);
        assertTrue(app.current.isFinishing());
        app.current = guide;
        assertEquals(View.VISIBLE, app.view("tv_suspended_window_open").getVisibility());
        assertEquals(View.INVISIBLE, app.view("tv_suspended_window_setting").getVisibility());
    }

    @Test
    public void systemSettingsPagesAreOpened() throws Exception {
        AppDriver app = openGuide("13800011153");
        Intent battery = tapForIntent(app, "tv_battery_optimization_setting");
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + app.current.getPackageName(), battery.getDataString());
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, tapForIntent(app, "tv_notification_setting").getAction());

        // 自启动：先提示，确认后记下已设置并打开系统页
        Steps.click(app, "tv_back_authority_setting");
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tip.findViewById(app.current.getResources().getIdentifier("tv_confirm", "id", app.current.getPackageName())).performClick();
        assertTrue(SPManager.getInstance().getBoolean("back_authority_setting", false));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
