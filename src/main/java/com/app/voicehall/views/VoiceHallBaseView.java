/*
 * Base Android layout for a voice room that turns room data and RTC engine status events into seat
 * callbacks for subclasses. enterRoom waits for the Agora plugin to load, binds the presenter and
 * room data, replays the room's seats through the joined/left hooks, and then joins the RTC
 * channel. Switching channels takes two steps: switchOrJoinChannel stores the new config and
 * leaves, and the leave event in agoraStatus joins with the stored config. The roomController
 * field and the channelLeft flag are shared between these paths and the engine callbacks.
 */
package com.app.voicehall.views;

import app.ui.view.SeatView;
import app.ui.view.SeatViewUtils;
import app.ui.view.StatusView;
import app.ui.view.StatusViewUtils;

import app.presenter.LantaRenSeatPresenter;

import baseview.ViewHelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.plugin.PluginB;
import com.app.util.MLog;

import app.rtc.AgoraStatusExtra;
import app.rtc.AgoraStatusListener;
import app.rtc.JoinConfig;

import app.manager.VideoManager;

import app.bridge.BridgeFactory;

import plugin.PluginManager;

import io.agora.rtc.IRtcEngineEventHandler;

public abstract class VoiceHallBaseView extends RelativeLayout implements SeatView, StatusView, AgoraStatusListener {
    public LantaRenSeatPresenter roomController;
    /**
     * Stops leaveChannel from tearing the engine down twice; joinChannel sets it back to false
     * before each new join.
     */
    public volatile boolean channelLeft = false;

    public VoiceHallBaseView(Context context) {
        super(context);
    }

    public VoiceHallBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int findSeatNumber(int id) {
        return SeatViewUtils.getSeatIndex(this, id);
    }

    /**
     * Sends a seat user to the host, guest-mic or audience "joined" hook; status events 3 and 51
     * and local mute changes arrive here, and a null user from a failed lookup is ignored.
     */
    @Override
    public final void onSeatChanged(SeatUser user) {
        if (user == null) return;
        if (user.isHostSeat()) {
            onHostJoined(user);
        } else if (user.isGuestMics()) {
            onGuestMicJoined(user);
        } else {
            onAudienceSeatUserJoined(user);
        }
    }

    /**
     * Mirrors onSeatChanged but sends the user to the matching "left" hook; status events 4 and 52
     * arrive here.
     */
    @Override
    public final void onSeatUserAdded(SeatUser user) {
        if (user == null) return;
        if (user.isHostSeat()) {
            onHostLeft(user);
        } else if (user.isGuestMics()) {
            onGuestMicLeft(user);
        } else {
            onAudienceSeatUserLeft(user);
        }
    }

    public abstract void onSpeakingChanged(SeatUser user, boolean speaking);

    public abstract void onAudienceSeatUserLeft(SeatUser user);

    public abstract void onAudienceSeatUserJoined(SeatUser user);

    public void onSeatMicUpdated(SeatUser user) {
    }

    /**
     * Forwards only non-null users to onSeatMicUpdated, which does nothing unless a subclass
     * overrides it.
     */
    @Override
    public final void onEmoticonChanged(SeatUser user) {
        if (user == null) return;
        onSeatMicUpdated(user);
    }

    @Override
    public void refresh() {
        SeatViewUtils.reset(this);
    }

    @Override
    public void onInvite(VoiceRoom room) {
        SeatViewUtils.bindRoom(this, room);
    }

    @Override
    public void onMicMuteChanged(boolean muted) {
        StatusViewUtils.setStatusMuted(this, muted);
    }

    @Override
    public void onAuthNumChanged(int authNum) {
        StatusViewUtils.setAuthNum(this, authNum);
    }

    @Override
    public void onStatusUpdated(SeatUserStatus status) {
        StatusViewUtils.applyStatus(this, status);
    }

    @Override
    public void onLeaveSuccess() {
    }

    public void startRequestData() {
        ViewHelper.startRequestData(this);
    }

    @Override
    public void requestDataFinish() {
        ViewHelper.requestDataFinish(this);
    }

    @Override
    public void requestDataFail(String message) {
        ViewHelper.requestDataFail(this, message);
    }

    @Override
    public void showToast(String toast) {
        ViewHelper.showToast(this, toast);
    }

    @Override
    public void showToast(int resId) {
        ViewHelper.showToast(this, resId);
    }

    @Override
    public void showProgress() {
        ViewHelper.showProgress(this);
    }

    @Override
    public void showProgress(int msg, boolean cancel, boolean outside) {
        ViewHelper.showProgress(this, msg, cancel, outside);
    }

    @Override
    public void hideProgress() {
        ViewHelper.hideProgress(this);
    }

    @Override
    public void netUnable() {
        ViewHelper.netUnable(this);
    }

    @Override
    public void netUnablePrompt() {
        ViewHelper.netUnablePrompt(this);
    }

    /**
     * Clears channelLeft before starting the engine so a later leaveChannel is not skipped, and
     * registers this view as the engine's status listener.
     */
    public final synchronized void joinChannel(JoinConfig param) {
        channelLeft = false;
        VideoManager.getInstance().startEngine(RuntimeData.getInstance().getAppConfig().agoraId, 1, 2, this);
        switchOrJoinChannel(param);
    }

    /**
     * 进入语音房
     */
    public void enterRoom(final LantaRenSeatPresenter controller, final VoiceRoomBaseP lantaRen) {
        // If the plugin is not ready yet, loadAgora returns false: progress is shown, and the
        // callback calls enterRoom again with the same arguments once a non-null plugin arrives.
        if (!PluginManager.getInstance().loadAgora(new RequestDataCallback<PluginB>() {
            @Override
            public void dataCallback(PluginB result) {
                if (result != null) {
                    enterRoom(controller, lantaRen);
                }
            }
        })) {
            showProgress();
            return;
        }
        hideProgress();
        // Order matters here, because initRoomData and joinRoomChannel read the room from the
        // presenter and return early unless setLantaRen has already run.
        this.roomController = controller;
        controller.setLantaRen(lantaRen);
        bindRoomData();
        onControllerBound(roomController);
        initRoomData();
        joinRoomChannel();
    }

    /**
     * Replays the room snapshot through the hooks, treating a user_id above 0 as an occupied seat.
     * For example, mics with ids 7 and 0 produce onAudienceSeatUserJoined for the first and
     * onAudienceSeatUserLeft for the second.
     */
    public final void initRoomData() {
        MLog.d("mingyu", "initData ");
        if (roomController == null || roomController.getLantaRen() == null) return;
        VoiceRoomBaseP lantaRen = roomController.getLantaRen();

        if (lantaRen == null) return;
        //主持人信息
        if (lantaRen.getHost() != null) {
            MLog.d("mingyu", "initData getHost" + lantaRen.getHost());
            if (lantaRen.getHost().getUser_id() > 0)
                onHostJoined(lantaRen.getHost());
            else
                onHostLeft(lantaRen.getHost());
        }

        //嘉宾信息
        if (lantaRen.getGuest_mics() != null) {
            MLog.d("mingyu", "initData getGuest_mics" + lantaRen.getGuest_mics());
            if (lantaRen.getGuest_mics().getUser_id() > 0)
                onGuestMicJoined(lantaRen.getGuest_mics());
            else
                onGuestMicLeft(lantaRen.getGuest_mics());
        }

        //麦位信息
        if (lantaRen.getMics() != null) {
            for (SeatUser seatUser : lantaRen.getMics()) {
                MLog.d("mingyu", "initData " + seatUser);
                if (seatUser.getUser_id() > 0)
                    onAudienceSeatUserJoined(seatUser);
                else
                    onAudienceSeatUserLeft(seatUser);
            }
        }
    }

    public void onControllerBound(LantaRenSeatPresenter roomController) {
    }

    public void onGuestMicJoined(SeatUser user) {
    }

    public void onGuestMicLeft(SeatUser user) {
    }

    public abstract void onHostJoined(SeatUser user);

    public abstract void onHostLeft(SeatUser user);

    public abstract void bindRoomData();

    /**
     * 离开语音房
     */
    public void exitRoom() {
        // Leaves the channel before clearing the room, so later calls to initRoomData or
        // joinRoomChannel return without doing anything.
        leaveChannel();
        if (roomController != null) {
            roomController.setLantaRen(null);
        }
    }

    /**
     * 已在频道中且需切换时，先保存新配置并离开当前频道，离开后再加入新频道；否则直接加入
     *
     * @param param 频道新配置
     */
    public void switchOrJoinChannel(JoinConfig param) {
        // A null config is ignored.
        if (param == null) return;
        param.flag = false;
        // When already joined with micEnabled set, the config is stored under "switchLantaRen" and
        // only a leave is issued; the join happens later, in the leave case of agoraStatus. When
        // not joined, the config is applied and joined at once. When joined with micEnabled false,
        // neither branch runs. roomController is read only when the engine reports joined, so it
        // must be set in that state.
        if (VideoManager.getInstance().isJoined() && roomController.micEnabled) {
            //切台
            BridgeFactory.createAppHost().putValue("switchLantaRen", param);
            VideoManager.getInstance().leaveChannel();
        } else if (!VideoManager.getInstance().isJoined() || roomController.micEnabled) {
            VideoManager.getInstance().forwardRoleConfig(param);
            VideoManager.getInstance().joinChannel(param);
        }
    }

    /**
     * 重新加入当前语音房的频道
     */
    public void rejoinRoomChannel() {
        joinRoomChannel();
    }

    /**
     * Builds a join config from the bound room's channel number and token; the local user id must
     * be numeric or parseInt throws NumberFormatException.
     */
    public final void joinRoomChannel() {
        if (roomController == null || roomController.getLantaRen() == null) return;
        VoiceRoomBaseP lantaRen = roomController.getLantaRen();
        JoinConfig voiceParam = new JoinConfig();
        voiceParam.channelName = lantaRen.getChannel_no();
        voiceParam.uid = Integer.parseInt(BaseRuntimeData.getInstance().getUserId());
        voiceParam.mode = 2;
        voiceParam.secret = "audio";
        voiceParam.token = lantaRen.getToken();
        joinChannel(voiceParam);
    }

    /**
     * Detaches this view as the callback before release; the flag makes repeated calls from
     * exitRoom or elsewhere do nothing until the next joinChannel.
     */
    public final void leaveChannel() {
        if (channelLeft) return;
        VideoManager.getInstance().leaveChannel();
        VideoManager.getInstance().setCallback(null);
        VideoManager.getInstance().release();
        channelLeft = true;
    }

    /**
     * Maps numeric engine status codes to logs, toasts and seat callbacks; several cases call
     * roomController without a null check, so it must be bound before the engine reports them.
     */
    @Override
    public void agoraStatus(int status, int uid, String reason) {
        MLog.i("agora:", "status:" + status + " uid:" + uid + " reason:" + reason);

        switch (status) {
            case -1: {
                // The error text is shown as a toast only in debug builds, but it is always
                // logged.
                String v = "声网出错了:" + status + " reason:" + reason;
                if (MLog.debug) {
                    showToast(v);
                }
                MLog.r(v);
                break;
            }
            case 32:
            case 35: {
                MLog.r("我离开了频道");
                // 离开频道后，若保存了待切换的频道配置则加入新频道
                JoinConfig pending = (JoinConfig) BridgeFactory.createAppHost().readStoredValue("switchLantaRen", true);
                if (roomController != null && pending != null && roomController.micEnabled) {
                    MLog.d("voice_room", "切换频道 switchLantaRen ");
                    roomController.micEnabled = false;
                    switchOrJoinChannel(pending);
                }
                break;
            }
            case 22:
                MLog.r("对方关闭摄像头");
                break;
            case 23:
                MLog.r("对方打开摄像头");
                break;
            case 51:
                MLog.r("上麦成功 uid " + uid);
                onSeatChanged(roomController.getSeatUser(uid));
                break;
            case 52:
                MLog.r("下麦成功 uid " + uid);
                onSeatUserAdded(roomController.getSeatUser(uid));
                break;
            case 1:
                MLog.r("我加入中");
                break;
            case 2:
                MLog.r("我已加入");
                VideoManager.getInstance().setState(3);
                break;
            case 3:
                MLog.r("有用户加入 uid " + uid);
                onSeatChanged(roomController.getSeatUser(uid));
                break;
            case 4:
                MLog.r("有用户加入离线 uid " + uid);
                onSeatUserAdded(roomController.getSeatUser(uid));
                break;
            case 5:
                MLog.r("对方静音 uid: " + uid);
                break;
            case 6:
                MLog.r("对方取消静音 uid: " + uid);
                break;
            case 12:
                MLog.r("已连");
                break;
            case 13:
                MLog.r("重连");
                roomController.showToastMessage("当前网络环境差,正在重连～");
                break;
            case 14:
                MLog.r("连接失败");
                roomController.showToastMessage("连接失败～");
                break;
            case 15:
                MLog.r("操作失败");
                break;
            case 28: {
                // A reason of "1" means muted and sets mic_status to 0; any other reason sets it
                // to 1. The local user's seat is then redrawn through onSeatChanged.
                boolean isMute = TextUtils.equals("1", reason);
                MLog.r((isMute ? "本地静音 " : "本地取消静音 ") + " uid: " + uid);
                int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
                SeatUser user = roomController.getSeatUser(userId);
                if (user != null) {
                    user.setMic_status(isMute ? 0 : 1);
                    onSeatChanged(user);
                }
                break;
            }
            case 29:
                MLog.r("警告:" + status + " reason:" + reason + " uid:" + uid);
                break;
            case 30:
                MLog.r("加入频道警告:" + reason);
                break;
            default:
                break;
        }
    }

    @Override
    public void agoraStatus(int event, int flag, String reason, AgoraStatusExtra extra) {
        MLog.i("agora:", "status:" + event + " uid:" + flag + " reason:" + reason);

        switch (event) {
            // 音量提示
            case 53: {
                // The payload is assumed to be an AudioVolumeInfo array, and extra.code is used
                // only in the log line.
                IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos = (IRtcEngineEventHandler.AudioVolumeInfo[]) extra.payload;
                int volume = extra.code;
                MLog.d("agora:", "agoraStatus AGORA_AUDIO_VOLUME_INDICATION " + audioVolumeInfos.length + "; " + volume);

                for (IRtcEngineEventHandler.AudioVolumeInfo info : audioVolumeInfos) {
                    int uid = info.uid;
                    // A uid of 0 in a volume entry is replaced by the local user's id. For
                    // example, entries {0, 30} and {1024, 0} mark the local user and leave 1024
                    // unchanged.
                    if (info.uid == 0) {
                        uid = Integer.parseInt(RuntimeData.getInstance().getUserId());
                    }
                    SeatUser user = roomController.getSeatUser(uid);

                    MLog.d("agora:", "agoraStatus AGORA_AUDIO_VOLUME_INDICATION " + info.uid + "; " + volume);
                    // Only entries with positive volume report speaking, and this method never
                    // reports speaking as false. The looked-up user may be null, so
                    // onSpeakingChanged implementations must accept a null user.
                    if (info.volume > 0) {
                        onSpeakingChanged(user, true);
                    }
                }
                break;
            }
        }
    }

}
