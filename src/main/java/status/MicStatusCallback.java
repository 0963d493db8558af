package status;

import com.opensource.svgaplayer.SVGACallback;

/**
 * 麦位状态动画（SVGA）的播放回调
 */
public interface MicStatusCallback extends SVGACallback {

    default void onStop() {
    }

    default void onProgress(int index, double rate) {
        onStep(index, rate);
    }
}
