/*
 * Mutable settings bundle handed to RtcVideoEngine; any field the caller leaves unset keeps the
 * Java default of null, zero or false.
 */
package app.manager;

import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;

public class VideoConfig {
    public SurfaceView localView;
    public boolean muted;
    public IVideoSink sink;
    public IVideoSource source;
    public int uid;
    public SurfaceView remoteView;
    public int remoteUid;
    public int sequence;

    public VideoConfig() {
    }
}
