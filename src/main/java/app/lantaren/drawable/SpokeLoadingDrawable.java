/*
 * Draws a spinner of twelve capsule-shaped spokes around the centre, each spoke more opaque than
 * the one before. A ValueAnimator drives rotationAngle, and each update triggers a redraw. The
 * spoke path is rebuilt only when the bounds change. start adds this drawable as update listener,
 * and stop removes it again.
 */
package app.lantaren.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

/**
 * describe：加载动画
 */
public class SpokeLoadingDrawable extends BasePaintDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    //尺寸改变时，重新生成路径
    public int lastWidth = 0;
    public int lastHeight = 0;

    public int rotationAngle = 0;
    public ValueAnimator animator;

    public Path spokePath = new Path();

    public SpokeLoadingDrawable() {
        super();
        // Counts 30 to 3600 over ten seconds with linear timing (null interpolator), which is
        // about one full turn per second, repeated forever.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.setDuration(10000);
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Spoke thickness is width/22 and at least 1px; e.g. width 44 gives 2.
        float lineWidth = Math.max(1f, width / 22f);

        if (lastWidth != width || lastHeight != height) {
            spokePath.reset();
            // One spoke is a bar with round ends, from width-5*lw to width-lw, at the vertical
            // centre near the right edge.
            spokePath.addCircle((float) (width - lineWidth), height / 2f, lineWidth, Path.Direction.CW);
            spokePath.addRect(width - 5f * lineWidth, height / 2f - lineWidth,
                    (float) (width - lineWidth), height / 2f + lineWidth, Path.Direction.CW);
            spokePath.addCircle(width - 5f * lineWidth, height / 2f, lineWidth, Path.Direction.CW);

            lastWidth = width;
            lastHeight = height;
        }

        canvas.save();
        canvas.rotate(rotationAngle, width / 2f, height / 2f);

        for (int i = 0; i < 12; i++) {
            // The spoke with i=0 gets alpha 85, and each later spoke adds 17, so the spokes
            // brighten around the circle.
            paint.setAlpha(17 * (5 + i));
            canvas.rotate(30, width / 2f, height / 2f);
            canvas.drawPath(spokePath, paint);
        }

        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            // Listeners are removed here, so start must add the update listener again before
            // restarting.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Integer division snaps the angle down to a multiple of 30, e.g. 95 becomes 90, so the
        // spinner moves one spoke at a time.
        rotationAngle = ((int) (animation.getAnimatedValue())) / 30 * 30;
        invalidateSelf();
    }
}
