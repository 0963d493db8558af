package corestart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SpeedDating;
import com.app.util.FileUtil;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.widget.MainTabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.bridge.ApiLocator;
import app.bridge.BridgeFactory;
import server.State;

/** App status, relaunch, the main tabs and their presenter. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppCase {
    private MainTabWidget tabs() {
        return (MainTabWidget) app.view("widget");
    }

    @Test
    public void relaunchWithASessionGoesStraightToTheTabs() throws Exception {
        app.signIn("13800010210");
        // the client configuration is cached in the private folder
        assertTrue(new File(FileUtil.getPrivatePath() + "/config.dat").length() > 0);
        // a new launch with the stored session skips the login pages
        app.start(LauncherActivity.class);
        assertEquals(MainActivity.class, app.current.getClass());
        assertEquals(server.state.userByPhone("13800010210").id, BaseRuntimeData.getInstance().getUser().getId());
    }

    @Test
    public void foregroundAndBackgroundAreReported() throws Exception {
        List<Activity> started = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { started.add(a); }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { started.remove(a); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        app.signIn("13800010211");
        State.UserRec user = server.state.userByPhone("13800010211");
        // every page leaves the screen → background "0"; one comes back → "1"
        Activity main = app.current;
        for (Activity a : new ArrayList<>(started)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(a);
        }
        app.waitFor(() -> "0".equals(user.fields.get("app_status")));
        assertTrue(BaseRuntimeData.getInstance().isBack());
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
        app.waitFor(() -> "1".equals(user.fields.get("app_status")));
        assertFalse(BaseRuntimeData.getInstance().isBack());
    }

    @Test
    public void openingAPageByNameSelectsItsTab() throws Exception {
        app.signIn("13800010212");
        assertEquals("home", tabs().currentCode);
        // the router opens the main screen on a named tab
        ApiLocator.getLocator().openHome("message", 0);
        app.settle(1000);
        assertEquals("message", tabs().currentCode);
        app.clickText("我的");
        assertEquals("me", tabs().currentCode);
    }

    @Test
    public void pushesReachTheMainPresenter() throws Exception {
        app.signIn("13800010213");
        State.UserRec user = server.state.userByPhone("13800010213");
        app.waitFor(() -> server.push.isConnected(user.id));
        // a feed notice is kept for the feed tab; an order refreshes the own data
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("action", "feed_notice");
        notice.put("num", 4);
        server.push.send(user.id, "interaction", Collections.singletonList(notice));
        app.waitFor(() -> Integer.valueOf(4).equals(BridgeFactory.createAppHost().readStoredValue("show_dynamic_notice_count", false)));
        user.fields.put("nickname", "改过的名字");
        server.push.send(user.id, "order", Collections.singletonList(new LinkedHashMap<>(Collections.singletonMap("id", 1))));
        app.waitFor(() -> "改过的名字".equals(BaseRuntimeData.getInstance().getUser().getNickname()));
    }

    @Test
    public void closingASpeedDatingEndsItOnTheServer() throws Exception {
        app.signIn("13800010214");
        AtomicReference<SpeedDating> started = new AtomicReference<>();
        ApiLocator.getPaymentApi().requestSpeedDatingStatus("video", new RequestDataCallback<SpeedDating>() {
            @Override
            public void dataCallback(SpeedDating obj) {
                started.set(obj);
            }
        });
        app.waitFor(() -> started.get() != null);
        tabs().presenter.closeDating("video");
        app.settle(500);
        AtomicReference<SpeedDating> waited = new AtomicReference<>();
        ApiLocator.getPaymentApi().requestSpeedDating("video", "wait", new RequestDataCallback<SpeedDating>() {
            @Override
            public void dataCallback(SpeedDating obj) {
                waited.set(obj);
            }
        });
        app.waitFor(() -> waited.get() != null);
        assertEquals("速配已结束", waited.get().getError_reason());
    }

    @Test
    public void callDetailUrlAsksTheServer() throws Exception {
        app.signIn("13800010215");
        // app://dialogs/detail?id= → the call's detail; an unknown call is told
        tabs().presenter.handleUrl("app://dialogs/detail?id=999999");
        app.waitFor(() -> "通话不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updateCheckTellsTheAppIsCurrent() throws Exception {
        app.signIn("13800010216");
        // the asked-for update check shows the server's answer
        BridgeFactory.createAppHost().setStatusFlags(true, false);
        app.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(app.current);
    }
}
