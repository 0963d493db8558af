package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.util.SPManager;
import com.app.util.Util;
import com.bravatro.assemble.activity.MainActivity;
import com.jyn.vcview.VerificationCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import c.m.m.activity.TeenagersActivityCMM;
import c.m.m.activity.TeenagersPasswordActivityCMM;
import c.m.m.activity.TeenagersStatusActivityCMM;
import start.AppDriver;

/** Teenager mode (status page, setting and changing the code, the locked home, turning it off, leaving). */
@RunWith(RobolectricTestRunner.class)
public class TeenagerTest {

    private static void enterCode(AppDriver app, String code) throws Exception {
        VerificationCodeView codeView = app.view("verificationcodeview");
        codeView.editText.setText(code);
        app.settle(800);
    }

    @Test
    public void turningOnLocksTheAppUntilTheCodeIsGiven() throws Exception {
        AppDriver app = Steps.settings("13800011131");
        Steps.clickText(app, "青少年模式");
        assertEquals(TeenagersStatusActivityCMM.class, app.current.getClass());
        Steps.click(app, "tv_teenagers_status_switch");
        assertEquals(TeenagersPasswordActivityCMM.class, app.current.getClass());
        enterCode(app, "1234");
        enterCode(app, "4321");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        enterCode(app, "1234");
        app.waitFor(() -> app.current instanceof TeenagersActivityCMM);
        Steps.waitToast(app, "密码设置成功，青少年模式已开启");

        // 锁定的青少年首页：返回键不起作用，只能输入密码退出
        app.current.onBackPressed();
        assertTrue(!app.current.isFinishing());
        Steps.click(app, "tv_logout_teenagers");
        assertEquals(TeenagersPasswordActivityCMM.class, app.current.getClass());
        enterCode(app, "0000");
        Steps.waitToast(app, "密码错误请重新输入");
        enterCode(app, "1234");
        app.waitFor(() -> app.current instanceof MainActivity);
    }

    /** The key of my teenager code (its MD5), as the teenager pages keep it. */
    private static String codeKey() {
        return BaseRuntimeData.getInstance().getUser().getId() + "teenages_pwd_key";
    }

    @Test
    public void codeIsChangedOnlyAfterTheOldOneIsGiven() throws Exception {
        AppDriver app = Steps.settings("13800011132");
        SPManager.getInstance().putString(codeKey(), Util.md5("1234"));
        Steps.clickText(app, "青少年模式");
        Steps.click(app, "tv_edit_pwd");
        assertEquals(TeenagersPasswordActivityCMM.class, app.current.getClass());
        enterCode(app, "0000");
        assertEquals("密码错误请重新输入", ShadowToast.getTextOfLatestToast());
        enterCode(app, "1234");
        enterCode(app, "5678");
        enterCode(app, "5678");
        app.waitFor(() -> app.current instanceof TeenagersActivityCMM);
        Steps.waitToast(app, "密码修改成功");
        assertEquals(Util.md5("5678"), SPManager.getInstance().getString(codeKey()));
    }

    @Test
    public void leavingTheStatusPageWithACodeSetClosesTheApp() throws Exception {
        AppDriver app = Steps.settings("13800011133");
        Activity hub = app.current;
        Steps.clickText(app, "青少年模式");
        app.current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(app.current.isFinishing());
        assertTrue(RuntimeData.getInstance().isInit);

        SPManager.getInstance().putString(codeKey(), Util.md5("1234"));
        app.current = hub;
        Steps.clickText(app, "青少年模式");
        assertEquals(TeenagersStatusActivityCMM.class, app.current.getClass());
        Steps.click(app, "view_top_left");
        // 有密码时退出整个应用（RuntimeData.exit 关掉所有页面）
        assertTrue(app.current.isFinishing());
        assertFalse(RuntimeData.getInstance().isInit);
    }
}
