/*
 * A centred, full-width dialog that cannot be cancelled counts down ten seconds, updates its time
 * label every second, then dismisses itself and calls the optional CloseCallback. The timer starts
 * in show, and dismiss cancels it and drops it, so showing the dialog again after a dismiss does
 * not restart the count.
 */
package com.module.livingcertif;

import app.dialog.CoreDialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class CounterDownDialog extends CoreDialog {
    public CloseCallback closeCallback;

    public interface CloseCallback {
        public void close();
    }

    public TextView timeText;
    public CountDownTimer countDownTimer = new CountDownTimer(1000 * 10, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (timeText != null) {
                // Integer division truncates the remaining time; for example, 9980 ms shows as 9s.
                timeText.setText(String.format("%ds", millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            // dismiss also cancels countDownTimer and sets it to null.
            dismiss();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (closeCallback != null) {
                // The callback fires only after the dialog has been dismissed.
                closeCallback.close();
            }
        }
    };

    public CounterDownDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_counter_down);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        window.setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        timeText = findViewById(R.id.tv_time);
        // This label is what shows before the first tick and matches the ten-second duration.
        timeText.setText("10s");
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    @Override
    public synchronized void show() {
        super.show();
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }
}
