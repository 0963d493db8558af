/*
 * Shows a gift "combo" button that sends the bound gift again on each tap while a countdown ring
 * runs. bind stores the gift and request parameters in the presenter, sets the count label and the
 * image or animation, and starts the ring falling from defaultProgress to 0. Each tap on the root
 * view sends through the presenter, picking receivers by source, then restarts the ring and plays
 * the scale and press animations. When the ring reaches 0, clearAnimation hides the view and
 * reports onClear; the presenter's results update the user's diamond amount and go to the
 * callback. init must run before bind or any tap, because every view field and the presenter are
 * set there.
 */
package com.app.views;

import kotlin.Unit;

import mvp.GiftSendView;
import mvp.LoadingViewHelper;
import mvp.ViewHelper;

import presenter.GiftPresenter;
import app.image.ImageLoader;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.BaseActivity;
import com.app.base.R;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserItem;
import com.app.svga.SVGAImageView;
import com.app.widget.MagicTextView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class GiftComboView extends LinearLayout implements GiftSendView {

  /**
   * Created in init with this view as its GiftSendView; bind loads it with batch, user id,
   * inventory and order number, and every send goes through it.
   */
  public GiftPresenter presenter;
  public MagicTextView numText;
  public ImageLoader imageLoader;
  public SVGAImageView giftAnimView;
  public CircularProgressBar progressBar;
  public Gift gift;
  /**
   * Holds the most recent press animator so onDetachedFromWindow can cancel it; each tap replaces
   * it.
   */
  public ObjectAnimator animator;
  /**
   * Optional; while null, sent-gift results and clears are not reported to anyone.
   */
  public ComboCallback callback = null;
  public String from;
  public View targetView;
  public String source;
  /**
   * Countdown length in milliseconds, used when the gift's continued time is not positive.
   */
  public long defaultDuration = 5000;
  /**
   * Value the ring is reset to each time a countdown starts; it then animates down to 0.
   */
  public float defaultProgress = 5F;

  /**
   * Progress listener; only an exact 0 means the combo window has run out, which hides the view
   * through clearAnimation. Unit.INSTANCE is returned because the listener takes a Kotlin
   * function.
   */
  private Unit onProgressChanged(Float progress) {
    if (progress == 0F) {
      clearAnimation();
    }
    return Unit.INSTANCE;
  }

  /**
   * Each tap on the root view sends the gift once more and then restarts the countdown, so tapping
   * before the ring empties keeps the view visible.
   */
  public View.OnClickListener clickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (v.getId() == R.id.rootview) {
              // Bag gifts are always sent with quantity 1, whatever gift.getNum() holds.
              if (gift.isBag()) {
                if ("groupchat_batch".equals(source) || "familychat_batch".equals(source)) {
                  // 群聊或家族聊页面的背包礼物
                  if (presenter.getReceiverId() == 0) {
                    // Selected users come first and are passed as the presenter's id string.
                    if (presenter.hasSelectedUsers()) {
                      presenter.sendBagGift(
                          gift, 1, presenter.getReceiverIds(), "");
                    } else {
                      // With no selection and an empty id string, the "all" marker sends to
                      // everyone; otherwise the existing id string is used.
                      if (TextUtils.isEmpty(presenter.getReceiverIds())) {
                        presenter.sendBagGift(
                            gift, 1, "", "all");
                      } else {
                        presenter.sendBagGift(
                            gift, 1, presenter.getReceiverIds(), "");
                      }
                    }
                  } else {
                    // A non-zero single receiver always wins, even in batch sources.
                    presenter.sendBagGift(
                        gift,
                        1,
                        String.valueOf(presenter.getReceiverId()),
                        "");
                  }
                } else {
                  presenter.sendBagGift(
                      gift,
                      1,
                      String.valueOf(presenter.getReceiverId()),
                      "");
                }
              } else {
                // Non-bag gifts send gift.getNum(), with 0 treated as 1. sendGroupGift takes the
                // "all" marker first and the ids second, the reverse of sendBagGift.
                if ("groupchat_batch".equals(source) || "familychat_batch".equals(source)) {
                  // 群聊或家族聊页面的礼物
                  if (presenter.getReceiverId() == 0) {
                    if (presenter.hasSelectedUsers()) {
                      presenter.sendGroupGift(
                          "",
                          presenter.getReceiverIds(),
                          gift,
                          gift.getNum() != 0 ? gift.getNum() : 1);
                    } else {
                      if (TextUtils.isEmpty(presenter.getReceiverIds())) {
                        presenter.sendGroupGift(
                            "all",
                            "",
                            gift,
                            gift.getNum() != 0 ? gift.getNum() : 1);
                      } else {
                        presenter.sendGroupGift(
                            "",
                            presenter.getReceiverIds(),
                            gift,
                            gift.getNum() != 0 ? gift.getNum() : 1);
                      }
                    }
                  } else {
                    // A single receiver in a batch source uses the plain sendGift path with the
                    // from value.
                    presenter.sendGift(
                        gift,
                        from,
                        gift.getNum() != 0 ? gift.getNum() : 1);
                  }
                } else {
                  // 非群聊、家族聊页面的礼物
                  presenter.sendGift(
                      gift,
                      from,
                      gift.getNum() != 0 ? gift.getNum() : 1);
                }
              }
              // The ring is refilled and animated back to 0 over continued_time seconds; for
              // example 3 gives 3000 ms, and 0 gives defaultDuration, 5000 ms.
              progressBar.setProgress(defaultProgress);
              progressBar
                  .setProgressWithAnimation(
                      0,
                      gift.getContinued_time() > 0
                          ? gift.getContinued_time() * 1000
                          : defaultDuration);
              playScaleAnimation(numText);
              playPressAnimation(targetView);
          }
        }
      };

  /**
   * Inflates with the context from RuntimeData, not the passed one, and attaches the children to
   * this layout. Every field below is null until this runs.
   */
  public void init(Context context) {
    LayoutInflater.from(RuntimeData.getInstance().getContext())
        .inflate(R.layout.layout_gift_combo_view, this, true);
    this.presenter = new GiftPresenter(this);
    this.imageLoader = new ImageLoader(-1);
    progressBar = findViewById(R.id.progressBar);
    numText = findViewById(R.id.mtv_gift_num);
    giftAnimView = findViewById(R.id.iv_gift);
    targetView = findViewById(R.id.rootview);
    targetView.setOnClickListener(clickListener); // 设置点击监听器
  }

  /**
   * Does not call init, so a caller using this constructor must call init(context) before bind.
   */
  public GiftComboView(Context context) {
    super(context);
  }

  public GiftComboView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public void setFrom(String from) {
    this.from = from;
  }

  public void setCallback(ComboCallback callback) {
    this.callback = callback;
  }

  /**
   * Same as bind with an empty order number.
   */
  public void bindWithFrom(Gift gift, String batch, String userId, int inventory, String source) {
    bind(gift, batch, userId, inventory, "", source);
  }

  /**
   * The gift is stored before the null check, so a null gift clears this.gift and returns without
   * showing the view.
   */
  public void bind(
      final Gift gift,
      final String batch,
      final String userId,
      final int inventory,
      final String order_no,
      final String source) {
    this.gift = gift;
    if (gift == null) return;
    this.source = source;
    presenter.setInventory(inventory);
    presenter.setBatch(batch);
    presenter.setUserId(userId);
    presenter.setOrderNo(order_no);
    // The label reads "x1" for bag gifts; otherwise it shows num, with 0 read as 1, so num 10
    // gives "x10".
    if (gift.isBag()) { // 背包礼物
      numText.setText(String.format("x%d", 1));
    } else {
      numText.setText(
          String.format("x%d", gift.getNum() != 0 ? gift.getNum() : 1));
    }
    // The animation URL is tried first; a status of -1 from the loader falls back to the static
    // image.
    if (!TextUtils.isEmpty(gift.getAnimation_url())) {
      giftAnimView.loadUrl(
          gift.getAnimation_url(),
          new CustomerCallback() {
            @Override
            public void customerCallback(int status) {
              if (status == -1) {
                imageLoader.displayImage(gift.getImage_url(), giftAnimView);
              } else {
                giftAnimView.setVisibility(View.VISIBLE);
              }
            }
          });
    } else {
      imageLoader.displayImage(gift.getImage_url(), giftAnimView);
    }
    progressBar.setProgress(defaultProgress); // 首次动画走defaultProgress的进度
    progressBar.setProgressWithAnimation(
        0,
        gift.getContinued_time() > 0
            ? gift.getContinued_time() * 1000
            : defaultDuration);
    // Registered after the countdown starts; reaching 0 later triggers onProgressChanged and so
    // hides the view.
    progressBar.setOnProgressChangeListener((it) -> onProgressChanged(it));
    setVisibility(View.VISIBLE);
  }

  /** 完成回调 */
  @Override
  public void onGiftSent(final Gift gift) {
    // Called by the presenter after a send; the returned gift's diamond amount is copied into the
    // cached user before the callback is told.
    if (gift == null) return;
    User user = presenter.getUser();
    if (user != null) user.getDiamond_info().setAmount(gift.getDiamond_amount());
    if (callback != null) {
      callback.onGiftUpdated(gift);
    }
  }

  /**
   * 以元素左下角为中心做scale动画，1.3->1
   *
   * @param view
   */
  public void playScaleAnimation(View view) {
    // The pivot sits at the bottom-left corner; before the view is measured the height is 0, so
    // the pivot falls at the top-left.
    view.setPivotX(0);
    view.setPivotY(view.getMeasuredHeight()); // 宽高获取以及动画对象
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.3F, 1);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.3F, 1);
    AnimatorSet animatorSet = new AnimatorSet(); // 组织动画集合
    // Both axes shrink from 1.3 to 1 together over 180 ms; the overshoot interpolator dips past 1
    // before settling.
    animatorSet.setDuration(180);
    animatorSet.setInterpolator(new OvershootInterpolator());
    animatorSet.playTogether(scaleX, scaleY);
    animatorSet.start();
    // Added after start(), yet still heard when the set ends on a later frame.
    scaleY.addListener(
        new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animator) {}

          @Override
          public void onAnimationEnd(Animator animator) {
            if (view == null || gift == null) return;
            // Rewrites the label at the end with the same rule as bind. The cast holds because the
            // click handler only passes numText.
            int num = gift.isBag() ? 1 : (gift.getNum() != 0 ? gift.getNum() : 1);
            ((MagicTextView) view).setText("x" + num);
          }

          @Override
          public void onAnimationCancel(Animator animator) {}

          @Override
          public void onAnimationRepeat(Animator animator) {}
        });
  }

  /**
   * Press feedback: alpha and both scales drop to 0.8, hold, then climb back to 1.0 in steps of
   * 0.02. The 13 keyframes are spread evenly over 200 ms.
   */
  public void playPressAnimation(View v) {
    animator =
        ObjectAnimator.ofPropertyValuesHolder(
                v,
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.8f, 0.8f, 0.82f, 0.84f, 0.86f, 0.88f,
                        0.9f, 0.92f, 0.94f, 0.96f, 0.98f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.8f, 0.8f, 0.82f, 0.84f, 0.86f, 0.88f,
                        0.9f, 0.92f, 0.94f, 0.96f, 0.98f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.8f, 0.8f, 0.82f, 0.84f, 0.86f, 0.88f,
                        0.9f, 0.92f, 0.94f, 0.96f, 0.98f, 1.0f))
            .setDuration(200);
    animator.start();
  }

  /**
   * Passes an empty source, so the group and family branches of the click handler are never taken.
   */
  public void show(final Gift gift, String batch, String userId, int inventory) {
    bindWithFrom(gift, batch, userId, inventory, "");
  }

  /** 清除动画并隐藏 */
  @Override
  public void clearAnimation() {
    // Runs both when the countdown ends and on detach, so onClear can come from either. Besides
    // clearing view animations, it hides this view and stops the animation view.
    if (numText != null) {
      numText.clearAnimation();
      numText.setAnimation(null);
    }
    if (targetView != null) {
      targetView.clearAnimation();
      targetView.setAnimation(null);
    }
    setVisibility(View.GONE);
    if (giftAnimView != null) {
      giftAnimView.stopAnimation(true);
    }
    if (callback != null) callback.onClear();
  }

  @Override
  public void onDetachedFromWindow() {
    // After this the view has no children and the presenter is released, so reusing the view would
    // need init again.
    super.onDetachedFromWindow();
    clearAnimation();
    if (presenter != null) {
      presenter.release();
    }
    // Any exception from cancel is ignored so that the rest of the teardown still runs.
    try {
      if (animator != null) {
        animator.cancel();
      }
    } catch (Exception ex) {
    }
    if (numText != null) {
      numText.setAnimation(null);
    }
    removeAllViews();
  }

  /**
   * onGiftUpdated receives the presenter's gift after each send; onClear is called whenever the
   * view hides itself.
   */
  public static interface ComboCallback {

    void onGiftUpdated(Gift gift);

    void onClear();
  }

  @Override
  public void onUserItemUpdated(final UserItem userItem) {
    // Copies the item amount into the user's diamond info, skipping the update when the user or
    // the diamond info is null.
    User user = presenter.getUser();
    if (user != null && user.getDiamond_info() != null) {
      user.getDiamond_info().setAmount(userItem.getAmount());
    }
  }

  @Override
  public void showProgress() {
    ViewHelper.showProgress(this);
  }

  @Override
  public void showProgress(
      int progressId, boolean isCancelable, boolean isDismissBackgroundEnabled) {
    // Progress overlays only show when the current activity is a BaseActivity; otherwise nothing
    // happens.
    AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
    if (activity != null && activity instanceof BaseActivity) {
      ((BaseActivity) activity).showProgress(progressId, isCancelable, isDismissBackgroundEnabled);
    }
  }

  @Override
  public void hideProgress() {
    AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
    if (activity != null && activity instanceof BaseActivity) {
      ((BaseActivity) activity).hideProgress();
    }
  }

  @Override
  public void showToast(int stringId) {
    ViewHelper.showToast(this, stringId);
  }

  @Override
  public void showToast(String text) {
    // Text toasts go through the current BaseActivity, while resource-id toasts go through
    // ViewHelper.
    AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
    if (activity != null && activity instanceof BaseActivity) {
      ((BaseActivity) activity).showToast(text);
    }
  }

  @Override
  public void startRequestData() {
    ViewHelper.startRequestData(this);
  }

  @Override
  public void requestDataFinish() {
    ViewHelper.requestDataFinish(this);
  }

  @Override
  public void netUnablePrompt() {
    ViewHelper.netUnablePrompt(this);
  }

  @Override
  public void netUnable() {
    ViewHelper.netUnable(this);
  }

  @Override
  public void setLoadingVisible(boolean isShow) {
    LoadingViewHelper.setLoadingVisible(this, isShow);
  }

  /**
   * Left empty: loading changes cause no change in this view.
   */
  @Override
  public void onLoadingChanged(boolean isLoading) {}

  @Override
  public void requestDataFail(final String errorMessage) {
    ViewHelper.requestDataFail(this, errorMessage);
  }

  /**
   * Left empty: balance type changes are ignored.
   */
  @Override
  public void onBalanceTypeChanged(final int balanceType) {}
}
