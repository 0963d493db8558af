/*
 * Process-wide manager, reached through getInstance, that owns at most one RtcVideoEngine and
 * forwards camera, view, role and beauty requests to it. createEngine builds the engine lazily and
 * release drops it. Every forwarding method returns without effect while the engine is null, so
 * calls made before createEngine or after release are lost silently. Channel-state queries
 * delegate to the RtcEngineManager base, and the room-page flags are plain fields.
 */
package app.manager;

import android.view.SurfaceView;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import app.rtc.ChannelOptions;
import app.rtc.RtcEngineManager;
import app.rtc.RtcEngineThread;
import app.rtc.AgoraStatusListener;

public class VideoManager extends RtcEngineManager {
    public RtcVideoEngine videoEngine = null;

    /**
     * Holder idiom: the JVM creates the single instance when this nested class is first
     * initialized, which getInstance triggers, with no explicit locking.
     */
    public static class InstanceHolder {
        public static VideoManager instance = new VideoManager();

        public static VideoManager getInstance() {
            return instance;
        }
    }

    public static VideoManager getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void release() {
        // Base cleanup runs first. Clearing the field afterwards lets the next createEngine build
        // a fresh engine instead of returning the old one.
        super.release();
        this.videoEngine = null;
    }

    public SurfaceView createRendererView() {
        RtcVideoEngine engine = this.videoEngine;
        if (engine == null) {
            // Without an engine this logs the null reference and returns null, so callers must
            // handle a missing view.
            MLog.i("createRendererView ", " workerThread " + this.videoEngine);
            return null;
        }
        return engine.createRendererView();
    }

    @Override
    public RtcEngineThread createEngine(String str, int i, int i2, AgoraStatusListener agoraStatusListener) {
        // Only the first call constructs an engine. Later calls return it unchanged and ignore the
        // new app id, numbers and listener until release clears it.
        if (this.videoEngine == null) {
            this.videoEngine = new RtcVideoEngine(RuntimeData.getInstance().getContext(), str, i, i2, agoraStatusListener);
        }
        return this.videoEngine;
    }

    public void forwardRoleConfig(ChannelOptions channelOptions) {
        RtcVideoEngine engine = this.videoEngine;
        if (engine == null) {
            return;
        }
        engine.applyRoleConfig(channelOptions);
    }

    public void setupVideo(SurfaceView surfaceView, int i, boolean z, SurfaceView surfaceView2, int i2, int i3) {
        if (this.videoEngine == null) {
            return;
        }
        // Builds one config that holds both the local and the remote view data plus the sequence
        // value, and hands it to the engine in a single applyVideoConfig call.
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.localView = surfaceView;
        videoConfig.uid = i;
        videoConfig.muted = z;
        videoConfig.remoteView = surfaceView2;
        videoConfig.remoteUid = i2;
        videoConfig.sequence = i3;
        this.videoEngine.applyVideoConfig(videoConfig);
    }

    public void switchCamera() {
        RtcVideoEngine engine = this.videoEngine;
        if (engine == null) {
            return;
        }
        engine.switchCamera();
    }

    public void setupRemoteVideo(SurfaceView surfaceView, int i) {
        RtcVideoEngine engine = this.videoEngine;
        if (engine == null) {
            return;
        }
        engine.setupRemoteVideo(surfaceView, i);
    }

    public void setupLocalVideo(SurfaceView surfaceView, int i, boolean z) {
        if (this.videoEngine == null) {
            return;
        }
        // Only the local fields are filled; the remote view, remote uid and sequence stay at their
        // defaults of null and zero.
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.localView = surfaceView;
        videoConfig.uid = i;
        videoConfig.muted = z;
        this.videoEngine.applyLocalConfig(videoConfig);
    }

    public void setClientRole(int i) {
        RtcVideoEngine engine = this.videoEngine;
        if (engine == null) {
            return;
        }
        engine.setClientRole(i);
    }

    public void setBeautyEffect(int i, int i2, int i3) {
        RtcVideoEngine engine = this.videoEngine;
        if (engine == null) {
            return;
        }
        engine.setBeautyEffect(i, i2, i3);
    }

    /**
     * 启动引擎（通话用）：uid 处传的是性别，1 女用户用较高的编码分辨率
     */
    public void start(String appId, int uid, AgoraStatusListener callback) {
        start2(appId, uid, callback);
    }

    /**
     * 设置频道场景：1 通话，2 直播，3 语音房
     */
    public void setJoinState(int state) {
        setState(state);
    }

    public String getAgoraVersion() {
        return getSdkVersion();
    }

    /**
     * 关闭/打开本地视频流
     */
    public void muteLocalVideo(boolean muted) {
        RtcVideoEngine engine = this.videoEngine;
        if (engine == null) {
            return;
        }
        engine.setPlayoutEnabled(muted);
    }

    /**
     * 声网占用中（在频道里）
     */
    public boolean isBusy() {
        // isBusy and isInChannel return the same base value, and so do getCallScene and
        // getCallMode below.
        return isJoined();
    }

    public boolean isInChannel() {
        return isJoined();
    }

    /**
     * 占用频道的场景：0 无，1 通话，2 直播，3 语音房
     */
    public int getCallScene() {
        return getChannelState();
    }

    public int getCallMode() {
        return getChannelState();
    }

    public boolean isCalling() {
        // Only channel state 1 counts, so states 2 and 3 give false here.
        return getChannelState() == 1;
    }

    /**
     * 通话界面是否在显示
     */
    public boolean isVideoShowing() {
        app.call.dialog.CallDialogManager manager = app.call.dialog.CallDialogManager.getInstance();
        // getDialog is called twice: the first call guards against there being no dialog, and the
        // second reads whether it is displayed.
        return manager.getDialog() != null && manager.getDialog().isShowing();
    }

    // 房间页面是否打开（由各房间页面在打开、关闭时设置）：打开时不能发起通话
    public boolean inLantaRen = false;
    public boolean inChatRoom = false;

    public void setInLantaRen(boolean open) {
        inLantaRen = open;
    }

    public void setInChatRoom(boolean open) {
        inChatRoom = open;
    }

    public boolean isInLantaRen() {
        return inLantaRen;
    }

    public boolean isInChatRoom() {
        return inChatRoom;
    }

    /**
     * 直播间：本应用没有直播间页面
     */
    public boolean isInLivingRoom() {
        return false;
    }
}
