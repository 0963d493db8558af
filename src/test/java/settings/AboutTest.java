package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import c.m.m.activity.AboutMeActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;
import server.AppServer;
import server.State;
import start.AppDriver;

import static org.robolectric.Shadows.shadowOf;

/** The About page (service info, update check, agreements, hotline, hidden UID lookup). */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private AppDriver about(String phone) throws Exception {
        AppDriver app = Steps.settings(phone);
        Steps.clickText(app, "关于我们");
        assertEquals(AboutMeActivityCMM.class, app.current.getClass());
        app.waitFor(() -> ((TextView) app.view("tv_service_tel")).length() > 0);
        return app;
    }

    @Test
    public void showsServiceInfoAndChecksForUpdates() throws Exception {
        AppDriver app = about("13800011121");
        assertEquals("400-000-0000", ((TextView) app.view("tv_service_tel")).getText().toString());
        assertEquals("工作日 09:00-18:00", ((TextView) app.view("tv_work_time")).getText().toString());
        assertEquals("V1.0", ((TextView) app.view("tv_version")).getText().toString());
        assertEquals(View.GONE, app.view("iv_new_version_red").getVisibility());
        Steps.click(app, "rl_version");
        Steps.waitToast(app, "已是最新版本");
    }

    @Test
    public void hotlineDialsAndAgreementOpensTheServerPage() throws Exception {
        AppDriver app = about("13800011122");
        android.app.Activity page = app.current;
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        app.view("rl_service_tel").performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getData().toString());
        app.current = page;
        Steps.click(app, "rl_user_agreement");
        assertEquals("com.app.activity.WebActivity", app.current.getClass().getName());
    }

    @Test
    public void threeTapsOnTheIconLookUpAUid() throws Exception {
        State.UserRec other = AppServer.start().state.userByPhone("13800011123");
        AppDriver app = about("13800011124");
        View icon = app.view("iv_app");
        icon.performClick();
        icon.performClick();
        icon.performClick();
        app.settle(500);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        android.widget.EditText input = findEdit(dialog.getWindow().getDecorView());
        input.setText("999999");
        assertTrue(app.tapDialog("tv_confirm"));
        Steps.waitToast(app, "用户不存在");

        icon.performClick();
        icon.performClick();
        icon.performClick();
        app.settle(500);
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText(String.valueOf(other.id));
        assertTrue(app.tapDialog("tv_confirm"));
        app.waitFor(() -> app.current instanceof UserDetailActivityCMM);
    }

    private static android.widget.EditText findEdit(View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
