/*
 * Gift-combo banner that shows a sender's avatar, nickname, gift name and image, an animated xN
 * count and, for leveled gifts, an SVGA background. A caller binds a GiftAnimationParam with
 * setAnimMessage, then calls playEnterAnim. The slide-in ends by starting playNumberAnim, which
 * replays itself on each end until the count passes the final count and then marks the message
 * finished. The count text's tag holds the number reached, and all callbacks read the shared
 * animMessage. isSameMessage and isTimeout let a caller merge a repeat gift or retire this one.
 */
package com.bravatro.giftanim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.CustomerCallback;
import com.app.svga.SVGAImageView;
import com.app.widget.MagicTextView;

import app.image.ImageLoader;

import anim.GiftAnimationParam;

import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGACallback;

public class GiftAnimView extends RelativeLayout {
    public GiftAnimationParam animMessage;
    public RelativeLayout giftLayout;
    public MagicTextView numberText;
    public SVGAImageView svgaView;
    public TextView nicknameText;
    public TextView giftNameText;
    public ImageView giftImage;
    public ImageView avatarImage;
    public ImageLoader avatarLoader;
    public SVGAVideoEntity videoEntity;
    /**
     * Milliseconds after the last update time before isTimeout reports true. playNumberAnim drops
     * it to 1000 for counts above 1, and nothing here sets it back.
     */
    public int displayDuration = 3500; //多少时间结束


    public GiftAnimView(Context context) {
        super(context);
        initViews();
    }

    public GiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    //初始化布局组件
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_anim, this);
        setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        giftLayout = findViewById(R.id.rl_gift);
        svgaView = findViewById(R.id.svga_bg);
        numberText = findViewById(R.id.mtv_gift_num);
        nicknameText = findViewById(R.id.tv_nickname);
        giftNameText = findViewById(R.id.tv_gift_name);
        giftImage = findViewById(R.id.iv_gift);
        avatarImage = findViewById(R.id.iv_avatar);
        // One loader with the default avatar as fallback serves both images; the gift image call
        // passes its own placeholder.
        avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    public synchronized boolean isSameMessage(GiftAnimationParam message) {
        if (animMessage == null) {
            return false;
        }
        // A message with a count above 1 never matches. Otherwise it matches only when nickname,
        // gift id, count and sender id equal the current message's and the current message is not
        // finished.
        if (message.getCount() > 1) {
            return false;
        } else if (message.getNickname().equals(animMessage.getNickname())
                && message.getGiftId().equals(animMessage.getGiftId())
                && message.getCount() == animMessage.getCount()
                && message.getSenderId() == animMessage.getSenderId()
                && !animMessage.isFinished()
        ) {
            return true;
        } else {
            return false;
        }
    }

    public GiftAnimationParam getAnimMessage() {
        return animMessage;
    }

    public boolean isTimeout() {
        if (animMessage == null) {
            return false;
        }
        // Example: an update time of 10000 and a clock of 13500 give 3500 >= 3500, which is true
        // under the default duration.
        return System.currentTimeMillis() - animMessage.getUpdateTime() >= displayDuration;
    }

    public void setAnimMessage(GiftAnimationParam anim) {
        animMessage = anim;
        // Clearing the message hides the view through post, so the change runs later on the UI
        // thread's queue; the old texts and images stay in the views.
        if (anim == null) {
            //异步
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(INVISIBLE);
                }
            });
            return;
        }
        giftLayout.setSelected(anim.isHighlighted());
        if (TextUtils.isEmpty(anim.getGiftName())) {
            giftNameText.setText("");
        } else {
            // The gift name is parsed as HTML, so any markup in it is rendered and not shown as
            // text.
            giftNameText.setText(Html.fromHtml(anim.getGiftName()));
        }
        nicknameText.setText(anim.getNickname());

        //礼物图片
        avatarLoader.displayImageWithPlaceholder(anim.getGiftImage(), giftImage, R.mipmap.icon_default_gift);

        //头像
        avatarLoader.displayImageSimple(anim.getAvatar(), avatarImage);

        //数字
        TextView view = numberText;
        // The tag starts at 1 for each bound message, and stamping the time below starts the
        // isTimeout window at binding.
        view.setTag(Integer.valueOf(1));

        anim.setUpdateTime(System.currentTimeMillis());
    }

    public int getStarBgRes() {
        int resId = R.mipmap.bg_gift_combox_1;
        if (animMessage == null) {
            return resId;
        }
        // Levels 1 to 5 each pick their own background; any other level, such as 0 or 6, keeps the
        // level-1 image.
        int level = animMessage.getLevel();
        if (level == 1) {
            resId = R.mipmap.bg_gift_combox_1;
        } else if (level == 2) {
            resId = R.mipmap.bg_gift_combox_2;
        } else if (level == 3) {
            resId = R.mipmap.bg_gift_combox_3;

        } else if (level == 4) {
            resId = R.mipmap.bg_gift_combox_4;
        } else if (level == 5) {
            resId = R.mipmap.bg_gift_combox_5;
        }

        return resId;
    }

    //数字放大动画
    public synchronized void playNumberAnim(final View targetView) {
        ObjectAnimator o = ObjectAnimator.ofFloat(targetView, "scaleX", 1.5f, 1f);
        ObjectAnimator o1 = ObjectAnimator.ofFloat(targetView, "scaleY", 1.5f, 1f);
        final int giftNum = null != animMessage ? animMessage.getCount() : 1;
        // Duration grows with the count. A count of 1 gives 180 ms; 10 gives 10*50+200 = 700; 50
        // gives 2500; 600 gives 5000; 1000 gives 8000; 3000 gives 10000; 3001 gives 15000.
        long duration = 180L;
        if (giftNum > 3000) {
            duration = 15000;
        } else if (giftNum >= 1314) {
            duration = 10000;
        } else if (giftNum >= 999) {
            duration = 8000;
        } else if (giftNum >= 520) {
            duration = 5000;
        } else if (giftNum >= 188) {
            duration = giftNum * 50;
        } else if (giftNum >= 66) {
            duration = giftNum * 50;
        } else if (giftNum >= 30) {
            duration = giftNum * 50;
        } else if (giftNum > 1) {
            duration = giftNum * 50 + 200;
        }

        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.setInterpolator(new OvershootInterpolator());
        set.playTogether(o, o1);
        set.start();
        // Example: a count of 10 runs animateNumber for 700-200 = 500 ms from 0 to 11. The text
        // goes up to X10 and the tag ends at 11 before the 700 ms scale ends.
        if (giftNum > 1) {
            displayDuration = 1000;
            animateNumber((MagicTextView) targetView, giftNum, duration - 200);
        }

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // If setAnimMessage(null) ran in the meantime, the chain stops here and nothing is
                // marked finished.
                if (animMessage == null) {
                    return;
                }
                // Each end adds one to the tag. In the count-10 example it goes from 11 to 12, so
                // another pass runs only if the final count is at least 12. Each pass refreshes
                // the update time and replays the SVGA background.
                targetView.setTag(Integer.valueOf((Integer) targetView.getTag() + 1));
                if ((Integer) targetView.getTag() <= animMessage.getFinalCount()) {
                    //动画完成时，文本只增加1
                    ((MagicTextView) targetView).setText("x" + targetView.getTag());
                    //未达到总数时自动重播动画
                    animMessage.setUpdateTime(System.currentTimeMillis());
                    playNumberAnim(targetView);
                } else {
                    animMessage.setFinished(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        playSvga();
    }

    //播放背景svga
    public void playSvga() {
        if (animMessage != null) {
            // Only messages with a level above 0 get the SVGA background.
            if (animMessage.getLevel() > 0) {
                // Both the finish and the repeat callbacks call stopAnimation(true), so the
                // background does not loop past its first pass.
                svgaView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        if (svgaView != null) {
                            svgaView.stopAnimation(true);
                        }
                    }

                    @Override
                    public void onRepeat() {
                        if (svgaView != null) {
                            svgaView.stopAnimation(true);
                        }
                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    @Override
                    public void onPause() {

                    }
                });
                // After the first asset load, the parsed entity is kept in videoEntity, so later
                // plays build the drawable at once. Both paths put the getStarBgRes bitmap into
                // the slot named img_beijing.
                if (videoEntity != null) {
                    SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                    dynamicItem.setDynamicImage(BitmapFactory.decodeResource(getContext().getResources(), getStarBgRes()), "img_beijing");

                    SVGADrawable drawable = new SVGADrawable(videoEntity, dynamicItem);
                    svgaView.setImageDrawable(drawable);

                    svgaView.startAnimation();

                } else {
                    // The asset loads asynchronously, and the drawable is built and started only
                    // when the callback fires.
                    svgaView.loadAssetWithCallback("combox.svga", new CustomerCallback() {
                        @Override
                        public void customerCallback(int pos) {

                            videoEntity = svgaView.getVideoEntity();

                            SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                            dynamicItem.setDynamicImage(BitmapFactory.decodeResource(getContext().getResources(), getStarBgRes()), "img_beijing");

                            SVGADrawable drawable = new SVGADrawable(videoEntity, dynamicItem);
                            svgaView.setImageDrawable(drawable);

                            svgaView.startAnimation();

                        }
                    });

                }
            }
        }


    }


    public void playEnterAnim() {
        if (numberText != null) {
            // Resetting the tag to 1 makes the first count shown after entry x1.
            numberText.setTag(Integer.valueOf(1));
        }
    TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_gift_in);
    //礼物动画效果
    startAnimation(animation);
    // The count text appears and counting begins only after the slide-in ends, while the SVGA
    // background below starts at once.
    animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            numberText.setVisibility(VISIBLE);
            numberText.setText("x" + numberText.getTag());
            playNumberAnim(numberText);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    });

    //播放svga
    playSvga();
}

public final void animateNumber(final MagicTextView numberText, final int numberReal, long duration) {
        // A zero or negative length does nothing. When called from playNumberAnim the length is at
        // least 100 ms, since a count of 2 gives 300-200.
        if (duration <= 0) {
        return;
        }
        // Runs to one past the real count; values above the count move the tag but not the text.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, numberReal + 1);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
@Override
public void onAnimationUpdate(ValueAnimator animation) {
        // Any exception in a frame is caught and that frame is dropped; one example is animMessage
        // having been set to null meanwhile.
        try {
        int value = Integer.parseInt(valueAnimator.getAnimatedValue().toString());
        if (value <= animMessage.getCount()) {
        numberText.setText("X" + value);
        }
        // Each frame refreshes the update time, so isTimeout stays false while counting.
        animMessage.setUpdateTime(System.currentTimeMillis());
        numberText.setTag(Integer.valueOf(value));
        } catch (Exception e) {
        }
        }
        });
        valueAnimator.start();
        }

}
