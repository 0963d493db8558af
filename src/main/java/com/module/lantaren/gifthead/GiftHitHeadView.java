/*
 * Plays a gift effect over a voice-room view. The gift image pops at a fixed start point, then
 * copies fly to each seat whose user is a recipient and wobble there. Gifts that arrive during
 * playback wait in giftQueue and play one at a time, with running marking an active sequence.
 * Control passes from enqueueGift to showGift, which prepares the image views and loads the
 * bitmap, then to onBitmapLoaded and playHeadAnimation. When the pop ends, its listener starts the
 * seat animation and, 1400 ms later, plays the next queued gift or hides the layout.
 */
package com.module.lantaren.gifthead;

import app.image.ImageLoader;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.SeatUser;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.module.lantaren.newviews.VoiceMicSeatView1;
import com.module.lantaren.newviews.LantaRenView1;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import executor.AppExecutors;

public class GiftHitHeadView extends AbsoluteLayout {
    public GiftHitHeadView(Context context) {
        this(context, null);
    }

    public GiftHitHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GiftHitHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int screenWidth = DisplayHelper.getWidthPixels();
        int screenHeight = DisplayHelper.getHeightPixels();
        // Every image view shares these params, so each one starts with its top-left corner at
        // half the screen size; on a 1080x1920 screen that point is (540, 960).
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                screenWidth / 2, screenHeight / 2);
    }

    public LantaRenView1 lantaRenView;
    public ImageView headImageView;
    public Bitmap headBitmap;
    public LayoutParams layoutParams;
    public ObjectAnimator headAnimator;
    public ImageLoader imageLoader = new ImageLoader(-1);
    public Gift gift;
    //等待播放的礼物队列
    public LinkedList<Gift> giftQueue = new LinkedList<>();
    /**
     * Set when the first gift starts and cleared only when a poll finds the queue empty, so it
     * decides whether enqueueGift plays at once or queues.
     */
    public boolean running = false;

    /**
     * Hides the view and puts back the shared start params; it does nothing if either argument is
     * null.
     */
    public final void resetView(ImageView imageView, ViewGroup.LayoutParams layoutParams) {
        if (imageView != null && layoutParams != null) {
            imageView.setVisibility(GONE);
            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * When idle, the room view is stored and playback starts, but a null room view drops the gift
     * without setting running. When busy, roomView is ignored and the gift plays later against the
     * stored view.
     */
    public void enqueueGift(Gift gift, LantaRenView1 roomView) {
        MLog.d("gift_head", "isStart:" + running + " ;gift" + gift);
        if (!running) {
            lantaRenView = roomView;
            if (roomView == null)
                return;
            running = true;
            showGift(gift);
        } else {
            giftQueue.offer(gift);
        }
    }

    public final void onBitmapLoaded(Bitmap bitmap) {
        headBitmap = bitmap;
        playHeadAnimation(bitmap);
    }

    public Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The seat animation below takes 300 ms of flight plus 800 ms of rotation, 1100 ms in
            // all, so the 1400 ms delay lets it finish before the next gift resets the seat views.
            resetView(headImageView, layoutParams);
            playHitAnimation(1300);
            GiftHitHeadView.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An empty queue ends the sequence: the whole layout is hidden and running is
                    // cleared so the next enqueueGift plays at once.
                    Gift gift = giftQueue.poll();
                    if (gift == null) {
                        resetView(headImageView, layoutParams);
                        setVisibility(GONE);
                        running = false;
                    } else {
                        showGift(gift);
                    }
                }
            }, 1400);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
    /**
     * Holds one image per seat, matched by index to lantaRenView.getLocationViews(). The list only
     * grows and is reused across gifts.
     */
    public List<ImageView> seatImageViews = new ArrayList<>();

    public final void showGift(Gift gift) {
        running = true;
        if (headImageView == null) {

            //初始化头像
            headImageView = new ImageView(getContext());
            headImageView.setVisibility(GONE);
            addView(headImageView, layoutParams);
        } else {
            resetView(headImageView, layoutParams);
        }

        //初始化座位上的头像
        int seatCount = lantaRenView.getLocationViews().size();
        if (seatImageViews.size() < seatCount) {
            int diff = seatCount - seatImageViews.size();
            for (int i = 0; i < diff; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setVisibility(GONE);
                addView(imageView, layoutParams);
                seatImageViews.add(imageView);
            }
        } else {
            for (final ImageView imageView : seatImageViews) {
                resetView(imageView, layoutParams);
            }
        }
        // Kept so that playHitAnimation, which runs after the bitmap loads and the pop ends, can
        // read the recipient ids.
        this.gift = gift;
        imageLoader.loadBitmap(gift.getImage_url(), new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(final Bitmap bitmap) {
                super.dataCallback(bitmap);
                // The callback moves to the main thread because it touches views. A failed load
                // skips this gift and goes straight to the next queued one, or ends the sequence.
                if (bitmap != null) {
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            onBitmapLoaded(bitmap);
                        }
                    });
                } else {
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            Gift next = giftQueue.poll();
                            if (next == null) {
                                running = false;
                            } else {
                                showGift(next);
                            }
                        }
                    });
                }
            }
        });
    }

    public final void playHeadAnimation(Bitmap bitmap) {
        if (headImageView != null) {
            headImageView.setImageBitmap(bitmap);
            headImageView.setVisibility(VISIBLE);
            // Built once and reused, since it always targets the same headImageView and already
            // carries the listener that chains the rest of the sequence. Scale runs 1.2, then 0.8,
            // then 1.
            if (headAnimator == null) {
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.2f, 0.8f, 1f);
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 0.8f, 1f);
                headAnimator = ObjectAnimator.ofPropertyValuesHolder(headImageView, pvhX, pvhY);
                headAnimator.addListener(animatorListener);
                headAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            }
            headAnimator.setDuration(800);
            headAnimator.start();
        }
    }

    public final void playHitAnimation(final long animeDuration) {
        // Rotation keyframes 0, 15, 0, 15 make a wobble that ends tilted 15 degrees. This holder
        // is shared by every seat animator made in this call.
        PropertyValuesHolder roateValueHolder = PropertyValuesHolder.ofFloat("rotation", 0, 15f, 0, 15f);
        if (lantaRenView != null) {
            int count = lantaRenView.getLocationViews().size();
            for (int i = 0; i < count; i++) {
                final int[] location = new int[2];
                final View view = lantaRenView.getLocationViews().get(i);
                view.getLocationInWindow(location);
                // Turns the seat's window position into a translation from the shared start point.
                // A seat at (100, 300) with the start at (540, 960) gives (-440, -660); for a
                // 200x160 VoiceMicSeatView1 the offsets below add 50 and 20, giving (-390, -640).
                int x = location[0] - layoutParams.x;
                int y = location[1] - layoutParams.y;
                SeatUser seatUser = null;
                if (view instanceof VoiceMicSeatView1) {
                    x += view.getWidth() / 4;
                    y += view.getHeight() / 8;
                    seatUser = ((VoiceMicSeatView1) view).getSeatUser();
                } else {
                    x += view.getWidth() / 8;
                    // Other seat views carry their SeatUser as a tag keyed by the view's own id;
                    // without one, that seat is skipped.
                    if (view.getTag(view.getId()) instanceof SeatUser) {
                        seatUser = (SeatUser) view.getTag(view.getId());
                    }
                }

                if (seatUser != null) {
                    // Recipients are matched by user id as strings. A seat gets its image only
                    // when its user is in the current gift's list.
                    if (gift != null && gift.getUser_ids().contains(String.valueOf(seatUser.getUser_id()))) {
                        final ImageView imageView = seatImageViews.get(i);
                        imageView.setImageBitmap(headBitmap);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setVisibility(VISIBLE);
                        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationX", 0, x);
                        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("translationY", 0, y);
                        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(imageView, holder, holderY);
                        animator.setDuration(300);

                        ObjectAnimator anime = ObjectAnimator.ofPropertyValuesHolder(imageView, roateValueHolder);
                        // With 1300 passed in, the rotation lasts 800 ms and starts after the 300
                        // ms flight finishes.
                        anime.setDuration(animeDuration - 500);

                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.play(anime).after(animator);
                        animatorSet.setInterpolator(new AccelerateInterpolator());
                        animatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Each seat image hides itself once its own set ends,
                                // independently of the other seats.
                                resetView(imageView, layoutParams);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        animatorSet.start();
                    }
                }
            }
        }
    }
}
