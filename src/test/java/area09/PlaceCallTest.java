package area09;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.app.model.protocol.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import app.bridge.ApiLocator;
import app.videocall.VideoChatDialog;
import io.agora.rtc.RtcEngine;
import start.AppDriver;

/** Area 09: a video call placed from the chat's call button, answered by the other side, joined, billed and hung up. */
@RunWith(RobolectricTestRunner.class)
public class PlaceCallTest {

    @Test
    public void aVideoCallRingsIsAnsweredJoinsAndHangsUp() throws Exception {
        OtherSide callee = new OtherSide("13800010902");
        AppDriver app = OtherSide.signIn("13800010901");
        int me = com.app.model.BaseRuntimeData.getInstance().getUser().getId();
        User peer = new User();
        peer.setId(callee.id);
        peer.setNickname("用户" + callee.id);

        // 用户已允许相机和麦克风
        org.robolectric.Shadows.shadowOf(app.current.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // 私聊页的通话按钮：ChatPresenter.shareUser(type) → 路由
        ApiLocator.getLocator().shareUser(peer, "video");
        app.waitFor(() -> callee.lastCall() != null && "call".equals(callee.lastCall().get("action")));
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VideoChatDialog && ShadowDialog.getLatestDialog().isShowing());
        String callId = (String) callee.lastCall().get("id");

        // 对方接听：主叫收到推送，进频道并上报 in
        callee.post("/api/dialogs/respond", "id", callId, "action", "accept");
        app.waitFor(() -> ((List<?>) callee.lastCall().get("joined")).contains(me));
        assertTrue(RtcEngine.remoteJoined(callee.id));
        app.settle(1500);
        System.out.println(app.screen());

        // 挂断
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.app.calldialog.R.id.iv_call_close).performClick();
        app.settle(1000);
        app.waitFor(() -> "close".equals(callee.lastCall().get("action")));
    }
}
