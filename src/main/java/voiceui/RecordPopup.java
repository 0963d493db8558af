package voiceui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.util.Util;

/**
 * 按住说话时屏幕中间的录音浮层：音量、上滑取消、松手发送、时间快到、说话太短
 */
public class RecordPopup {
    private static final int MAX_VOLUME = 7;
    public final Activity activity;
    public final int type;
    public PopupWindow window;
    public TextView tipView;
    public ProgressBar volumeView;

    public RecordPopup(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    private void ensure() {
        if (window != null) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.parseColor("#99000000"));
        int padding = Util.dip2px(16);
        content.setPadding(padding, padding, padding, padding);
        volumeView = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        volumeView.setMax(MAX_VOLUME);
        content.addView(volumeView, new LinearLayout.LayoutParams(Util.dip2px(100), ViewGroup.LayoutParams.WRAP_CONTENT));
        tipView = new TextView(activity);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        content.addView(tipView);
        window = new PopupWindow(content, Util.dip2px(150), Util.dip2px(150));
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setTouchable(false);
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ensure();
        showReleaseHint();
        if (!window.isShowing()) {
            View root = activity.getWindow().getDecorView();
            window.showAtLocation(root, Gravity.CENTER, 0, 0);
        }
    }

    public void updateVolume(int level) {
        if (volumeView != null) {
            volumeView.setProgress(Math.max(1, Math.min(level, MAX_VOLUME)));
        }
    }

    public void showReleaseHint() {
        setTip("手指上滑，取消发送");
    }

    public void showCancelHint() {
        setTip("松开手指，取消发送");
    }

    public void showTimeWarning() {
        setTip("还可以说10秒");
    }

    /** 回到录音中（手指滑回按钮） */
    public void showRecording() {
        setTip("手指上滑，取消发送");
    }

    /** 最后几秒倒计时 */
    public void showCountdown() {
        showTimeWarning();
    }

    public void showTooShort() {
        show();
        setTip("说话时间太短");
    }

    private void setTip(String tip) {
        if (tipView != null) {
            tipView.setText(tip);
        }
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            try {
                window.dismiss();
            } catch (RuntimeException e) {
                // 页面已关闭
            }
        }
    }
}
