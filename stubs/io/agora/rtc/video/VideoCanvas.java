/*
 * Stand-in for the Agora RTC SDK 3.x video canvas (io.agora.rtc.video.VideoCanvas): the served SDK needs
 * native libraries that cannot load here. Holds the view, render mode and user id; nothing is drawn.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
