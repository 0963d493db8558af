/*
 * Routes call messages (AgoraDialog) to a single VideoChatDialog shown on the current activity,
 * and answers whether the app is busy with a call. handleDialog is the central path. It forwards
 * everything to a CallListener sink when one is set. Otherwise it drops stale or conflicting
 * messages, updates the showing dialog when the id matches currentCall, queues other calls in
 * CallDialogQueue while a dialog shows, or builds and shows a new dialog. requestCall starts an
 * outgoing call and holds gettingDialog while the server request runs. When a dialog is dismissed
 * with no call in progress, the dismiss listener asks the queue for the next call, which the queue
 * listener re-shows after 500 ms.
 */
package app.call.dialog;

import floatwindow.FloatWindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.bridge.ApiLocator;
import app.dialog.CallbackHelper;
import app.dialog.ConfirmDialog;
import app.manager.VideoManager;
import app.videocall.VideoChatDialog;

import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.calldialog.R;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.SoundManager;
import com.app.util.Util;

import java.util.concurrent.locks.ReentrantLock;

import executor.AppExecutors;
import callsink.CallListener;

public class CallDialogManager {

    /**
     * The one dialog instance; only the onEnded callback sets it back to null, so a non-null value
     * can still be a dismissed or closed dialog.
     */
    public VideoChatDialog videoDialog;
    /**
     * Set while an outgoing request is pending; during that time handleDialog drops others'
     * incoming call or accept messages, except a speeding-fast accept whose id matches
     * currentCall.
     */
    public boolean gettingDialog = false; //发人拨号获取dialog数据
    /**
     * The call shown by videoDialog; incoming messages are compared to it by id to choose between
     * updating the dialog and treating the message as a different call.
     */
    public AgoraDialog currentCall;
    /**
     * Held around the show-or-update step of handleDialog, and released in a finally block even on
     * early return.
     */
    public ReentrantLock lock = new ReentrantLock();

    /**
     * Created lazily in getInstance, with no synchronization.
     */
    public static CallDialogManager instance;

    public LantaRenListener lantaRenListener;
    public LivingRoomListener livingRoomListener;
    public ChatRoomListener chatRoomListener;
    /**
     * When non-null, handleDialog passes every non-null call here and does nothing else with it.
     */
    public CallListener mCallSink;

    public CallDialogManager() {
        // The queue keeps only one listener, so the most recently constructed manager receives the
        // dispatched calls.
        CallDialogQueue.getInstance().setListener(queueListener);
    }

    public CallDialogQueue.QueueListener queueListener = new CallDialogQueue.QueueListener() {
        @Override
        public void onDialogReady(final AgoraDialog dialog) {
            // Re-enters handleDialog on the main thread as a non-caller message 500 ms after the
            // queue releases a call.
            AppExecutors.getInstance().mainThread().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDialog(dialog);
                }
            }, 500);
        }
    };

    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialoginterface) {
            // Nothing to do once onEnded has cleared the dialog.
            if(videoDialog == null) {
                return;
            }
            // Only acts when VideoManager reports no call in progress; in every case the loading
            // indicator is hidden at the end.
            if(!VideoManager.getInstance().isBusy()) {  //没有通话
                // A released dialog is finished, so the queue moves on and currentCall is cleared.
                if (videoDialog.released) {
                    CallDialogQueue.getInstance().dispatchNext(currentCall);
                    currentCall = null;
                } else {
                    if(currentCall != null && currentCall.isCall()) {
                        // Polls every 100 ms for up to 5000 ms, at most 50 ticks. If the
                        // foreground activity changes from the one hosting the dialog, it stops
                        // and re-shows currentCall there. When time runs out, it closes the dialog
                        // if no live activity is left, and otherwise shows currentCall again.
                        CountDownTimer countDownTimer = new CountDownTimer(5000, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                                if(activity == null || videoDialog == null)
                                    cancel();
                                if(videoDialog != null) {
                                    if(activity != videoDialog.activity) {
                                        cancel();
                                        showDialog(currentCall);
                                    }
                                }
                            }

                            @Override
                            public void onFinish() {
                                Activity activity = RuntimeData.getInstance().getCurrentActivity();
                                if (activity == null || activity.isFinishing()) {
                                    if (videoDialog != null) {
                                        videoDialog.close();
                                    }
                                } else {
                                    showDialog(currentCall);
                                }
                            }
                        };
                        countDownTimer.start();
                    }
                    // The queue first removes currentCall's own id, so it is not dispatched back
                    // to itself; currentCall is kept here for the timer above.
                    CallDialogQueue.getInstance().dispatchNext(currentCall);
                }
            }
            ApiLocator.getLocator().hideLoading();
        }
    };

    public static CallDialogManager getInstance() {
        if (instance == null) {
            instance = new CallDialogManager();
        }
        return instance;
    }

    /**
     * True when a dialog object exists but is hidden while VideoManager reports a call in
     * progress.
     */
    public boolean isWaitingForDialog() {
        return videoDialog != null && !videoDialog.isShowing() && VideoManager.getInstance().isBusy();
    }

    public VideoChatDialog.CallDialogListener dialogCallback = new VideoChatDialog.CallDialogListener() {
        @Override
        public void onEnded() {
            videoDialog = null;
        }

        @Override
        public void close() {
            // The same float-window tag is destroyed by the click listener and by handleDialog on
            // terminal actions; both call flags reset so new calls are no longer filtered.
            FloatWindow.destroy("floatwindow_call_dialog_tag");
            currentCall = null;
            gettingDialog = false;
            MLog.d("tobin", "close isGettingDialog");
        }

        @Override
        public void updateDialog(AgoraDialog dialog) {
            // Only a currentCall without an id is replaced, such as the call built locally by
            // requestCall, which gets the server version here; a call that already has an id is
            // left as it is.
            if(currentCall != null) {
                if(TextUtils.isEmpty(currentCall.getId())) {
                    currentCall = dialog;
                }
            }
            gettingDialog = false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Needs both a current activity and a context before it acts.
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity == null) {
                return;
            }
            Context context = RuntimeData.getInstance().getContext();
            if (context == null) {
                return;
            }

            MLog.i("marlow", "isRunningForeground:" + BaseUtil.isRunningForeground(context) + " activity:" + activity);
            // In the foreground with a live call, the float window is swapped for a narrow dialog;
            // otherwise the app is brought to the front.
            if (BaseUtil.isRunningForeground(context) && currentCall != null) {
                FloatWindow.destroy("floatwindow_call_dialog_tag");
                currentCall.setNarrowDialog(true);
                showDialog(currentCall);
            } else {
                BaseUtil.setTopApp(context,true);
            }
        }
    };

    public void setLantaRenListener(LantaRenListener lantaRenListener) {
        this.lantaRenListener = lantaRenListener;
    }
    public void setChatRoomListener(ChatRoomListener chatRoomListener) {
        this.chatRoomListener = chatRoomListener;
    }

    public boolean isDialogBusy() {
        // Busy if the dialog has not finished, a call is in progress, or an outgoing request is
        // still pending.
        return (videoDialog != null && !videoDialog.finished) || VideoManager.getInstance().isBusy() || gettingDialog ;
    }

    public VideoChatDialog getDialog() {
        return videoDialog;
    }

    public RelativeLayout getDialogLayout() {
        // Gives the gift container only while the dialog shows; otherwise null.
        if (videoDialog != null && videoDialog.isShowing()) {
            return videoDialog.getGiftContainer();
        }
        return null;
    }

    /**
     * 拨打视频的时候进行等待dialog返回提示的时候
     */
    public void restoreFloatWindow() {
        // Cancels only an outgoing dialog that has not yet connected; this uses the singleton
        // rather than this.
        if (getInstance().getDialog() != null
                && getInstance().getDialog().isCaller
                && !VideoManager.getInstance().isBusy()) {
            //取消拨号请求
            getInstance().getDialog().finishCall();
        }
    }

    /**
     * 在房间里回调保存该AgoraDialog
     */
    public interface LantaRenListener {
        void onLantaRenCall(AgoraDialog agoraDialog);
    }

    public interface ChatRoomListener {
        void onChatRoomCall(AgoraDialog agoraDialog);
    }

    public interface LivingRoomListener {
        void onLivingRoomCall(AgoraDialog agoraDialog);
    }


    public boolean checkCallBusy(boolean showToast, int msg) {
        boolean isBusy = false;
        int res = 0;
        // Later checks overwrite res. The call-scene message replaces the dialog-visible message,
        // and any msg > 0 replaces both; no toast appears when res stays 0. Example: a call in
        // progress with scene 2 and msg -1 gives is_living_room.
        if (SoundManager.getInstance().isCallLevel() && videoDialog != null && videoDialog.isShowing()) {
            isBusy = true;
            res = R.string.video_chat_in_dialoging;
            MLog.i("cameraused", "通话界面显示中");
        }
        if (VideoManager.getInstance().isBusy()) {
            int sence = VideoManager.getInstance().getCallScene();
            isBusy = true;
            if (sence == 1) {//语音通话占线
                res = R.string.video_chat_in_dialoging;
            } else if (sence == 2) {//直播房占线
                res = R.string.is_living_room;
            } else if (sence == 3) {//语音房
                res = R.string.voice_room_in_please_wait;
            } else {//卡顿情况下
                MLog.i("cameraIsUsed sence " + sence);
                res = R.string.video_chat_in_dialoging;
            }
        }
        if (msg > 0) {
            res = msg;
        }
        //是否进行toast提示
        if (res > 0 && showToast) {
            showToast5(res);
        }
        return isBusy;
    }

    public boolean isBusy(int ... scene) {
        // msg -1 keeps the computed message, and a toast is always requested.
        return isBusyExcept(-1, true, scene);
    }

    /**
     * 通话相关判定
     *
     * @param scene 忽略当前场景
     */
    public boolean isBusyExcept(int msg, boolean showToast, int ... scene) {

        // Works like checkCallBusy, but returns false with no toast when the VideoManager scene is
        // one of the given scenes. Example: isBusy(3) during scene 3 returns false, while isBusy()
        // with no scenes keeps the result. The dialog-visible check alone is not exempted.
        boolean isBusy = false;
        int res = 0;
        if (SoundManager.getInstance().isCallLevel() && videoDialog != null && videoDialog.isShowing()) {
            isBusy = true;
            res = R.string.video_chat_in_dialoging;
            MLog.i("cameraused", "通话界面显示中");
        }

        if (VideoManager.getInstance().isBusy()) {
            int sence = VideoManager.getInstance().getCallScene();
            isBusy = true;
            if (sence == 1) {//语音通话占线
                res = R.string.video_chat_in_dialoging;
            } else if (sence == 2) {//直播房占线
                res = R.string.is_living_room;
            } else if (sence == 3) {//语音房
                res = R.string.voice_room_in_please_wait;
            } else {//卡顿情况下
                MLog.i("cameraIsUsed sence " + sence);
                res = R.string.video_chat_in_dialoging;
            }

            if (scene != null) {
                for (int call : scene) {
                    if (sence == call) {
                        return false;
                    }
                }
            }

        }
        if (msg > 0) {
            res = msg;
        }

        //是否进行toast提示
        if (res > 0 && showToast) {
            showToast5(res);
        }
        return isBusy;
    }

    public boolean isBusyNow() {
        return isBusyWithToast(true);
    }

    public boolean isBusyWithToast(boolean showToast){
        int res = -1;
        // -1 is not > 0, so the message checkCallBusy derives is kept.
        return  checkCallBusy(showToast,res);
    }

    /**
     * dialog只存在一个
     */
    public synchronized void handleDialog(AgoraDialog call, boolean iCall) {
        if (call == null) {
            MLog.d("marlow", "voiceCall==null");
            return;
        }

        // A registered sink takes over all call handling, so none of the filters below run.
        if (mCallSink != null) {
            mCallSink.dispatch(call);
            return;
        }

        MLog.d("tobin", call.toString());
        // Records the direction before the filters, which depend on it.
        call.setICall(iCall);
        // Lets through only the accept for the pending outgoing call; other call or accept traffic
        // from others is dropped until gettingDialog clears.
        if (!iCall && gettingDialog) {//只针对非请求方
            if (call.isCall() || call.isAccept()) {
                MLog.d("正在呼叫别人" + call.getAction());
                if (call.isSpeedingFast()) {//连续拨号 并且是已接受状态 刷新等待界面的状态
                    if (call.isAccept()) {
                        if (currentCall != null && TextUtils.equals(currentCall.getId(), call.getId())) {
                        } else {
                            return;
                        }
                    } else { //拦截处理 只处理接入 的dialog
                        return;
                    }
                } else {
                    return;
                }
            }
        }
        // An incoming message for an id the controller marks as last closed is treated as stale.
        // It ends any pending timeout for that id and closes a showing dialog instead of opening
        // one.
        if (VideoChatDialog.callController != null &&
                !TextUtils.isEmpty(call.getId()) &&
                VideoChatDialog.callController.isLastCloseCall(call.getId()) && !iCall) {
            MLog.r("dialog already close:" + call.getId());
            VideoChatDialog.callController.closeCallMaybeTimeout(call.getId(), false);
            if(videoDialog != null && videoDialog.isShowing()) {
                videoDialog.onManualCloseDialog(call);
            }
            return;
        }

        // Without a current activity no dialog can be hosted, so the message is dropped.
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            MLog.i("activity==null");
            return;
        }

        if(call.isBelongToMe()) {
            // The initial video mute comes from the per-user key "<userId>open_camera", which
            // defaults to false and so to muted video. It is applied only when no call is in
            // progress.
            if(!VideoManager.getInstance().isBusy()) {
                boolean open = SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_camera", false);
                call.setMuteVideo(!open);//设置初始video视频状态
            }

            // An accept for a different call while this user's outgoing call is showing closes
            // that dialog before the accept is handled.
            if(call.isAccept() && currentCall != null && currentCall.isCall() && !TextUtils.equals(call.getId(), currentCall.getId())) {
                if(videoDialog != null) {
                    MLog.r("ws推送关闭对话框");
                    videoDialog.close();
                }
            }
        } else {
            // A message from the other side for the call already shown finishes it, with its body
            // shown as a toast when present.
            if(videoDialog != null && currentCall != null && TextUtils.equals(call.getId(), currentCall.getId())) {
                if(!TextUtils.isEmpty(call.getBody())) {
                    ApiLocator.getLocator().showToast(call.getBody());
                }
                videoDialog.finishCall();
                return;
            }
        }
        try {
            lock.lock();
            // While a dialog shows, a matching id updates it in place. A different call becomes a
            // small overlay when the dialog is active and small_info status is 1; otherwise it is
            // queued, but only when no call is in progress.
            if(videoDialog != null && videoDialog.isShowing()) {
                MLog.r("marlow", "dialog action:" + call.getId() + " " + call.getAction());
                if(currentCall != null && TextUtils.equals(currentCall.getId(), call.getId())) {
                    currentCall = call;
                    videoDialog.updateDialogState(call);
                } else {
                    if (videoDialog != null && videoDialog.isActive() && call.getSmall_info() != null && call.getSmall_info().getStatus() == 1) {
                        videoDialog.showSmallDialog(call);
                    } else {
                        if (!VideoManager.getInstance().isBusy()) {
                            CallDialogQueue.getInstance().enqueue(call);
                        }
                    }
                }
            } else {
                // With no dialog showing, terminal actions only tear down a matching currentCall
                // and never open a dialog.
                if(call.isClose() || call.isCancel() || call.isTimeout() || call.isReject()){
                    if (currentCall != null && TextUtils.equals(currentCall.getId(), call.getId())) {
                        MLog.r("marlow", "dialog:" + call.getId() + " action:" + call.getAction());
                        if (videoDialog != null) {
                            videoDialog.close();
                            currentCall = null;
                        }
                        FloatWindow.destroy("floatwindow_call_dialog_tag");
                        if (activity instanceof SimpleCoreActivity) {
                            ((SimpleCoreActivity) activity).showToast(call.getBody());
                        }
                    }
                    return;
                }
                MLog.r("ASID:" + RuntimeData.getInstance().getAppSessionId() + " AppVer:" + Util.getVersionName(activity) + " agoraVer:" + VideoManager.getInstance().getAgoraVersion());
                MLog.r("dialog:" + call.getId() + " back:" + RuntimeData.getInstance().getBack());
                // A finishing or destroyed activity cannot host the dialog.
                if (!Util.isActivityUseable(activity)) {
                    MLog.r("marlow", "dialog:" + call.getId() + " activity unable  return ");
                    return;
                }
                currentCall = call;
                // 新建自定义dialog
                videoDialog = null;
                // The dismiss listener is attached so the queue advances when this dialog goes
                // away; if show throws, the dialog is closed.
                videoDialog = new VideoChatDialog(activity, call, dialogCallback);
                videoDialog.setOnDismissListener(dismissListener);
                try {
                    videoDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.r("VideoChatDialog.showErr " + call.getId() + "_" + e.getMessage());
                    videoDialog.close();
                }
            }
        } finally {
            lock.unlock();
        }

    }

    public void setCallSink(CallListener callSink) {
        mCallSink = callSink;
    }

    public AgoraDialog getCurrentCall() {
        return currentCall;
    }



    public synchronized void showDialog(final AgoraDialog dialogInfo) {
        // Every re-show path, from the queue, timer or click, goes through handleDialog as a
        // non-caller message, so the stale and gettingDialog filters apply.
        handleDialog(dialogInfo, false);
    }


    /**
     * toast进行通话提示
     */
    public final void showToast5(int res) {
        AppCompatActivity task = RuntimeData.getInstance().getCurrentActivity();
        // The toast appears only when the current activity is a CoreActivity; otherwise nothing is
        // shown.
        if (task instanceof CoreActivity) {
            ((CoreActivity) task).showToast(res);
        }
    }


    /**
     * 发起拨打通话界面请求
     *
     * @param type     拨打类型
     */
    public synchronized void requestCall(User user, final String type, final String callFrom) {


        // The call is built locally without an id; updateDialog later replaces it with the
        // server's call once it becomes currentCall.
        final AgoraDialog call = new AgoraDialog();
        call.setAction("call");
        call.setFr("single");
        call.setCall_from(callFrom);
        call.setType(type);
        call.setSender(BaseRuntimeData.getInstance().getUser());
        call.setReceiver(user);

        // While in any room, no request is sent; the user just gets the busy toast from
        // checkCallBusy.
        if(VideoManager.getInstance().isInLivingRoom() || VideoManager.getInstance().isInLantaRen() || VideoManager.getInstance().isInChatRoom()) {
            isBusyNow();
            return;
        }

        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // Only a SimpleCoreActivity can start a request; for any other activity nothing happens
        // and gettingDialog stays false.
        if (activity instanceof SimpleCoreActivity) {
            gettingDialog = true;
            final SimpleCoreActivity coreActivity = (SimpleCoreActivity) activity;
            ApiLocator.getPaymentApi().requestCallAction(user.getId(), type, callFrom, new RequestDataCallback<BaseProtocol>() {
                @Override
                public void dataCallback(BaseProtocol obj) {
                    if (obj == null) {
                        coreActivity.showToast(R.string.get_voice_dialog_fail);

                    } else if (obj != null && obj.isTipPopupError()) { //不同的错误提示
                        // A tip-popup error asks for confirmation, and confirming routes the call
                        // the same way as a success.
                        Dialog errorDialog = new ConfirmDialog(coreActivity, obj.getError_reason(), "", new ConfirmDialog.ActionListener() {
                            @Override
                            public void onConfirm(String btnName, String function) {
                                // Scene 3 goes to the LantaRen listener, or else to the chat-room
                                // listener; scene 2 goes to the living-room listener; otherwise
                                // the call opens here as the caller.
                                if (VideoManager.getInstance().getCallScene() == 3 && lantaRenListener != null) {
                                    lantaRenListener.onLantaRenCall(call);
                                } else if (VideoManager.getInstance().getCallScene() == 3 && chatRoomListener != null) {
                                    chatRoomListener.onChatRoomCall(call);
                                } else if (VideoManager.getInstance().getCallScene() == 2 && livingRoomListener != null) {
                                    livingRoomListener.onLivingRoomCall(call);
                                } else {
                                    CallDialogManager.getInstance().handleDialog(call, true);
                                }
                            }

                            @Override
                            public void onCancel(String function) {
                            }

                            @Override
                            public void onLink(String link) {
                                CallbackHelper.onLink(this, link);
                            }
                        });
                        try {
                            errorDialog.show();
                        } catch (Exception e) {
                        }
                    } else if(obj.isErrorNone()) {
                        if (VideoManager.getInstance().getCallScene() == 3 && lantaRenListener != null) {
                            lantaRenListener.onLantaRenCall(call);
                        } else if (VideoManager.getInstance().getCallScene() == 3 && chatRoomListener != null) {
                            chatRoomListener.onChatRoomCall(call);
                        } else if (VideoManager.getInstance().getCallScene() == 2 && livingRoomListener != null) {
                            livingRoomListener.onLivingRoomCall(call);
                        } else {
                            CallDialogManager.getInstance().handleDialog(call, true);
                        }
                    } else {
                        coreActivity.showToast(obj.getError_reason());
                    }
                    // Cleared after every response branch, including a null response; a
                    // ConfirmDialog answered later runs after it is cleared.
                    gettingDialog = false;
                }
            });
        }

    }
}
