package base;

import android.view.SurfaceView;

import io.agora.rtc.mediaio.AgoraSurfaceView;

/**
 * 第三方美颜相机（FaceUnity）接管本地画面时的通道；没有美颜插件时为 null，走声网自带采集
 */
public interface ChannelConfig {

    void setFaceunityPreview(AgoraSurfaceView localView, int uid, boolean muted, SurfaceView remoteView, int remoteUid, int sequence);

    SurfaceView createLocalSurfaceview();

    void start();

    void stop();

    void switchBeautyCamera();

    void cameraReTryPermissions(boolean retry);

    boolean faceunityCameraIsReadyRelease();
}
