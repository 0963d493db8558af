package calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.calldialog.R;
import com.app.calldialog.dialog.BeautyOptionsDialog;
import com.app.util.SPManager;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.call.dialog.CallDialogManager;
import app.videocall.VideoChatDialog;
import floatwindow.FloatWindow;
import floatwindow.IFloatWindow;
import server.AppServer;
import server.Gifts;
import start.AppDriver;

/** What a connected video call offers besides talking: the floating window, gifts, beauty sliders. */
@RunWith(RobolectricTestRunner.class)
public class CallExtrasTest {

    @Test
    public void theCallShrinksToAFloatingWindowAndComesBack() throws Exception {
        OtherSide callee = new OtherSide("13800010952");
        AppDriver app = OtherSide.signIn("13800010951");
        ShadowSettings.setCanDrawOverlays(true);
        Dialog dialog = OtherSide.callAndConnect(app, callee);

        dialog.findViewById(R.id.iv_function_float).performClick();
        app.settle(300);
        IFloatWindow window = FloatWindow.get("floatwindow_call_dialog_tag");
        assertTrue(window != null && window.isShowing());
        assertTrue(!dialog.isShowing());

        // 点小窗：通话框重新显示，通话还在
        floatView(window).performClick();
        app.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof VideoChatDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, FloatWindow.get("floatwindow_call_dialog_tag"));
        assertEquals("accept", callee.lastCall().get("action"));
        OtherSide.hangUp(app, callee);
    }

    @Test
    public void aGiftSentInTheCallReachesThePeer() throws Exception {
        OtherSide callee = new OtherSide("13800010954");
        AppServer.start().state.userByPhone("13800010953").fields.put("diamond_info", Collections.singletonMap("amount", 100));
        AppDriver app = OtherSide.signIn("13800010953");
        Dialog dialog = OtherSide.callAndConnect(app, callee);

        dialog.findViewById(R.id.iv_function_gift).performClick();
        app.waitFor(() -> OtherSide.find(dialog.getWindow().getDecorView(), "爱心") != null);
        OtherSide.find(dialog.getWindow().getDecorView(), "爱心").performClick();
        app.settle(300);
        dialog.findViewById(app.current.getResources().getIdentifier("tv_give", "id", app.current.getPackageName())).performClick();
        app.waitFor(() -> Gifts.receivedBy(callee.id).size() == 1);
        List<Map<String, Object>> received = Gifts.receivedBy(callee.id);
        assertEquals("3", received.get(0).get("gift_id"));
        OtherSide.hangUp(app, callee);
    }

    @Test
    public void theBeautySliderKeepsTheValueOfTheChosenTab() throws Exception {
        OtherSide callee = new OtherSide("13800010956");
        AppDriver app = OtherSide.signIn("13800010955");
        Dialog dialog = OtherSide.callAndConnect(app, callee);

        dialog.findViewById(R.id.iv_camera_localsetting).performClick();
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BeautyOptionsDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog beauty = ShadowDialog.getLatestDialog();
        RecyclerView tabs = beauty.findViewById(R.id.recycleview_tab);
        app.waitFor(() -> tabs.getChildCount() == 3);
        // 红润（默认 50），用户把滑块右移一格
        tabs.getChildAt(2).findViewById(R.id.tv_tab).performClick();
        IndicatorSeekBar bar = beauty.findViewById(R.id.seekbar);
        assertEquals(50, bar.getProgress());
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(SPManager.getInstance().getInt("redness", 50) > 50);
        assertEquals(bar.getProgress(), SPManager.getInstance().getInt("redness", 50));
        assertEquals(100, SPManager.getInstance().getInt("smoothness", 100));
        OtherSide.hangUp(app, callee);
    }

    private static View floatView(IFloatWindow window) throws Exception {
        java.lang.reflect.Field view = window.getClass().getDeclaredField("view");
        view.setAccessible(true);
        return (View) view.get(window);
    }
}
