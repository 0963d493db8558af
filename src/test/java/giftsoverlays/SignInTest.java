package giftsoverlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.bravatro.kiwi.dialog.SignInDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import popup.LocalStore;
import server.AppServer;
import start.AppDriver;
import start.Users;

/** The daily-bonus push opens the sign-in dialog; signing in credits the day's reward. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void dailyBonusPushOpensTheSignInDialogAndSigningInCreditsTheReward() throws Exception {
        AppServer server = AppServer.start();
        AppDriver app = Session.signIn("13800010809");
        int me = server.state.userByPhone("13800010809").id;
        Map<String, Object> ia = new LinkedHashMap<>();
        ia.put("action", "daily_bonus");
        server.push.send(me, "interaction", Collections.singletonList(ia));
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.bravatro.kiwi.R.id.iv_sign).performClick();
        app.waitFor(() -> Users.balance("13800010809") == 10);
        // 签到结果弹窗：今天领到的奖励
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LocalStore && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("10钻石", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.bravatro.kiwi.R.id.tv_name)).getText().toString());
        // 今天已签过：再推一次，按钮是“已签到”且点不了
        ShadowDialog.getLatestDialog().dismiss();
        server.push.send(me, "interaction", Collections.singletonList(ia));
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView again = ShadowDialog.getLatestDialog().findViewById(com.bravatro.kiwi.R.id.iv_sign);
        app.waitFor(() -> "已签到".contentEquals(again.getText()));
        assertFalse(again.isEnabled());
    }
}
