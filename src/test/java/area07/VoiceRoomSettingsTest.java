package area07;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import start.AppDriver;

/** Area 07: the patriarch's settings grid: room notice and mic mode (07-20, 07-21, 07-22). */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomSettingsTest {

    @Test
    public void patriarchWritesTheNoticeAndFreesTheMics() throws Exception {
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010704");

        // 设置 → 公告：写公告保存，服务器存下，点“公告”看到它
        click(app, "rl_detail_setting");
        app.waitFor(() -> dialogText("公告") != null);
        tap(app, dialogText("公告"));
        app.waitFor(() -> dialogView(app, "et_content") != null);
        ((TextView) dialogView(app, "et_content")).setText("今晚八点 唱歌");
        tap(app, dialogView(app, "tv_confirm"));
        app.waitFor(() -> "今晚八点唱歌".equals(Room.state(familyId).get("notice")));
        click(app, "tv_notice");
        app.waitFor(() -> dialogText("今晚八点唱歌") != null);

        // 设置 → 上麦模式：改成自由上麦
        ShadowDialog.getLatestDialog().dismiss();
        click(app, "rl_detail_setting");
        app.waitFor(() -> dialogText("上麦模式") != null);
        tap(app, dialogText("上麦模式"));
        app.waitFor(() -> dialogView(app, "rl_freedom_mode") != null);
        tap(app, dialogView(app, "rl_freedom_mode"));
        tap(app, dialogView(app, "tv_confirm"));
        app.waitFor(() -> "mic_free".equals(Room.state(familyId).get("mic_pattern")));
        assertEquals("已切换为自由上麦", ShadowToast.getTextOfLatestToast());
    }

    /** 用户隔一会儿点一下（按钮 500 毫秒内的连点不处理） */
    private static void click(AppDriver app, String idName) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.click(idName);
    }

    private static void tap(AppDriver app, View view) throws Exception {
        assertNotNull(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle(800);
    }

    private static View dialogView(AppDriver app, String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return dialog.findViewById(app.current.getResources().getIdentifier(idName, "id", app.current.getPackageName()));
    }

    private static View dialogText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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
