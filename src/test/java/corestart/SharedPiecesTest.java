package corestart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.app.dialog.WebViewDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.ThrowBallDialogInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import app.bridge.ApiLocator;

/** The shared dialogs the other pages use. */
@RunWith(RobolectricTestRunner.class)
public class SharedPiecesTest extends AppCase {
    @Test
    public void throwBallDialogClosesTheBallOnTheServer() throws Exception {
        app.signIn("13800010260");
        AtomicReference<ThrowBallDialogInfo> info = new AtomicReference<>();
        ApiLocator.getPaymentApi().requestThrowBall("", new RequestDataCallback<ThrowBallDialogInfo>() {
            @Override
            public void dataCallback(ThrowBallDialogInfo obj) {
                info.set(obj);
            }
        });
        app.waitFor(() -> info.get() != null);
        // the router shows the dialog; its close button closes the ball on the server
        ApiLocator.getLocator().showThrowBallDialog(info.get());
        app.settle(300);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(app.tapDialog("iv_close"));
        app.waitFor(() -> !dialog.isShowing());
        AtomicReference<BaseProtocol> status = new AtomicReference<>();
        ApiLocator.getPaymentApi().requestCallStatus("wait", new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol obj) {
                status.set(obj);
            }
        });
        app.waitFor(() -> status.get() != null);
        assertEquals("绣球已结束", status.get().getError_reason());
    }

    @Test
    public void webDialogLoadsPopupPathsFromTheServerWithTheSession() throws Exception {
        app.signIn("13800010261");
        // popup://path → the server's page, signed with the session
        WebViewDialog dialog = new WebViewDialog(app.current);
        dialog.loadServerUrl("popup://m/first_recharge");
        String loaded = shadowOf((WebView) dialog.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.url() + "/m/first_recharge"));
        assertTrue(loaded, loaded.contains("sid="));
    }

    @Test
    public void enteringAFamilyAsksTheServerFirst() throws Exception {
        app.signIn("13800010262");
        // the router enters a family through the server; one that is gone is told
        ApiLocator.getLocator().setBadge(999999, "");
        app.waitFor(() -> "家族不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(com.bravatro.assemble.activity.MainActivity.class, app.current.getClass());
    }
}
