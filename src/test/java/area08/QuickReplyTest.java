package area08;

import static org.junit.Assert.assertFalse;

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

/** Area 08: recording a voice quick reply from the quick-reply page. */
@RunWith(RobolectricTestRunner.class)
public class QuickReplyTest {

    @Test
    public void recordedVoiceReplyIsSavedWithItsRemark() throws Exception {
        AppDriver app = Session.signIn("13800010841");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // 私聊里“更多快捷回复”打开的页面
        ApiLocator.getLocator().setNickname("");
        app.waitFor(() -> app.view("tv_commit") != null);
        app.click("tv_commit");
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RecordAudioReplyDialog && ShadowDialog.getLatestDialog().isShowing());
        // 点录音，录 5 秒，再点结束：弹出备注框
        Dialog record = ShadowDialog.getLatestDialog();
        record.findViewById(com.bravatro.kiwi.R.id.iv_record).performClick();
        app.settle(500);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        record.findViewById(com.bravatro.kiwi.R.id.iv_record).performClick();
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
}
