package corestart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.model.BaseRuntimeData;
import com.app.util.SPManager;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.PhoneLoginActivity;
import com.module.login.LoginWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.bridge.ApiLocator;
import app.image.HomePresenter;
import server.State;

/** The login pages, the agreement gate, SMS sign-in, recovery, session loss. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AppCase {
    private final java.util.List<Activity> created = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, android.os.Bundle b) { created.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    private Activity last(Class<?> cls) {
        for (int i = created.size() - 1; i >= 0; i--) {
            if (cls.isInstance(created.get(i))) {
                return created.get(i);
            }
        }
        return null;
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** Consent; the one-key stand-in gives way to the SMS page; back from it on the one-key page, agreement unticked */
    private Activity consentedLoginPage() throws Exception {
        app.start(LauncherActivity.class);
        assertTrue(app.tapDialog("tv_confirm"));
        assertEquals(PhoneLoginActivity.class, app.current.getClass());
        Activity phone = app.current;
        app.click("view_top_left");
        assertTrue(phone.isFinishing());
        app.current = last(LoginActivity.class);
        return app.current;
    }

    @Test
    public void agreementGateAsksThenResumesThePhoneLogin() throws Exception {
        consentedLoginPage();
        assertFalse(SPManager.getInstance().getBoolean("login_agreement_check", false));
        app.click("ll_phone_login");
        // unticked → LoginDialog; cancel shows the guide animation
        assertTrue(app.tapDialog("tv_cancel"));
        assertEquals(View.VISIBLE, app.view("iv_guide_login_check").getVisibility());
        assertEquals(LoginActivity.class, app.current.getClass());
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(600));
        View agreement = app.view("iv_agreement");
        app.click("ll_phone_login");
        assertTrue(app.tapDialog("tv_confirm"));
        assertTrue(SPManager.getInstance().getBoolean("login_agreement_check", false));
        assertTrue(agreement.isSelected());
        // the one-key stand-in has no SIM, so the SMS page opens
        assertEquals(PhoneLoginActivity.class, app.current.getClass());
    }

    @Test
    public void backKeyWithWeChatAsksToStayAndCancelLeaves() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity login = consentedLoginPage();
        LoginWidget widget = ((LoginActivity) login).widget;
        assertTrue(widget.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.tapDialog("tv_cancel"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void weChatLoginWithoutWeChatOnlyTells() throws Exception {
        app.start(LauncherActivity.class);
        app.tapDialog("tv_confirm");
        app.click("iv_weixin_login");
        assertEquals(app.current.getString(com.module.login.R.string.wechat_no_installed), ShadowToast.getTextOfLatestToast());
        assertEquals(PhoneLoginActivity.class, app.current.getClass());
    }

    @Test
    public void smsPageRefusesBadNumbersAndAWrongCode() throws Exception {
        app.start(LauncherActivity.class);
        app.tapDialog("tv_confirm");
        app.type("et_phone", "1380001020");
        app.click("tv_send_verifycode");
        assertEquals(app.current.getString(com.module.login.R.string.phone_number_length_error), ShadowToast.getTextOfLatestToast());
        // the server refuses a number that is not a mobile number, the button can be tapped again
        app.type("et_phone", "23800010201");
        app.click("tv_send_verifycode");
        app.waitFor(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.current.getString(com.module.login.R.string.fetch_again), text("tv_send_verifycode"));
        assertTrue(app.view("tv_send_verifycode").isEnabled());
        // a wrong code keeps the page
        app.type("et_phone", "13800010201");
        app.click("tv_send_verifycode");
        assertTrue(text("tv_send_verifycode").endsWith("s"));
        app.type("et_verifiycode", "x" + server.lastSmsCode("13800010201"));
        app.click("tv_phone_login");
        app.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PhoneLoginActivity.class, app.current.getClass());
        assertFalse(BaseRuntimeData.getInstance().getLoginStatus());
    }

    @Test
    public void phoneHandedToTheSmsPageIsFilledAndGetsACode() throws Exception {
        Activity login = consentedLoginPage();
        // the one-key page hands a number to the SMS page, which sends the code itself
        ((LoginActivity) login).widget.openPhoneLogin("13800010202");
        app.settle(1000);
        assertEquals(PhoneLoginActivity.class, app.current.getClass());
        assertEquals("13800010202", text("et_phone"));
        assertNotNull(server.lastSmsCode("13800010202"));
    }

    private State.UserRec cancellingUser(String phone) throws Exception {
        app.signIn(phone);
        assertEquals(MainActivity.class, app.current.getClass());
        State.UserRec user = server.state.userByPhone(phone);
        user.fields.put("status", 5);
        ApiLocator.getLocator().saveCredential("", "");
        app.settle(1000);
        assertNotNull(last(LoginActivity.class));
        assertEquals(PhoneLoginActivity.class, app.current.getClass());
        return user;
    }

    @Test
    public void cancellingAccountIsRecoveredOnConfirm() throws Exception {
        State.UserRec user = cancellingUser("13800010203");
        app.type("et_phone", "13800010203");
        app.click("tv_send_verifycode");
        app.type("et_verifiycode", server.lastSmsCode("13800010203"));
        app.click("tv_phone_login");
        // -104 → recover dialog → confirm → the account is back and signed in
        app.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.tapDialog("tv_confirm"));
        app.waitFor(() -> app.current instanceof MainActivity);
        assertEquals(0, user.fields.get("status"));
        assertTrue(BaseRuntimeData.getInstance().getLoginStatus());
    }

    @Test
    public void cancellingAccountIsClosedWhenNotRecovered() throws Exception {
        State.UserRec user = cancellingUser("13800010204");
        app.type("et_phone", "13800010204");
        app.click("tv_send_verifycode");
        app.type("et_verifiycode", server.lastSmsCode("13800010204"));
        app.click("tv_phone_login");
        app.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.tapDialog("tv_cancel"));
        assertTrue(app.tapDialog("tv_confirm"));
        app.waitFor(() -> !server.state.users.containsKey(user.id));
        assertFalse(BaseRuntimeData.getInstance().getLoginStatus());
    }

    @Test
    public void lostSessionLeadsBackToTheLoginPage() throws Exception {
        app.signIn("13800010205");
        int id = server.state.userByPhone("13800010205").id;
        app.waitFor(() -> server.push.isConnected(id));
        // the server forgets the session; the next checked answer (-101) signs out
        server.state.sessions.values().removeIf(u -> u.id == id);
        HomePresenter presenter = ((com.bravatro.assemble.widget.MainTabWidget) app.view("widget")).presenter;
        presenter.closeDating("1");
        app.waitFor(() -> app.current instanceof PhoneLoginActivity);
        assertNotNull(last(LoginActivity.class));
        assertFalse(BaseRuntimeData.getInstance().getLoginStatus());
        app.waitFor(() -> !server.push.isConnected(id));
        assertTrue(android.text.TextUtils.isEmpty(SPManager.getInstance().getString("sid")));
    }
}
