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
        super.release();
        this.videoEngine = null;
    }

    public SurfaceView createRendererView() {
        RtcVideoEngine engine = this.videoEngine;
        if (engine == null) {
            MLog.i("createRendererView ", " workerThread " + this.videoEngine);
            return null;
        }
        return engine.createRendererView();
    }

    @Override
    public RtcEngineThread createEngine(String str, int i, int i2, AgoraStatusListener agoraStatusListener) {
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
}
