/*
 * Shows a small incoming-call banner with avatar, title, description, source text and a countdown,
 * plus hang-up and answer buttons. bind stores the call payload, and it shows the banner and
 * starts the countdown only when the payload's small info has a non-zero status and the call is
 * active. The CountDownTimer shows the seconds left and writes them back into the payload's
 * timeout. When it runs out, it reports a "timeout" dismissal and hides the banner. A button click
 * cancels the timer, hides the banner and reports either "reject" or answer to the
 * SmallDialogListener.
 */
package com.app.calldialog.view;

import app.image.ImageLoader;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.calldialog.R;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

import listener.ClickListener;

import app.bridge.ApiLocator;

/**
 * Desc: 来电小窗提示,包含标题/描述/时间/来源
 */
public class SmallDialogView extends RelativeLayout {

    public ImageLoader imageLoader = null;

    public ImageView avatarView;
    public TextView titleText;

    public TextView descriptionText;
    public TextView timeText;
    public TextView fromText;

    public ImageView hangupButton;
    public ImageView answerButton;

    public AgoraDialog dialog;
    public User peer;

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hideDialog() {

        // The timer is cancelled before hiding, so an earlier countdown cannot fire a later
        // timeout dismissal.
        cancelTimer();
        setVisibility(GONE);

    }

    public SmallDialogView(Context context) {

        this(context, null);
    }

    public SmallDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_small_dialog, this, true);

        // The ImageLoader is built once per view and reused for every avatar bound later.
        imageLoader = new ImageLoader(-1);

        titleText = (TextView) view.findViewById(R.id.tv_title);
        descriptionText = (TextView) view.findViewById(R.id.tv_descriptions);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        fromText = (TextView) view.findViewById(R.id.from_text);

        avatarView = (ImageView) view.findViewById(R.id.iv_avatar);

        hangupButton = (ImageView) view.findViewById(R.id.iv_hangup);
        answerButton = (ImageView) view.findViewById(R.id.iv_call_answer);


        hangupButton.setOnClickListener(clickListener);
        answerButton.setOnClickListener(clickListener);

    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {

            int id = v.getId();

            // With no callback registered, a click does nothing and any running countdown keeps
            // going.
            if (callback == null) {
                return;
            }

            cancelTimer();

            if (id == R.id.iv_hangup) {
                setVisibility(GONE);
                // Reports "reject" so listeners can tell this apart from the "timeout" reason sent
                // when the countdown ends.
                callback.onDismiss(dialog,"reject");
            } else if (id == R.id.iv_call_answer) {
                setVisibility(GONE);
                callback.onAnswer(dialog);
            }
        }
    };


    public void bind(AgoraDialog data) {

        if (data == null) {
            // Clearing the stored payload here keeps later clicks or timer events from acting on
            // an earlier call.
            dialog = null;
            return;
        }

        dialog = data;

        AgoraDialog.SmallInfo info = data.getSmall_info();


        // With missing small info or a status of 0, the payload is stored but the visibility and
        // timer are left as they were.
        if (info != null && info.getStatus() != 0) {

            User me;
            // Despite the local name, this picks the other party. That is the receiver when the
            // current user is the caller and the sender otherwise.
            if (dialog.isICall()) {
                me = dialog.getReceiver();
            } else {
                me = dialog.getSender();
            }
            peer = me;
            if (peer == null) {
                return;
            }
            if (data.isCall()) {

                setVisibility(VISIBLE);

                // The timer is started before the avatar and texts are filled in, and its duration
                // comes from the payload stored just above.
                startTimer();

                imageLoader.displayImageWithPlaceholder(peer.getAvatar_url(), avatarView,
                        BaseUtil.getDefaultAvatar(peer.getSex()));
                if (data.isAudio()) {
                    answerButton.setImageResource(R.mipmap.icon_call_answer_audio);
                } else {
                    answerButton.setImageResource(R.mipmap.icon_call_answer_video);
                }

                titleText.setText(info.getTitle());
                descriptionText.setText(info.getDescriptions());
                fromText.setText(info.getFrom_text());

            } else {
                setVisibility(GONE);
                cancelTimer();
                // A payload that is no longer a live call closes the banner and shows its body
                // text as a toast instead.
                ApiLocator.getLocator().showToast(data.getBody());
            }

        }

    }


    public CountDownTimer timer;

    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public SmallDialogListener callback = null;

    public void setCallBack(SmallDialogListener callBack) {
        this.callback = callBack;
    }


    public interface SmallDialogListener {
        void onDismiss(AgoraDialog dialog, String reason);
        void onAnswer(AgoraDialog dialog);
    }


    public void startTimer() {
        if (timer == null) {
            int timeout = dialog.getTimeout();
            // A negative timeout falls back to 2 seconds. A timeout of 0 is kept, which makes a
            // zero-length countdown that finishes almost at once.
            if (timeout < 0) {
                timeout = 2;
            }
            // For example, a timeout of 30 gives a 30,000 ms countdown that ticks about once per
            // second.
            timer = new CountDownTimer(timeout * 1000, 1 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // Integer division drops the fractional second, so 14,500 ms left shows as 14.
                    // Writing it back into the payload keeps the timeout equal to the seconds
                    // actually remaining.
                    timeText.setText((millisUntilFinished / 1000) + "s后未接将自动挂断");
                    dialog.setTimeout((int) (millisUntilFinished / 1000));

                }

                @Override
                public void onFinish() {
                    // If no callback is set, the finished countdown neither reports nor hides the
                    // banner, and the payload's timeout is not zeroed.
                    if (callback != null) {
                        callback.onDismiss(dialog,"timeout");
                        dialog.setTimeout(0);
                        hideDialog();
                    }
                }
            };
        } else {
            // A timer that already exists is restarted with its original duration. It does not
            // re-read the payload's current timeout.
            timer.cancel();
        }
        timer.start();
    }
}
