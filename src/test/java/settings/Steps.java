package settings;

import android.view.View;
import android.widget.TextView;

import start.AppDriver;

/** The profile tests' steps, and the settings hub's. */
final class Steps extends profile.Steps {
    private Steps() {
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

    static View findText(View view, String text) {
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
