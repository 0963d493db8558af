/*
 * Shows an incoming voice or video call as a banner pinned to the top of the current activity's
 * content view, where the user accepts or rejects it. Call attach first: it creates the
 * DialogPresenter, inflates the layout into this view and adds it to android.R.id.content. Then
 * show stores the AgoraDialog, and bindDialog fills in the sender's details and slides the banner
 * in. The banner dismisses itself 60 seconds after the slide-in ends. Button taps send "accept" or
 * "reject" through DialogPresenter.respond, and the exit animation sends "reject" when nothing was
 * confirmed. The AgoraDialogView callbacks update the stored dialog and call showDialog, which
 * passes it to CallDialogManager.
 */
package com.bravatro.kiwi.view;

import app.view.callback.AgoraDialogView;

import app.image.ImageLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.app.activity.BaseActivity;
import app.call.dialog.CallDialogManager;
import app.calldialog.presenter.CallDialogPresenter;
import app.manager.VideoManager;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.svga.AutoSvgaImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.LevelView;
import app.videocall.VideoChatDialog;
import com.bravatro.kiwi.R;
import callpresenter.DialogPresenter;
import baseview.ViewHelper;

/**
 * 顶部FrameLayout
 */
public class VideoTopDialogView extends FrameLayout implements AgoraDialogView, GestureDetector.OnGestureListener {

    /**
     * Created by getPresenter, which attach calls. The click listener and the exit animation both
     * call respond on it, so attach must run before either can fire.
     */
    public DialogPresenter presenter;
    public TextView confirmView, cancelView, nameView, contentText;
    public ShowCallback callback;
    public AgoraDialog dialog;
    public TextView remindView;
    public ViewGroup contentView;
    /**
     * Becomes true only when the slide-in animation ends; removeSelf and the start of the exit
     * animation set it back to false.
     */
    public boolean showing = false;
    /**
     * Set once the user has accepted or has already sent a reject, so the exit animation does not
     * send a second reject. bindDialog clears it for each new call.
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

    @Override
    public void showAgoraDialog(AgoraDialog dialog) {
        // Works on the dialog stored by show, not the argument, and returns without change if that
        // stored dialog is closed.
        if (this.dialog.isClose()) {
            return;
        }
        // Copies the action only when the incoming one is non-empty, so an empty action keeps the
        // stored one. Token and channel are always overwritten.
        if (!TextUtils.isEmpty(dialog.getAction())) {
            this.dialog.setAction(dialog.getAction());
        }
        this.dialog.setToken(dialog.getToken());
        this.dialog.setChannel_no(dialog.getChannel_no());
        // Swaps sender and receiver through a temporary, then flags the dialog as a reverse call
        // before handing it on.
        User user = this.dialog.getReceiver();
        this.dialog.setReceiver(this.dialog.getSender());
        this.dialog.setSender(user);
        this.dialog.setReverseCall(true);
        showDialog();
    }

    @Override
    public void updateAgoraDialog(AgoraDialog dialog) {
        // Forces the stored action to "accept" whatever the incoming dialog says, and copies only
        // the token, channel and guess-support flag.
        this.dialog.setAction("accept");
        this.dialog.setToken(dialog.getToken());
        this.dialog.setChannel_no(dialog.getChannel_no());
        this.dialog.setIs_support_guess(dialog.isIs_support_guess());
        showDialog();
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    public void refreshDialog() {
    }

    public interface ShowCallback {
        public void onShow();
    }

    public void setCallBack(ShowCallback callBack) {
        callback = callBack;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reject sets confirmed only when a dialog exists. The close sound goes through the
            // static call controller, even when no dialog is stored.
            if (v.getId() == R.id.tv_cancel) {
                if (dialog != null) {
                    presenter.respond(dialog.getId(), "reject");
                    // 已经拒绝过，收起时不再重复拒绝
                    confirmed = true;
                }
                CallDialogPresenter presenter = VideoChatDialog.callController;
                if (presenter != null) {
                    presenter.playCloseSound();
                }
            } else if (v.getId() == R.id.tv_confirm) {
                // Set before respond and before dismiss, so the exit animation started below sees
                // it and skips its own reject.
                confirmed = true;
                if (dialog != null) {
                    presenter.respond(dialog.getId(), "accept");
                }
            }
            // Every click ends here, including a click on the banner itself, which attach wires to
            // this listener. A tap outside the buttons leaves confirmed false, so the exit
            // animation rejects the call.
            dismiss();
        }
    };

    public VideoTopDialogView(Context context) {
        this(context, null);
    }

    public VideoTopDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTopDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 有待处理的通话时交给通话弹框管理器显示，否则清空状态
    public final void releaseDialog() {
        // pending is set only by showDialog. The call sink and chat-room listener are cleared
        // before the manager shows the dialog. In the other branch both pending and the stored
        // dialog are reset.
        if (pending && dialog != null) {
            CallDialogManager.getInstance().setCallSink(null);
            CallDialogManager.getInstance().setChatRoomListener(null);
            CallDialogManager.getInstance().showDialog(dialog);
        } else {
            pending = false;
            dialog     = null;
        }
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void requestDataFail(String error) {
        ViewHelper.requestDataFail(this, error);
    }

    public void showLoading() {
        showProgress();
    }

    public void startRequestData() {
        ViewHelper.startRequestData(this);
    }

    @Override
    public void netUnable() {
        ViewHelper.netUnable(this);
    }

    @Override
    public void netUnablePrompt() {
        ViewHelper.netUnablePrompt(this);
    }

    @Override
    public void showProgress() {
        ViewHelper.showProgress(this);
    }

    @Override
    public void showProgress(int resString, boolean cancelable,
                             boolean cancelOnTouchOutside) {
        ViewHelper.showProgress(this, resString, cancelable,
                cancelOnTouchOutside);
    }

    @Override
    public void hideProgress() {
       // Progress and toasts are routed to the current activity, and only when it is a
       // BaseActivity; a null activity fails the instanceof test anyway.
       AppCompatActivity activity=RuntimeData.getInstance().getCurrentActivity();
        if(activity!=null&&activity instanceof BaseActivity){
            ((BaseActivity) activity).hideProgress();
        }
    }

    @Override
    public void showToast(String text) {
        AppCompatActivity activity=RuntimeData.getInstance().getCurrentActivity();
        if(activity!=null&&activity instanceof BaseActivity){
            ((BaseActivity) activity).showToast(text);
        }
    }

    /**
     * 显示Toast提醒
     */
    @Override
    public void showToast(int resId) {
        AppCompatActivity activity=RuntimeData.getInstance().getCurrentActivity();
        if(activity!=null&&activity instanceof BaseActivity){
            ((BaseActivity) activity).showToast(getContext().getString(resId));
        }
    }

    /**
     * Finds its child views by id inside the inflated layout, so attach must have run first. The
     * sender, not the receiver, supplies the name, age, tag, level, avatar and noble icon.
     */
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

        // A channel state of 2 or a fromType of 2 selects the live-room warning, and otherwise a
        // sence of 3 selects the voice-room warning. For example, show passes fromType 0, so with
        // channel state 1 and sence 3 the voice-room text is shown; with sence 0 the remind line
        // is hidden.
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
                // The 60-second auto-dismiss timer starts only once the banner is fully on screen.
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
     * A null tagInfo hides the tag. Otherwise the image loads only while the tag view is not
     * shown, so a tag already on screen keeps its current image. SVGA tags load by URL, and other
     * tags go through the image loader.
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
        // Stored before binding so the click handlers, the exit animation and dismissIfCurrent can
        // read its id.
        this.dialog = dialog;
        bindDialog(dialog, 0);
    }

    // 传入的是当前显示的通话时关闭弹框
    public boolean dismissIfCurrent(AgoraDialog dialog) {
        // Compares by id with TextUtils.equals and dismisses only when both dialogs exist and the
        // ids match; the return value tells the caller whether this banner was the one closed.
        if (dialog != null && this.dialog != null && TextUtils.equals(dialog.getId(), this.dialog.getId())) {
            dismiss();
            return true;
        }
        return false;
    }

    public DialogPresenter getPresenter() {
        if (presenter == null) {
            presenter = new DialogPresenter(this);
        }
        return presenter;
    }

    @SuppressWarnings("deprecation")
    public void attach(int layoutResID, AppCompatActivity activity) {
        getPresenter();
        // Full width and wrap-content height, inset 10 dp on each side and 30 dp from the top.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayHelper.dp2px(10);
        layoutParams.rightMargin = DisplayHelper.dp2px(10);
        layoutParams.topMargin = DisplayHelper.dp2px(30);

        // Inflating with this view as the root attaches the layout to it and returns this view, so
        // the listener and addView below act on the banner itself.
        View view = LayoutInflater.from(getContext()).inflate(layoutResID, this);
        view.setOnClickListener(clickListener);

        this.contentView = activity.findViewById(android.R.id.content);
        contentView.addView(view, layoutParams);
    }

    public void hide(boolean immediately) {

        // Drops any pending auto-dismiss first. The immediate path then removes the view without
        // the exit animation and without sending a reject.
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
                // Rejects at the start of the exit animation when the user has neither accepted
                // nor rejected, which covers timeouts, flings and taps outside the buttons.
                if (dialog != null && !confirmed) {
                    presenter.respond(dialog.getId(), "reject");
                }
                showing = false;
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
        // Needs contentView from attach.
        contentView.removeView(this);
    }

    public void dismiss() {
        hide(false);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float x = e1.getX();
        float x1 = e2.getX();
        float y = e1.getY();
        float y1 = e2.getY();

        // Only vertical distance counts: a fling starting at y 200 and ending at y 150 gives 50,
        // which is above 30, so an upward swipe dismisses. A downward swipe gives a negative value
        // and is ignored.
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
    public boolean pending=false;
    /**
     * Marks the call as pending before notifying the callback. If the VideoManager has joined, it
     * waits 300 ms before passing the dialog on; otherwise it passes it on at once.
     */
    public final void showDialog(){
        pending=true;
        if(callback!=null)
            callback.onShow();
        if(VideoManager.getInstance().isJoined()){
            // 房间加入成功了
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    releaseDialog();
                }
            },300);
        }else{
            // 房间没加入成功
            releaseDialog();
        }
    }

    /**
     * A value of 3 selects the voice-room warning in bindDialog.
     */
    public int sence;

    public void setSence(int sence) {
        this.sence = sence;
    }

    /**
     * Field initializers run after the FrameLayout constructor, so getContext is already available
     * here.
     */
    public GestureDetector gestureDetector = new GestureDetector(getContext(), this);
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MLog.i("ansen","dispatchTouchEvent");
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    public ImageLoader imageLoader = new ImageLoader(-1);
}
