/*
 * A banner that slides in over an activity's content view. attachToActivity must run first: it
 * inflates the layout into this view and adds it to android.R.id.content with margins. showNotify
 * then fills it from a Notify, plays sb_top_in, and when that ends schedules message 1 after the
 * notify duration. Message 1 calls animateOut, which plays sb_top_out and then removes the view
 * from the container. Tapping the banner or the confirm button opens clickUrl, and an upward fling
 * dismisses the banner early.
 */
package com.bravatro.kiwi.view;

import app.image.ImageLoader;
import app.bridge.ApiLocator;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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

import com.app.model.protocol.bean.Notify;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.bravatro.kiwi.R;

public class TopTipView extends FrameLayout implements GestureDetector.OnGestureListener {

    public TextView titleView;

    public TextView contentView;

    public TextView confirmView;
    /**
     * True from showNotify until removeFromContainer. setShow can also change it directly.
     */
    public boolean showing = false;
    public String clickUrl;

    /**
     * Message 1 is the auto-dismiss. It is sent when the in-animation ends, and animateOut removes
     * it so a pending one cannot run a second out-animation.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                animateOut();
            }
        }
    };
    public ViewGroup container;

    public TopTipView(Context context) {
        this(context, null);
    }

    public TopTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Used by both the banner and the confirm button. With an empty clickUrl, a tap only writes a
     * log line.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            MLog.i("devuser", "TopTipView onClick");
            if (!TextUtils.isEmpty(clickUrl)) {
                ApiLocator.getLocator().openUrl(clickUrl);
            }
        }
    };

    public ImageLoader imageLoader = new ImageLoader(-1);

    /**
     * Field initializers run after the super constructor, so getContext() is already set here.
     */
    public GestureDetector gestureDetector=new GestureDetector(getContext(),this);

    /**
     * Margins are 10 dp on the left and right and 30 dp on top. Because inflate gets this view as
     * its root, it returns this view, so the banner itself is what goes into the activity's
     * content view. The container stored here is the one removeFromContainer later uses.
     */
    public void attachToActivity(int layoutId, AppCompatActivity activity) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayHelper.dp2px(10);
        params.rightMargin = DisplayHelper.dp2px(10);
        params.topMargin = DisplayHelper.dp2px(30);
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this);
        view.setOnClickListener(clickListener);
        container = activity.findViewById(android.R.id.content);
        container.addView(view, params);
    }

    /**
     * Layouts of normal style one or two show an auth badge when real_person_status is 1, and a
     * noble icon when there is one. Other layouts hide the avatar frame when there is no avatar
     * URL. When there is one, they show iv_avatar_two for throw-ball notifies and iv_avatar
     * otherwise.
     */
    public void showNotify(final Notify notify) {
        showing = true;

        this.clickUrl = notify.getClick_url();
        ImageView leftView = findViewById(R.id.iv_avatar);
        if (notify.isNormalStyleTwo() || notify.isNormalStyleOne()) {
            ImageView authView = findViewById(R.id.iv_auth);
            ImageView nobleView = findViewById(R.id.iv_noble);
            if (authView != null) {
                if (notify.getReal_person_status() == 1) {
                    authView.setVisibility(VISIBLE);
                } else {
                    authView.setVisibility(GONE);
                }
            }

            if (nobleView != null) {
                if (TextUtils.isEmpty(notify.getNoble_icon())) {
                    nobleView.setVisibility(GONE);
                } else {
                    nobleView.setVisibility(VISIBLE);
                    imageLoader.displayImage(notify.getNoble_icon(), nobleView);
                }

            }
        } else {
            ImageView iv_avatar_two = findViewById(R.id.iv_avatar_two);
            if (TextUtils.isEmpty(notify.getAvatar_url())) {
                findViewById(R.id.fl_avatar).setVisibility(View.GONE);
            } else {
                findViewById(R.id.fl_avatar).setVisibility(View.VISIBLE);
                if (notify.isThrowBall()) {
                    leftView.setVisibility(View.GONE);
                    iv_avatar_two.setVisibility(View.VISIBLE);
                } else {
                    leftView.setVisibility(View.VISIBLE);
                    iv_avatar_two.setVisibility(View.GONE);
                }
            }
            imageLoader.displayImage(notify.getAvatar_url(), iv_avatar_two);
        }
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_confirm);
        if (titleView != null) {
            titleView.setText(Html.fromHtml(notify.getTitle()));
        }
        if (contentView != null) {
            contentView.setText(Html.fromHtml(notify.getContent()));
            if (TextUtils.isEmpty(notify.getContent())) {
                contentView.setVisibility(View.GONE);
            }
        }
        if (confirmView != null) {
            confirmView.setText(notify.getButton_content());
        }

        if (leftView != null) {
            imageLoader.displayImage(notify.getAvatar_url(), leftView);
        }

        // With no button text the confirm view is hidden, but it still gets the click listener
        // below.
        if (TextUtils.isEmpty(notify.getButton_content())) {
            findViewById(R.id.tv_confirm).setVisibility(View.GONE);
        }

        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // getDuration is in seconds and the delay is in milliseconds, so a duration of 3
                // gives 3000 ms.
                handler.sendEmptyMessageDelayed(1, notify.getDuration() * 1000);
            }
        });
        this.startAnimation(animation);
    }

    /**
     * Removes any pending message 1 first, so a fling and the auto-dismiss cannot both start the
     * out-animation.
     */
    public final void animateOut() {
        handler.removeMessages(1);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                removeFromContainer();
            }
        });

        this.startAnimation(animation);
    }

    /**
     * Clears the showing flag, then takes this view out of the container set by attachToActivity.
     */
    public void removeFromContainer() {
        showing = false;
        container.removeView(this);
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShow(boolean show) {
        showing = show;
    }

    /**
     * Every event goes to the gesture detector first, then through normal dispatch so child clicks
     * still work. It returns true whatever the children do, so the rest of each gesture keeps
     * coming here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MLog.i("devuser", "dispatchTouchEvent");
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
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

    /**
     * Dismisses only on an upward fling where the start Y minus the end Y is more than 50 px.
     * Example: a fling from y=200 to y=120 gives 80, so the banner dismisses. Downward or shorter
     * flings are ignored, and the velocity check only rules out zero.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float beginX=e1.getX();
        float endX=e2.getX();
        float beginY=e1.getY();
        float endY=e2.getY();
        MLog.i("devuser","beginX:"+beginX+" endX:"+endX+" beginY:"+beginY+" endY:"+endY+" velocityY:"+velocityY);
        if(beginY - endY > 50 && Math.abs(velocityY) > 0){
            //从下到上
        Log.i("devuser",velocityX+"上滑");
        animateOut();
    }
        return false;
    }
}
