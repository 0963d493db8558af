package giftsoverlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import app.bridge.ApiLocator;
import com.bravatro.kiwi.dialog.RecordAudioReplyDialog;
import com.bravatro.kiwi.dialog.SendReplyDialog;
import com.bravatro.kiwi.view.VoiceRecordView;
import start.AppDriver;

/** Recording a voice quick reply from the quick-reply page. */
@RunWith(RobolectricTestRunner.class)
public class QuickReplyTest {

    /** Signs in, opens the quick-reply page (the chat's "more replies"), taps record, records some seconds and taps again. */
    private static AppDriver record(String phone, int seconds) throws Exception {
        AppDriver app = Session.signIn(phone);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ApiLocator.getLocator().setNickname("");
        app.waitFor(() -> app.view("tv_commit") != null);
        app.click("tv_commit");
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RecordAudioReplyDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog record = ShadowDialog.getLatestDialog();
        record.findViewById(com.bravatro.kiwi.R.id.iv_record).performClick();
        app.settle(500);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        record.findViewById(com.bravatro.kiwi.R.id.iv_record).performClick();
        app.settle(500);
        return app;
    }

    private static Dialog recordDialog() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RecordAudioReplyDialog).findFirst().orElse(null);
    }

    @Test
    public void recordedVoiceReplyIsSavedWithItsRemark() throws Exception {
        // 录 5 秒，结束后弹出备注框
        AppDriver app = record("13800010841", 5);
        Dialog record = recordDialog();
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SendReplyDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog remark = ShadowDialog.getLatestDialog();
        // 这里没有麦克风：录音机建了文件名却写不进声音，测试替麦克风写进几个字节
        String path = ((VoiceRecordView) record.findViewById(com.bravatro.kiwi.R.id.voice_record_view)).getRecordingFilePath();
        Files.write(Paths.get(path), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        ((TextView) remark.findViewById(com.bravatro.kiwi.R.id.et_content)).setText("晚安问候");
        remark.findViewById(com.bravatro.kiwi.R.id.tv_confirm).performClick();
        // 上传、保存后页面重新拉列表
        app.waitFor(() -> app.screen().contains("晚安问候"));
        assertFalse(record.isShowing());
    }

    @Test
    public void aRecordingShorterThanTheMinimumIsDropped() throws Exception {
        // 服务端要求至少 2 秒：录 1 秒不弹备注框
        record("13800010842", 1);
        assertEquals("请录制2秒以上的语音", Session.toast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RecordAudioReplyDialog);
        assertTrue(recordDialog().isShowing());
    }
}
