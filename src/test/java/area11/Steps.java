package area11;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravatro.assemble.activity.MainActivity;

import start.AppDriver;

/** Steps the area-11 tests share: signing in afresh and reaching the me tab. */
final class Steps {
    private Steps() {
    }

    /** Signs in by SMS as this phone (the previous test's session is dropped first) and waits for the main tabs. */
    static AppDriver signIn(String phone) throws Exception {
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
    static AppDriver meTab(String phone) throws Exception {
        AppDriver app = signIn(phone);
        app.clickText("我的");
        app.waitFor(() -> meView(app, "tv_uid") != null && ((TextView) meView(app, "tv_uid")).length() > 0);
        return app;
    }

    /** A view of the me tab's fragment (the other tabs share ids). */
    @SuppressWarnings("unchecked")
    static <T extends View> T meView(AppDriver app, String idName) {
        for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof qen.izam.uzinmo.AmnpPersonFragment && f.getView() != null) {
                return (T) f.getView().findViewById(app.current.getResources().getIdentifier(idName, "id", app.current.getPackageName()));
            }
        }
        return null;
    }

    static String meText(AppDriver app, String idName) {
        return ((TextView) meView(app, idName)).getText().toString();
    }

    /** Runs the app until this toast shows (fails with the latest toast otherwise). */
    static void waitToast(AppDriver app, String text) throws Exception {
        for (int i = 0; i < 100 && !text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            // 有的提示是延时发出的
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            app.settle(50);
        }
        org.junit.Assert.assertEquals(text, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Taps the view with this id a second after the last tap (the app's click listeners drop fast repeats). */
    static void click(AppDriver app, String idName) throws Exception {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        app.click(idName);
    }

    /** Taps the view showing this text a second after the last tap. */
    static void clickText(AppDriver app, String text) throws Exception {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        app.clickText(text);
    }

    /** Signs in and opens the settings hub from the me tab's menu. */
    static AppDriver settings(String phone) throws Exception {
        AppDriver app = meTab(phone);
        clickText(app, "设置");
        app.waitFor(() -> app.current instanceof c.m.m.activity.MySettingActivityCMM);
        frames(app);
        return app;
    }

    /** Lets the pending layout frames run. */
    static void frames(AppDriver app) throws Exception {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        app.settle(300);
    }

    /** Taps the button showing this text on the dialog in front. */
    static boolean tapDialogText(AppDriver app, String text) throws Exception {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        View button = findText(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            return false;
        }
        button.performClick();
        app.settle(1000);
        return true;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The switch with this id, toggled as a user taps it. */
    static void toggle(AppDriver app, String idName) throws Exception {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((android.widget.CompoundButton) app.view(idName)).toggle();
        app.settle(800);
    }
}
