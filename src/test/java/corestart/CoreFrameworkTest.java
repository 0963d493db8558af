package corestart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.model.AppConfig;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.bridge.ApiLocator;
import app.facade.AppFacadeImpl;
import listener.ClickListener;
import server.AppServer;

/** The framework core the start path stands on (requests, sessions, hand-offs). */
@RunWith(RobolectricTestRunner.class)
public class CoreFrameworkTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        AppConfig config = new AppConfig();
        config.ip = server.url();
        AppFacadeImpl.getInstance().initialize(RuntimeEnvironment.getApplication(), config, new RuntimeData());
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void smsLoginGivesASessionAndRefusesAWrongCode() throws Exception {
        AtomicReference<SmsToken> token = new AtomicReference<>();
        ApiLocator.getAccountApi().requestSmsToken("login", "13800001111", "86", new RequestDataCallback<SmsToken>() {
            @Override
            public void dataCallback(SmsToken obj) {
                token.set(obj);
            }
        });
        await(() -> token.get() != null);
        assertTrue(token.get().isErrorNone());
        String code = server.state.smsCodes.get(token.get().getSms_token()).split(":")[1];

        AtomicReference<User> wrong = new AtomicReference<>();
        ApiLocator.getAccountApi().loginBySms(token.get().getSms_token(), "x" + code, "13800001111", "86", new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User obj) {
                wrong.set(obj);
            }
        });
        await(() -> wrong.get() != null);
        assertEquals("验证码错误", wrong.get().getError_reason());

        AtomicReference<User> user = new AtomicReference<>();
        ApiLocator.getAccountApi().loginBySms(token.get().getSms_token(), code, "13800001111", "86", new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User obj) {
                user.set(obj);
            }
        });
        await(() -> user.get() != null);
        assertTrue(user.get().isErrorNone());
        assertNotNull(user.get().getSid());
        assertTrue(user.get().getId() > 0);
    }

    @Test
    public void requestStatusesReachTheCallback() throws Exception {
        AtomicInteger notFound = new AtomicInteger(1);
        HTTPCaller.Instance().get(GeneralResultP.class, server.url() + "/api/none", new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(int status, GeneralResultP obj) {
                notFound.set(obj == null ? status : 1);
            }
        });
        await(() -> notFound.get() != 1);
        assertEquals(-1, notFound.get());

        AtomicInteger refused = new AtomicInteger(1);
        HTTPCaller.Instance().get(GeneralResultP.class, "http://127.0.0.1:9/api", new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(int status, GeneralResultP obj) {
                refused.set(status);
            }
        });
        await(() -> refused.get() != 1);
        assertEquals(-3, refused.get());

        AtomicReference<String> thread = new AtomicReference<>();
        HTTPCaller.Instance().get(GeneralResultP.class, server.url() + "/api/users/self", new RequestDataCallback<GeneralResultP>(true) {
            @Override
            public void dataCallback(GeneralResultP obj) {
                thread.set(Thread.currentThread().getName() + ":" + obj.getError());
            }
        });
        for (int i = 0; i < 500 && thread.get() == null; i++) {
            Thread.sleep(10);
        }
        assertFalse(thread.get().startsWith(Looper.getMainLooper().getThread().getName() + ":"));
        assertTrue(thread.get().endsWith(":-101"));

        AtomicInteger calls = new AtomicInteger();
        RequestDataCallback<GeneralResultP> cancelled = new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                calls.incrementAndGet();
            }
        };
        HTTPCaller.Instance().get(GeneralResultP.class, server.url() + "/api/users/self", cancelled);
        cancelled.cancel();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, calls.get());
    }

    @Test
    public void urlsJoinTheServerAndTheSession() {
        assertEquals(server.url() + "/api/feeds", RuntimeData.getInstance().getURL("/api/feeds"));
        assertEquals(server.url() + "/api/feeds", RuntimeData.getInstance().getURL("api/feeds"));
        assertEquals("http://x/y", RuntimeData.getInstance().getURL("http://x/y"));
        HTTPCaller.Instance().updateCommonField("sid", "abc");
        assertEquals(server.url() + "/api/feeds?page=2&sid=abc",
                RuntimeData.getInstance().getURL("/api/feeds?page=2", true));
        HTTPCaller.Instance().updateCommonField("sid", null);
        BaseRuntimeData.getInstance().setLoginStatus(true);
        assertTrue(new RuntimeData().hasShownPrivacyPolicyDialog() == RuntimeData.getInstance().hasShownPrivacyPolicyDialog());
        RuntimeData fresh = new RuntimeData();
        AppConfig config = new AppConfig();
        config.ip = server.url();
        fresh.init(RuntimeEnvironment.getApplication(), config);
        assertTrue(fresh.isLogin);
        BaseRuntimeData.getInstance().setLoginStatus(false);
        assertNull(BaseRuntimeData.getInstance().getUser());
    }

    public static class Next extends Activity {
    }

    @Test
    public void formsReachTheNextPageOnceAndTempValuesCanBeKept() {
        AppFacadeImpl host = AppFacadeImpl.getInstance();
        host.putValue("phone", "13800001111");
        assertEquals("13800001111", host.readStoredValue("phone", false));
        assertEquals("13800001111", host.readStoredValue("phone", true));
        assertNull(host.readStoredValue("phone", true));

        Activity current = Robolectric.buildActivity(Activity.class).create().get();
        Form form = new Form();
        host.startActivityFromActivity(current, Next.class, form, false, -1);
        Intent next = shadowOf(current).getNextStartedActivity();
        assertEquals(Next.class.getName(), next.getComponent().getClassName());
        assertSame(form, host.getIntentValue(next));
        assertNull(host.getIntentValue(next));
        assertFalse(current.isFinishing());
        form.closeCurrentPage = true;
        host.startActivityFromActivity(current, Next.class, form, false, -1);
        assertTrue(current.isFinishing());
    }

    @Test
    public void clickListenerDropsAFastSecondClick() {
        AtomicInteger clicks = new AtomicInteger();
        View view = new View(RuntimeEnvironment.getApplication());
        ClickListener guarded = new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                clicks.incrementAndGet();
            }
        };
        guarded.onClick(view);
        guarded.onClick(view);
        assertEquals(1, clicks.get());
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(600));
        guarded.onClick(view);
        assertEquals(2, clicks.get());
        ClickListener unguarded = new ClickListener(false) {
            @Override
            public void onNormalClick(View v) {
                clicks.incrementAndGet();
            }
        };
        unguarded.onClick(view);
        unguarded.onClick(view);
        assertEquals(4, clicks.get());
    }
}
