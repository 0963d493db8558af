package area11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Area 11: teenager mode (status page, setting the code, the locked home, turning it off). */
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
}
