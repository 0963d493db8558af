/*
 * Queues gift animation messages and shows them in two ways. Ordinary gifts play in a set of rows
 * inside a vertical container. Gifts with an SVGA url play one at a time in a single SVGA view,
 * with a streamer banner. addGift either merges a message into a row already showing the same gift
 * or queues it, then starts a 500 ms timer if none is running. Each tick recycles timed-out rows
 * and, when anything is queued, sends message 1001 to the handler, which runs updateDisplay to
 * fill a free row and start the next SVGA. bindContainer must run before rows can show; the timer
 * stops once the queues are empty and every row is hidden, and reset tears everything down.
 */
package com.bravatro.giftanim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.model.CustomerCallback;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.widget.MagicTextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import anim.GiftAnimationParam;
import giftmodel.SvgaHelper;

import com.opensource.svgaplayer.SVGACallback;

public class GiftAnimationController {
  public Context context;
  public AnimationCallback callback;
  public LinearLayout giftContainer;
  public SVGAImageView svgaGiftView;
  public GiftStreamerView streamerView;
  /**
   * Used only in the out-animation end listener; every other synchronized method locks the
   * controller itself.
   */
  public Object lock = new Object();
  /**
   * Gifts without an SVGA url that are waiting for a free row; index 0 plays next, and priority
   * gifts are inserted there.
   */
  public ArrayList<GiftAnimationParam> giftList = new ArrayList<>();
  /**
   * Every message with a non-empty SVGA url, including ones whose count was also merged into a
   * row; these play one by one from index 0.
   */
  public ArrayList<GiftAnimationParam> svgaUrlList = new ArrayList<>();
  public Timer giftTimer;
  public TimerTask giftTask;

  public interface AnimationCallback {
    void onFinished();
  }

  public GiftAnimationController(Context ctx) {
    this.context = ctx;
  }

  /**
   * With no container this returns false, so checkTimerIdle never stops the timer then; an empty
   * container returns true. Visibility 0 is View.VISIBLE.
   */
  public final boolean isAllHidden() {
    if (this.giftContainer == null) {
      return false;
    }
    for (int i = 0; i < this.giftContainer.getChildCount(); i++) {
      if (this.giftContainer.getChildAt(i).getVisibility() == 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * The out animation is started through post so it begins on the UI thread even when this is
   * reached from the timer thread via recycleViews. The row is only set INVISIBLE (4) when the
   * animation ends, and only then is the timer checked for idleness.
   */
  public final synchronized void hideGiftView(final GiftAnimView view) {
    if (this.giftContainer == null) {
      return;
    }
    final Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.anim_gift_out);
    animation.setAnimationListener(new Animation.AnimationListener() {

      @Override // android.view.animation.Animation.AnimationListener
      public void onAnimationStart(Animation arg0) {
      }

      @Override // android.view.animation.Animation.AnimationListener
      public void onAnimationRepeat(Animation arg0) {
      }

      @Override // android.view.animation.Animation.AnimationListener
      public void onAnimationEnd(Animation arg0) {
        synchronized (GiftAnimationController.this.lock) {
          view.setVisibility(4);
          GiftAnimationController.this.checkTimerIdle();
        }
      }
    });
    this.giftContainer.post(new Runnable() {

      public void run() {
        GiftAnimationParam message = view.getAnimMessage();
        view.startAnimation(animation);
        if (message != null) {
          message.setExiting(true);
        }
      }
    });
  }

  /**
   * For example, an SVGA gift that matches a visible row is added to svgaUrlList and also has its
   * count merged into that row, but it is never put in giftList.
   */
  public synchronized void addGift(GiftAnimationParam message) {
    GiftAnimView sameView = findViewFor(message);
    if (!TextUtils.isEmpty(message.getSvgaUrl())) {
      this.svgaUrlList.add(message);
    }
    if (sameView != null) {
      updateGiftNum(sameView, message);
    } else {
      if (TextUtils.isEmpty(message.getSvgaUrl())) {
        if (message.isPriority()) {
          this.giftList.add(0, message);
        } else {
          this.giftList.add(message);
        }
        // The size limit only logs a warning; nothing is dropped.
        if (this.giftList.size() > 100) {
          MLog.w("gift", "giftList to large:" + this.giftList.size());
        }
        if (MLog.debug) {
          MLog.i("gift", "giftList:" + this.giftList.size());
        }
      } else {
        if (this.svgaUrlList.size() > 100) {
          MLog.w("gift", "svgaUrlList to large:" + this.svgaUrlList.size());
        }
        if (MLog.debug) {
          MLog.i("gift", "svgaUrlList:" + this.svgaUrlList.size());
        }
      }
      // releaseTimer clears context, so after reset this never starts a new timer.
      if (this.giftTimer == null && this.context != null) {
        startTimer();
      }
    }
  }

  /**
   * The handler is bound to the looper of the thread that constructs the controller; 1001 is the
   * only message it acts on.
   */
  @SuppressLint({"HandlerLeak"})
  public Handler handler = new Handler() {

    public void handleMessage(Message msg) {
      if (msg.what == 1001) {
        GiftAnimationController.this.updateDisplay();
      }
    }
  };

  /**
   * The first run is immediate, then every 500 ms on the Timer's own thread. Each call creates a
   * new Timer, so callers check giftTimer first.
   */
  public final synchronized void startTimer() {
    this.giftTimer = new Timer();
    this.giftTask = new TimerTask() {

      public void run() {
        MLog.d("gift_task", "礼物定时任务活着");
        GiftAnimationController.this.recycleViews();
        // View updates are not done here; they are forwarded to the handler's thread, and only
        // when a queue is non-empty.
        if ((GiftAnimationController.this.giftList.size() > 0 || GiftAnimationController.this.svgaUrlList.size() > 0) && GiftAnimationController.this.handler != null) {
          GiftAnimationController.this.handler.sendEmptyMessage(1001);
        }
      }
    };
    try {
      // An exception, for example from a timer that was already cancelled, is printed and
      // swallowed.
      this.giftTimer.schedule(this.giftTask, 0, 500);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void bindGiftToView(GiftAnimationParam message, GiftAnimView view) {
    view.setAnimMessage(message);
    view.setVisibility(0);
    view.playEnterAnim();
  }

  /**
   * The last recycleViews pass runs after the timer is gone; it is called from the out-animation
   * end under lock.
   */
  public final void checkTimerIdle() {
    if (this.giftList.size() == 0 && this.svgaUrlList.size() == 0 && isAllHidden() && this.giftTimer != null) {
      this.giftTimer.cancel();
      this.giftTimer = null;
      recycleViews();
    }
  }

  /**
   * onFinished fires on every update, not only when a gift ends.
   */
  public synchronized void updateDisplay() {
    if (this.callback != null) {
      this.callback.onFinished();
    }
    if (this.giftList.size() > 0) {
      // The head may match a row bound after it was queued; its count is then merged instead of
      // taking a second row.
      GiftAnimView oldView = findViewFor(this.giftList.get(0));
      if (oldView != null) {
        updateGiftNum(oldView, this.giftList.remove(0));
      } else if (this.giftContainer != null) {
        // Rows are searched from the last child toward the first, and the head goes to the first
        // free row; if none is free, it stays queued for the next tick.
        for (int i = this.giftContainer.getChildCount() - 1; i >= 0; i--) {
          if (bindQueuedGift(i)) {
            break;
          }
        }
      }
    }
    if (this.svgaGiftView != null && this.svgaUrlList.size() > 0) {
      // The tag holds the SVGA view's state, an Integer set by bindContainer: 1 while a load or
      // playback started here is running, 0 when idle. State 2 also allows a new start.
      int state = ((Integer) this.svgaGiftView.getTag()).intValue();
      if (state == 0 || state == 2) {
        playSvgaGift(this.svgaGiftView);
      }
      // While SVGA gifts remain, the view is left as is; it is hidden only once that queue is
      // empty.
      return;
    }
    if (this.svgaGiftView != null) {
      this.svgaGiftView.setVisibility(4);
    }
  }

  /**
   * Plays the head of svgaUrlList once. The tag is set to 1 before loading so later ticks do not
   * start another. It goes back to 0 when playback finishes or the load reports -1.
   */
  public void playSvgaGift(final SVGAImageView svgaView) {
    svgaView.stopAnimation(true);
    svgaView.setLoops(1);
    svgaView.setCallback(new SVGACallback() {

      @Override
      public void onFinished() {
        svgaView.setTag(0);
        if (GiftAnimationController.this.streamerView != null) {
          GiftAnimationController.this.streamerView.startExitAnim();
        }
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
    svgaView.setTag(1);
    final GiftAnimationParam message = this.svgaUrlList.remove(0);
    String url = SvgaHelper.getSvgaUrl(message);
    MLog.d("gift", " svga " + url + " ;framesize=" + SvgaHelper.getFrameSize(url));
    svgaView.loadUrlWithFrameSize(url, SvgaHelper.getFrameSize(url), new CustomerCallback() {

      @Override // com.app.model.CustomerCallback
      public void customerCallback(int result) {
        if (result == -1) {
          svgaView.setTag(0);
        } else {
          if (GiftAnimationController.this.streamerView != null) {
            GiftAnimationController.this.streamerView.setVisibility(View.VISIBLE);
            GiftAnimationController.this.streamerView.show(message);
          }
          svgaView.setVisibility(View.VISIBLE);
        }
        // If the tag became 2 during loading, playback is stopped and the state is reset to 0.
        if (svgaView.getTag() != null) {
          if (((Integer) svgaView.getTag()).intValue() == 2) {
            svgaView.stopAnimation(true);
            svgaView.setTag(0);
          }
        }
      }
    });
  }

  /**
   * After this, ticks can no longer post updates because the handler is null, and the controller
   * needs bindContainer plus a new context-free timer start path to show anything again.
   */
  public synchronized void reset() {
    if (this.giftList != null) {
      this.giftList.clear();
    }
    if (this.svgaUrlList != null) {
      this.svgaUrlList.clear();
    }
    if (this.svgaGiftView != null) {
      this.svgaGiftView.setCallback(null);
      this.svgaGiftView.stopAnimation(true);
      this.svgaGiftView.setTag(0);
      this.svgaGiftView.setVisibility(View.GONE);
    }
    if (this.streamerView != null) {
      this.streamerView.setVisibility(View.GONE);
    }
    if (this.giftContainer != null) {
      this.giftContainer.removeAllViews();
      this.giftContainer.setVisibility(View.GONE);
    }
    this.giftContainer = null;
    this.callback = null;
    // giftContainer is already null here, so releaseTimer's container step does nothing.
    releaseTimer();
    if (this.giftTask != null) {
      try {
        this.giftTask.cancel();
      } catch (Exception e) {
      }
      this.giftTask = null;
    }
    if (this.handler != null) {
      this.handler.removeMessages(1001);
      this.handler = null;
    }
  }

  /**
   * Cancels and drops the timer, clears giftList (not svgaUrlList), empties the container and
   * clears context. All exceptions are swallowed.
   */
  public void releaseTimer() {
    try {
      if (this.giftTimer != null) {
        try {
          this.giftTimer.purge();
          this.giftTimer.cancel();
        } catch (Exception e) {
        }
        this.giftTimer = null;
      }
      this.giftList.clear();
      if (this.giftContainer != null) {
        this.giftContainer.removeAllViews();
      }
      this.context = null;
    } catch (Exception e12) {
    }
  }

  public void setCallback(AnimationCallback callback2) {
    this.callback = callback2;
  }

  /**
   * Merges a repeat into the row's own message. For example, a count of 3 plus a message count of
   * 2 gives 5; a null message adds 1. The number text is refreshed only when needRefresh is set,
   * and it is built from the view's tag, not from the count.
   */
  public final synchronized void updateGiftNum(GiftAnimView view, GiftAnimationParam message) {
    GiftAnimationParam gift = view.getAnimMessage();
    if (gift == null) {
      return;
    }
    if (message != null) {
      gift.setTagValue(message.getTagValue());
      if (message.getCount() > 0) {
        gift.setCount(gift.getCount() + message.getCount());
      }
    } else {
      gift.setCount(gift.getCount() + 1);
    }
    gift.setLastUpdate(System.currentTimeMillis());
    if (gift.isNeedRefresh()) {
      gift.setNeedRefresh(false);
      gift.setLastUpdate(System.currentTimeMillis());
      MagicTextView mtvNumber = (MagicTextView) view.findViewById(R.id.mtv_gift_num);
      mtvNumber.setText("x" + mtvNumber.getTag());
      view.playNumberAnim(mtvNumber);
    }
  }

  /**
   * The caller must ensure giftList is non-empty. This returns false if the row at index already
   * holds a message.
   */
  public boolean bindQueuedGift(int index) {
    if (this.giftContainer == null) {
      return false;
    }
    GiftAnimView view = (GiftAnimView) this.giftContainer.getChildAt(index);
    if (view.getAnimMessage() != null) {
      return false;
    }
    bindGiftToView(this.giftList.remove(0), view);
    return true;
  }

  /**
   * Rows without a message are hidden via post. Timed-out rows start their out animation and have
   * their message cleared at once, so they count as free before the animation ends.
   */
  public synchronized void recycleViews() {
    if (this.giftContainer != null && this.giftContainer.getChildCount() != 0) {
      for (int i = 0; i < this.giftContainer.getChildCount(); i++) {
        final GiftAnimView view = (GiftAnimView) this.giftContainer.getChildAt(i);
        if (view.getAnimMessage() == null) {
          view.post(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
              view.setVisibility(View.INVISIBLE);
            }
          });
        }
        if (view.isTimeout()) {
          hideGiftView(view);
          view.setAnimMessage(null);
        }
      }
    }
  }

  /**
   * Fails when the container is missing or horizontal (orientation 0). Rebinding the same
   * container refreshes only the SVGA and streamer views. Exactly four existing children are
   * reused and cleared; any other count gets four new rows appended.
   */
  public synchronized boolean bindContainer(ViewGroup root) {
    LinearLayout giftContainer2 = (LinearLayout) root.findViewById(R.id.ll_gift_parent);
    SVGAImageView svga = (SVGAImageView) root.findViewById(R.id.svga_gift);
    GiftStreamerView streamer = (GiftStreamerView) root.findViewById(R.id.gift_streamer_view);
    if (giftContainer2 == null || giftContainer2.getOrientation() == 0) {
      return false;
    }
    if (this.svgaGiftView != svga) {
      if (this.svgaGiftView != null) {
        this.svgaGiftView.stopAnimation(true);
        this.svgaGiftView = null;
      }
      this.svgaGiftView = svga;
      this.svgaGiftView.stopAnimation(true);
      // Starting the tag at 0 keeps the Integer cast in updateDisplay valid.
      this.svgaGiftView.setTag(0);
      this.svgaGiftView.setVisibility(View.INVISIBLE);
    }
    if (streamer != null && this.streamerView != streamer) {
      this.streamerView = streamer;
      this.streamerView.setVisibility(View.INVISIBLE);
    }
    if (this.giftContainer == giftContainer2) {
      return true;
    }
    giftContainer2.setVisibility(0);
    this.giftContainer = giftContainer2;
    if (this.giftContainer.getChildCount() == 4) {
      for (int i = 0; i < this.giftContainer.getChildCount(); i++) {
        GiftAnimView view = (GiftAnimView) this.giftContainer.getChildAt(i);
        view.setAnimMessage(null);
        view.setVisibility(View.INVISIBLE);
      }
      return true;
    }
    for (int i2 = 0; i2 < 4; i2++) {
      RelativeLayout animView = new GiftAnimView(this.context);
      animView.setVisibility(View.INVISIBLE);
      this.giftContainer.addView(animView);
    }
    return true;
  }

  /**
   * Returns the first row whose isSameMessage matches, or null when there is no container or no
   * rows.
   */
  public final GiftAnimView findViewFor(GiftAnimationParam message) {
    if (this.giftContainer == null || this.giftContainer.getChildCount() == 0) {
      return null;
    }
    for (int i = 0; i < this.giftContainer.getChildCount(); i++) {
      GiftAnimView view = (GiftAnimView) this.giftContainer.getChildAt(i);
      if (view.isSameMessage(message)) {
        return view;
      }
    }
    return null;
  }
}
