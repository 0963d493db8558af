package area07;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import start.AppDriver;

/** Taps in the room's settings grid and in the dialogs it opens, a second apart as a user would. */
final class RoomUi {
    private RoomUi() {
    }

    /** 设置宫格里点一项 */
    static void openSetting(AppDriver app, String item) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.click("rl_detail_setting");
        app.waitFor(() -> dialogText(item) != null);
        tap(app, dialogText(item));
    }

    static void tap(AppDriver app, View view) throws Exception {
        if (view == null) {
            throw new AssertionError("nothing to tap on\n" + app.screen());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle(800);
    }

    static View dialogView(AppDriver app, String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return dialog.findViewById(app.current.getResources().getIdentifier(idName, "id", app.current.getPackageName()));
    }

    static View dialogText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
    }

    /** 页面上显示这段文字的第一个可见控件 */
    static View pageText(AppDriver app, String text) {
        return find(app.current.getWindow().getDecorView(), text);
    }

    /** 这个用户（他自己的 app 会发的）对服务器的调用 */
    static String call(String phone, String path, String query) throws Exception {
        server.AppServer host = server.AppServer.start();
        String sid = host.state.newSession(host.state.userByPhone(phone));
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(host.url() + path + "?sid=" + sid + "&" + query).openConnection();
        http.setRequestMethod("POST");
        try (java.io.InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
