/*
 * Stand-in for SVGAPlayer-Android's SVGACallback (com.opensource.svgaplayer, not served here):
 * the playback listener of SVGAImageView.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {

    default void onPause() {
    }

    void onFinished();

    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }
}
