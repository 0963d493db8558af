package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.Util;
import com.braletia.chatinput.voice.VoiceRecorder;

/**
 * 在线语音匹配：列出匹配到的人，按住录一段招呼语音，松开发给他们（onSend(路径, 秒数)）
 */
public class OnlineMatchingDialog extends Dialog {
    private static final int MIN_SECONDS = 1;
    private static final int MAX_SECONDS = 60;
    public final Callback callback;
    public final TextView usersView;
    public final TextView recordView;
    public VoiceRecorder recorder;
    public long startTime;

    /** 录好招呼后发送 */
    public interface Callback {
        void onSend(String path, int seconds);
    }

    public OnlineMatchingDialog(Activity activity, Callback callback) {
        super(activity);
        this.callback = callback;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(Util.dip2px(20), Util.dip2px(20), Util.dip2px(20), Util.dip2px(20));
        TextView title = new TextView(activity);
        title.setText("为你匹配到以下在线的人");
        title.setTextSize(17);
        title.setTextColor(Color.parseColor("#333333"));
        root.addView(title);
        usersView = new TextView(activity);
        usersView.setPadding(0, Util.dip2px(12), 0, Util.dip2px(12));
        root.addView(usersView);
        recordView = new TextView(activity);
        recordView.setText("按住说话，录一句招呼");
        recordView.setGravity(Gravity.CENTER);
        recordView.setBackgroundColor(Color.parseColor("#F5F6F9"));
        root.addView(recordView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(48)));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        recordView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    finishRecord(true);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    finishRecord(false);
                }
                return true;
            }
        });
    }

    public void setData(OnlineMatching matching) {
        StringBuilder names = new StringBuilder();
        if (matching != null && matching.getUsers() != null) {
            for (User user : matching.getUsers()) {
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(user.getNickname());
            }
        }
        usersView.setText(names);
    }

    public final void startRecord() {
        recorder = new VoiceRecorder(FileUtil.getCachePath());
        recorder.startRecording();
        startTime = SystemClock.elapsedRealtime();
        recordView.setText("松开发送");
    }

    public final void finishRecord(boolean send) {
        recordView.setText("按住说话，录一句招呼");
        if (recorder == null) {
            return;
        }
        VoiceRecorder current = recorder;
        recorder = null;
        current.stopRecording();
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (!send) {
            current.clearRecording();
            return;
        }
        if (seconds < MIN_SECONDS) {
            current.clearRecording();
            Toast.makeText(getContext(), "说话时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        if (callback != null && current.outputPath != null) {
            callback.onSend(current.outputPath, Math.min(seconds, MAX_SECONDS));
        }
    }

    @Override
    public void dismiss() {
        if (recorder != null) {
            recorder.clearRecording();
            recorder = null;
        }
        super.dismiss();
    }
}
