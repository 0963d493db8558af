package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.model.BaseRuntimeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.bridge.ApiLocator;
import c.m.m.activity.CoverVideoActivityCMM;
import c.m.m.activity.FeeSettingActivityCMM;
import c.m.m.activity.GoddessSettingActivityCMM;
import cn.qqtheme.framework.widget.WheelView;
import server.AppServer;
import server.State;
import start.AppDriver;

/** The host (goddess) settings: do-not-disturb, video price, menus, cover video. */
@RunWith(RobolectricTestRunner.class)
public class GoddessTest {

    @Test
    public void doNotDisturbNeedsConfirmingAndIsKeptByTheServer() throws Exception {
        AppDriver app = Steps.signIn("13800011141");
        State.UserRec me = AppServer.start().state.userByPhone("13800011141");
        openGoddess(app);
        CompoundButton dnd = app.view("sb_switch");
        assertFalse(dnd.isChecked());
        Steps.toggle(app, "sb_switch");
        assertTrue(app.tapDialog("tv_cancel"));
        assertFalse(dnd.isChecked());

        Steps.toggle(app, "sb_switch");
        assertTrue(app.tapDialog("tv_confirm"));
        app.waitFor(() -> Integer.valueOf(1).equals(me.fields.get("disturb_status")));
        app.settle(300);
        assertTrue(dnd.isChecked());
        assertEquals(1, BaseRuntimeData.getInstance().getUser().getDisturb_status());
    }

    /** Opens the host settings by the server's client url, as a menu row does. */
    private static void openGoddess(AppDriver app) throws Exception {
        ApiLocator.getLocator().openUrl("app://users/goddess_setting");
        app.settle(1000);
        assertEquals(GoddessSettingActivityCMM.class, app.current.getClass());
        Steps.frames(app);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickedVideoPriceIsConfirmedAndSaved() throws Exception {
        AppDriver app = Steps.signIn("13800011142");
        State.UserRec me = AppServer.start().state.userByPhone("13800011142");
        openGoddess(app);
        TextView state = app.view("tv_video_price_state");
        assertEquals("免费", state.getText().toString());
        Steps.click(app, "rl_video_price");
        // 价格选择器：滚到第二项再确定
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class).setSelectedIndex(1);
        assertTrue(Steps.tapDialogText(app, "确定"));
        assertEquals("视频约会价格确定设置20钻石/分钟吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(
                app.current.getResources().getIdentifier("tv_title", "id", app.current.getPackageName()))).getText().toString());
        assertTrue(app.tapDialog("tv_confirm"));
        app.waitFor(() -> "20".equals(me.fields.get("video_dating_price")));
        app.settle(300);
        assertEquals("20钻石/分钟", state.getText().toString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hostMenusComeFromTheServerAndOpenTheirPages() throws Exception {
        AppDriver app = Steps.signIn("13800011143");
        openGoddess(app);
        Steps.clickText(app, "收益说明");
        assertEquals(GoddessSettingActivityCMM.class, app.current.getClass());
        Steps.clickText(app, "收费设置");
        assertEquals(FeeSettingActivityCMM.class, app.current.getClass());
    }

    @Test
    public void coverVideoOpensUnlessInReview() throws Exception {
        AppDriver app = Steps.signIn("13800011144");
        openGoddess(app);
        Steps.click(app, "rl_cover_video");
        assertEquals(CoverVideoActivityCMM.class, app.current.getClass());

        // 服务器上封面视频进入审核：页面回来时重新拿到自己的资料
        AppServer.start().state.userByPhone("13800011144").fields.put("cover_status", 0);
        openGoddess(app);
        Steps.click(app, "rl_cover_video");
        assertEquals(GoddessSettingActivityCMM.class, app.current.getClass());
        assertEquals("封面视频审核中", ShadowToast.getTextOfLatestToast());
    }
}
