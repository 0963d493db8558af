/*
 * Runs one audio or video call for the signed-in user as a full-screen dialog, from ringing
 * through joining an RTC channel to teardown. The constructor reads the per-user mute and speaker
 * settings and binds the views. setupCallState then works out whether this user is the caller and
 * asks for permissions. A granted request reaches handleAction, which starts the engine and either
 * joins the channel or shows a local preview. From then on, server pushes (onReverseCall,
 * updateDialogState, close) and RTC status codes (agoraStatus) change the shared AgoraDialog and
 * call applyDialogState. Every ending path goes through finishCall and the run-once
 * releaseCallResources, which leaves the channel or dismisses the dialog.
 */
package app.videocall;

import app.call.dialog.CallDialogManager;
import app.call.dialog.DurationFormat;

import app.dialog.CallbackHelper;
import app.dialog.ConfirmDialog;

import app.image.BasePresenter2;
import app.image.ImageLoader;

import app.bridge.ApiLocator;
import app.bridge.BridgeFactory;

import app.calldialog.presenter.CallDialogPresenter;

import app.gift2.GiftActionsKt;

import app.manager.VideoManager;

import app.rtc.AgoraStatusExtra;
import app.rtc.AgoraStatusListener;
import app.rtc.JoinConfig;
import app.rtc.StatusUtil;

import plugin.PluginManager;

import executor.AppExecutors;

import permission.PermissionCallback;
import permission.PermissionItem;
import permission.PermissionRequester;

import callback.DialogCallback;

import guard.ClickGuard;

import floatwindow.PermissionUtil;
import floatwindow.FloatWindow;
import floatwindow.IFloatWindow;
import floatwindow.PermissionListener;

import base.BaseDialog;

import callview.CallDialogView;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.calldialog.R;
import com.app.calldialog.dialog.BeautyOptionsDialog;
import com.app.calldialog.view.CallAnswerView;
import com.app.calldialog.view.SmallDialogView;
import com.app.calldialog.view.SpeedDatingView;
import com.app.calldialog.view.TopInfoView;
import com.app.calldialog.view.VideoFunctionView;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserItem;
import com.app.plugin.PluginB;
import com.app.util.BaseConst;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.HtmlImageGetter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.SoundManager;
import com.app.util.Util;
import com.app.util.VirateUtil;
import com.app.views.GiftComboView;
import xyz.doikki.videoplayer.player.VideoView;
import com.yhao.floatwindow.FloatActivity;
import com.bravatro.giftview.GiftView;

import io.agora.rtc.mediaio.AgoraSurfaceView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view (CallDialogView) and as the RTC status listener. Most state lives
 * in public fields that the listeners below read and write.
 */
public class VideoChatDialog extends BaseDialog implements CallDialogView, AgoraStatusListener {
    public Activity activity;
    public AgoraDialog currentDialog;
    /**
     * Static, so one presenter is shared by every instance: createPresenter reuses it and rebinds
     * the view, and dismiss detaches it. The constructor calls it before anything in this class
     * assigns it, so it must already hold a presenter by the time a dialog is built.
     */
    public static CallDialogPresenter callController;
    public TextView tipText;
    public TextView timeoutText;
    public TextView timerText;
    public TextView bigCloseText;
    public GiftView giftView;
    public RelativeLayout rootLayout;
    public RelativeLayout giftContainer;

    public RelativeLayout bigVideoContainer, smallVideoContainer;
    public ImageView bigAvatarImage;
    public ImageView smallAvatarImage;
    public View smallCloseView;
    public ImageView smallCoverImage;
    public ImageView thumbImage;
    public SurfaceView localSurface;
    public SurfaceView remoteSurface;
    /**
     * Remote camera state; the constructor seeds it from the dialog and RTC statuses 22 and 23
     * update it.
     */
    public boolean remoteMuteVideo = false;
    /**
     * True means the local camera is off. It is persisted per user under the key ending
     * "open_camera" and passed as the join flag and the mute argument of the video setup calls.
     */
    public boolean localMuteVideo = false;
    public boolean localMuteAudio = false;
    public boolean remoteMuteAudio = false;
    /**
     * Defaults to on; the persisted per-user value loaded in the constructor overrides it.
     */
    public boolean speakerOn = true;
    /**
     * True puts the local surface in the small container and the remote one in the big container;
     * false swaps them (see swapSurfaces and handleSmallWindowClick).
     */
    public boolean localIsMe = true;
    /**
     * True when the dialog's sender id equals the current user's id. It is recomputed in
     * setupCallState, applyDialogState and on reverse calls.
     */
    public boolean isCaller = false;
    /**
     * Set when this user ends the call, so that a later peer-offline status (4) does not close the
     * call a second time.
     */
    public boolean selfHungUp = false;
    /**
     * Set once the peer joins (status 3) or the engine is already joined. On dismiss it decides
     * whether the comment dialog is offered.
     */
    public boolean peerJoined = false;
    /**
     * Run-once guard for releaseCallResources; handleAction, joinChannel and
     * handleBackgroundSwitch also stop when it is set.
     */
    public boolean released = false;
    /**
     * Run-once guard for dismiss.
     */
    public boolean finished = false;
    /**
     * True once the server has already been told the call ended, so releaseCallResources skips its
     * own closeCall.
     */
    public boolean callEnded = false;
    /**
     * Wall-clock millis at which a background period was first seen, or 0 while none is being
     * timed.
     */
    public long backgroundSince = 0L;
    /**
     * Seconds counted by the ringing countdown in timerHandler; resetTimers sets it back to 0.
     */
    public int timeCount;
    public ConfirmDialog closeGuide = null;
    public FamilyRoomView rechargeDialog;
    /**
     * A second incoming call shown in smallDialogView while this one runs. Accepting the current
     * call closes it, and dismiss promotes it to a full dialog.
     */
    public AgoraDialog smallAgoraDialog;
    public TopInfoView topInfoView = null;
    public VideoFunctionView videoFunctionView = null;
    public CallAnswerView callAnswerView = null;
    public SpeedDatingView speedDatingView = null;
    public SmallDialogView smallDialogView = null;
    public User peerUser;
    public View rootView;
    public View cameraSettingView;
    public CallDialogListener callListener;
    public BeautyOptionsDialog beautyDialog;
    public CountDownTimer activityCheckTimer;
    /**
     * Fires autoRespond after the dialog's delay time; built once in show and restarted on each
     * show.
     */
    public CountDownTimer delayTimer;

    public VideoChatDialog(Activity activity, AgoraDialog agoraDialog, CallDialogListener listener) {
        this(activity, R.style.base_dialog, agoraDialog, listener);
    }

    /**
     * Builds the window and binds every view before setupCallState runs, because that method
     * writes to the views.
     */
    public VideoChatDialog(Activity activity, int theme, AgoraDialog dialog, CallDialogListener listener) {
        super(activity, theme);
        this.currentDialog = dialog;
        this.activity = activity;
        this.callListener = listener;
        // Chooses between the audio-only layout and the video layout; the ids looked up below must
        // exist in both.
        if (callController.isAudioOnlyLayout()) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_call_dialog_au, null);
        } else {
            rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_call_dialog, null);
        }
        setContentView(rootView);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // A dim amount of 0 means the screen behind this full-size window is not darkened.
        attributes.dimAmount = 0.0f;
        window.setAttributes(attributes);
        // Back presses and outside touches cannot close the dialog, so the call only ends through
        // the explicit paths that call finishCall.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The keys are the user id with a suffix appended, so each account keeps its own camera,
        // microphone and speaker settings on the device.
        this.localMuteVideo = SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_camera", false);
        this.localMuteAudio = SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "mute_audio", false);
        this.speakerOn = SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_audio_speaker", true);
        MLog.d("vemra", "isMuteVideo " + this.localMuteVideo);
        // Copies the loaded settings into the dialog so that the sub-views, which bind to the
        // dialog, show the same state.
        currentDialog.setMuteVideo(this.localMuteVideo);
        currentDialog.setMuteAudio(this.localMuteAudio);
        currentDialog.setSpeakerOpen(this.speakerOn);
        // Reads the layout orientation and remote mute flags back from the dialog, so a dialog
        // rebuilt for the same call keeps them.
        this.localIsMe = currentDialog.isLocalIsMe();
        this.remoteMuteVideo = currentDialog.isRemoteMuteVideo();
        this.remoteMuteAudio = currentDialog.isRemoteMuteAudio();
        // Uses findViewById on the dialog, so it only works after setContentView above.
        setRemoteAudioIndicator(remoteMuteAudio);
        smallCloseView = rootView.findViewById(R.id.iv_small_close);
        bigCloseText = (TextView) rootView.findViewById(R.id.tv_big_close);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        giftView = (GiftView) rootView.findViewById(R.id.giftview);
        giftContainer = (RelativeLayout) rootView.findViewById(R.id.rl_gift_container);
        bigVideoContainer = (RelativeLayout) rootView.findViewById(R.id.big_video_view_container);
        smallVideoContainer = (RelativeLayout) rootView.findViewById(R.id.small_video_view_container);
        // The small video container and its cover image are set to a fifth of the screen in each
        // dimension; for example, 1080 by 2340 pixels gives 216 by 468.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) smallVideoContainer.getLayoutParams();
        int width = DisplayHelper.getWidthPixels();
        int height = DisplayHelper.getHeightPixels();
        layoutParams.width = width / 5;
        layoutParams.height = height / 5;
        smallVideoContainer.setLayoutParams(layoutParams);
        smallVideoContainer.setOnClickListener(videoClickListener);
        smallCoverImage = (ImageView) rootView.findViewById(R.id.iv_cover_small);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) smallCoverImage.getLayoutParams();
        imageParams.width = width / 5;
        imageParams.height = height / 5;
        smallCoverImage.setLayoutParams(imageParams);
        bigAvatarImage = (ImageView) rootView.findViewById(R.id.iv_big_avatar);
        smallAvatarImage = (ImageView) rootView.findViewById(R.id.iv_small_avatar);
        tipText = (TextView) rootView.findViewById(R.id.tv_dialog_tip);
        timeoutText = (TextView) rootView.findViewById(R.id.tv_timeout);
        cameraSettingView = rootView.findViewById(R.id.iv_camera_localsetting);
        cameraSettingView.setOnClickListener(videoClickListener);
        topInfoView = (TopInfoView) rootView.findViewById(R.id.view_topinfo);
        videoFunctionView = (VideoFunctionView) rootView.findViewById(R.id.view_video_function);
        callAnswerView = (CallAnswerView) rootView.findViewById(R.id.view_call_answer);
        speedDatingView = (SpeedDatingView) rootView.findViewById(R.id.view_speed_dating);
        smallDialogView = (SmallDialogView) rootView.findViewById(R.id.view_small_dialog);
        gifitComboView = (GiftComboView) rootView.findViewById(R.id.gift_combo_view);
        // The combo view and the gift view are both tagged with the call type as their source,
        // either "dialog_audio" or "dialog_video".
        if (currentDialog.isAudio()) {
            gifitComboView.setFrom("dialog_audio");
        } else {
            gifitComboView.setFrom("dialog_video");
        }
        topInfoView.setCallBack(topInfoListener);
        videoFunctionView.setCallBack(functionListener);
        callAnswerView.setCallBack(answerListener);
        smallDialogView.setCallBack(smallDialogListener);
        thumbImage = (ImageView) rootView.findViewById(R.id.iv_thumb);
        MLog.i("rilo", "当前类型:" + currentDialog.getType());
        // Runs last because it writes to the views found above.
        setupCallState();
    }

    public GiftComboView gifitComboView;

    /**
     * Also runs again from applyDialogState when the action becomes a call, for example after a
     * reverse call swaps the sender and receiver.
     */
    public final void setupCallState() {
        if (currentDialog == null) {
            return;
        }
        MLog.r("VideoChatDialog()" + currentDialog.getId());
        // The caller is whoever sent the dialog. The peer is then the receiver for a caller and
        // the sender for a callee.
        isCaller = currentDialog.getSender().getId() == callController.getCurrentUser().getId();
        currentDialog.setICall(isCaller);
        showTip(currentDialog.getDialog_tip());
        if (isCaller) {
            peerUser = currentDialog.getReceiver();
            // For an "opposite" call the caller sees the server tip if there is one; otherwise it
            // gets the ringing countdown.
            if (TextUtils.equals(currentDialog.getFr(), "opposite") && !TextUtils.isEmpty(currentDialog.getDialog_tip())) {
                showTip(currentDialog.getDialog_tip());
            } else if (TextUtils.equals(currentDialog.getFr(), "opposite")) {
                showTimeout();
            }
        } else {
            // A callee sees the per-minute price (when given) and always gets the countdown, which
            // ends the call locally if it runs out before a join.
            if (topInfoView != null && !TextUtils.isEmpty(currentDialog.getPer_minute_price_text()))
                topInfoView.setPriceText("通话：" + currentDialog.getPer_minute_price_text());
            showTimeout();
            peerUser = currentDialog.getSender();
        }
        // Everything below needs the peer's id, so with no peer the gift view, the callbacks and
        // the permission request are all skipped.
        if (peerUser == null)
            return;
        giftView.init(getContext(), peerUser.getId(), null, false);
        if (currentDialog.isAudio()) {
            giftView.setFr("dialog_audio");
        } else {
            giftView.setFr("dialog_video");
        }
        giftView.setCallback(giftListener);
        callController.setLightening(peerUser.getId());
        // Hooks into the presenter's pop-up dialogs, but only before the engine joins. An accept
        // there finishes the call locally, and a close attempt ends it through endCall.
        // shouldIntercept always returns false.
        callController.setDialogCallback(new DialogCallback() {

            @Override
            public void onAccept(Object data) {
                if (!VideoManager.getInstance().isJoined()) {
                    finishCall();
                }
            }

            @Override
            public boolean shouldIntercept(Object data) {
                if (!VideoManager.getInstance().isJoined()) {
                    MLog.r("拦截弹框关闭");
                    endCall();
                }
                return false;
            }

        });
        loadBackground();
        // Chooses the permission request code: 122 when the call is already accepted; for callers,
        // 125 for an "opposite" call with a reverse user, none for one without, and 121 otherwise.
        // Callees that are still ringing request nothing here.
        if (TextUtils.equals(currentDialog.getAction(), "accept")) {
            requestPermissions(122);
            if (currentDialog.isCloseSmallWindow()) {
                smallCoverImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (isCaller && TextUtils.equals(currentDialog.getFr(), "opposite") && currentDialog.hasReverseUser()) {
                requestPermissions(125);
            } else if (isCaller && TextUtils.equals(currentDialog.getFr(), "opposite") && !currentDialog.hasReverseUser()) {

            } else if (isCaller) {
                requestPermissions(121);
            }
            User user = callController.getCurrentUser();
            // "throw_ball" calls follow the user's sound and vibration settings, where 1 enables
            // each; every other call always plays the connecting sound.
            if (TextUtils.equals(currentDialog.getFr(), "throw_ball")) {
                if (user.getNotify_sound_status() == 1) {
                    callController.playConnectingSound();
                }
                if (user.getNotify_vibration_status() == 1) {
                    VirateUtil.vibrate(activity, BaseConst.OTHER.CHAT_VIBRATE_PATTERN, -1);
                }
            } else {
                callController.playConnectingSound();
            }
        }
        refreshAllViews();
    }

    /**
     * An empty tip hides the view. Otherwise the tip is parsed as HTML, with inline images loaded
     * by HtmlImageGetter.
     */
    public final void showTip(String tip) {
        if (TextUtils.isEmpty(tip)) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setText(Html.fromHtml(tip, new HtmlImageGetter(tipText, 20, 15), null));
            tipText.setVisibility(View.VISIBLE);
        }
    }

    public RelativeLayout getGiftContainer() {
        return giftContainer;
    }

    /**
     * The renderer can return null; only a non-null surface gets the peer's id as its tag.
     */
    public final void fetchRemoteSurface() {
        remoteSurface = VideoManager.getInstance().createRendererView();
        if (remoteSurface != null) {
            remoteSurface.setTag(peerUser.getId());
        }
    }

    /**
     * The first time, this creates the local surface, places both surfaces and configures local
     * and remote video together. Later (for example after attachFloatingSurface has handed back
     * the float window's surface) it only re-places them, reapplies the camera mute and sets the
     * remote view. Both paths end by joining the channel.
     */
    public final void setupVideoSurfaces() {
        int localUid = callController.getCurrentUser().getId();
        int remoteUid = peerUser.getId();
        if (remoteSurface == null) {
            fetchRemoteSurface();
        }
        MLog.i("setVideoSurfaceView");
        if (localSurface == null) {
            createLocalSurface();
            swapSurfaces();
            refreshVideoUi();
            boolean mute = isCameraMuted();
            MLog.r("setFaceunityPreview");
            // When a beauty channel config exists it owns the local preview, so video setup goes
            // through it rather than through VideoManager directly.
            if (callController.getChannelConfig() != null) {
                callController.getChannelConfig().setFaceunityPreview((AgoraSurfaceView) localSurface, localUid, mute, remoteSurface, remoteUid, 3);
            } else {
                VideoManager.getInstance().setupVideo(localSurface, localUid, mute, remoteSurface, remoteUid, 3);
            }
            joinChannel();
        } else {
            MLog.i("setVideoSurfaceView 333");
            swapSurfaces();
            refreshVideoUi();
            boolean mute = isCameraMuted();
            VideoManager.getInstance().muteLocalVideo(mute);
            VideoManager.getInstance().setupRemoteVideo(remoteSurface, remoteUid);
            joinChannel();
        }
    }

    public final boolean isCameraMuted() {
        return localMuteVideo;
    }

    /**
     * A recharge notice shows as a banner in the top view when it is "soon". A countdown or
     * balance reminder opens a separate dialog, kept in rechargeDialog so that dismiss can close
     * it.
     */
    @Override
    public void onHeartReport(ReportHeart reportHeart) {
        if (reportHeart != null && reportHeart.getRecharge() != null) {
            Recharge recharge = reportHeart.getRecharge();
            if (recharge.isDialogSoon() && topInfoView != null) {
                topInfoView.showRecharge(recharge);
            } else if (recharge.isDialogCountDown() || recharge.isDialogBalanceRemind()) {
                if (activity != null) {
                    rechargeDialog = new FamilyRoomView(activity, reportHeart);
                    rechargeDialog.show();
                }
            }
        }
    }

    /**
     * Always updates the top view. The audio float window's timer text is only updated while that
     * window exists and is showing.
     */
    @Override
    public void onDurationTick(int second) {
        String convertedTime = DurationFormat.formatDuration(second);
        topInfoView.setTimeText(convertedTime);
        if (timerText != null && currentDialog.isAudio()) {
            IFloatWindow anchorFloatWindow = FloatWindow.get("floatwindow_call_dialog_tag");
            if (anchorFloatWindow != null && anchorFloatWindow.isShowing()) {
                timerText.setText(convertedTime);
            }
        }
    }

    @Override
    public void onTopInfoText(String text) {
        if (topInfoView != null) {
            topInfoView.setTipText(text);
        }
    }

    /**
     * Locks on the dialog, as close and action 124 do, so a reverse call cannot interleave with a
     * close; a dialog that is already closed is left alone.
     */
    @Override
    public void onReverseCall(AgoraDialog d) {
        synchronized (currentDialog) {
            if (currentDialog.isClose()) {
                return;
            }
            if (!TextUtils.isEmpty(d.getAction())) {
                currentDialog.setAction(d.getAction());
            }
            currentDialog.setToken(d.getToken());
            currentDialog.setChannel_no(d.getChannel_no());
            // Swaps sender and receiver. If A called B, A becomes the receiver, so
            // applyDialogState recomputes isCaller as false for A.
            User receiver = currentDialog.getReceiver();
            currentDialog.setReceiver(currentDialog.getSender());
            currentDialog.setSender(receiver);
            currentDialog.setReverseCall(true);
            currentDialog.setDialog_tip(d.getDialog_tip());
            currentDialog.setHasReverseUser(true);
            applyDialogState();
            if (callAnswerView != null)
                callAnswerView.hideAnswer();
            if (topInfoView != null)
                topInfoView.setPriceText(d.getPer_minute_price_text());
        }
    }

    /**
     * Replaces only the participants that the update carries. The iCall flag is set on the
     * incoming object, not on currentDialog.
     */
    @Override
    public void onCallUsersUpdated(AgoraDialog d) {
        d.setICall(true);
        if (d.getReceiver() != null) {
            currentDialog.setReceiver(d.getReceiver());
        }
        if (d.getSender() != null) {
            currentDialog.setSender(d.getSender());
        }
        refreshAllViews();
    }

    @Override
    public void onJoinChannelFail() {
        MLog.r("joinChannelFail:" + currentDialog.getChannel_no());
        showToast(R.string.call_join_channel_fail);
        finishCall();
    }

    /**
     * Marks the dialog closed and lets applyDialogState's close branch record the id and finish
     * the call.
     */
    @Override
    public synchronized void close() {
        synchronized (currentDialog) {
            currentDialog.setAction("close");
            applyDialogState();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

    /**
     * An accept for a different call is handed to CallDialogManager. An accept for this call
     * copies the new token and channel, then goes through permission request 124, which reapplies
     * the dialog state.
     */
    @Override
    public void onDialogAccepted(AgoraDialog d) {
        if (!TextUtils.equals(d.getId(), currentDialog.getId())) {
            CallDialogManager.getInstance().showDialog(d);
        } else {
            currentDialog.setAction("accept");
            currentDialog.setToken(d.getToken());
            currentDialog.setChannel_no(d.getChannel_no());
            currentDialog.setIs_support_guess(d.isIs_support_guess());
            requestPermissions(124);
        }
    }

    /**
     * Only shows a toast when isToast is true; with false the text is not shown anywhere.
     */
    public final void showStatusText(String text, boolean isToast) {
        if (isToast) {
            showToast(text);
        }
    }

    /**
     * Acts only when the ids match and the current dialog is flagged for manual close. The
     * incoming flag is copied so the close_free_dialog report in releaseCallResources follows it.
     */
    public synchronized void onManualCloseDialog(AgoraDialog closedialog) {
        if (currentDialog != null && TextUtils.equals(currentDialog.getId(), closedialog.getId()) && currentDialog.isManual_close_dialog()) {
            currentDialog.setManual_close_dialog(closedialog.isManual_close_dialog());
            callController.setLastCloseCallId(closedialog.getId());
            finishCall();
        }
    }

    /**
     * The teardown for every ending path. The lock and the released flag make it run once, even
     * though finishCall can be reached from several callbacks.
     */
    public void releaseCallResources() {
        MLog.i("rilo", "localSurfaceView:" + localSurface);
        synchronized (VideoChatDialog.this) {
            if (released) {
                return;
            }
            if (closeGuide != null && closeGuide.isShowing()) {
                closeGuide.dismiss();
            }
            released = true;
            // If no earlier step has told the server the call ended, it is closed here.
            if (!this.callEnded) {
                if (currentDialog != null) {
                    callController.closeCall(currentDialog.getId(), false);
                }
            }
            // Keeps this dialog as the RTC listener so that the leave confirmation (status 35)
            // reaches agoraStatus, which then dismisses the dialog.
            VideoManager.getInstance().setCallback(this);
            resetTimers();
            MLog.r("hangUp");
            if (callController.getChannelConfig() != null) {
                callController.getChannelConfig().stop();
            }
            if (currentDialog != null && !TextUtils.isEmpty(currentDialog.getId())) {
                MLog.r("reportAgoraLog start");
                callController.renameAndUploadLog(currentDialog.getId(), "" + currentDialog.getUser().getId(), currentDialog.getChannel_no());
                MLog.r("reportAgoraLog end");
                callController.reportLog(currentDialog.getId(), "" + currentDialog.getUser().getId(), currentDialog.getChannel_no());
                if (currentDialog.isManual_close_dialog()) {
                    ApiLocator.getMediaApi().reportEvent("close_free_dialog", currentDialog.getId(), null);
                }
            }
            callController.stopRingtone();
            // The close sound only plays when a channel was joined; a call that never connected
            // shows the dialog's after-close tip instead.
            if (VideoManager.getInstance().isJoined()) {
                callController.playCloseSound();
            } else {
                if (currentDialog != null && !TextUtils.isEmpty(currentDialog.getClose_after_tip())) {
                    showToast(currentDialog.getClose_after_tip());
                }
            }
            callController.resetState();
            // With a channel or a local surface in use, the dialog is dismissed later by the
            // status 35 leave event; otherwise it is dismissed at once.
            if (VideoManager.getInstance().isJoined() || localSurface != null) {
                leaveChannel();
            } else {
                dismiss();
            }
            SoundManager.getInstance().resetLevel();
            callController.release();
            // Waits here for the beauty camera before the view references below are dropped.
            waitForCameraRelease();
            if (callListener != null) {
                callListener.close();
            }
            if (beautyDialog != null) {
                beautyDialog.dismiss();
                beautyDialog = null;
            }
            // The containers are set to null, so any later code that touches them must check for
            // null, as videoClickListener does.
            if (bigVideoContainer != null) {
                bigVideoContainer.removeAllViews();
                bigVideoContainer = null;
            }
            if (smallVideoContainer != null) {
                smallVideoContainer.removeAllViews();
                smallVideoContainer = null;
            }
            localSurface = null;
            remoteSurface = null;
            activity = null;
            BridgeFactory.createAppHost().putValue("camera_is_used", Boolean.FALSE);
            VideoManager.getInstance().applyOption("video", localMuteVideo);
            // Posts an integer event on the shared EventBus; subscribers elsewhere act on it.
            EventBus.getDefault().post(42);
            if (callListener != null) {
                callListener.onEnded();
            }
            // Cleared after onEnded so the listener hears about the end only once.
            callListener = null;
        }

    }

    /**
     * Recomputes isCaller when both ids are known and pushes the local mute and speaker state into
     * the dialog, then acts on the action. The accept branch is checked first. An action not
     * listed below does nothing.
     */
    public final synchronized void applyDialogState() {
        if (callController.getCurrentUser() != null && currentDialog.getSender() != null) {
            isCaller = currentDialog.getSender().getId() == callController.getCurrentUser().getId();
        }
        currentDialog.setICall(isCaller);
        currentDialog.setMuteVideo(localMuteVideo);
        currentDialog.setMuteAudio(localMuteAudio);
        currentDialog.setSpeakerOpen(speakerOn);
        MLog.r("rilo", "changeState action:" + currentDialog.getAction() + " id:" + currentDialog.getId());
        if (currentDialog.isAccept()) {
            // 同意动作
            if (smallAgoraDialog != null && smallDialogView != null && smallDialogView.isShowing()) {
                smallDialogView.hideDialog();
                MLog.d("vemra", "viewSmallDialog.getId " + smallDialogView.getId());
                callController.closeCall(smallAgoraDialog.getId(), true);
            }
            resetCallView();
        } else if (currentDialog.isClose()) {// 关闭动作
            callController.setLastCloseCallId(currentDialog.getId());
            finishCall();
        } else if (currentDialog.isCancel()) {// 取消动作
            // Cancel, reject and timeout each show the server's body text as a toast before
            // finishing.
            showToast(currentDialog.getBody());
            finishCall();
        } else if (TextUtils.equals(currentDialog.getAction(), "reject")) {// 拒绝动作
            showToast(currentDialog.getBody());
            finishCall();
        } else if (currentDialog.isCall()) {// 通话动作
            // A call action restarts the ringing setup from a clean countdown.
            resetTimers();
            setupCallState();
        } else if (TextUtils.equals(currentDialog.getAction(), "timeout")) {// 超时动作
            showToast(currentDialog.getBody());
            MLog.r("超时对方未接听,ws 下发timeout后关闭 ");
            finishCall();
        }
    }

    /**
     * releaseCallResources touches views, so off the main thread it is posted to the main
     * executor.
     */
    public synchronized void finishCall() {
        if (Util.isMainThread()) {
            releaseCallResources();
        } else {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    releaseCallResources();
                }
            });
        }
    }

    /**
     * Gender is passed as 0 for men and 1 otherwise. Beauty settings are applied only when the
     * locator does not report a block.
     */
    public final void setupAgoraEngine() {
        int gender = callController.getCurrentUser().isMan() ? 0 : 1;
        VideoManager.getInstance().start(RuntimeData.getInstance().getAppConfig().agoraId, gender, this);
        VideoManager.getInstance().setClientRole(1);
        if (!ApiLocator.getLocator().isBlocked()) {
            VideoManager.getInstance().setBeautyEffect(callController.getLighteningPref(), callController.getSmoothnessPref(), callController.getRednessPref());
        }
    }

    /**
     * Reuses the static presenter and points it at this dialog, so it keeps its state across
     * dialogs.
     */
    @Override
    public BasePresenter2 createPresenter() {
        if (callController == null) {
            callController = new CallDialogPresenter(this);
        } else {
            callController.setView(this);
        }
        imageLoader = new ImageLoader(-1);
        return callController;
    }

    /**
     * Replaces the whole dialog object, then tells the listener and rebinds the views, the
     * background and the tip.
     */
    @Override
    public void updateDialog(AgoraDialog dialog) {
        dialog.setICall(true);
        currentDialog = dialog;
        if (callListener != null) {
            callListener.updateDialog(dialog);
        }
        refreshAllViews();
        loadBackground();
        showTip(dialog.getDialog_tip());
    }

    /**
     * While a call is ringing, checks every 100 ms for 5 s (50 ticks) whether another activity is
     * on top and the app is in the background; if so, the dialog is dismissed.
     */
    @Override
    public void onLegacyStart() {
        super.onLegacyStart();
        if (isShowing() && currentDialog.isCall()) {
            if (activityCheckTimer == null) {
                activityCheckTimer = new CountDownTimer(5000, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (activity != RuntimeData.getInstance().getCurrentActivity()) {
                            if (RuntimeData.getInstance().isBack()) {
                                cancel();
                                dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                };
            } else {
                // The timer is reused; cancelling first restarts the 5 s window.
                activityCheckTimer.cancel();
            }
            activityCheckTimer.start();
        }
    }

    @Override
    public synchronized void show() {
        MLog.r("show()");
        super.show();
        callController.getAudioSession().activate();
        if (delayTimer == null) {
            int delayTime = currentDialog.getDelay_time();
            // A negative delay becomes 2 s; for example, a delay of 5 lets autoRespond fire about
            // 5 s after show.
            if (delayTime < 0) {
                delayTime = 2;
            }
            delayTimer = new CountDownTimer(delayTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Skipped if the dialog was hidden or released in the meantime.
                    if (isShowing() && !released) {
                        callController.autoRespond(currentDialog, false);
                    }
                }

            };
        } else {
            delayTimer.cancel();
        }
        delayTimer.start();
        MLog.r("showEnd");
    }

    @Override
    public synchronized void dismiss() {
        EventBus.getDefault().post(44);
        MLog.r("dismiss(" + currentDialog.getId() + ")");
        if (finished) {
            MLog.r("dismissEnd(hasFinish " + currentDialog.getId() + ")");
            return;
        }
        // Clears the presenter callback so that its pop-up hooks stop calling back into this
        // dialog.
        callController.setDialogCallback(null);
        if (activityCheckTimer != null) {
            activityCheckTimer.cancel();
        }
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        // The float window paths call super.dismiss themselves, so the window may already be
        // hidden here.
        if (isShowing()) {
            super.dismiss();
        }
        VideoManager.getInstance().setCallback(null);
        // The comment dialog is only offered when the peer actually joined and the dialog allows
        // comments.
        if (peerJoined && currentDialog.isCan_comment()) {
            ApiLocator.getLocator().showCommentDialog(currentDialog.getId());
        }
        peerJoined = false;
        finished = true;
        callController.setView(null);
        MLog.r("dismissEnd(" + currentDialog.getId() + ")");
        // A second call that is still pending is hidden here and shown on its own through
        // CallDialogManager.
        if (smallAgoraDialog != null && smallDialogView.isShowing()) {
            hideSmallDialog();
            CallDialogManager.getInstance().showDialog(smallAgoraDialog);
        }
        if (rechargeDialog != null) {
            rechargeDialog.dismiss();
        }
    }

    @Override
    public void showAcceptWait() {
        showProgress(R.string.video_chat_accetp_wait, false, false);
    }

    /**
     * Resetting the presenter comes before leaving; the engine's leave event (status 35) later
     * dismisses the dialog.
     */
    public void leaveChannel() {
        MLog.r("leaveChannel");
        callController.resetState();
        VideoManager.getInstance().leaveChannel();
    }

    /**
     * Runs the step for a granted permission code. If the RTC plugin is not loaded yet, progress
     * is shown and the load callback calls this method again with the same code, unless the dialog
     * has been dismissed or the data is null.
     */
    public final void handleAction(int action) {
        if (released) {
            return;
        }
        if (!PluginManager.getInstance().loadAgora(new RequestDataCallback<PluginB>() {
            @Override
            public void dataCallback(PluginB data) {
                if (isDismissed()) {
                    return;
                }
                if (data != null) {
                    handleAction(action);
                }
            }
        })) {
            showProgress();
        } else {
            hideProgress();
            // If the engine is already in a channel, this dialog takes over as its listener and
            // the peer counts as joined; otherwise the engine is started.
            if (VideoManager.getInstance().isJoined()) {
                peerJoined = true;
                MLog.i("rilo", "permissonStrictCheck ivDialogClose");
                VideoManager.getInstance().setCallback(this);
            } else {
                setupAgoraEngine();
            }
            synchronized (VideoChatDialog.this) {
                // Code 123 sends the accept. 124 reapplies the dialog state unless it is closed.
                // 122 shows the preview and resets the call view. 121 asks the server to create
                // the call if it has no id yet, then previews. 125 only previews.
                if (action == 123) {
                    callController.respondToDialog(currentDialog.getId(), "accept");
                } else if (action == 124) {
                    synchronized (currentDialog) {
                        if (currentDialog.isClose()) {
                            return;
                        }
                        applyDialogState();
                    }

                } else if (action == 122) {
                    showLocalPreview();
                    resetCallView();
                } else if (action == 121) {
                    if (TextUtils.isEmpty(currentDialog.getId())) {
                        callController.requestJoin(currentDialog);
                    }
                    showLocalPreview();
                } else if (action == 125) {
                    showLocalPreview();
                }
            }
        }
    }

    /**
     * Only the granted path does anything; when permissions are denied, the call stays in its
     * current state.
     */
    public final void requestPermissions(int action) {
        PermissionRequester.getInstance().request(action, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                handleAction(action);
            }

            @Override
            public void onForceDenied(int requestCode) {
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> list) {
            }
        });
    }

    /**
     * Applies a pushed update only when it is for the same call, both actions are non-empty, the
     * action has changed and the new action is not "call". For example, "call" followed by
     * "accept" is applied, but a repeated "call" is ignored.
     */
    public synchronized void updateDialogState(AgoraDialog d) {
        MLog.r("new", "new action:" + d.getAction() + " id:" + d.getId());
        MLog.r("old", "old action:" + currentDialog.getAction() + " id:" + currentDialog.getId());
        if (TextUtils.equals(currentDialog.getId(), d.getId())) {
            if (TextUtils.isEmpty(currentDialog.getAction()) || TextUtils.isEmpty(d.getAction()))
                return;
            if (TextUtils.equals(currentDialog.getAction(), d.getAction()) || d.isCall())
                return;
            currentDialog = d;
            applyDialogState();
        }
    }

    /**
     * Moves the dialog from ringing to in-call: clears the price and tip, stops the countdown and
     * ringtone, and swaps the background video for the static background.
     */
    public final void resetCallView() {
        if (topInfoView != null)
            topInfoView.setPriceText("");
        showTip("");
        if (localMuteVideo) {
            MLog.r("默认关闭摄像头 ");
        } else {
            MLog.r("默认开启摄像头 ");
        }
        resetTimers();
        callController.stopRingtone();
        updateTopUi();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer.setVisibility(View.GONE);
            rootLayout.setBackgroundResource(R.mipmap.bg_call_dialog);
            if (thumbImage != null) {
                thumbImage.setVisibility(View.VISIBLE);
            }
        }
        // Audio calls only join the channel. Video calls first reclaim the float window's surface
        // and then set up both surfaces, which also joins.
        if (currentDialog.isAudio()) {
            joinChannel();
        } else {
            attachFloatingSurface();
            setupVideoSurfaces();
        }
        if (currentDialog.isAudio()) {
            smallVideoContainer.setVisibility(View.INVISIBLE);
            if (localSurface != null) {
                localSurface.setVisibility(View.INVISIBLE);
            }
            if (remoteSurface != null) {
                remoteSurface.setVisibility(View.INVISIBLE);
            }
        } else {
            smallVideoContainer.setVisibility(View.VISIBLE);
        }
        refreshAllViews();
    }

    /**
     * Shows the remote-microphone indicator while the peer is muted.
     */
    public final void setRemoteAudioIndicator(boolean show) {
        View audioState = findViewById(R.id.tv_audio_state);
        audioState.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public final void updateTopUi() {
        MLog.i("rilo", "changeTopUI");
    }

    /**
     * Tags the surface with the user's own id. The result can be null, and callers such as
     * swapSurfaces use it without checking.
     */
    public final void createLocalSurface() {
        if (callController.getChannelConfig() != null) {
            localSurface = callController.getChannelConfig().createLocalSurfaceview();
        } else {
            localSurface = VideoManager.getInstance().createRendererView();
        }
        if (localSurface != null) {
            localSurface.setTag(callController.getCurrentUser().getId());
        }
        MLog.i("createLocalSurfaceview:" + localSurface);
    }

    /**
     * Shows only the local camera while waiting. Audio calls and a channel that is already joined
     * skip it.
     */
    public final void showLocalPreview() {
        if (currentDialog.isAudio()) {
            return;
        }
        if (VideoManager.getInstance().isJoined()) {
            return;
        }
        if (localSurface == null) {
            createLocalSurface();
        }
        // Index 2 is the same slot that swapSurfaces and handleSmallWindowClick clear and refill.
        if (localSurface.getParent() == null) {
            smallVideoContainer.addView(localSurface, 2, new FrameLayout.LayoutParams(-1, -1));
        }
        smallVideoContainer.setVisibility(View.VISIBLE);
        boolean mute = isCameraMuted();
        if (callController.getChannelConfig() != null) {
            // Mode 4 with no remote surface and a remote uid of -1 sets up the local preview only.
            callController.getChannelConfig().setFaceunityPreview((AgoraSurfaceView) localSurface, callController.getCurrentUser().getId(), mute, null, -1, 4);
        } else {
            VideoManager.getInstance().setupLocalVideo(localSurface, callController.getCurrentUser().getId(), mute);
        }
        updateSurfaceVisibility();
    }

    /**
     * Hides the local surface when the camera is off. When the local view is in the small
     * container, it shows the avatar and closed icon there instead. The settings button's selected
     * state mirrors the camera-off flag.
     */
    public final void updateSurfaceVisibility() {
        if (currentDialog.isAudio()) {
            return;
        }
        if (localSurface != null) {
            localSurface.setVisibility(localMuteVideo ? View.INVISIBLE : View.VISIBLE);
        }
        if (localIsMe) {
            smallAvatarImage.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
            smallCloseView.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
        }
        cameraSettingView.setSelected(localMuteVideo);

    }

    /**
     * Removes every pending countdown message and resets the count, so the next showTimeout starts
     * again from the full timeout.
     */
    public final void resetTimers() {
        timerHandler.removeCallbacksAndMessages(null);
        timeoutText.setVisibility(View.INVISIBLE);
        timeCount = 0;
    }

    /**
     * Does nothing after release. If the engine is already in the channel, it only marks the peer
     * as joined.
     */
    public void joinChannel() {
        if (released) {
            return;
        }
        MLog.r("joinChannel:" + currentDialog.getChannel_no());
        if (VideoManager.getInstance().isJoined()) {
            peerJoined = true;
            MLog.r("already connected:" + currentDialog.getChannel_no());
            return;
        }
        peerJoined = false;
        JoinConfig joinConfig = new JoinConfig();
        joinConfig.channelName = currentDialog.getChannel_no();
        joinConfig.uid = callController.getCurrentUser().getId();
        joinConfig.token = currentDialog.getToken();
        // The join uses the channel number and token from the dialog and the user's id as uid. The
        // dialog type goes in as the secret and the camera-off flag as the flag.
        joinConfig.secret = currentDialog.getType();
        joinConfig.flag = localMuteVideo;
        VideoManager.getInstance().joinChannel(joinConfig);
        // For audio calls, the speaker and mute settings are reapplied, and persisted again, after
        // the join request.
        if (currentDialog.isAudio()) {
            applySpeakerState();
            applyAudioMute();
        }
    }

    /**
     * Errors raised while removing the view are ignored.
     */
    public final void removeFromParent(View view) {
        if (view != null && view.getParent() != null) {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Rebinds the four sub-views to the current dialog; each must have been found in the inflated
     * layout.
     */
    public final void refreshAllViews() {
        topInfoView.bind(currentDialog);
        callAnswerView.bind(currentDialog);
        videoFunctionView.bind(currentDialog);
        speedDatingView.bind(currentDialog);
    }

    /**
     * Maps engine status codes to UI and server actions; codes not handled below are ignored.
     */
    @Override
    public void agoraStatus(int status, int uid, String err) {
        MLog.i("agora:", "status:" + status + " uid:" + uid + " reason:" + err);
        switch (status) {
            case -1: {
                String msg = "声网出错了:" + status + " reason:" + err;
                // The error text is shown as a toast only in debug builds; otherwise it is only
                // logged.
                if (MLog.debug) {
                    showToast(msg);
                }
                MLog.r(msg);
                break;
            }
            case 1:
                MLog.r("我加入中");
                showStatusToast(R.string.call_connecting, false);
                break;
            case 2:
                MLog.r("我已加入");
                // Records the join as state 1. If the dialog closed while joining, the call is
                // finished instead of reported as joined.
                VideoManager.getInstance().setJoinState(1);
                showStatusToast(R.string.waiting_other_party_join, false);
                if (currentDialog.isClose()) {
                    finishCall();
                    break;
                }
                callController.reportJoin(currentDialog.getId(), "" + callController.getCurrentUser().getId(), currentDialog.getChannel_no());
                break;
            case 3:
                MLog.r("对方加入");
                // The peer's arrival stops the ringtone, reports the peer's join and starts the
                // presenter's call timer for this dialog.
                peerJoined = true;
                showStatusToast(R.string.call_voice_begin, true);
                callController.stopRingtone();
                callController.reportJoin(currentDialog.getId(), String.valueOf(uid), currentDialog.getChannel_no());
                callController.startTimer(currentDialog.getId());
                break;
            case 4:
                MLog.r("对方离线");
                // The peer's leave is always reported. Unless this user hung up, the call is
                // marked in the local store and closed with reason "timeout" when err is "1", or
                // "passive" otherwise. callEnded then keeps releaseCallResources from closing it
                // again.
                callController.reportLeave(currentDialog.getId(), String.valueOf(uid), currentDialog.getChannel_no());
                if (!selfHungUp) {
                    showToast(R.string.call_user_leave);
                    callController.getLocalStore().put("videoCallId" + currentDialog.getId(), Boolean.TRUE);
                    String remoteUserOfflineType = err.equals("1") ? "timeout" : "passive";
                    callController.closeCallWithReason(currentDialog.getId(), remoteUserOfflineType);
                    callEnded = true;
                    finishCall();
                }
                break;
            case 5:
                MLog.r("对方静音");
                remoteMuteAudio = true;
                currentDialog.setRemoteMuteAudio(true);
                setRemoteAudioIndicator(true);
                break;
            case 6:
                MLog.r("对方取消静音");
                showToast(R.string.remote_audio_mute_cancle);
                remoteMuteAudio = false;
                currentDialog.setRemoteMuteAudio(false);
                setRemoteAudioIndicator(false);
                break;
            case 11:
                showStatusToast(R.string.call_connecting, false);
                break;
            case 12:
                MLog.r("已连");
                showStatusToast(R.string.call_connected, true);
                break;
            case 13:
                MLog.r("重连");
                showStatusToast(R.string.call_reconnecting, false);
                break;
            case 14:
                MLog.r("连接失败");
                showToast(R.string.call_connect_fail);
                finishCall();
                break;
            case 15:
                MLog.r("操作失败");
                showToast(R.string.call_operate_fail);
                break;
            case 21:
                MLog.r("rilo", "界面收到视频第一帧");
                break;
            case 22:
                MLog.r("对方关闭摄像头");
                // Remote camera changes only matter for video calls; audio calls ignore them.
                if (!currentDialog.isAudio()) {
                    remoteMuteVideo = true;
                    currentDialog.setRemoteMuteVideo(true);
                    updateRemoteVideoUi();
                }
                break;
            case 23:
                MLog.r("对方打开摄像头");
                if (!currentDialog.isAudio()) {
                    remoteMuteVideo = false;
                    currentDialog.setRemoteMuteVideo(false);
                    updateRemoteVideoUi();
                }
                break;
            case 24: {
                // err carries a numeric state here, and a non-number makes Integer.valueOf throw.
                // State 3 rejoins unless the dialog is closed; when the locator reports a block,
                // it rejoins only for audio. State 4 starts the beauty channel config.
                int state = Integer.valueOf(err);
                if (state == 3) {
                    if (!currentDialog.isClose() && !ApiLocator.getLocator().isBlocked()) {
                        joinChannel();
                        break;
                    }
                    if (!currentDialog.isClose() && currentDialog.isAudio()) {
                        joinChannel();
                    }
                    break;
                }
                if (state == 4 && callController.getChannelConfig() != null) {
                    callController.getChannelConfig().start();
                }
                break;
            }
            // Shows a network notice and then falls through to rejoin like 25; joinChannel returns
            // early if the engine is already in the channel.
            case 32:
                showStatusText("当前网络不佳,可能影响通话", false);
                // falls through
            case 25:
                joinChannel();
                break;
            case 29:
                MLog.r("警告:" + status + " reason:" + err + " uid:" + uid);
                break;
            case 30:
                MLog.r("加入频道警告:" + err);
                showStatusToast(R.string.call_join_channel_warn, false);
                break;
            case 33:
                MLog.r("kasmo", "美颜sdk处理视频第一帧完成");
                // Joins only when err is 3 and the call is accepted and not closed.
                if (Integer.valueOf(err).intValue() == 3 && !currentDialog.isClose() && currentDialog.isAccept()) {
                    joinChannel();
                }
                break;
            case 35:
                MLog.r("我离开了频道");
                // The leave event that follows leaveChannel; this is what finally dismisses the
                // dialog.
                dismiss();
                break;
            case 36:
            case 37: {
                MLog.r("摄像头初始化:" + err);
                User user = callController.getCurrentUser();
                // Only status 37 with a known user shows the camera failure toast; 36 is only
                // logged.
                if (status == 37 && user != null) {
                    showToast("相机打开失败，请重启app，如果还出现请重启手机");
                }
                break;
            }
            case 38:
                // Every status 38 first gives the background camera check a chance to run. uid 0
                // and a non-zero uid then choose different texts: "bad" for err gives a network
                // notice, otherwise either an empty toast once the peer has joined or the waiting
                // message.
                handleBackgroundSwitch();
                if (uid == 0) {
                    if (err.equals("bad")) {
                        showStatusText("当前网络较差,可能影响通话", false);
                    } else {
                        if (peerJoined) {
                            showStatusText("", true);
                        } else {
                            showStatusToast(R.string.waiting_other_party_join, false);
                        }
                    }
                } else {
                    if (err.equals("bad")) {
                        showStatusText("对方网络较差,可能影响通话", false);
                    } else {
                        if (peerJoined) {
                            showStatusText("", true);
                        } else {
                            showStatusToast(R.string.waiting_other_party_join, false);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hands the extended callback to StatusUtil, which dispatches it to this listener.
     */
    @Override
    public void agoraStatus(int status, int uid, String err, AgoraStatusExtra extra) {
        StatusUtil.dispatchStatus(this, status, uid, err, extra);
    }

    public final void showStatusToast(int resId, boolean dismiss) {
        showStatusText(getContext().getResources().getString(resId), dismiss);
    }

    /**
     * Video calls only, and not after release. With a beauty config it retries the camera when
     * camera permission is missing and the channel is joined; the other branch times background
     * periods.
     */
    public final void handleBackgroundSwitch() {
        if (currentDialog != null && currentDialog.isAudio()) {
            return;
        }
        if (released) {
            return;
        }

        if (callController.getChannelConfig() != null) {
            if (!ApiLocator.getLocator().hasCameraPermission() && VideoManager.getInstance().isJoined())
                callController.getChannelConfig().cameraReTryPermissions(true);
        } else {
            // Starts timing when the app goes to the background, and stops when a later call sees
            // it in the foreground again.
            if (backgroundSince == 0 && RuntimeData.getInstance().isBack()) {
                backgroundSince = System.currentTimeMillis();
            }
            if (backgroundSince > 0 && !RuntimeData.getInstance().isBack()) {
                long duraTion = System.currentTimeMillis() - backgroundSince;
                backgroundSince = 0;
                currentDialog.setNarrowDialog(false);
                // After more than 1.5 s in the background, with the camera on and no camera
                // permission reported, the camera is switched twice (100 ms apart) so the same
                // camera ends up active. For example, away from 10000 to 12000 ms is 2000 ms,
                // which triggers it; 1000 ms would not.
                if (duraTion > 1500 && !localMuteVideo && !ApiLocator.getLocator().hasCameraPermission()) {
                    MLog.d("tupel", "后台切换进来的 ");
                    try {
                        VideoManager.getInstance().switchCamera();
                        Thread.sleep(100);
                        VideoManager.getInstance().switchCamera();
                    } catch (Exception e) {
                    }
                }
            }
            // Returning from the small window (the narrow flag, set by floatClickListener)
            // triggers the same double switch once; the background branch above clears the flag so
            // the switch does not run twice.
            if (!localMuteVideo && currentDialog.isNarrowDialog() && backgroundSince == 0 && !ApiLocator.getLocator().hasCameraPermission()) {
                currentDialog.setNarrowDialog(false);
                backgroundSince = 0;
                MLog.d("tupel", "小窗进来的 ");
                VideoManager.getInstance().switchCamera();
                VideoManager.getInstance().switchCamera();
            }
        }
    }

    /**
     * A timeout of 0 means no countdown. Otherwise the full count is shown and the first
     * one-second tick is scheduled.
     */
    public final void showTimeout() {
        if (currentDialog.getTimeout() == 0) {
            return;
        }
        timeoutText.setVisibility(View.VISIBLE);
        timeoutText.setText(getContext().getString(R.string.call_dialog_timeout_cal, "" + currentDialog.getTimeout()));
        timerHandler.sendEmptyMessageDelayed(1001, 1000);
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the dialog.
     */
    public Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                // The countdown stops without rescheduling once the engine is in the channel.
                if (VideoManager.getInstance().isJoined()) {
                    return;
                }
                timeCount++;
                MLog.d("vemra", " timeCount  " + timeCount + " getTimeout  " + currentDialog.getTimeout());
                // For a 30 s timeout the text shows 29, 28 and so on, and on the 30th tick the
                // call is closed (the true flag goes to closeCall) and finished. A timeout that
                // becomes 0 during the count closes it on the next tick.
                if (timeCount == currentDialog.getTimeout() || currentDialog.getTimeout() == 0) {
                    MLog.r("本地" + " call timeout:" + currentDialog.getId());
                    callController.closeCall(currentDialog.getId(), true);
                    callEnded = true;
                    finishCall();
                    return;
                }
                timeoutText.setText(getContext().getString(R.string.call_dialog_timeout_cal, "" + (currentDialog.getTimeout() - timeCount)));
                timerHandler.sendEmptyMessageDelayed(1001, 1000);
            }
        }
    };

    /**
     * The float window's close icon hangs up the call. Any other tap needs a current activity and
     * context: with the app in the foreground, the local surface goes back to the small container
     * and the dialog is shown again; otherwise the app is only brought to the front.
     */
    public View.OnClickListener floatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.iv_close) {
                MLog.r("小窗点击关闭通话");
                FloatWindow.destroy("floatwindow_call_dialog_tag");
                handleReject();
                return;
            }
            AppCompatActivity appCompatActivity = RuntimeData.getInstance().getCurrentActivity();
            if (appCompatActivity == null) {
                return;
            }
            Context context = RuntimeData.getInstance().getContext();
            if (context == null) {
                return;
            }
            MLog.i("rilo", "isRunningForeground:" + BaseUtil.isRunningForeground(context) + " activity:" + appCompatActivity);
            if (BaseUtil.isRunningForeground(context)) {
                // Only the audio float window is destroyed here; for video, the window keeps its
                // surface until attachLocalTo moves it.
                if (currentDialog.isAudio()) {
                    FloatWindow.destroy("floatwindow_call_dialog_tag");
                }
                currentDialog.setNarrowDialog(true);
                attachLocalTo(smallVideoContainer, 2);
                CallDialogManager.getInstance().showDialog(currentDialog);
            } else {
                BaseUtil.setTopApp(context, true);
            }
        }
    };
    public View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int replacedId = v.getId();
            // Taps on the small video are ignored while the call is still ringing or there is no
            // dialog.
            if (smallVideoContainer != null && replacedId == smallVideoContainer.getId()) {
                if (currentDialog == null || currentDialog.isCall()) {
                    return;
                }
            }
            if (ClickGuard.isFastClick()) {
                showToast(R.string.operate_too_fast);
                return;
            }
            if (smallVideoContainer != null && replacedId == smallVideoContainer.getId()) {
                handleSmallWindowClick();
            } else if (cameraSettingView != null && replacedId == cameraSettingView.getId()) {
                // The beauty dialog is created once and reused for later taps.
                if (beautyDialog == null) {
                    beautyDialog = new BeautyOptionsDialog(getContext());
                }
                beautyDialog.show();
            }
        }
    };
    /**
     * The listener while the video float window is showing. It only records remote mute changes in
     * the fields and the dialog, because the dialog's views are hidden; a rebuilt dialog reads
     * them back in its constructor.
     */
    public AgoraStatusListener agoraListener = new AgoraStatusListener() {
        @Override
        public void agoraStatus(int status, int uid, String reason) {
            switch (status) {
                case 5:
                    MLog.r("对方设置静音");
                    remoteMuteAudio = true;
                    currentDialog.setRemoteMuteAudio(remoteMuteAudio);
                    break;
                case 6:
                    MLog.r("对方取消静音");
                    remoteMuteAudio = false;
                    currentDialog.setRemoteMuteAudio(remoteMuteAudio);
                    break;
                case 22:
                    MLog.r("对方关闭摄像头");
                    if (!currentDialog.isAudio()) {
                        remoteMuteVideo = true;
                        currentDialog.setRemoteMuteVideo(remoteMuteVideo);
                    }
                    break;
                case 23:
                    MLog.r("对方打开摄像头");
                    if (!currentDialog.isAudio()) {
                        remoteMuteVideo = false;
                        currentDialog.setRemoteMuteVideo(remoteMuteVideo);
                    }
                    break;
            }
        }

        @Override
        public void agoraStatus(int status, int uid, String reason, AgoraStatusExtra extra) {
            StatusUtil.dispatchStatus(this, status, uid, reason, extra);
        }
    };
    /**
     * Asks for confirmation when the dialog requires it and the activity can still be used; only
     * the confirm button ends the call, and cancel leaves it running.
     */
    public TopInfoView.TopInfoListener topInfoListener = new TopInfoView.TopInfoListener() {
        @Override
        public void onCloseClick() {
            MLog.r("点了关闭按钮");
            if (currentDialog != null && currentDialog.isClose_need_guide() && Util.isActivityUseable(activity)) {
                closeGuide = new ConfirmDialog(activity, currentDialog.getClose_guide_content(), "", new ConfirmDialog.CloseGuideListener() {
                    @Override
                    public void onCancel(String extra) {
                        MLog.r("取消了关闭弹窗");
                    }

                    @Override
                    public void onConfirm(String result, String extra) {
                        MLog.r("确认了关闭弹窗");
                        endCall();
                    }

                    @Override
                    public void onClosed(String extra) {
                        CallbackHelper.onClosed(this, extra);
                    }
                });
                closeGuide.show();
            } else {
                MLog.r("没有弹窗直接关闭");
                endCall();
            }
        }
    };
    public VideoFunctionView.VideoFunctionListener functionListener = new VideoFunctionView.VideoFunctionListener() {
        @Override
        public void onGift() {
            // Fetches gift data before the panel is shown.
            giftView.pullData();
            giftView.show();
        }

        @Override
        public void onSpeaker() {
            // Flips the speaker, persists it, applies it to the engine and confirms with a toast.
            speakerOn = !speakerOn;
            applySpeakerState();
            showToast(speakerOn ? "开启免提" : "关闭免提");
        }

        @Override
        public void onFloat() {
            showFloatWindow();
        }

        @Override
        public void onSwitchCamera() {
            // With a beauty config the camera is switched through it, since it owns the camera;
            // otherwise the engine switches it.
            if (callController.getChannelConfig() != null) {
                callController.getChannelConfig().switchBeautyCamera();
            } else {
                VideoManager.getInstance().switchCamera();
            }
        }

        @Override
        public void onVideoMute() {
            applyVideoMute();
        }

        @Override
        public void onAudioMute() {
            // The flag is toggled here; applyAudioMute itself only applies the current value.
            localMuteAudio = !localMuteAudio;
            applyAudioMute();
            showToast(localMuteAudio ? "麦克风已静音" : "麦克风取消静音");
        }
    };
    public CallAnswerView.CallAnswerListener answerListener = new CallAnswerView.CallAnswerListener() {
        @Override
        public void onHangUp() {
            // Both branches only log; the hang-up itself is always handleReject.
            if (callController.getCurrentUser().getId() == currentDialog.getSender().getId()) {
                MLog.r("自己挂机了");
            } else {
                MLog.r("点了拒接按钮");
            }
            handleReject();
        }

        @Override
        public void onAnswer() {
            MLog.r("点了接听按钮");
            // A positive diamond amount sends the accept through permission request 123. With no
            // diamond info or an amount of 0 or less, the accept is sent at once without a
            // permission request here.
            UserItem diamond_info = callController.getCurrentUser().getDiamond_info();
            boolean checkPermission = false;
            if (diamond_info != null) {
                MLog.i("diamond", diamond_info.toString());
                checkPermission = diamond_info.getAmount() > 0;
            }
            if (checkPermission) {
                requestPermissions(123);
            } else {
                callController.respondToDialog(currentDialog.getId(), "accept");
            }
        }
    };
    public SmallDialogView.SmallDialogListener smallDialogListener = new SmallDialogView.SmallDialogListener() {
        @Override
        public void onAnswer(AgoraDialog d) {
            MLog.r("点了小窗接听按钮关闭");
            handleReject();
            callController.setPendingDialogResponse(d, "accept");
        }

        @Override
        public void onDismiss(AgoraDialog d, String reason) {
            MLog.r("点了小窗关闭 " + reason);
            // An empty reason counts as "timeout". Timeout and close go to closeCallWithReason,
            // reject goes to handleSmallDialogResponse, and any other reason is ignored.
            if (TextUtils.isEmpty(reason))
                reason = "timeout";
            if (TextUtils.equals(reason, "timeout") || TextUtils.equals(reason, "close")) {
                callController.closeCallWithReason(d.getId(), reason);
            } else if (TextUtils.equals(reason, "reject")) {
                callController.handleSmallDialogResponse(d.getId(), reason);
            }
        }

    };
    public GiftView.GiftViewCallback giftListener = new GiftView.GiftViewCallback() {
        @Override
        public void onGiftUpdated(Gift gift) {
            // Hides the gift panel and shows the combo view for the updated gift, using the
            // presenter's combo source.
            giftView.setVisibility(View.GONE);
            gifitComboView.bindWithFrom(gift, null, null, 0, callController.getComboSource());
        }

        @Override
        public void onGiftSentTo(Gift gift, String extra) {
            GiftActionsKt.sendGiftAction(this, gift, extra);
        }

        @Override
        public void onClosed() {
            GiftActionsKt.resetGiftView(this);
        }
    };

    /**
     * Applies the speaker state to the dialog, the per-user setting and the engine, then rebinds
     * the views.
     */
    public final void applySpeakerState() {
        if (currentDialog != null) {
            currentDialog.setSpeakerOpen(speakerOn);
        }
        SPManager.getInstance().putBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_audio_speaker", speakerOn);
        VideoManager.getInstance().setSpeakerphone(speakerOn);
        refreshAllViews();
    }

    /**
     * Toggles the camera, persists the new flag and updates the placeholders before muting or
     * unmuting the engine's local video.
     */
    public final void applyVideoMute() {
        localMuteVideo = !localMuteVideo;
        if (currentDialog != null)
            currentDialog.setMuteVideo(localMuteVideo);
        MLog.r("本地视频流状态" + (localMuteVideo ? "关闭" : "开启"));
        refreshAllViews();
        SPManager.getInstance().putBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_camera", localMuteVideo);
        updateCameraUi();
        VideoManager.getInstance().muteLocalVideo(localMuteVideo);
    }

    /**
     * Applies localMuteAudio without changing it; onAudioMute toggles it first, and joinChannel
     * reapplies it for audio calls.
     */
    public final void applyAudioMute() {
        if (currentDialog != null)
            currentDialog.setMuteAudio(localMuteAudio);
        refreshAllViews();
        SPManager.getInstance().putBoolean(BaseRuntimeData.getInstance().getUser().getId() + "mute_audio", localMuteAudio);
        VideoManager.getInstance().muteLocalAudio(localMuteAudio);
    }

    public final void refreshVideoUi() {
        updateCameraUi();
        updateRemoteVideoUi();
    }

    /**
     * The local placeholders depend on where the local view is. In the small container, the avatar
     * and closed icon appear there; in the big container, the big avatar and "camera closed" text
     * appear while the camera is off.
     */
    public final void updateCameraUi() {
        thumbImage.setImageResource(R.mipmap.bg_call_dialog);
        if (localSurface != null) {
            localSurface.setVisibility(localMuteVideo ? View.INVISIBLE : View.VISIBLE);
        }
        if (localIsMe) {
            smallAvatarImage.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
            smallCloseView.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
        } else {
            if (localMuteVideo) {
                bigCloseText.setText(getContext().getString(R.string.you_close_camera));
            }
            bigAvatarImage.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
            bigCloseText.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Mirrors updateCameraUi for the remote side: with localIsMe true the remote placeholders are
     * the big ones, otherwise the small ones.
     */
    public final void updateRemoteVideoUi() {
        thumbImage.setImageResource(R.mipmap.bg_call_dialog);
        if (remoteSurface != null) {
            remoteSurface.setVisibility(remoteMuteVideo ? View.INVISIBLE : View.VISIBLE);
        }
        MLog.d("vemra", "localIsMe: " + localIsMe + "; isRemoteMuteVideo: " + remoteMuteVideo);
        if (localIsMe) {
            if (remoteMuteVideo) {
                bigCloseText.setText(getContext().getString(R.string.opposite_side_close_camera));
            }
            bigAvatarImage.setVisibility(remoteMuteVideo ? View.VISIBLE : View.INVISIBLE);
            bigCloseText.setVisibility(remoteMuteVideo ? View.VISIBLE : View.INVISIBLE);
        } else {
            smallAvatarImage.setVisibility(remoteMuteVideo ? View.VISIBLE : View.INVISIBLE);
            smallCloseView.setVisibility(remoteMuteVideo ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * A callee who is still ringing and not in a channel sends a reject. Otherwise the user counts
     * as having hung up: it is a reject if the answer buttons are still showing, or a close if
     * not. The server has been told either way, so callEnded is set.
     */
    public final void handleReject() {
        if (!isCaller && !VideoManager.getInstance().isJoined()) {
            callController.respondToDialog(currentDialog.getId(), "reject");
        } else {
            selfHungUp = true;
            if (callAnswerView != null && callAnswerView.isAnswerVisible()) {
                callController.respondToDialog(currentDialog.getId(), "reject");
            } else {
                callController.closeCall(currentDialog.getId(), false);
            }
        }
        callEnded = true;
        finishCall();
    }

    /**
     * Used by the close button and by the presenter's intercept hook. It tells the listener,
     * closes the call on the server and tears down.
     */
    public final void endCall() {
        if (callListener != null) {
            callListener.close();
        }
        selfHungUp = true;
        callController.closeCall(currentDialog.getId(), false);
        callEnded = true;
        finishCall();
    }

    public void showSmallDialog(AgoraDialog smallAgora) {
        if (smallDialogView == null || smallAgora == null) {
            return;
        }
        // While this call is accepted, a second incoming call is turned down at once and never
        // shown.
        if (currentDialog != null && currentDialog.isAccept()) {
            smallDialogView.hideDialog();
            callController.closeCall(smallAgora.getId(), false);
            return;
        }
        if (callController.getCurrentUser() != null && smallAgora.getSender() != null) {
            smallAgora.setICall(smallAgora.getSender().getId() == callController.getCurrentUser().getId());
        }
        this.smallAgoraDialog = smallAgora;
        smallDialogView.bind(smallAgora);
    }

    /**
     * Only hides the view. smallAgoraDialog is kept, and dismiss reads it to show the second call
     * once this one closes.
     */
    public void hideSmallDialog() {
        MLog.d("vemra", "hideSmallDialog " + (smallDialogView == null));
        MLog.d("vemra", "smallAgoraDialog " + smallAgoraDialog);
        if (smallDialogView != null && smallAgoraDialog != null) {
            smallDialogView.hideDialog();
        }
    }

    /**
     * 悬浮窗
     */
    public final void showFloatWindow() {
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return;
        }
        // Without overlay permission, the permission screen opens first. Its success callback
        // checks the dialog again, because the call may have closed or been cancelled in the
        // meantime.
        if (PermissionUtil.hasPermission(context)) {
            if (currentDialog.isAudio()) {
                showFloatingAudioWindow();
            } else {
                showFloatingVideoWindow();
            }
        } else {
            FloatActivity.request(context, new PermissionListener() {
                @Override
                public void onSuccess() {
                    MLog.r("rilo", "请求悬浮窗权限成功");
                    if (currentDialog == null || currentDialog.isClose() || currentDialog.isCancel()) {
                        return;
                    }
                    if (currentDialog.isAudio()) {
                        showFloatingAudioWindow();
                    } else {
                        showFloatingVideoWindow();
                    }
                }

                @Override
                public void onFail() {
                    MLog.r("rilo", "请求悬浮窗权限失败");
                    FloatWindow.destroy("floatwindow_call_dialog_tag");
                }
            });
        }
    }

    /**
     * 显示视频悬浮窗
     */
    public void showFloatingVideoWindow() {
        // Moves the local surface into the float layout at index 1, shows a cover while the camera
        // is off and builds the window from screen fractions (0.25 and 0.32 for size, 0.75 and
        // 0.28 for position). The window is tagged so that every other method can find or destroy
        // it.
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_float_anchor, null);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ImageView tvCover = (ImageView) view.findViewById(R.id.iv_float_cover_small);
        RelativeLayout rlFloatContainer = (RelativeLayout) view.findViewById(R.id.rl_floatvideo_container);
        MLog.d("vemra", "showAnchorFloatWindow isRemoteMuteVideo: " + remoteMuteVideo);
        if (localMuteVideo) {
            tvCover.setVisibility(View.VISIBLE);
        }
        attachLocalTo(rlFloatContainer, 1);
        MLog.e("============ ", "view count " + rlFloatContainer.getChildCount());
        view.setOnClickListener(floatClickListener);
        ivClose.setOnClickListener(floatClickListener);
        MLog.r("rilo", "开始显示悬浮窗");
        FloatWindow.with(context).setView(view).setSurface(localSurface).setWidth(0, 0.25f).setHeight(0, 0.32f).setX(0, 0.75f).setY(0, 0.28f).setMoveType(3, 0, 10).setMoveStyle(500L, new BounceInterpolator()).setDesktopShow(true).setTag("floatwindow_call_dialog_tag").build();
        // closes only the dialog window, without the call teardown of dismiss()
        super.dismiss();
        // Engine events now go to agoraListener, which only records remote mute flags while the
        // dialog is hidden.
        VideoManager.getInstance().setCallback(agoraListener);
    }

    /**
     * Takes the local surface back from the float window, detaches it from the window's layout and
     * destroys the window. setupVideoSurfaces then sees an existing local surface and reuses it.
     */
    public final void attachFloatingSurface() {
        IFloatWindow floatWindow = FloatWindow.get("floatwindow_call_dialog_tag");
        if (floatWindow != null) {
            View surface = floatWindow.getSurface();
            if (surface instanceof SurfaceView) {
                ViewParent parent = surface.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(surface);
                }
                localSurface = (SurfaceView) surface;
            }
            FloatWindow.destroy("floatwindow_call_dialog_tag");
        }
    }

    /**
     * Replaces whatever child is at the index with the local surface, creating it if needed and
     * detaching it from its old parent first. The index must not be larger than the child count
     * left after the removal, or addView throws.
     */
    public void attachLocalTo(ViewGroup container, int index) {
        if (container == null) {
            return;
        }
        View local = container.getChildAt(index);
        if (local != null) {
            container.removeView(local);
        }
        if (localSurface == null) {
            createLocalSurface();
        }
        ViewGroup curLocal = (ViewGroup) localSurface.getParent();
        if (curLocal != null) {
            curLocal.removeView(localSurface);
        }
        container.addView(localSurface, index, new FrameLayout.LayoutParams(-1, -1));
        // Marks the local surface as a media overlay so it draws above the other surface view.
        localSurface.setZOrderMediaOverlay(true);
    }

    /**
     * Builds a small timer-and-avatar window whose timer onDurationTick keeps updating. The window
     * sits 105 dp in from the right edge and 85 dp from the top; for a 1080-pixel-wide screen at
     * density 3, x is 1080 - 315 = 765.
     */
    public void showFloatingAudioWindow() {
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.layout_float_audio, null);

        TextView tvTimer = (TextView) view.findViewById(R.id.tv_timer);
        timerText = tvTimer;
        tvTimer.setText(callController.getDurationText());

        ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        imageLoader.displayImageWithPlaceholder(peerUser.getAvatar_url(), ivAvatar, BaseUtil.getDefaultAvatar(peerUser.getSex()));
        view.setOnClickListener(floatClickListener);
        MLog.r("vemra", "开始显示悬浮窗");
        FloatWindow.with(context).setView(view).setWidth(Util.dip2px(90.0f)).setHeight(Util.dip2px(46.0f)).setX(DisplayHelper.getWidthPixels() - Util.dip2px(105.0f)).setY(Util.dip2px(85.0f)).setMoveType(3, 15, 15).setMoveStyle(500L, new BounceInterpolator()).setDesktopShow(true).setTag("floatwindow_call_dialog_tag").build();
        // closes only the dialog window, without the call teardown of dismiss()
        super.dismiss();
        // While the audio float window shows, no listener receives engine events, so status codes
        // are not handled then.
        VideoManager.getInstance().setCallback(null);
    }

    /**
     * Clears slot 2 of both containers and refills it by orientation. The small one is made the
     * media overlay so it draws above the big one. Both surfaces must be non-null, and each
     * container needs at least two other children for index 2 to be valid.
     */
    public final void swapSurfaces() {
        if (bigVideoContainer.getChildAt(2) != null) {
            bigVideoContainer.removeViewAt(2);
        }
        if (smallVideoContainer.getChildAt(2) != null) {
            smallVideoContainer.removeViewAt(2);
        }
        if (localIsMe) {
            bigVideoContainer.addView(remoteSurface, 2, new FrameLayout.LayoutParams(-1, -1));
            smallVideoContainer.addView(localSurface, 2, new FrameLayout.LayoutParams(-1, -1));
            remoteSurface.setZOrderMediaOverlay(false);
            localSurface.setZOrderMediaOverlay(true);
        } else {
            bigVideoContainer.addView(localSurface, 2, new FrameLayout.LayoutParams(-1, -1));
            smallVideoContainer.addView(remoteSurface, 2, new FrameLayout.LayoutParams(-1, -1));
            localSurface.setZOrderMediaOverlay(false);
            remoteSurface.setZOrderMediaOverlay(true);
        }
    }

    public final void handleSmallWindowClick() {
        // Flips localIsMe in place and keeps the new value for the dialog.
        boolean isMe = localIsMe ^= true;
        if (currentDialog != null) {
            currentDialog.setLocalIsMe(isMe);
        }
        if (bigVideoContainer.getChildAt(2) != null) {
            bigVideoContainer.removeViewAt(2);
        }
        if (smallVideoContainer.getChildAt(2) != null) {
            smallVideoContainer.removeViewAt(2);
        }
        // Detaching both surfaces from any parent before re-adding them avoids the exception
        // Android throws when a view is added while it still has a parent.
        removeFromParent(remoteSurface);
        removeFromParent(localSurface);
        // Unlike swapSurfaces, this appends the surfaces at the end and skips a null surface.
        if (localIsMe) {
            if (remoteSurface != null) {
                bigVideoContainer.addView(remoteSurface);
                remoteSurface.setZOrderMediaOverlay(false);
            }
            if (localSurface != null) {
                smallVideoContainer.addView(localSurface);
                localSurface.setZOrderMediaOverlay(true);
            }
        } else {
            if (localSurface != null) {
                bigVideoContainer.addView(localSurface);
                localSurface.setZOrderMediaOverlay(false);
            }
            if (remoteSurface != null) {
                smallVideoContainer.addView(remoteSurface);
                remoteSurface.setZOrderMediaOverlay(true);
            }
        }
        refreshVideoUi();
    }

    /**
     * Shows the dialog's background image with the default background as a placeholder. For a
     * video background, the thumbnail comes from the video's image url, and it is hidden once the
     * player reports play state 3.
     */
    public void loadBackground() {
        MLog.i("rilo", "是否有背景图:" + currentDialog.getBg_url());
        if (!TextUtils.isEmpty(currentDialog.getBg_url())) {
            String bgUrl = currentDialog.getBg_url();
            MLog.i("rilo", "背景类型:" + currentDialog.getBg_type());
            if (TextUtils.equals(currentDialog.getBg_type(), "video")) {
                bgUrl = currentDialog.getBg_video_image_url();
                ViewGroup playerContainer = (ViewGroup) rootView.findViewById(R.id.player_container);
                VideoForm videoForm = currentDialog.getVideoForm();
                videoForm.from = "call_action";
                MLog.i("rilo", "视频播放url:" + videoForm.url);
                playVideo(playerContainer, videoForm);
                videoPlayer.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
                    @Override
                    public void onPlayStateChanged(int playState) {
                        if (playState == 3 && thumbImage != null) {
                            thumbImage.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onPlayerStateChanged(int playerState) {
                    }
                });
            }
            MLog.i("thumb", bgUrl);
            imageLoader.displayImageWithPlaceholder(bgUrl, thumbImage, R.mipmap.bg_call_dialog);
        }
    }

    /**
     * close is called before teardown (from endCall and releaseCallResources), updateDialog when
     * the dialog object is replaced, and onEnded once teardown is complete.
     */
    public interface CallDialogListener {
        void close();

        void updateDialog(AgoraDialog dialog);

        void onEnded();
    }

    // Blocks until the beauty camera reports that it can be released.
    public final void waitForCameraRelease() {
        // Sleeps 500 ms before every check, so with a beauty config it waits at least 500 ms;
        // without one it returns at once. Interrupts are printed and the polling goes on.
        if (callController != null && callController.getChannelConfig() != null) {
            do {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!callController.getChannelConfig().faceunityCameraIsReadyRelease());
        }
    }
}
