/*
 * Drives a video-enabled RtcEngine session: local preview, camera, beauty filter, video source and
 * sink, local and remote render views, encoder settings and client role. Nearly every public
 * method opens with postIfNotWorker(code, id, payload), using its own integer code, and runs its
 * body only when that call returns true. Most bodies then call ensureEngine, and they do nothing
 * when engine is null or released is true. The apply*Config methods combine several of these steps
 * into one batch, and some of them report completion through eventHandler. leaveChannel sets
 * released, and passing a non-null listener to setCallback clears it again.
 */
package app.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.app.util.MLog;

import app.rtc.AgoraStatusListener;
import app.rtc.ChannelOptions;
import app.rtc.EngineHandler;
import app.rtc.JoinConfig;
import app.rtc.RtcEngineThread;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcVideoEngine extends RtcEngineThread {
    /**
     * Set only by startPreview and cleared only by stopLocalPreview, so a second startPreview is
     * skipped until the preview is stopped.
     */
    public boolean previewing = false;
    /**
     * Set by leaveChannel and cleared by setCallback with a non-null listener; most engine calls
     * are skipped while it is true.
     */
    public boolean released = false;

    /**
     * The first four arguments go to the base class, and i2 is kept as the starting clientRole.
     */
    public RtcVideoEngine(Context context, String str, int i, int i2, AgoraStatusListener agoraStatusListener) {
        super(context, str, i, agoraStatusListener);
        this.clientRole = i2;
    }

    public void startPreview() {
        if (!postIfNotWorker(12293, -1, null)) {
            return;
        }
        ensureEngine();
        RtcEngine rtcEngine = this.engine;
        if (rtcEngine == null || this.released) {
            return;
        }
        if (this.previewing) {
            MLog.r("startPreview: already preview");
            return;
        }
        // Any running preview is stopped before startPreview is called, and the engine's return
        // code is logged.
        rtcEngine.stopPreview();
        MLog.r("startPreview");
        int startPreview = this.engine.startPreview();
        MLog.r("startPreview:" + startPreview);
        this.previewing = true;
    }

    /**
     * Event 34 is scheduled whether or not an engine exists, so listeners get the same signal
     * either way; z is passed on with it and logged as "thread".
     */
    public synchronized void stopLocalPreview(boolean z) {
        if (!postIfNotWorker(12294, -1, new Boolean(z))) {
            return;
        }
        RtcEngine rtcEngine = this.engine;
        if (rtcEngine == null) {
            this.eventHandler.scheduleFlagged(34, -1, null, z);
            return;
        }
        int stopPreview = rtcEngine.stopPreview();
        this.previewing = false;
        MLog.i("stopPreview:" + stopPreview + " thread:" + z);
        this.eventHandler.scheduleFlagged(34, -1, null, z);
    }

    /**
     * Each level is read as a percentage. For example, (50, 30, 80) gives lightening 0.5,
     * smoothness 0.3 and redness 0.8, and the contrast level is fixed at 1.
     */
    public void setBeautyEffect(int i, int i2, int i3) {
        if (!postIfNotWorker(12289, -1, new int[]{i, i2, i3})) {
            return;
        }
        ensureEngine();
        if (this.engine == null) {
            return;
        }
        synchronized (this) {
            if (this.released) {
                return;
            }
            BeautyOptions beautyOptions = new BeautyOptions();
            beautyOptions.lighteningLevel = i / 100f;
            beautyOptions.smoothnessLevel = i2 / 100f;
            beautyOptions.rednessLevel = i3 / 100f;
            beautyOptions.lighteningContrastLevel = 1;
            this.engine.setBeautyEffectOptions(true, beautyOptions);
        }
    }

    /**
     * Creates a view from this.context without posting and without checking engine or released.
     */
    public SurfaceView createRendererView() {
        return RtcEngine.CreateRendererView(this.context);
    }

    /**
     * The view is bound with render mode 1 to remote uid i.
     */
    public void setupRemoteVideo(SurfaceView surfaceView, int i) {
        if (!postIfNotWorker(12292, i, surfaceView)) {
            return;
        }
        ensureEngine();
        RtcEngine rtcEngine = this.engine;
        if (rtcEngine != null && !this.released) {
            rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, 1, i));
        }
    }

    @Override
    public void applyOption(String str, boolean z) {
        if (this.engine == null) {
            return;
        }
        if (TextUtils.equals(str, "audio")) {
            this.engine.enableLocalVideo(false);
            this.engine.muteLocalVideoStream(true);
            return;
        }
        this.engine.enableLocalVideo(true);
        this.engine.muteLocalVideoStream(z);
    }

    public void setLocalVideoSink(IVideoSink iVideoSink, final int i) {
        if (!postIfNotWorker(12305, i, iVideoSink)) {
            return;
        }
        ensureEngine();
        RtcEngine rtcEngine = this.engine;
        if (rtcEngine != null && !this.released) {
            rtcEngine.setLocalVideoRenderer(iVideoSink);
        }
    }

    public void setVideoSource(IVideoSource iVideoSource, final int i) {
        if (!postIfNotWorker(12304, i, iVideoSource)) {
            return;
        }
        ensureEngine();
        RtcEngine rtcEngine = this.engine;
        if (rtcEngine != null && !this.released) {
            rtcEngine.setVideoSource(iVideoSource);
        }
    }

    /**
     * Order matters: source, sink, local view, mute state, optional remote view, then the preview.
     * Event 24 carries the config's sequence as a string, so the caller can match the completion
     * to its request.
     */
    public void applyFullConfig(VideoConfig videoConfig) {
        if (!postIfNotWorker(12306, -1, videoConfig)) {
            return;
        }
        ensureEngine();
        if (this.engine == null) {
            return;
        }
        synchronized (this) {
            if (this.released) {
                return;
            }
            setVideoSource(videoConfig.source, videoConfig.uid);
            setLocalVideoSink(videoConfig.sink, videoConfig.uid);
            setupLocalVideo(videoConfig.localView, videoConfig.uid);
            // Sets the local video mute to videoConfig.muted directly, so false here also unmutes.
            setPlayoutEnabled(videoConfig.muted);
            SurfaceView surfaceView = videoConfig.remoteView;
            if (surfaceView != null) {
                setupRemoteVideo(surfaceView, videoConfig.remoteUid);
            }
            startPreview();
            this.eventHandler.schedule(24, -1, String.valueOf(videoConfig.sequence));
        }
    }

    /**
     * Unlike applyFullConfig, this leaves the source, sink and mute state as they are unless muted
     * is true; a false muted keeps whatever mute was set before.
     */
    public void applyVideoConfig(VideoConfig videoConfig) {
        if (!postIfNotWorker(12296, -1, videoConfig)) {
            return;
        }
        ensureEngine();
        if (this.engine == null) {
            return;
        }
        synchronized (this) {
            if (this.released) {
                return;
            }
            setupLocalVideo(videoConfig.localView, videoConfig.uid);
            if (videoConfig.muted) {
                setPlayoutEnabled(true);
            }
            setupRemoteVideo(videoConfig.remoteView, videoConfig.remoteUid);
            startPreview();
            this.eventHandler.schedule(24, -1, String.valueOf(videoConfig.sequence));
        }
    }

    @Override
    public void setPlayoutEnabled(boolean z) {
        if (!postIfNotWorker(12290, -1, new Boolean(z))) {
            return;
        }
        ensureEngine();
        RtcEngine rtcEngine = this.engine;
        if (rtcEngine != null && !this.released) {
            rtcEngine.muteLocalVideoStream(z);
        }
    }

    /**
     * Picks the encoder from uid. uid 1 gets 640x360, built at 24 fps and then overridden to 18
     * fps. Any other uid gets 320x180 at 15 fps. Both use adaptive orientation.
     */
    public void applyEncoderConfig() {
        if (!postIfNotWorker(12297, -1, null)) {
            return;
        }
        synchronized (this) {
            if (this.released) {
                return;
            }
            if (this.uid == 1) {
                VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x360, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
                videoEncoderConfiguration.frameRate = 18;
                this.engine.setVideoEncoderConfiguration(videoEncoderConfiguration);
                return;
            }
            VideoEncoderConfiguration videoEncoderConfiguration2 = new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_320x180, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
            videoEncoderConfiguration2.frameRate = 15;
            this.engine.setVideoEncoderConfiguration(videoEncoderConfiguration2);
        }
    }

    @Override
    public void exit2() {
        // Stops the local preview first, then hands over to the base class's exit.
        if (!postIfNotWorker(4112, -1, null)) {
            return;
        }
        stopLocalPreview(true);
        super.exit2();
    }

    @Override
    public void onRoleChanged(int i) {
    }

    @Override
    public void setCallback(AgoraStatusListener agoraStatusListener) {
        super.setCallback(agoraStatusListener);
        if (agoraStatusListener != null) {
            this.released = false;
        }
    }

    @Override
    public void applyAudioProfile() {
        setClientRole(1);
    }

    @Override
    public synchronized void changeClientRole(final int i) {
        if (!postIfNotWorker(4115, -1, new Integer(i))) {
            return;
        }
        RtcEngine rtcEngine = this.engine;
        if (rtcEngine != null) {
            rtcEngine.setClientRole(i);
            this.clientRole = i;
            if (i == 1) {
                this.engine.enableLocalVideo(false);
                this.engine.enableLocalAudio(true);
                this.engine.muteLocalVideoStream(true);
                this.engine.muteLocalAudioStream(false);
            } else {
                this.engine.enableLocalVideo(false);
                this.engine.enableLocalAudio(false);
                this.engine.muteLocalVideoStream(true);
                this.engine.muteLocalAudioStream(true);
            }
        }
    }

    /**
     * A null view is ignored, so an earlier local binding is not replaced.
     */
    public void setupLocalVideo(SurfaceView surfaceView, final int i) {
        if (!postIfNotWorker(12291, i, surfaceView)) {
            return;
        }
        ensureEngine();
        RtcEngine rtcEngine = this.engine;
        if (rtcEngine != null && !this.released && surfaceView != null) {
            rtcEngine.setupLocalVideo(new VideoCanvas(surfaceView, 1, i));
        }
    }

    @Override
    public void onRemoteMuteChanged(final int i, final boolean z) {
        if (!postIfNotWorker(8228, i, new Boolean(z))) {
            return;
        }
        ensureEngine();
        RtcEngine rtcEngine = this.engine;
        if (rtcEngine != null) {
            rtcEngine.muteRemoteVideoStream(i, z);
        }
    }

    /**
     * A smaller form of applyFullConfig: it binds the local view, sets the mute and starts the
     * preview, and sends no completion event.
     */
    public void applyLocalConfig(VideoConfig videoConfig) {
        if (!postIfNotWorker(12295, -1, videoConfig)) {
            return;
        }
        ensureEngine();
        if (this.engine == null) {
            return;
        }
        synchronized (this) {
            if (this.released) {
                return;
            }
            setupLocalVideo(videoConfig.localView, videoConfig.uid);
            setPlayoutEnabled(videoConfig.muted);
            startPreview();
        }
    }

    /**
     * Runs synchronously with no post and no null check on engine, so the caller must be sure the
     * engine exists. Encoder config comes first, then channel profile 1 and the role. Face
     * autofocus is enabled only where the device supports it, and the front camera is chosen with
     * the performance preference.
     */
    public void setClientRole(int i) {
        applyEncoderConfig();
        this.engine.setChannelProfile(1);
        this.engine.setClientRole(i);
        this.clientRole = i;
        MLog.d("setClientRole ", "role=" + i + "; Constants.CLIENT_ROLE_BROADCASTER=1");
        boolean isCameraAutoFocusFaceModeSupported = this.engine.isCameraAutoFocusFaceModeSupported();
        RtcEngine rtcEngine = this.engine;
        rtcEngine.setCameraAutoFocusFaceModeEnabled(isCameraAutoFocusFaceModeSupported);
        CameraCapturerConfiguration cameraCapturerConfiguration = new CameraCapturerConfiguration(CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_PERFORMANCE, CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT);
        this.engine.setCameraCapturerConfiguration(cameraCapturerConfiguration);
        MLog.r("用户角色:" + i);
        // Role 2 (audience in RtcEngine's constants) mutes and disables local media; every other
        // role enables video. Playback volume 100 and the speakerphone route are set in both
        // cases.
        if (i == 2) {
            this.engine.muteLocalVideoStream(true);
            this.engine.muteLocalAudioStream(true);
            this.engine.enableLocalVideo(false);
            this.engine.enableLocalAudio(false);
        } else {
            this.engine.enableVideo();
        }
        this.engine.adjustPlaybackSignalVolume(100);
        this.engine.setDefaultAudioRoutetoSpeakerphone(true);
    }

    /**
     * Like setClientRole, except it stores audioOnly in active and takes the role from
     * channelOptions.mode. For mode 1, subscribeAudio chooses between full audio and video and
     * audio only. Modes other than 1 and 2 leave local media as it is.
     */
    public void applyRoleConfig(ChannelOptions channelOptions) {
        applyEncoderConfig();
        this.active = channelOptions.audioOnly;
        this.engine.setChannelProfile(1);
        this.engine.setClientRole(channelOptions.mode);
        this.clientRole = channelOptions.mode;
        MLog.d("setClientRole ", "role=" + channelOptions.mode + "; Constants.CLIENT_ROLE_BROADCASTER=1");
        boolean isCameraAutoFocusFaceModeSupported = this.engine.isCameraAutoFocusFaceModeSupported();
        RtcEngine rtcEngine = this.engine;
        rtcEngine.setCameraAutoFocusFaceModeEnabled(isCameraAutoFocusFaceModeSupported);
        CameraCapturerConfiguration cameraCapturerConfiguration = new CameraCapturerConfiguration(CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_PERFORMANCE, CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT);
        this.engine.setCameraCapturerConfiguration(cameraCapturerConfiguration);
        MLog.r("用户角色:" + channelOptions.mode);
        if (channelOptions.mode == 2) {
            this.engine.muteLocalVideoStream(true);
            this.engine.muteLocalAudioStream(true);
            this.engine.enableLocalVideo(false);
            this.engine.enableLocalAudio(false);
        } else if (channelOptions.mode == 1) {
            if (channelOptions.subscribeAudio) {
                this.engine.muteLocalVideoStream(false);
                this.engine.muteLocalAudioStream(false);
                this.engine.enableLocalVideo(true);
                this.engine.enableLocalAudio(true);
            } else {
                this.engine.muteLocalVideoStream(true);
                this.engine.muteLocalAudioStream(false);
                this.engine.enableLocalVideo(false);
                this.engine.enableLocalAudio(true);
            }
        }
        this.engine.adjustPlaybackSignalVolume(100);
        this.engine.setDefaultAudioRoutetoSpeakerphone(true);
        this.engine.setAudioProfile(2, 3);
    }

    public void switchCamera() {
        if (!postIfNotWorker(12288, -1, null)) {
            return;
        }
        ensureEngine();
        if (this.engine == null) {
            return;
        }
        synchronized (this) {
            if (this.released) {
                return;
            }
            this.engine.switchCamera();
        }
    }

    /**
     * Schedules event 33 with the string "3".
     */
    public void reportStatus() {
        if (!postIfNotWorker(12308, -1, null)) {
            return;
        }
        this.eventHandler.schedule(33, -1, String.valueOf(3));
    }

    @Override
    public int getStatus() {
        return this.uid != 0 ? 1200 : -1;
    }

    @Override
    public EngineHandler createHandler() {
        return new VideoHandler(this);
    }

    @Override
    public synchronized void joinChannel(JoinConfig joinConfig) {
        if (!postIfNotWorker(8208, -1, joinConfig)) {
            return;
        }
        super.joinChannel(joinConfig);
    }

    @Override
    public void leaveChannel() {
        synchronized (this) {
            if (postIfNotWorker(8209, -1, null)) {
                synchronized (this) {
                    super.leaveChannel();
                    stopLocalPreview(true);
                    this.released = true;
                }
            }
        }
    }
}
