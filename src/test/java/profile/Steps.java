package profile;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravatro.assemble.activity.MainActivity;

import start.AppDriver;

/** Steps the profile and settings tests share: signing in afresh and reaching the me tab. */
public class Steps {
    protected Steps() {
    }

    /** Signs in by SMS as this phone (the previous test's session is dropped first) and waits for the main tabs. */
    public static AppDriver signIn(String phone) throws Exception {
        try {
            com.app.model.BaseRuntimeData.getInstance().setLoginStatus(false);
        } catch (RuntimeException first) {
            // 第一次启动：还没有登录状态
        }
        // 上一个测试打开的青少年模式标记还在这个进程里
        teenagerspwd.TeenagersPasswordPresenter.teenagerModeOpen = false;
        AppDriver app = new AppDriver();
        app.signIn(phone);
        for (int i = 0; i < 3 && !(app.current instanceof MainActivity) && app.view("tv_phone_login") != null; i++) {
            app.click("tv_phone_login");
            app.settle(1500);
        }
        app.waitFor(() -> app.current instanceof MainActivity);
        return app;
    }

    /** Signs in and opens the "我的" tab. */
    public static AppDriver meTab(String phone) throws Exception {
        AppDriver app = signIn(phone);
        app.clickText("我的");
        app.waitFor(() -> meView(app, "tv_uid") != null && ((TextView) meView(app, "tv_uid")).length() > 0);
        return app;
    }

    /** A view of the me tab's fragment (the other tabs share ids). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T meView(AppDriver app, String idName) {
        for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof qen.izam.uzinmo.AmnpPersonFragment && f.getView() != null) {
                return (T) f.getView().findViewById(app.current.getResources().getIdentifier(idName, "id", app.current.getPackageName()));
            }
        }
        return null;
    }

    public static String meText(AppDriver app, String idName) {
        return ((TextView) meView(app, idName)).getText().toString();
    }

    /** Runs the app until this toast shows (fails with the latest toast otherwise). */
    public static void waitToast(AppDriver app, String text) throws Exception {
        for (int i = 0; i < 100 && !text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            // 有的提示是延时发出的
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            app.settle(50);
        }
        org.junit.Assert.assertEquals(text, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Taps the view with this id a second after the last tap (the app's click listeners drop fast repeats). */
    public static void click(AppDriver app, String idName) throws Exception {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        app.click(idName);
    }

    /** Taps the view showing this text a second after the last tap. */
    public static void clickText(AppDriver app, String text) throws Exception {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        app.clickText(text);
    }
}
