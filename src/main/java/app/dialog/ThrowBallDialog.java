/*
 * Full-screen, non-cancelable dialog that plays the throw_ball.svga animation. It shows the title,
 * subtitle, content and an optional wait tip taken from a ThrowBallDialogInfo. The close button
 * stays disabled until a countdown of close_time seconds, started in show(), finishes. Clicks on
 * close or wait send an action string to ThrowBallPresenter. The ThrowBallView callbacks each post
 * an integer on EventBus and dismiss. dismiss() unregisters the presenter, stops the animation and
 * discards the timer.
 */
package app.dialog;

import listener.ClickListener;
import app.image.BasePresenter2;
import app.image.ThrowBallPresenter;
import app.view.ThrowBallView;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.svga.SVGAImageView;

import org.greenrobot.eventbus.EventBus;

public class ThrowBallDialog extends CoreDialog implements ThrowBallView {


    public ThrowBallDialogInfo info;

    /**
     * Has no initializer, so the presenter that the CoreDialog constructor creates through
     * getController() is not overwritten when this class's fields are initialized.
     */
    public ThrowBallPresenter controller;
    public SVGAImageView svgaView;
    public TextView titleView, subtitleView;
    public AnsenImageView closeView;
    public TextView contentView;
    public AnsenTextView tvBackWait;
    public CountDownTimer closeTimer;

    public ThrowBallDialog(Context context, ThrowBallDialogInfo info) {
        super(context, R.style.base_dialog);

        this.setupContent(context, info);
    }

    public final void setupContent(Context context, ThrowBallDialogInfo info) {
        this.setContentView(R.layout.dialog_throw_ball);

        // Null info dismisses before any view lookup, which leaves info and all view fields null.
        if (info == null) {
            this.dismiss();
            return;
        }
        this.info = info;

        Window window = this.getWindow();
        if (window == null) return;

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽高可设置具体大小
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);


        // With back and outside touches ignored, the only ways out are the close button, the wait
        // link and the presenter callbacks.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);


        svgaView = findViewById(R.id.svga);
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);
        closeView = findViewById(R.id.iv_close);
        // Close starts disabled and unselected; the countdown in show() enables and selects it.
        closeView.setSelected(false);
        closeView.setEnabled(false);
        contentView = findViewById(R.id.tv_bottom_content);
        tvBackWait = findViewById(R.id.tv_back_wait);
        // The wait link is shown only when a wait tip is present.
        if(TextUtils.isEmpty(info.getBackend_wait_tip())){
            tvBackWait.setVisibility(View.GONE);
        }else{
            tvBackWait.setVisibility(View.VISIBLE);
            tvBackWait.setText(info.getBackend_wait_tip());
        }
        titleView.setText(info.getTitle());
        subtitleView.setText(info.getSub_title());
        contentView.setText(info.getContent());


        closeView.setOnClickListener(clickListener);
        tvBackWait.setOnClickListener(clickListener);


    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_close) {
                controller.sendAction("close");
            } else if (v.getId() == R.id.tv_back_wait) {
                controller.sendAction("wait");
            }
        }
    };


    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if (controller != null) {
            controller.unregister();
        }
        if (svgaView != null) {
            svgaView.stopAnimation();

        }
        if (closeTimer != null) {
            closeTimer.cancel();
            // Nulling the timer makes the next show() build a fresh one from info.
            closeTimer = null;
        }

    }

    @Override
    public synchronized void show() {
        super.show();
        if (controller != null) {
            controller.registerThrowBall();
        }

        svgaView.loadSource("throw_ball.svga");

        if (closeTimer == null) {
            int closeTime = info.getClose_time();
            // The duration is close_time seconds converted to milliseconds, with one-second ticks;
            // for close_time 5, the close button becomes usable about 5000 ms after show().
            closeTimer = new CountDownTimer(closeTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    closeView.setEnabled(true);
                    closeView.setSelected(true);
                }
            };
        } else {
            // Showing again while a timer exists cancels it, and start() below restarts the full
            // countdown.
            closeTimer.cancel();
        }
        closeTimer.start();


    }


    @Override
    public BasePresenter2 getController() {
        // Lazily creates the presenter with this dialog as its view; the first call comes from the
        // CoreDialog constructor.
        if (controller == null) {
            controller = new ThrowBallPresenter(this);
        }
        return controller;

    }

    @Override
    public void closeWithToast(String msg) {
        // The toast is posted 300 ms later on the calling thread's Looper, so it appears after
        // dismiss() below has run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(msg);
            }
        }, 300);

        EventBus.getDefault().post(21);
        dismiss();

    }

    @Override
    public void closeQuietly() {

        EventBus.getDefault().post(20);
        dismiss();
    }



}
