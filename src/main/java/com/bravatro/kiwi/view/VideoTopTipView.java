/*
 * Shows a top-of-screen call banner with the same layout, animations, 60-second auto-dismiss and
 * swipe-to-dismiss as the call dialog banner. It does not respond to the server itself: it reports
 * the user's choice to an ActionCallback. attach must run before show, because bindDialog finds
 * views in the inflated layout and removeSelf needs the parent that attach stores. Confirm calls
 * onConfirm and then dismisses. Cancel, the timeout and an upward fling only dismiss, and the exit
 * animation then calls onCancel unless the user confirmed.
 */
package com.bravatro.kiwi.view;

import app.image.ImageLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.manager.VideoManager;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.svga.AutoSvgaImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.bravatro.kiwi.R;

/**
 * 顶部FrameLayout
 */
public class VideoTopTipView extends FrameLayout implements GestureDetector.OnGestureListener {
    public TextView confirmView;
    public TextView cancelView;
    public TextView remindView;
    public TextView nameView;
    public TextView contentText;
    public ActionCallback callback;
    public ViewGroup parentView;
    public boolean showing = false;
    /**
     * Set by a confirm tap so the exit animation does not also report a cancel; bindDialog clears
     * it.
     */
    public boolean confirmed = false;

    /*隐藏动画的处理*/
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                dismiss();
            }
        }
    };


    /**
     * onConfirm runs on a confirm tap. onCancel runs when an animated hide starts without a
     * confirm.
     */
    public interface ActionCallback {
        void onConfirm();
        void onCancel();
    }

    public void setCallBack(ActionCallback callBack) {
        callback = callBack;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cancel tap has no direct callback. Other taps that reach this listener, such as
            // on the banner body, do nothing.
            if (v.getId() == R.id.tv_cancel) {
                // 收起动画开始时会回调 onCancel
                dismiss();
            } else if (v.getId() == R.id.tv_confirm) {
                // Set before onConfirm and dismiss so that the exit animation skips onCancel.
                confirmed = true;
                if (callback != null) {
                    callback.onConfirm();
                }
                dismiss();
            }
        }
    };



    public VideoTopTipView(Context context) {
        this(context, null);
    }

    public VideoTopTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTopTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int sence;




    public void bindDialog(AgoraDialog dialog, int fromType) {

        ImageView avatarView = findViewById(R.id.iv_avatar);
        ImageView nobleView = findViewById(R.id.iv_noble);
        TextView ageView = findViewById(R.id.tv_age);
        AutoSvgaImageView tagView = findViewById(R.id.svga_tag);

        LevelView levelView = findViewById(R.id.lv_silver_medal);

        nameView = findViewById(R.id.tv_name);
        contentText = findViewById(R.id.tv_content);
        remindView = findViewById(R.id.tv_remind);

        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);

        User user = dialog.getSender();

        nameView.setText(user.getShowName());
        contentText.setText(dialog.isAudio() ? "发来语音邀请…" : "发来视频邀请…");

        // Channel state 2 or fromType 2 picks the live-room warning, and otherwise sence 3 picks
        // the voice-room warning; any other case hides the line.
        if (VideoManager.getInstance().getChannelState() == 2 || fromType == 2) {//关联直播
            remindView.setText("接听后直播间会自动关闭");
        } else {
            if (sence == 3) {
                remindView.setText("接听后语音房会自动关闭");
            } else {

                remindView.setVisibility(GONE);
            }
        }

        ageView.setText(user.getAge());
        ageView.setSelected(user.isMan());

        bindTag(tagView, user.getTag());
        levelView.setLevel(user.getFortune_level_info());

        imageLoader.displayImage(user.getAvatar_url(), avatarView);
        imageLoader.displayImage(user.getNoble_icon_url(), nobleView);

        // Cleared for each new binding so that a confirm from an earlier call cannot suppress
        // onCancel.
        confirmed = false;

        confirmView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The timeout starts only once the banner has fully slid in.
                handler.sendEmptyMessageDelayed(1, 60000);
                showing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    /**
     * A null tagInfo hides the tag view. Otherwise the image loads only while the tag is not
     * shown, choosing SVGA or plain image loading by the tag's type.
     */
    public final void bindTag(AutoSvgaImageView tag, TagInfo tagInfo) {
        if (tagInfo == null) {
            tag.setVisibility(GONE);
            return;
        }
        if (tag != null && !tag.isShown()) {
            tag.setVisibility(VISIBLE);
            if (tagInfo.isSvga()) {
                tag.loadUrl(tagInfo.getTag_url());
            } else {
                imageLoader.displayImage(tagInfo.getTag_url(), tag);
            }
        }
    }

    public void show(AgoraDialog dialog) {
        // No dialog reference is kept here; the dialog is used only to fill in the views.
        bindDialog(dialog, 0);
    }


    @SuppressWarnings("deprecation")
    public void attach(int layoutResID, AppCompatActivity activity) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayHelper.dp2px(10);
        layoutParams.rightMargin = DisplayHelper.dp2px(10);
        layoutParams.topMargin = DisplayHelper.dp2px(30);

        // Inflating into this view returns this view, so the whole banner is what gets the
        // listener and is added to the content view.
        View view = LayoutInflater.from(getContext()).inflate(layoutResID, this);
        view.setOnClickListener(clickListener);

        this.parentView = activity.findViewById(android.R.id.content);
        parentView.addView(view, layoutParams);
    }

    public void hide(boolean immediately) {

        // Removes the queued timeout before hiding. An immediate hide skips the animation, so
        // onCancel is not called.
        if (handler != null)
            handler.removeMessages(1);

        if (immediately) {
            removeSelf();
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Reports a cancel at the start of the exit animation whenever the user has not
                // confirmed, including after a timeout or a fling.
                if (callback != null && !confirmed) {
                    callback.onCancel();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removeSelf();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShow(boolean show) {
        showing = show;
    }

    public void removeSelf() {
        showing = false;
        parentView.removeView(this);
    }

    public void dismiss() {
        hide(false);
    }

    /**
     * Removes the banner at once, with no animation and no onCancel.
     */
    public void dismissNow() {
        hide(true);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float x = e1.getX();
        float x1 = e2.getX();
        float y = e1.getY();
        float y1 = e2.getY();

        // A drop of more than 30 pixels in y between the start and end of the fling (an upward
        // swipe) dismisses the banner.
        if (y - y1 > 30) {
            dismiss();
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }


    public void setSence(int sence) {
        this.sence = sence;
    }
    public GestureDetector gestureDetector=new GestureDetector(getContext(),this);
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MLog.i("ansen","dispatchTouchEvent");
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }
    public ImageLoader imageLoader = new ImageLoader(-1);
}
