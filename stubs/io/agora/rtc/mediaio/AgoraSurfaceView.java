/*
 * Stand-in for the Agora RTC SDK 3.x renderer view (io.agora.rtc.mediaio.AgoraSurfaceView): the served SDK
 * needs native libraries that cannot load here. A plain SurfaceView that is also a video sink; no frame is
 * ever drawn into it.
 */
package io.agora.rtc.mediaio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class AgoraSurfaceView extends SurfaceView implements IVideoSink {

    public AgoraSurfaceView(Context context) {
        super(context);
    }

    public AgoraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
