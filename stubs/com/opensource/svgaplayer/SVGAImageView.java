/*
 * Stand-in for SVGAPlayer-Android's SVGAImageView (com.opensource.svgaplayer, not served here):
 * an ImageView that plays the SVGADrawable set on it. Nothing can be rendered here, so playing shows
 * nothing, but the playback runs its course and reports to the SVGACallback like the real view:
 * onRepeat() between loops, onFinished() after the last loop (or when a running animation is
 * stopped); with loops <= 0 it plays until stopped.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private boolean isAnimating = false;
    private int loops = 0;
    private boolean clearsAfterStop = false;
    private boolean clearsAfterDetached = false;
    private SVGACallback callback;
    private Handler playHandler;
    private Runnable playRunnable;

    public SVGAImageView(Context context) {
        this(context, null);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean getClearsAfterStop() {
        return clearsAfterStop;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public boolean getClearsAfterDetached() {
        return clearsAfterDetached;
    }

    public void setClearsAfterDetached(boolean clearsAfterDetached) {
        this.clearsAfterDetached = clearsAfterDetached;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setVideoItem(videoItem, new SVGADynamicEntity());
    }

    public void setVideoItem(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        if (videoItem == null) {
            setImageDrawable(null);
            return;
        }
        SVGADrawable drawable = new SVGADrawable(videoItem,
                dynamicItem == null ? new SVGADynamicEntity() : dynamicItem);
        drawable.setCleared(true);
        setImageDrawable(drawable);
    }

    private SVGADrawable getSVGADrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    public void startAnimation() {
        stopAnimation(false);
        final SVGADrawable drawable = getSVGADrawable();
        if (drawable == null) {
            return;
        }
        drawable.setCleared(false);
        SVGAVideoEntity videoItem = drawable.getVideoItem();
        final int endFrame = Math.max(0, videoItem.getFrames() - 1);
        final long loopDuration = (long) videoItem.getFrames() * (1000 / Math.max(1, videoItem.getFPS()));
        isAnimating = true;
        if (loops <= 0 && loopDuration == 0) {
            // an endless loop with no frames to play: it runs until stopAnimation()
            return;
        }
        if (playHandler == null) {
            playHandler = new Handler(Looper.getMainLooper());
        }
        playRunnable = new Runnable() {
            int played = 0;

            @Override
            public void run() {
                if (playRunnable != this || !isAnimating) {
                    return;
                }
                drawable.setCurrentFrame(endFrame);
                if (callback != null) {
                    callback.onStep(endFrame, 1.0);
                }
                played++;
                if (loops > 0 && played >= loops) {
                    onAnimationEnd(drawable, endFrame);
                    return;
                }
                if (callback != null) {
                    callback.onRepeat();
                }
                if (playRunnable == this && isAnimating) {
                    drawable.setCurrentFrame(0);
                    playHandler.postDelayed(this, loopDuration);
                }
            }
        };
        playHandler.postDelayed(playRunnable, loopDuration);
    }

    private void onAnimationEnd(SVGADrawable drawable, int endFrame) {
        cancelPlayback();
        drawable.setCurrentFrame(endFrame);
        drawable.setCleared(clearsAfterStop);
        if (callback != null) {
            callback.onFinished();
        }
    }

    private void cancelPlayback() {
        isAnimating = false;
        if (playHandler != null && playRunnable != null) {
            playHandler.removeCallbacks(playRunnable);
        }
        playRunnable = null;
    }

    public void pauseAnimation() {
        boolean wasAnimating = isAnimating;
        cancelPlayback();
        SVGADrawable drawable = getSVGADrawable();
        if (drawable != null) {
            drawable.pause();
        }
        if (wasAnimating && callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        boolean wasAnimating = isAnimating;
        SVGADrawable drawable = getSVGADrawable();
        if (wasAnimating && drawable != null) {
            onAnimationEnd(drawable, drawable.getCurrentFrame());
        } else {
            cancelPlayback();
        }
        if (drawable != null) {
            drawable.stop();
            drawable.setCleared(clear);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterDetached);
    }
}
