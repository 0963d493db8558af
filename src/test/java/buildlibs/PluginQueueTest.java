package buildlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.plugin.PluginB;
import com.app.model.net.RequestDataCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.facade.AppFacadeImpl;
import plugin.PluginManager;

/** The native-plugin queue. */
@RunWith(RobolectricTestRunner.class)
public class PluginQueueTest {

    @Before
    public void setUp() {
        AppConfig config = new AppConfig();
        config.ip = "http://127.0.0.1:8765";
        config.xCode = "x";
        AppFacadeImpl.getInstance().initialize(RuntimeEnvironment.getApplication(), config, new RuntimeData());
    }

    @Test
    public void startUpRegistersTheStandInSdksSoRoomsAndCallsNeedNoWait() {
        // MainApplication (built by Robolectric from the manifest) registered agora and ijkplayer
        assertTrue(PluginManager.getInstance().loadAgora(new RequestDataCallback<PluginB>() {
        }));
        assertTrue(PluginManager.getInstance().loadIjkPlayer(new RequestDataCallback<PluginB>() {
        }));
    }

    @Test
    public void serverListTakesConfigPrioritiesAndSortsDescending() {
        PluginManager manager = new PluginManager();
        List<PluginB> server = new ArrayList<>(Arrays.asList(
                new PluginB(3, "3.0.1.1", "agora", "u1", "m1", 0),
                new PluginB(3, "0.8.8", "ijkplayer", "u2", "m2", 0),
                new PluginB(1, "1.0.0", "oldmoliao_image", "u3", "m3", 0)));
        manager.initPlugins(server);
        assertEquals("agora", manager.plugins.get(2).key);
        assertEquals(1, manager.findPlugin("agora").getPriority());
        assertEquals(Arrays.asList("libagora-crypto.so", "libagora-rtc-sdk.so"), manager.findPlugin("agora").getSoName());
        assertNull(manager.findPlugin("none"));
        // no plugin files here: loading fails, the queue stops and nothing is finished
        assertFalse(manager.findPlugin("ijkplayer").isFinished());
        assertFalse(manager.loadAgora(new RequestDataCallback<PluginB>() {
        }));
    }

    @Test
    public void missingImagePluginAnswersNullAndAMismatchedListIsKeptUnconfigured() {
        PluginManager manager = new PluginManager();
        PluginB[] answer = {new PluginB(0, "", "sentinel", null, null, 0)};
        manager.loadImagePlugin(new RequestDataCallback<PluginB>() {
            @Override
            public void dataCallback(PluginB obj) {
                answer[0] = obj;
            }
        });
        assertNull(answer[0]);
        List<PluginB> one = new ArrayList<>(Arrays.asList(new PluginB(3, "3.0.1.1", "agora", null, null, 9)));
        manager.initPlugins(one);
        assertNotNull(manager.findPlugin("agora"));
        assertEquals(9, manager.findPlugin("agora").getPriority());
        assertTrue(manager.findPlugin("agora").getSoName().isEmpty());
    }
}
