/*
 * Keeps a minimized voice room alive behind a draggable floating button and shows top popups for
 * incoming calls, using one shared instance whose listeners reach back through getInstance(). A
 * caller sets the room with setRoomPresenter, then checkOverlayPermission or showFloatWindow
 * builds the window tagged "floatwindow_voice_room" and publishes the presenter to the app host.
 * Tapping the button reopens the room or brings the app forward, and tapping its close icon tears
 * everything down. listenForCalls and registerListener hook into CallDialogManager. An incoming
 * call popup, or a chat-room call, hides the window and exits the room through releaseRoom.
 */
package drabelor;

import app.lantaren.FamilyLantaRenPresenter;

import app.call.dialog.CallDialogManager;

import floatwindow.FloatWindow;
import floatwindow.PermissionListener;
import floatwindow.PermissionUtil;

import callsink.CallListener;

import app.image.ImageLoader;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.MusicManageUtil;
import com.app.util.Util;
import com.module.lantaren.R;
import com.yhao.floatwindow.FloatActivity;
import com.bravatro.kiwi.view.VideoTopDialogView;

import executor.AppExecutors;

import app.bridge.ApiLocator;
import app.bridge.BridgeFactory;

/**
 * 音视频聊天悬浮窗口管理器
 *
 */
public class FloatWindowManager {
    /**
     * Created on the first getInstance() call and reused afterwards; the anonymous listeners below
     * go through it rather than through the enclosing reference.
     */
    public static FloatWindowManager instance;
    // 窗口显示状态
    public boolean floatShowing = false;
    /**
     * When set, isActive() reports true even with no floating room, and dismissFromActivity
     * finishes this activity.
     */
    public BaseActivity activity = null;
    // 窗口激活状态
    public boolean active = false;
    /**
     * Replaced by a new view for every incoming call status that is not an end event; end events
     * close it only when dismissIfCurrent accepts that dialog.
     */
    public VideoTopDialogView topDialogView;
    public ImageLoader avatarLoader;
    public DismissCallback dismissCallback;
    /**
     * The room kept running while minimized; null means there is no room, so showFloatWindow does
     * nothing and releaseRoom only clears the active flag.
     */
    public FamilyLantaRenPresenter roomPresenter;
    /**
     * Set anew each time a call popup is built; run when the user taps the floating button while
     * the app is in the foreground.
     */
    public RestoreCallback restoreCallback;

    public FloatWindowManager() {
        avatarLoader = new ImageLoader(-1);
    }

    public static FloatWindowManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * Clears the presenter's own call handler so call statuses arrive only through the sink
     * installed here, which replaces any earlier sink.
     */
    public void listenForCalls() {
        if (roomPresenter != null) {
            roomPresenter.setCallHandler(null);
        }
        CallDialogManager.getInstance().setCallSink(new CallListener() {
            @Override
            public void onCallStatus(final AgoraDialog dialog) {
                if(dialog==null){
                    return;
                }
                // A rejected, cancelled, closed or timed-out call only needs its popup removed; no
                // new popup is built.
                if(dialog.isReject() || dialog.isCancel() || dialog.isClose() || dialog.isTimeout()){
                    if(topDialogView != null && topDialogView.dismissIfCurrent(dialog))
                        topDialogView.dismiss(); //挂断电话了，取消弹窗
                    return ;
                }
                // The other party is the receiver when this user placed the call, otherwise the
                // sender.
                final User sideUser = (dialog.isICall()) ? dialog.getReceiver() : dialog.getSender();
                //显示群聊电话弹窗
                final AppCompatActivity currentAct = RuntimeData.getInstance().getCurrentActivity();
                if (sideUser == null || currentAct == null) {
                    return ;
                }
                // The popup is built and shown on the main thread, whatever thread delivers the
                // call status.
                AppExecutors.getExecutors().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        topDialogView = new VideoTopDialogView(currentAct);
                        // If the user goes back to the room through the floating button, the call
                        // popup is hidden first.
                        getInstance().setRestoreCallback(new RestoreCallback() {
                            @Override
                            public void onRestore() {
                                //删除关闭弹窗
                                if(topDialogView != null && topDialogView.isShowing()){
                                    topDialogView.hide(true);
                                }
                            }
                        });
                        // Once the popup is on screen, the floating window is removed and the
                        // minimized room is exited and destroyed.
                        topDialogView.setCallBack(new VideoTopDialogView.ShowCallback() {
                            @Override
                            public void onShow() {
                                hideFloatWindow();
                                releaseRoom();
                            }
                        });
                        //attach
                        topDialogView.attach(R.layout.layout_video_top_tip, currentAct);
                        topDialogView.setSence(3);
                        topDialogView.show(dialog);
                    }
                });
            }
        });
    }

    public void setDismissCallback(DismissCallback callback) {
        dismissCallback = callback;
    }

    /**
     * Clears active first, so isActive() drops to false even when no room is held. With a room,
     * this exits it by id, destroys the presenter and removes the "voice_room_presenter" entry
     * that showFloatWindow published.
     */
    public void releaseRoom() {
        active = false;
        if (roomPresenter != null && roomPresenter.getLantaRen() != null) {
            roomPresenter.exitLantaRen(roomPresenter.getLantaRen().getId());
            roomPresenter.onDestroy();
            roomPresenter = null;
            BridgeFactory.createAppHost().putValue("voice_room_presenter", null);
        }
    }

    /**
     * Runs the callback set by setDismissCallback, if any.
     */
    public void notifyDismissed() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    public final void showFloatWindow() {
        // 已经显示（最小化后房间页 onDestroy 会再调一次）或没有房间时不再建
        if (floatShowing || roomPresenter == null) {
            return;
        }
        // Without an application context yet, no window is built and the flags stay unchanged.
        Context context = RuntimeData.getInstance().getContext();
        if (context==null) {
            return;
        }
        //显示悬浮按钮
        View floatButton = LayoutInflater.from(context).inflate(R.layout.layout_float_voice_room, null);
        ImageView imageView = floatButton.findViewById(R.id.iv_window_avatar);
        ImageView ivClose= floatButton.findViewById(R.id.iv_window_close);
        avatarLoader.displayImage(roomPresenter.getFamily().getAvatar_url(), imageView);
        floatButton.setOnClickListener(clickListener);
        ivClose.setOnClickListener(clickListener);
        // The flags are set before the window is built, so a second call returns at the guard
        // above.
        floatShowing = true;
        active = true;
        // The left edge is placed 77dp in from the right of the screen and the top edge 190dp
        // above the bottom. With a 60dp button this leaves a 17dp gap on the right. The tag is the
        // one hideFloatWindow uses to destroy the window.
        FloatWindow.with(context)
                .setView(floatButton)
                .setWidth(Util.dip2px(60.0f))               //设置控件宽高
                .setHeight(Util.dip2px(60.0f))
                .setX(DisplayHelper.getWidthPixels() -Util.dip2px(77.0f))                   //设置控件初始位置
                .setY(DisplayHelper.getHeightPixels() - Util.dip2px(190.0f))
                .setMoveType(3, 15, 15)
                .setMoveStyle(500L, new BounceInterpolator())
                .setDesktopShow(true)                        //desktopShow - 指定当应用在后台，是否显示该window
                .setTag("floatwindow_voice_room").build();
        // The presenter is published for other code only after the window exists; the room view is
        // then closed while the room itself keeps running.
        BridgeFactory.createAppHost().putValue("voice_room_presenter", roomPresenter);
        roomPresenter.exitRoomView();
    }

    /**
     * Resets only floatShowing; active and the presenter stay set, so the room keeps running until
     * releaseRoom is called.
     */
    public void hideFloatWindow() {
        FloatWindow.destroy("floatwindow_voice_room");
        floatShowing = false;
    }

    /**
     * True while a room is minimized or an activity has been registered through setActivity.
     */
    public boolean isActive() {
        return active || activity != null;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setRestoreCallback(RestoreCallback restoreCallback) {
        this.restoreCallback = restoreCallback;
    }

    /**
     * 目的：请求浮窗权限
     */
    public void checkOverlayPermission() {
        // With overlay permission, the window is shown at once. Otherwise FloatActivity asks for
        // it. On success the window is shown; on failure any window is removed and the presenter
        // is forgotten, so later showFloatWindow calls return early.
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return;
        }
        if (PermissionUtil.hasPermission(context)) {
            showFloatWindow();
        } else {
            FloatActivity.request(context, new PermissionListener() {
                @Override
                public void onSuccess() {
                    MLog.d("drabelor","请求悬浮窗权限成功");
                    showFloatWindow();

                }

                @Override
                public void onFail() {
                    MLog.d("drabelor","请求悬浮窗权限失败");
                    hideFloatWindow();
                    roomPresenter=null;
                }
            });
        }
    }

    /**
     * Shared by the whole button and its close icon, and told apart by view id. The close icon
     * hides the window, releases the room and releases the music player.
     */
    public View.OnClickListener clickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.iv_window_close){
                hideFloatWindow();
                releaseRoom();
                MusicManageUtil.Companion.getInstance().release();
                return;
            }
            // 关闭弹出弹窗，并进入语音房间
            final AppCompatActivity mainActivity = RuntimeData.getInstance().getCurrentActivity();
            if (mainActivity==null){
                return;
            }
            Context context = RuntimeData.getInstance().getContext();
            if(context==null){
                return;
            }
            MLog.d("drabelor","isRunningForeground:"+BaseUtil.isRunningForeground(context)+" activity:"+mainActivity);
            // In the foreground, the window is removed, the restore callback closes any call
            // popup, and the room is reopened by family id. In the background, the app is only
            // brought to the front and the window stays, so a second tap is needed to open the
            // room.
            if(BaseUtil.isRunningForeground(context)){
                hideFloatWindow();
                if (restoreCallback != null) {
                    restoreCallback.onRestore();
                }
                ApiLocator.getLocator().openFamilyRoom(roomPresenter.getFamilyId());
            }else {
                //切换程序到前台
                BaseUtil.setTopApp(context, true);
            }

        }
    };

    /**
     * A minimized room takes precedence: if one is active, the registered activity is left
     * running; only without one is that activity finished and forgotten.
     */
    public void dismissFromActivity() {
        if (active) {
            hideFloatWindow();
            releaseRoom();
        } else if (activity != null) {
            CoreActivity act = activity;
            act.finish();
            activity = null;
        }
    }

    public void setRoomPresenter(FamilyLantaRenPresenter lantaRenPresenter) {
        this.roomPresenter = lantaRenPresenter;
    }

    /**
     * Installs roomListener. It removes itself after handling the first chat-room call, so this
     * must be called again to catch the next one.
     */
    public void registerListener() {
        CallDialogManager.getInstance().setChatRoomListener(roomListener);
    }

    /**
     * Tears down the floating room right away, then after 300 ms unregisters itself and hands the
     * dialog to CallDialogManager with true. The no-argument Handler posts to the looper of the
     * thread that received the call.
     */
    public CallDialogManager.ChatRoomListener roomListener=new CallDialogManager.ChatRoomListener() {
        @Override
        public void onChatRoomCall(final AgoraDialog dialog) {
            FloatWindowManager.getInstance().hideFloatWindow();
            FloatWindowManager.getInstance().releaseRoom();
            if(dialog!=null){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(dialog!=null){
                            CallDialogManager.getInstance().setChatRoomListener(null);
                            CallDialogManager.getInstance().handleDialog(dialog,true);
                        }
                    }
                },300L);
            }
        }
    };

    /**
     * Implemented by whoever calls setDismissCallback, and fired through notifyDismissed.
     */
    public interface DismissCallback {

        void onDismiss();

    }

    /**
     * Fired when the user returns to the room from the floating button while the app is in the
     * foreground.
     */
    public interface RestoreCallback {
        void onRestore();
    }

}
