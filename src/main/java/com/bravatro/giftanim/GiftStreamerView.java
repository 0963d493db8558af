/*
 * Shows a gift banner naming the sender, the receiver or source, and the gift with its count, and
 * slides it in and out with view animations. show picks the path. With no banner SVGA URL, it
 * binds the text and runs the enter animation at once. Otherwise DownloadUtil fetches the file and
 * DownloadCallback posts a LoadSvgaRunnable to the main thread. That runnable binds the text,
 * hides the SVGA view and loads the file through loadSvga, whose success callback runs the enter
 * animation. The three view fields are refreshed by every bindGift call, so code reading them must
 * run after it.
 */
package com.bravatro.giftanim;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.model.CustomerCallback;
import com.app.svga.SVGAImageView;
import com.app.util.DownloadUtil;

import weex.WeexCallback;

import download.DownloadResponse;

import executor.AppExecutors;

import anim.GiftAnimationParam;

import com.opensource.svgaplayer.SVGACallback;

public class GiftStreamerView extends FrameLayout implements Animation.AnimationListener {
  /**
   * These three are assigned by bindGift and stay null until its first call.
   */
  public SVGAImageView svgaView;
  public View rootView;
  public TextView contentView;

  public GiftStreamerView(Context context) {
    this(context, null);
  }

  public GiftStreamerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GiftStreamerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void show(GiftAnimationParam message) {
    // A null message is ignored, and a null or empty banner URL takes the direct path with no
    // download.
    if(message == null ){
      return;
    }
    String url = message.getBannerSvgaUrl();
    if (!TextUtils.isEmpty(url)) {
      downloadThenBind(url, message);
    } else {
      bindGift(message);
      runEnterAnim();
    }
  }

  /**
   * 创建并且填充UI
   */
  public final void bindGift(GiftAnimationParam gift) {
    if (rootView != null) {
      rootView.setVisibility(GONE);
    }
    // After the first addView this lookup finds the existing child, so later calls reuse one root
    // instead of inflating copies.
    rootView = findViewById(R.id.root_giftstreamer);
    if (rootView == null) {
      rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_giftview_streamer, null);
    }
    // Kept GONE until runEnterAnim makes it visible.
    rootView.setVisibility(GONE);
    svgaView = (SVGAImageView) rootView.findViewById(R.id.iv_giftstreamer_svga);
    contentView = (TextView) rootView.findViewById(R.id.tv_content);
    String temp2 = gift.getSenderName();
    String temp3 = gift.getTargetName();
    String text2;
    // Names longer than five characters are cut to four plus an ellipsis, so "Alexander" becomes
    // "Alex..."; a five-character name is kept whole.
    if (temp2 != null && temp2.length() > 5) {
      text2 = temp2.substring(0, 4) + "...";
    } else {
      text2 = temp2;
    }
    String temp4;
    if (temp3 != null && temp3.length() > 5) {
      temp4 = temp3.substring(0, 4) + "...";
    } else {
      temp4 = temp3;
    }
    // For any other source type the text reads sender, gives, target, gift, with a null target
    // shown as a fixed placeholder name; for "chat" and "room" the target is left out.
    if (!TextUtils.equals(gift.getSourceType(), "chat") && !TextUtils.equals(gift.getSourceType(), "room")) {
      contentView.setText(buildStyledText(text2 + " 送给 " + (temp4 == null ? "神秘人" : temp4) + " " + gift.getGiftName(), " x " + gift.getGiftCount(), "#FFFFFF", "#FFDC60", 14, 17));
    } else {
      contentView.setText(buildStyledText(text2 + " 送出 " + gift.getGiftName(), " x " + gift.getGiftCount(), "#FFFFFF", "#FFDC60", 14, 17));
    }
    svgaView.loadSource("svga_gift_streamer.svga");
    // Added only when it has no parent, because adding a view that already has a parent throws.
    if (rootView.getParent() == null) {
      addView(rootView);
    }
  }

  /**
   * 退出动画
   */
  public void startExitAnim() {
    Animation exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.svga_gift_streamer_exit_anim);
    if (rootView != null) {
      rootView.startAnimation(exitAnim);
    }
    // onAnimationEnd, through this listener, makes the whole container invisible once the exit
    // finishes.
    exitAnim.setAnimationListener(this);
  }

  @Override // android.view.animation.Animation.AnimationListener
  public void onAnimationEnd(Animation animation) {
    setVisibility(View.INVISIBLE);
  }

  @Override // android.view.animation.Animation.AnimationListener
  public void onAnimationStart(Animation animation) {
    setVisibility(View.VISIBLE);
  }

  @Override // android.view.animation.Animation.AnimationListener
  public void onAnimationRepeat(Animation animation) {
  }

  public final void runEnterAnim() {
    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.svga_gift_streamer_enter_anim);
    if (rootView != null) {
      rootView.startAnimation(animation);
      // The root was left GONE by bindGift, so both it and this container must be made visible
      // here.
      rootView.setVisibility(View.VISIBLE);
    }
    setVisibility(View.VISIBLE);
  }

  public final void downloadThenBind(String url, GiftAnimationParam message) {
    DownloadUtil.load(url, new DownloadCallback(this, message));
  }

  /**
   * The url here is the local path handed over by the download. The tag marks state: 1 while
   * loading, 0 after the file finishes playing or fails to load.
   */
  public final void loadSvga(final SVGAImageView svga, String url) {
    if (svga == null) {
      return;
    }
    if (TextUtils.isEmpty(url)) {
      svga.setVisibility(View.GONE);
      return;
    }
    // Stops and clears the previous animation so the old banner does not stay on screen while the
    // new file loads.
    svga.stopAnimation(true);
    svga.setImageDrawable(null);
    svga.setCallback(new SVGACallback() {

      @Override
      public void onFinished() {
        if (svga == null) {
          return;
        }
        svga.stopAnimation(true);
        svga.setImageDrawable(null);
        svga.setTag(0);
      }

      @Override
      public void onRepeat() {
      }

      @Override
      public void onStep(int frame, double percentage) {
      }

      @Override
      public void onPause() {
      }
    });
    svga.setTag(1);
    svga.loadFromFile(url, new CustomerCallback() {

      @Override // com.app.model.CustomerCallback
      public void customerCallback(int result) {
        // -1 marks a failed load. The tag returns to 0, the view stays GONE as LoadSvgaRunnable
        // left it, and no enter animation runs, so the banner is never shown.
        if (result == -1) {
          svga.setTag(0);
        } else {
          svga.setVisibility(View.VISIBLE);
          startEnterAnim(GiftStreamerView.this);
        }
        // If the tag reads 2 at this point, the freshly loaded animation is stopped and cleared at
        // once.
        if (svga.getTag() != null) {
          if (((Integer) svga.getTag()).intValue() == 2) {
            svga.stopAnimation(true);
            svga.setImageDrawable(null);
            svga.setTag(0);
          }
        }
      }
    });
  }

  /**
   * With a prefix of length 10 and content " x 3", characters 0 to 9 get the first colour at 14
   * dp, and characters 10 to 13 get the second colour in bold at 17 dp.
   */
  public static SpannableStringBuilder buildStyledText(String userName, String content, String userNameColor, String textColor, int userNameSize, int textSize) {
    int indexOfContent = userName.length();
    int contentLength = TextUtils.isEmpty(content) ? 0 : content.length();
    SpannableStringBuilder messageText = new SpannableStringBuilder(userName + content);
    // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge would not take on the span.
    messageText.setSpan(new ForegroundColorSpan(Color.parseColor(userNameColor)), 0, indexOfContent, 33);
    messageText.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), indexOfContent, indexOfContent + contentLength, 33);
    messageText.setSpan(new AbsoluteSizeSpan(userNameSize, true), 0, indexOfContent, 33);
    messageText.setSpan(new AbsoluteSizeSpan(textSize, true), indexOfContent, indexOfContent + contentLength, 33);
    // Style 1 is Typeface.BOLD, applied only to the content part.
    messageText.setSpan(new StyleSpan(1), indexOfContent, indexOfContent + contentLength, 33);
    return messageText;
  }

  public static class DownloadCallback implements WeexCallback {
      private final GiftAnimationParam message;
      private final GiftStreamerView outer;

      public DownloadCallback(GiftStreamerView view, GiftAnimationParam message) {
        this.outer = view;
        this.message = message;
      }

      @Override
      public void weexCallback(String path, DownloadResponse res) {
        // An empty path is dropped silently, so a failed download leaves no banner at all.
        if (!TextUtils.isEmpty(path)) {
          // Posted to the main thread because binding and loading touch views.
          AppExecutors.getInstance().mainThread().execute(new LoadSvgaRunnable(this, path));
        }
      }
  }

  public static class LoadSvgaRunnable implements Runnable {
      private final DownloadCallback downloadCallback;
      private final String url;

      public LoadSvgaRunnable(DownloadCallback downloadCallback, String url) {
        this.downloadCallback = downloadCallback;
        this.url = url;
      }

      @Override
      public void run() {
        // bindGift must run first, because it assigns the svgaView that the next lines read.
        bindGiftTo(downloadCallback.outer, downloadCallback.message);
        if (getSvgaView(downloadCallback.outer) != null){
          getSvgaView(downloadCallback.outer).setVisibility(GONE);
          loadSvgaTo(downloadCallback.outer, getSvgaView(downloadCallback.outer), url);
        }
      }
  }

  public static void loadSvgaTo(GiftStreamerView view, SVGAImageView svgaView, String s) {
      view.loadSvga(svgaView, s);
  }

  public static SVGAImageView getSvgaView(GiftStreamerView view) {
      return view.svgaView;
  }

  public static void bindGiftTo(GiftStreamerView view, GiftAnimationParam message) {
      view.bindGift(message);
  }

  public static void startEnterAnim(GiftStreamerView view) {
      view.runEnterAnim();
  }
}
