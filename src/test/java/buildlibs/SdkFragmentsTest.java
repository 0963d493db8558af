package buildlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPOutputStream;

import app.badge.BadgeBroadcaster;
import app.deviceid.DeviceIdProvider;
import app.deviceid.DeviceUtils;
import app.logging.JbossLogger;
import app.logging.JbossLoggerFactory;
import app.logging2.ClassLogAdapter;
import app.logging2.CommonsLogFactory;
import app.remote.McsSdkService;
import app.shortcut.BadgeException;
import app.stat.event.CustomEvent;
import app.stat.event.ErrorEvent;
import app.stat.event.PageViewEvent;
import com.app.util.zip.ZIPDecoder;
import com.velnonex.refresh.pathview.PathsView;
import core.tasks.Task;
import core.tasks.TaskCompletionSource;
import core.tasks.Tasks;
import okio.ByteString;
import slf4jlog.Slf4jLogger;
import slf4jlog.Slf4jLoggerFactory;

/** The SDK fragments and copies with state (zip, tasks, stores, events). */
@RunWith(RobolectricTestRunner.class)
public class SdkFragmentsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static ByteString gzip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return ByteString.of(out.toByteArray());
    }

    @Test
    public void zipDecoderGunzipsEachFrameAndNeverRepeatsThePreviousOne() throws Exception {
        ZIPDecoder decoder = new ZIPDecoder();
        assertEquals("{\"type\":\"chat\"}", decoder.decoder(gzip("{\"type\":\"chat\"}")));
        assertEquals("{\"type\":\"gift\"}", decoder.decoder(gzip("{\"type\":\"gift\"}")));
        assertEquals("", decoder.decoder(ByteString.encodeUtf8("not gzip")));
    }

    @Test
    public void tasksCompleteAwaitAndFail() throws Exception {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        Future<String> waiting = Executors.newSingleThreadExecutor().submit(() -> Tasks.await(source.getTask()));
        source.setResult("ok");
        assertEquals("ok", waiting.get());
        try {
            Tasks.await(source.getTask());
            fail("await on the main thread");
        } catch (IllegalStateException expected) {
        }
        Task<Integer> call = Tasks.call(() -> 42);
        assertEquals(Integer.valueOf(42), Executors.newSingleThreadExecutor().submit(() -> Tasks.await(call)).get());
        Task<Integer> failing = Tasks.call(() -> {
            throw new IllegalArgumentException("bad");
        });
        try {
            Executors.newSingleThreadExecutor().submit(() -> Tasks.await(failing)).get();
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof ExecutionException);
            assertTrue(e.getCause().getCause() instanceof IllegalArgumentException);
        }
    }

    @Test
    public void deviceIdRefusesTheEmptyChannelCode() {
        try {
            DeviceIdProvider.getDeviceId(context);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("6", e.getMessage());
        }
        assertTrue(DeviceUtils.isValidValue("ab12", 5));
        assertFalse(DeviceUtils.isValidValue("abcdef", 5));
        assertFalse(DeviceUtils.isValidValue("a-b", 5));
    }

    @Test
    public void badgeWithoutReceiverFails() {
        try {
            BadgeBroadcaster.sendBadge(context, new Intent("android.intent.action.BADGE_COUNT_UPDATE"));
            fail();
        } catch (BadgeException e) {
            assertTrue(e.getMessage().startsWith("unable to resolve intent: "));
        }
    }

    @Test
    public void oppoPushProxySendsTheBundleAsTransactionOne() throws Exception {
        assertNull(McsSdkService.Stub.asInterface(null));
        final int[] code = {0};
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int c, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.mcs.aidl.IMcsSdkService");
                code[0] = c;
                return true;
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        McsSdkService.Stub.asInterface(remote).sendData(bundle);
        assertEquals(1, code[0]);
    }

    @Test
    public void statEventsCarryTheirFields() throws Exception {
        JSONObject page = new JSONObject(new PageViewEvent(context, "Home", "Chat", 3, 12L, null).toJsonString());
        assertEquals(1, page.getInt("et"));
        assertEquals("Chat", page.getString("pi"));
        assertEquals("Home", page.getString("rf"));
        assertEquals(3, page.getInt("si"));
        assertEquals(12, page.getInt("du"));
        assertTrue(page.has("mid"));
        int idx = page.getInt("idx");
        JSONObject custom = new JSONObject(new CustomEvent(context, 1, "buy", null).toJsonString());
        assertEquals(1000, custom.getInt("et"));
        assertEquals("buy", custom.getString("ei"));
        assertEquals(idx + 1, custom.getInt("idx"));
        JSONObject error = new JSONObject(new ErrorEvent(context, 1, new IllegalStateException("boom"), Thread.currentThread()).toJsonString());
        assertEquals(2, error.getInt("ea"));
        assertTrue(error.getString("er").contains("boom"));
        assertTrue(error.getString("errkv").contains("\"md\""));
    }

    @Test
    public void alipayStoreKeepsValuesEncrypted() {
        com.alipay.apmobilesecuritysdk.f.a.a(context, "p", "k", "v");
        assertEquals("v", com.alipay.apmobilesecuritysdk.f.a.a(context, "p", "k"));
        assertNotEquals("v", context.getSharedPreferences("p", Context.MODE_PRIVATE).getString("k", null));
        assertNull(com.alipay.apmobilesecuritysdk.f.a.a(context, "p", "missing"));
        com.alipay.apmobilesecuritysdk.f.a.a("p", "k", "v");
        assertNull(com.alipay.apmobilesecuritysdk.f.a.a("p", "k"));
    }

    @Test
    public void pathsViewMeasuresToThePathBounds() {
        PathsView view = new PathsView(context);
        view.setPadding(2, 3, 2, 3);
        view.setPaths("M0,0 L10,0 L10,20 Z");
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(14, view.getMeasuredWidth());
        assertEquals(26, view.getMeasuredHeight());
    }

    @Test
    public void loggerFactoriesCreateTheirAdapters() {
        try {
            new Slf4jLoggerFactory();
            fail();
        } catch (NoClassDefFoundError e) {
            assertTrue(e.getMessage().contains("No SLF4J providers were found"));
        }
        assertTrue(new Slf4jLoggerFactory(false).getLogger(getClass()) instanceof Slf4jLogger);
        CommonsLogFactory commons = new CommonsLogFactory();
        assertTrue(commons.createLogger(getClass()) instanceof ClassLogAdapter);
        assertSame(commons.getLogger(getClass()), commons.getLogger(getClass()));
        assertTrue(new JbossLoggerFactory().createLogger(getClass()) instanceof JbossLogger);
    }
}
