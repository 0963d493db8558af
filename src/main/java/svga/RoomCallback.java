package svga;

import com.opensource.svgaplayer.SVGACallback;

/**
 * SVGA 动画播放回调（播放器回调 onPause、onFinished、onRepeat、onStep），各方法默认空实现；
 * 另有几处写成 onStart（放完时）、onProgress（每帧）、onStop/onEnd/onRecycle（重复时）的同一回调，由默认方法转过去
 */
public interface RoomCallback extends SVGACallback {

    @Override
    default void onPause() {
    }

    /**
     * 播放结束
     */
    @Override
    default void onFinished() {
        onStart();
    }

    /**
     * 开始下一轮循环
     */
    @Override
    default void onRepeat() {
        onStop();
    }

    /**
     * 播放到第 frame 帧，进度 percentage（0..1）
     */
    @Override
    default void onStep(int frame, double percentage) {
        onProgress(frame, percentage);
    }

    /**
     * 同 onFinished
     */
    default void onStart() {
    }

    /**
     * 同 onRepeat
     */
    default void onStop() {
        onEnd();
    }

    default void onEnd() {
        onRecycle();
    }

    default void onRecycle() {
    }

    /**
     * 同 onStep
     */
    default void onProgress(int frame, double percentage) {
    }
}
