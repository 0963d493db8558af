/*
 * Stand-in for the Agora RTC SDK 3.x engine (io.agora.rtc.RtcEngine): the served SDK needs native libraries
 * that cannot load here. create() keeps the event handler; joinChannel "joins" at once and reports
 * onJoinChannelSuccess through the handler from the engine's event thread, as the SDK does; leaveChannel
 * reports onLeaveChannel. No media: no audio or video is captured, sent or received. No other device
 * is here: a test playing the other side reports its joining or leaving with remoteJoined / remoteOffline. Mute, volume, role, mixing and video settings are only recorded.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.File;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    private static final String SDK_VERSION = "3.0.1.1";

    // 错误码（与 SDK 相同）
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_INITIALIZED = -7;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    // 连接状态与原因
    private static final int CONNECTION_STATE_DISCONNECTED = 1;
    private static final int CONNECTION_STATE_CONNECTING = 2;
    private static final int CONNECTION_STATE_CONNECTED = 3;
    private static final int CONNECTION_CHANGED_JOIN_SUCCESS = 1;
    private static final int CONNECTION_CHANGED_LEAVE_CHANNEL = 5;

    // 混音状态与错误
    private static final int MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY = 710;
    private static final int MEDIA_ENGINE_AUDIO_EVENT_MIXING_PAUSED = 711;
    private static final int MEDIA_ENGINE_AUDIO_EVENT_MIXING_STOPPED = 713;
    private static final int MEDIA_ENGINE_AUDIO_EVENT_MIXING_ERROR = 714;
    private static final int MEDIA_ENGINE_AUDIO_ERROR_MIXING_OPEN = 701;

    private static RtcEngine instance;

    private final Context context;
    private final String appId;
    private volatile IRtcEngineEventHandler handler;
    private final ExecutorService events;
    private boolean destroyed = false;

    // 频道
    private String channel;
    private int localUid;
    private long joinTime;

    // 记录下来的设置
    private int channelProfile;
    private int clientRole = 1;
    private int audioProfile;
    private int audioScenario;
    private boolean speakerphone = true;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean localAudioEnabled = true;
    private boolean localVideoEnabled;
    private boolean allRemoteAudioMuted;
    private boolean previewing;
    private int playbackVolume = 100;
    private String logFile;
    private String parameters;
    private VideoEncoderConfiguration encoderConfiguration;
    private CameraCapturerConfiguration cameraConfiguration;
    private BeautyOptions beautyOptions;
    private boolean beautyEnabled;
    private VideoCanvas localCanvas;
    private VideoCanvas remoteCanvas;
    private IVideoSink localRenderer;
    private IVideoSource videoSource;
    private boolean frontCamera = true;
    private ChannelMediaRelayConfiguration relayConfiguration;

    // 混音
    private String mixingPath;
    private int mixingState = MEDIA_ENGINE_AUDIO_EVENT_MIXING_STOPPED;
    private int mixingPosition;
    private int mixingVolume = 100;

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
        this.events = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "agora-rtc-event");
            thread.setDaemon(true);
            return thread;
        });
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (instance == null) {
            instance = new RtcEngine(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId, handler);
        } else {
            instance.handler = handler;
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.destroyed = true;
            instance.handler = null;
            instance.events.shutdown();
            instance = null;
        }
    }

    /**
     * 对端进了同一频道（这里没有第二台设备：由扮演对端的测试调用），像真 SDK 一样报 onUserJoined；
     * 没有引擎或不在频道里时返回 false
     */
    public static synchronized boolean remoteJoined(final int uid) {
        if (instance == null || instance.channel == null) {
            return false;
        }
        final RtcEngine engine = instance;
        engine.post(h -> h.onUserJoined(uid, engine.elapsed()));
        return true;
    }

    /** 对端离开频道（reason 0 主动离开，1 掉线），报 onUserOffline */
    public static synchronized boolean remoteOffline(final int uid, final int reason) {
        if (instance == null || instance.channel == null) {
            return false;
        }
        instance.post(h -> h.onUserOffline(uid, reason));
        return true;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private void post(final Event event) {
        if (destroyed) {
            return;
        }
        events.execute(() -> {
            IRtcEngineEventHandler h = handler;
            if (h != null) {
                event.fire(h);
            }
        });
    }

    private interface Event {
        void fire(IRtcEngineEventHandler h);
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - joinTime);
    }

    // ---- 频道 ----

    public synchronized int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        if (channelName == null || channelName.length() == 0) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        localUid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        joinTime = SystemClock.elapsedRealtime();
        final int uid = localUid;
        post(h -> h.onConnectionStateChanged(CONNECTION_STATE_CONNECTING, 0));
        post(h -> {
            h.onJoinChannelSuccess(channelName, uid, elapsed());
            h.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, CONNECTION_CHANGED_JOIN_SUCCESS);
        });
        return 0;
    }

    public synchronized int switchChannel(String token, final String channelName) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        if (channelName == null || channelName.length() == 0) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            reportLeave();
        }
        channel = channelName;
        joinTime = SystemClock.elapsedRealtime();
        final int uid = localUid;
        post(h -> h.onJoinChannelSuccess(channelName, uid, elapsed()));
        return 0;
    }

    public synchronized int leaveChannel() {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        reportLeave();
        return 0;
    }

    private void reportLeave() {
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = channel == null ? 0 : elapsed() / 1000;
        stats.users = channel == null ? 0 : 1;
        boolean wasIn = channel != null;
        channel = null;
        if (wasIn) {
            post(h -> h.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGED_LEAVE_CHANNEL));
        }
        post(h -> h.onLeaveChannel(stats));
    }

    public synchronized int setChannelProfile(int profile) {
        this.channelProfile = profile;
        return 0;
    }

    public synchronized int setClientRole(final int role) {
        final int oldRole = this.clientRole;
        this.clientRole = role;
        if (channel != null && oldRole != role) {
            post(h -> h.onClientRoleChanged(oldRole, role));
        }
        return 0;
    }

    public int setParameters(String parameters) {
        this.parameters = parameters;
        return 0;
    }

    public int setLogFile(String filePath) {
        this.logFile = filePath;
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    public int enableLastmileTest() {
        return 0;
    }

    public int disableLastmileTest() {
        return 0;
    }

    // ---- 音频 ----

    public synchronized int setAudioProfile(int profile, int scenario) {
        this.audioProfile = profile;
        this.audioScenario = scenario;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public synchronized int setEnableSpeakerphone(boolean enabled) {
        this.speakerphone = enabled;
        return 0;
    }

    public synchronized int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        this.speakerphone = defaultToSpeaker;
        return 0;
    }

    public synchronized int enableLocalAudio(boolean enabled) {
        this.localAudioEnabled = enabled;
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        this.localAudioMuted = muted;
        return 0;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        this.allRemoteAudioMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public synchronized int adjustPlaybackSignalVolume(int volume) {
        this.playbackVolume = volume;
        return 0;
    }

    // ---- 混音 ----

    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (filePath == null || filePath.length() == 0) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingPath = filePath;
        mixingPosition = 0;
        boolean readable = filePath.startsWith("http") || filePath.startsWith("/assets/") || new File(filePath).canRead();
        if (readable) {
            mixingState = MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY;
            post(h -> h.onAudioMixingStateChanged(MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY, 0));
        } else {
            mixingState = MEDIA_ENGINE_AUDIO_EVENT_MIXING_ERROR;
            post(h -> h.onAudioMixingStateChanged(MEDIA_ENGINE_AUDIO_EVENT_MIXING_ERROR, MEDIA_ENGINE_AUDIO_ERROR_MIXING_OPEN));
        }
        return 0;
    }

    public synchronized int stopAudioMixing() {
        if (mixingState != MEDIA_ENGINE_AUDIO_EVENT_MIXING_STOPPED) {
            mixingState = MEDIA_ENGINE_AUDIO_EVENT_MIXING_STOPPED;
            post(h -> h.onAudioMixingStateChanged(MEDIA_ENGINE_AUDIO_EVENT_MIXING_STOPPED, 0));
        }
        mixingPath = null;
        mixingPosition = 0;
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        if (mixingState == MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY) {
            mixingState = MEDIA_ENGINE_AUDIO_EVENT_MIXING_PAUSED;
            post(h -> h.onAudioMixingStateChanged(MEDIA_ENGINE_AUDIO_EVENT_MIXING_PAUSED, 0));
        }
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mixingState == MEDIA_ENGINE_AUDIO_EVENT_MIXING_PAUSED) {
            mixingState = MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY;
            post(h -> h.onAudioMixingStateChanged(MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY, 0));
        }
        return 0;
    }

    public synchronized int setAudioMixingPosition(int pos) {
        this.mixingPosition = Math.max(0, pos);
        return 0;
    }

    // 没有解码，时长未知：0
    public int getAudioMixingDuration() {
        return 0;
    }

    public synchronized int getAudioMixingCurrentPosition() {
        return mixingPosition;
    }

    public synchronized int adjustAudioMixingVolume(int volume) {
        this.mixingVolume = volume;
        return 0;
    }

    // ---- 跨频道转发 ----

    public synchronized int startChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        if (configuration == null) {
            return ERR_INVALID_ARGUMENT;
        }
        this.relayConfiguration = configuration;
        return 0;
    }

    public synchronized int updateChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        if (configuration == null) {
            return ERR_INVALID_ARGUMENT;
        }
        this.relayConfiguration = configuration;
        return 0;
    }

    public synchronized int stopChannelMediaRelay() {
        this.relayConfiguration = null;
        return 0;
    }

    // ---- 视频 ----

    public synchronized int enableVideo() {
        this.localVideoEnabled = true;
        return 0;
    }

    public synchronized int enableLocalVideo(boolean enabled) {
        this.localVideoEnabled = enabled;
        return 0;
    }

    public synchronized int muteLocalVideoStream(boolean muted) {
        this.localVideoMuted = muted;
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return 0;
    }

    public synchronized int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        this.encoderConfiguration = configuration;
        return 0;
    }

    public synchronized int setCameraCapturerConfiguration(CameraCapturerConfiguration configuration) {
        this.cameraConfiguration = configuration;
        if (configuration != null && configuration.cameraDirection != null) {
            this.frontCamera = configuration.cameraDirection == CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT;
        }
        return 0;
    }

    public boolean isCameraAutoFocusFaceModeSupported() {
        return false;
    }

    public int setCameraAutoFocusFaceModeEnabled(boolean enabled) {
        return 0;
    }

    public synchronized int switchCamera() {
        this.frontCamera = !frontCamera;
        return 0;
    }

    public synchronized int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        this.beautyEnabled = enabled;
        this.beautyOptions = options;
        return 0;
    }

    public synchronized int setupLocalVideo(VideoCanvas local) {
        this.localCanvas = local;
        return 0;
    }

    public synchronized int setupRemoteVideo(VideoCanvas remote) {
        this.remoteCanvas = remote;
        return 0;
    }

    public synchronized boolean setLocalVideoRenderer(IVideoSink render) {
        this.localRenderer = render;
        return true;
    }

    public synchronized boolean setVideoSource(IVideoSource source) {
        this.videoSource = source;
        return true;
    }

    public synchronized int startPreview() {
        this.previewing = true;
        return 0;
    }

    public synchronized int stopPreview() {
        this.previewing = false;
        return 0;
    }
}
