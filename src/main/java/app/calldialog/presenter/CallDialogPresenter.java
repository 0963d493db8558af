/*
 * Drives the call dialog. It answers or rejects call invitations through requestAgoraToken, joins
 * through requestUpdateAgora, reports channel status ("in", "leave", "log", "agora_log") and hangs
 * up through requestCloseCall. After startTimer, pollThread counts elapsedSeconds once a second
 * and sends a heartbeat every sixth tick. Each tick posts PUSH_ELAPSED_TIME to uiHandler, so the
 * view gets the duration on the handler's thread. lastCloseCallId, guarded by closeLock, remembers
 * the call last closed or rejected so that isLastCloseCall can match later events. The presenter
 * also listens for "system_guide" and "order" pushes.
 */
package app.calldialog.presenter;

import app.bridge.ApiLocator;
import app.bridge.CallApi;
import app.bridge.LocalStore;
import app.call.dialog.CallDialogManager;
import app.call.dialog.DurationFormat;
import app.image.BasePresenter;
import app.websocket.ChatPushHandler;
import app.websocket.PushListener;

import app.view.BaseView;
import base.ChannelConfig;

import callview.CallDialogView;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.calldialog.R;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.SystemGuide;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.SoundManager;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import callback.DialogCallback;
import executor.AppExecutors;

public class CallDialogPresenter extends BasePresenter implements PushListener {
    public CallDialogView view;
    public CallApi dialogService;
    /**
     * Set by setPendingDialogResponse; applyAcceptedDialog acts only when its id matches the
     * server's accept reply.
     */
    public AgoraDialog pendingDialog;
    /**
     * Plain in-memory value reached through getLightening and setLightening; it is separate from
     * the stored preference that getLighteningPref reads.
     */
    public int lightening;
    //用于更新服务时间的线程
    public Thread pollThread = null;
    /**
     * Non-empty while a call is being timed: the poll loop runs only while this is non-empty, and
     * sendHeartbeat skips when it is empty.
     */
    public String channelId = "";
    //服务返回的关闭电话的callId
    public String lastCloseCallId = "";
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the presenter; the poll thread posts ticks through it.
     */
    public Handler uiHandler = null;
    private static final int PUSH_ELAPSED_TIME = 0;

    //已聊天时间
    public int elapsedSeconds = 0;

    public Object closeLock = new Object();
    //上报日志失败后的重试次数
    public int logRetries = 0;
    public Object responseLock = new Object();

    public CallDialogPresenter(CallDialogView view) {
        this.view = view;
        dialogService = ApiLocator.getPaymentApi();
        ApiLocator.getAccountApi();
        uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PUSH_ELAPSED_TIME: {
                        pushElapsedTime();
                    }
                    break;
                }
            }
        };

        // Both subscriptions deliver to onDataReceived, which switches on the data type string.
        ChatPushHandler.getInstance().subscribeAndRetain(CallDialogPresenter.class, "system_guide", false, this);
        ChatPushHandler.getInstance().subscribeAndRetain(CallDialogPresenter.class, "order", false, this);
    }


    /**
     * 关闭音乐
     */
    public void playCloseSound() {

        // Plays once (no looping) on the alarm stream.
        int streamType = AudioManager.STREAM_ALARM;
        SoundManager.getInstance().playAssetsAudio(RuntimeData.getInstance().getContext(), "audio/close.mp3", false, streamType);
    }


    /**
     * 重命名rtc的接入日志
     * !! 这个和本类中的方法uploadLogFile还是一起的
     *
     * @param callId
     */
    public void renameAndUploadLog(String callId, String channelId, String callingTime) {
        // Copies the cached agorasdk.log to a callId-prefixed file, uploads the copy in the
        // background, then truncates the original so the next call starts an empty log. A missing
        // or empty log uploads nothing; if the copy throws, the upload and the truncation are both
        // skipped.
        String path = FileUtil.getCachePath() + "/" + "agorasdk.log";
        String newPath = FileUtil.getCachePath() + "/" + callId + '_' + "agorasdk.log";
        File oldFile = new File(path);
        if (oldFile.exists()) {
            if (oldFile.length() <= 0) {
                return;
            }
            try {
                FileUtil.copyFile(path, newPath);
                uploadLogFile(callId, channelId, callingTime, newPath);
                //清空这个日志
                FileWriter myFileWriter =
                        new FileWriter(oldFile);
                myFileWriter.write("");
                myFileWriter.flush();
                myFileWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("zhangsan", "callId " + callId + ".log 重命名失败");

            }
        }
    }


    /**
     * 上传日志文件
     * !! 这个和本类中的方法 renameAndUploadLog还是一起的
     *
     * @param callId
     * @param callingTime
     * @param filePath
     */
    public final void uploadLogFile(final String callId, final String channelId, final String callingTime, final String filePath) {
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the network IO executor; an empty URL counts as a failed upload, and
                // then no report is sent.
                final String fileOssUrl = ApiLocator.getMediaApi().uploadFile(filePath, "agora");
                // deleteOnExit only marks the copy for removal when the JVM exits, not now.
                new File(filePath).deleteOnExit();
                if (TextUtils.isEmpty(fileOssUrl)) {
                    MLog.i("zhangsan", "CallDialogPresenter 阿里云上传失败");
                    return;
                }
                // The uploaded URL goes out as callLog; the type "agora_log" is not "in", so
                // reportChannelStatus skips its main-thread result check.
                reportChannelStatus(callId, channelId, callingTime, "agora_log", fileOssUrl);
                MLog.i("zhangsan", "CallDialogPresenter fileOssUrl " + fileOssUrl);
            }
        });
    }

    /**
     * 由于banner弹窗会下载agora的token变了，此处保存点下去的item
     */
    public void setPendingDialogResponse(final AgoraDialog dialog, String action) {
        // Stored before the request so the accept reply can be merged into this object.
        this.pendingDialog = dialog;
        handleSmallDialogResponse(dialog.getId(), action);
    }

    /**
     * 直接处理banner弹窗的接听事件
     *
     * @param dialogId
     * @param action
     */
    public void handleSmallDialogResponse(String dialogId, final String action) {
        // Recorded before the request so isLastCloseCall already matches this id while the reply
        // is pending.
        if (action.equals("reject")) {
            setLastCloseCallId(dialogId);
        }
        MLog.r("smallDialogResponse:" + action + " " + dialogId);
        dialogService.requestAgoraToken(dialogId, action, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(int status, AgoraDialog obj) {
                MLog.r("response data callback  status=" + status + " ;iview:" + (view != null));
                // A status of -2 ends the callback with no logging or view work.
                if (status == -2) {
                    return;
                }
                if (checkProtocol(obj, true)) {
                    MLog.r("response code:" + obj.getError() + " " + obj.getError_reason());
                    if (action.equals("accept")) {
                        MLog.d("zhangsan", "smalldialog showDialog");
                        applyAcceptedDialog(obj);
                    } else if (action.equals("reject")) {
                        showActivityToast(obj.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Copies token, channel number and guess support from the reply into the stored dialog, marks
     * it accepted and shows it. It does nothing if no dialog is pending or the reply's id differs,
     * for example a reply meant for an earlier banner.
     */
    public final void applyAcceptedDialog(AgoraDialog obj) {
        // 只有当小弹窗触发后 请求accept的时候 才会是pendingDialog ，其余都是其本身 ，因此需要此段代码
        AgoraDialog dialog = pendingDialog;
        if (dialog == null) return;
        if (!TextUtils.equals(dialog.getId(), obj.getId())) return;
        dialog.setAction("accept");
        dialog.setToken(obj.getToken());
        dialog.setChannel_no(obj.getChannel_no());
        dialog.setIs_support_guess(obj.isIs_support_guess());
        CallDialogManager.getInstance().showDialog(dialog);
    }

    /**
     * 继续 回复 弹窗 接听邀请
     *
     * @param dialogId
     * @param action
     */
    public void respondToDialog(String dialogId, final String action) {
        if (action.equals("reject")) {
            setLastCloseCallId(dialogId);
        }
        MLog.r("response:" + action + " " + dialogId);
        if (view != null && action.equals("accept")) {
            view.showAcceptWait();
        }
        dialogService.requestAgoraToken(dialogId, action, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(int status, final AgoraDialog obj) {
                MLog.r("response data callback  status=" + status + " ;iview:" + (view != null));
                if (status == -2) {
                    return;
                }
                if (checkProtocol(obj, true)) {
                    MLog.r("response code:" + obj.getError() + " " + obj.getError_reason());
                    if (action.equals("accept")) {
                        if (view == null) {
                            return;
                        }
                        if (obj.getError() == 0) {
                            if (obj.isCall()) {
                                view.onReverseCall(obj);
                            } else {
                                view.onDialogAccepted(obj);
                            }
                        } else {
                            view.showToast(obj.getError_reason());
                            view.close();
                        }
                    } else if (action.equals("reject")) {
                        showActivityToast(obj.getError_reason());
                    }
                } else {
                    if (view == null) {
                        return;
                    }
                    // A non-null reply that fails checkProtocol only reaches requestDataFinish
                    // below.
                    if (obj == null) {
                        MLog.r("接听访问服务器失败:" + action);
                        if (action.equals("accept")) {
                            view.showToast(R.string.get_voice_dialog_accept_fail);
                        }
                        view.close();
                    }
                }

                // Reached on every path except status -2 and the early returns taken when view is
                // null.
                if (view != null) {
                    view.requestDataFinish();
                }
            }
        });
    }

    /**
     * 加入电话
     *
     * @param dialog
     */
    public void requestJoin(final AgoraDialog dialog) {
        // The progress shown here is hidden in the callback whatever the reply.
        if (view != null) {
            view.showProgress(R.string.get_voice_dialog_wait, false, true);
        }
        dialogService.requestUpdateAgora(dialog, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(final AgoraDialog obj) {
                if (view != null) {
                    view.hideProgress();
                }
                if (obj != null) {
                    if (obj.isErrorNone()) {
                        if (view != null) {
                            view.updateDialog(obj);
                        }
                    } else {
                        if (view != null) {
                            view.onCallUsersUpdated(obj);
                        }
                        // The error path updates the view's user list at once and decides later:
                        // with delay_time 3 the check runs 3000 ms later, and it toasts and closes
                        // only if the reply passes checkProtocol and isGeneralError.
                        int delayTime = obj.getDelay_time();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (checkProtocol(obj, false) && obj.isGeneralError()) {
                                    if (view != null) {
                                        showActivityToast(obj.getError_reason());
                                        view.close();
                                    }
                                }
                            }
                        }, delayTime * 1000);
                    }
                } else {
                    if (view != null) {
                        view.showToast(R.string.get_voice_dialog_fail);
                    }
                }
            }
        });
    }

    /**
     * Toasts only through an activity that is a CoreActivity; otherwise the text is dropped.
     */
    public final void showActivityToast(String toast) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).showToast(toast);
        }
    }

    /**
     * 关闭通话
     *
     * @param callId
     * @param reason
     */
    public void closeCall(String callId, String reason) {
        // Recorded before the request so events for this call can be recognized while the close is
        // in flight.
        setLastCloseCallId(callId);
        MLog.r("close(" + callId + "," + reason + ")");
        dialogService.requestCloseCall(callId, reason, new RequestDataCallback<Close>(true) {
            @Override
            public void dataCallback(Close obj) {

                if (obj == null) {
                    MLog.r("close(" + callId + "," + reason + ")" + " fail");
                    onCloseFailed(callId);
                } else {
                    MLog.r("close(" + callId + "," + reason + ")" + " success");
                }
            }
        });
    }




    public void stopRingtone() {
        //暂停通话拨出音乐
        SoundManager.getInstance().stopPlay();
    }


    public void playConnectingSound() {
        // Loops on the music stream until stopRingtone stops playback.
        int streamType = AudioManager.STREAM_MUSIC;
        SoundManager.getInstance().playAssetsAudio(RuntimeData.getInstance().getContext(), "audio/avchat_connecting.mp3", true, streamType);
    }



    public ChannelConfig getChannelConfig() {
        return ApiLocator.getLocator().getChannelConfig();
    }

    public void reportJoin(String callId, String channelId, String callingTime) {
        reportWithType(callId, channelId, callingTime, "in");
    }

    public void reportLeave(String callId, String channelId, String callingTime) {
        reportWithType(callId, channelId, callingTime, "leave");
    }

    public void reportLog(String callId, String channelId, String callingTime) {
        reportWithType(callId, channelId, callingTime, "log");
    }

    public final void reportWithType(String callId, String channelId, String callingTime, String type) {
        reportChannelStatus(callId, channelId, callingTime, type, "");
    }

    /**
     * 记录agora的接入情况
     *
     * @param callId
     * @param channelId
     * @param callingTime
     * @param callLog
     */
    public final void reportChannelStatus(final String callId, final String channelId, final String callingTime, String callType, String callLog) {
        // For "log" reports, the MLog report log is sent together with the log drained from
        // ChatPushHandler; if draining throws, the MLog part is still sent.
        String log = "";
        if (callType.equals("log")) {
            log = MLog.getReportLog();
            try {
                log += "\r\n WS===>" + ChatPushHandler.getInstance().drainLog();
            } catch (Exception e) {
            }
        }
        //当channelId 与 当前用户id 不一致（其他用户进入频道），或type不为in时，不展示进度条
        boolean isExpectedChannelId = !TextUtils.isEmpty(channelId) && !channelId.equals(getCurrentUser().getId() + "") || !callType.equals("in");
        MLog.r("上报channelStatus:" + channelId + " " + callType);

        final boolean finalAsync = isExpectedChannelId;
        dialogService.requestStartCall(callId, channelId, callType, callingTime, log, callLog, new RequestDataCallback<GeneralResultP>(finalAsync) {
            @Override
            public void dataCallback(final GeneralResultP obj) {

                if (obj == null) {
                    MLog.r("上报channelStatus失败:" + channelId);
                    // The post-increment allows retries while the counter is 0, 1 or 2, so at most
                    // 3. Each retry sleeps 1 s on the callback's thread and then reports again.
                    // Since only success resets the counter, after that later failed log reports
                    // are not retried until one succeeds.
                    if (callType.equals("log") && logRetries++ < 3) {//上报日志接口，最多重试3次
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        reportLog(callId, channelId, callingTime);
                    }
                } else {
                    MLog.r("上报channelStatus成功:" + channelId + "  finalAsync:" + finalAsync);
                    if (callType.equals("log")) {
                        logRetries = 0;
                    }
                }

                // Only synchronous reports reach the view: a non-zero error shows a toast and
                // closes, and a null reply calls onJoinChannelFail.
                if (finalAsync) {
                    return;
                }

                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (checkProtocol(obj, false)) {
                            //只有当不是常用错误的时候才去出现弹窗或close
                            if (obj.getError() != 0 && view != null) {
                                view.showToast(obj.getError_reason());
                                view.close();
                            }
                        } else if (obj == null && view != null) {
                            view.onJoinChannelFail();
                        }
                    }
                });

            }
        });
    }



    public void onCloseFailed(String callId) {
        synchronized (responseLock) {
        }
    }

    /**
     * Callbacks read the view field when they run, so replies still in flight go to the new view.
     */
    public void setView(CallDialogView iview) {
        if (view != null) {
            view = null;
        }
        view = iview;
    }

    public void setLastCloseCallId(String lastCloseCallId) {
        synchronized (closeLock) {
            this.lastCloseCallId = lastCloseCallId;
        }
    }

    /**
     * @param callId
     */
    public void closeCallMaybeTimeout(String callId, boolean error) {
        String reason = "";
        if (error) {
            reason = "timeout";
        }
        setLastCloseCallId(callId);
        closeCall(callId, reason);
    }

    public int getLightening() {
        return lightening;
    }

    public void setLightening(int lightening) {
        this.lightening = lightening;
    }

    /**
     * Uses the same key strings and defaults (100, 100, 50) as BeautyPresenter's loaders, so both
     * read the same stored levels.
     */
    public int getLighteningPref() {
        return SPManager.getInstance().getInt(KEY_LIGHTENING, 100);
    }

    public int getSmoothnessPref() {
        return SPManager.getInstance().getInt(KEY_SMOOTHNESS, 100);
    }

    public int getRednessPref() {
        return SPManager.getInstance().getInt(KEY_REDNESS, 50);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 释放资源
     */
    public void release() {
        // resetState stops the timer and sends a final heartbeat while channelId is still set;
        // null afterwards is treated as empty by both the poll loop and sendHeartbeat.
        super.onDestroy();
        //如果正在通话中，则停止提交headbeat，因为已经挂掉了
        resetState();
        channelId = null;
    }

    /**
     * 重置状态
     */
    public void resetState() {
        // Interrupting wakes the poll thread's sleep, and its catch block zeroes elapsedSeconds.
        // The final heartbeat must come before channelId is cleared, because sendHeartbeat skips
        // an empty channel.
        if (pollThread != null && pollThread.isAlive()) {
            pollThread.interrupt();
        }
        if (elapsedSeconds > 0) {
            this.sendHeartbeat();
        }
        this.channelId = "";
        elapsedSeconds = 0;
    }

    /**
     * 检查是否是本次关闭频道
     *
     * @param callId
     * @return
     */
    public boolean isLastCloseCall(String callId) {
        // An empty stored id never matches; callId itself must be non-null because equals is
        // called on it.
        synchronized (closeLock) {
            MLog.i("lastCloseCallId", lastCloseCallId);
            if (TextUtils.isEmpty(lastCloseCallId))
                return false;

            return callId.equals(lastCloseCallId);
        }
    }

    /**
     * 开始计时
     */
    public void startTimer(String channelId) {
        // Calling again with the same channel while the thread is alive does nothing; a different
        // channel interrupts the old thread and restarts the count at 0.
        if (this.pollThread != null && this.pollThread.isAlive()) {
            //已经在更新服务时间，怎么还会来这里？
            if (channelId.equals(this.channelId)) {
                return;
            }
            this.pollThread.interrupt();
        }
        this.elapsedSeconds = 0;

        this.channelId = channelId;
        this.pollThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Heartbeats go out at elapsedSeconds 0, 6, 12 and so on, so the first is
                    // immediate and then one every 6 s. The loop ends when channelId becomes empty
                    // or null or the user logs out; an interrupt leaves through the catch.
                    while (!TextUtils.isEmpty(CallDialogPresenter.this.channelId) && RuntimeData.getInstance().isLogin) {
                        if (elapsedSeconds % 6 == 0) {
                            sendHeartbeat();
                        }
                        Thread.sleep(1000);
                        requestTimeUpdate();
                        elapsedSeconds += 1;
                    }
                } catch (Exception e) {
                    //此时无论发生什么错误都要把经历的时间置0
                    elapsedSeconds = 0;
                    e.printStackTrace();
                }
            }
        };

        this.pollThread.start();

    }

    /**
     * 通知主线程刷新已通话时间
     */
    public final void requestTimeUpdate() {
        // obtainMessage takes a pooled Message that already targets uiHandler.
        Message msg = uiHandler.obtainMessage();
        msg.what = PUSH_ELAPSED_TIME;
        uiHandler.sendMessage(msg);
    }

    public final void pushElapsedTime() {
        if (view == null) {
            return;
        }
        view.onDurationTick(elapsedSeconds);
    }

    /**
     * 发送心跳
     */
    public final void sendHeartbeat() {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        // Error replies are handled on the main thread: error_code -1 resets the timer state and
        // closes the view; a reply carrying recharge info goes to onHeartReport; any other reply
        // goes to checkProtocol. A successful reply with remind text updates the view's top text.
        dialogService.requestReportHeart(channelId, new RequestDataCallback<ReportHeart>(true) {
            @Override
            public void dataCallback(int status, final ReportHeart obj) {
                if (status == -2) {
                    return;
                }
                if (obj != null && !obj.isErrorNone()) {
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (obj.getError_code() == -1) {
                                resetState();
                                if (view != null) {
                                    view.close();
                                }
                            } else {
                                if (obj != null && null != obj.getRecharge()) {
                                    if (view != null) {
                                        view.onHeartReport(obj);
                                    }
                                } else {
                                    checkProtocol(obj, false);
                                }

                            }
                        }
                    });
                }

                if (obj != null && obj.isSuccess()) {
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(obj.getRemind())) {
                                if (view != null) {
                                    view.onTopInfoText(obj.getRemind());
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * get chatTime text
     *
     * @return
     */
    public String getDurationText() {
        return DurationFormat.formatDuration(this.elapsedSeconds);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onDataReceived(String dataType, List data) {
        // Empty lists are ignored, and only the first element is used.
        if (data.size() <= 0) return;

        if ("system_guide".equals(dataType)) {
            SystemGuide guide = (SystemGuide) data.get(0);
            if ("gift".equals(guide.getAction())) {

            }
        } else if (dataType.equals("order")) {
            if (view == null) {
                return;
            }

            final RechargeOrder order = (RechargeOrder) data.get(0);
            // 推送在推送线程上到达，界面与提示回主线程
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // Only status "1" triggers onHeartReport(null); the description toast shows
                    // for every order.
                    if (TextUtils.equals(order.getStatus(), "1") && view != null) {
                        view.onHeartReport(null);
                    }

                    showActivityToast(order.getDescription());
                }
            });
        }
    }


    public User getCurrentUser() {
        return getUser2();
    }

    /**
     * 挂断：error 为 true 时原因是超时
     */
    public void closeCall(String callId, boolean error) {
        closeCallMaybeTimeout(callId, error);
    }

    public void closeCallWithReason(String callId, String reason) {
        closeCall(callId, reason);
    }

    /**
     * 通话框显示时拦截其它弹框的结果（通话未接通时）
     */
    public void setDialogCallback(DialogCallback callback) {
        getDataCache().setDialogListener(callback);
    }

    public LocalStore getLocalStore() {
        return getNavigator().getRouter().getLocalStore();
    }

    /**
     * 审核版用只有语音样式的通话界面
     */
    public boolean isAudioOnlyLayout() {
        return ApiLocator.getLocator().isAuMode();
    }

    /**
     * 通话里连送礼物的来源
     */
    public String getComboSource() {
        return "dialog";
    }

    /**
     * 通话界面显示后进入通话音频级别（其它声音、录音据此判断占线）
     */
    public SoundManager getAudioSession() {
        return SoundManager.getInstance();
    }

    /**
     * 通话框显示 delay_time 秒后：速配匹配到的来电（双方都在等待匹配）自动接听；reject 为 true 时自动拒接
     */
    public void autoRespond(AgoraDialog dialog, boolean reject) {
        // Applies only to incoming calls: it needs an id, isCall true and isICall false. reject
        // wins; otherwise the call is accepted only when isSpeedingFast, and nothing is sent in
        // any other case.
        if (dialog == null || TextUtils.isEmpty(dialog.getId()) || !dialog.isCall() || dialog.isICall()) {
            return;
        }
        if (reject) {
            respondToDialog(dialog.getId(), "reject");
        } else if (dialog.isSpeedingFast()) {
            respondToDialog(dialog.getId(), "accept");
        }
    }

    /**
     * Public copies of the same key strings that BeautyPresenter keeps private.
     */
    public static final String KEY_LIGHTENING = "lightening";
    public static final String KEY_SMOOTHNESS = "smoothness";
    public static final String KEY_REDNESS = "redness";
}
