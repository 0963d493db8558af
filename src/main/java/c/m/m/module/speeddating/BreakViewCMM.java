/*
 * Pulses eight avatar images in place and swaps each one's picture while it is shrunk to nothing.
 * The attribute constructor inflates the layout, then initImages collects the views and gives each
 * an endless scale animation of its own random length. Each time a view's cycle repeats, a random
 * address from imageUrls is loaded into that view, so setImageUrls must be called before any
 * pictures appear. The animators are kept in a list so that detaching cancels them and reattaching
 * starts them again.
 */
package c.m.m.module.speeddating;

import app.image.ImageLoader;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BreakViewCMM extends ConstraintLayout {

    /**
     * Only the attribute constructor sets random and imageViews; the single-argument constructor
     * inflates nothing and leaves them null.
     */
    public Random random;
    public List<ImageView> imageViews;
    public List<String> imageUrls;
    public ImageLoader imageLoader;
    /**
     * Holds one set per image view, filled by startScaleAnimation.
     */
    private final List<Animator> animators = new ArrayList<>();

    public BreakViewCMM(Context context) {
        super(context);
    }

    public BreakViewCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.break_view_cmm, this);
        initImages();
    }


    /**
     * 漂浮头像轮换用的图片地址
     */
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        if (imageLoader == null) {
            // The loader is created once, on the first call, and kept for later calls.
            imageLoader = new ImageLoader(-1);
        }
    }

    public void initImages() {
        random = new Random();
        imageViews = new ArrayList<>();
        imageViews.clear();
        imageViews.add((ImageView) findViewById(R.id.image_1));
        imageViews.add((ImageView) findViewById(R.id.image_2));
        imageViews.add((ImageView) findViewById(R.id.image_3));
        imageViews.add((ImageView) findViewById(R.id.image_4));
        imageViews.add((ImageView) findViewById(R.id.image_5));
        imageViews.add((ImageView) findViewById(R.id.image_6));
        imageViews.add((ImageView) findViewById(R.id.image_7));
        imageViews.add((ImageView) findViewById(R.id.image_8));
        startAnimations();
    }

    public void startAnimations() {

        for (int i = 0; i < imageViews.size(); i++) {
            ImageView currentImageView = imageViews.get(i);
            // The tag keeps the view's position in imageViews for the repeat listener
            currentImageView.setTag(currentImageView.getId(), i);
            startScaleAnimation(currentImageView);
        }
    }

    public final void startScaleAnimation(View target) {
        // From 5000 to 7999 ms, so the views pulse out of step with one another.
        int duration = 5000 + random.nextInt(3000);
        AnimatorSet animatorSet = new AnimatorSet();
        // Each pass goes 0, 1, 0, so at every repeat boundary the view is at scale zero and the
        // swap happens while it is invisible.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0f, 1f, 0f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0f, 1f, 0f);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        animatorSet.playTogether(scaleX, scaleY);
        // The listener is only on scaleX, so each cycle swaps the image once and not twice.
        scaleX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (imageUrls != null && imageUrls.size() > 0) {
                    if (imageViews != null) {
                        int current = random.nextInt(imageUrls.size());
                        // The index stored by startAnimations points back to this same view in
                        // imageViews.
                        int cIndex = (int) target.getTag(target.getId());
                        String url = imageUrls.get(current);
                        ImageView imageView = imageViews.get(cIndex);
                        imageLoader.displayImage(url, imageView);
                    }
                }
            }
        });
        animatorSet.setDuration(duration);
        // Stored so the attach and detach callbacks can reach the animation.
        animators.add(animatorSet);
        animatorSet.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets already started by the constructor are skipped; sets cancelled on a detach are no
        // longer started, so they restart here.
        for (Animator animator : animators) {
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (Animator animator : animators) {
            // Without this, the infinite animations would keep running and loading images after
            // the view leaves the window.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
