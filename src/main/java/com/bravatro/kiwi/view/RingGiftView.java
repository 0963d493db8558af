package com.bravatro.kiwi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.image.ImageLoader;

import com.app.util.DisplayHelper;

/**
 * 摇一摇礼物动画：全屏居中放大礼物图并左右摇晃，播完自己移除；收礼方的图更大
 */
public class RingGiftView extends FrameLayout {
    public ImageView imageView;
    public boolean receiver;
    public ImageLoader imageLoader;

    public RingGiftView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageLoader = new ImageLoader(-1);
        setReceiver(false);
    }

    public void setReceiver(boolean receiver) {
        this.receiver = receiver;
        int size = DisplayHelper.dp2px(receiver ? 200 : 150);
        LayoutParams params = new LayoutParams(size, size, Gravity.CENTER);
        if (imageView.getParent() == null) {
            addView(imageView, params);
        } else {
            imageView.setLayoutParams(params);
        }
    }

    public void loadImageUrl(String url) {
        imageLoader.displayImage(url, imageView);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.3f, 1f);
        ObjectAnimator shake = ObjectAnimator.ofFloat(imageView, "rotation", 0f, -15f, 15f, -15f, 15f, -10f, 10f, 0f);
        shake.setDuration(1200);
        shake.setStartDelay(300);
        ObjectAnimator fade = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);
        fade.setDuration(300);
        fade.setStartDelay(1800);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY, shake, fade);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(RingGiftView.this);
                }
            }
        });
        set.start();
    }
}
