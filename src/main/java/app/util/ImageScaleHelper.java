/*
 * Computes the scale factors and offsets that place an image of a given size inside a view for
 * each ImageView.ScaleType, storing them in fields read through getters. computeLayout starts from
 * reset and fills only what the chosen type needs, so untouched offsets stay 0 and scales stay 1.
 */
package app.util;

import android.widget.ImageView;

/**
 * 图片缩放布局辅助类
 * <p>
 * 根据 ScaleType 计算图片的缩放因子与平移量
 */
public final class ImageScaleHelper {

  /* ---------------- 字段 ---------------- */

  private float scaleX = 1f;
  private float scaleY = 1f;
  private float translateX = 0f;
  private float translateY = 0f;
  /**
   * Set true when the uniform scale comes from the width ratio sW, and false when it comes from
   * the height ratio sH.
   */
  private boolean fitByHeight = false;

  /* ---------------- 对外只读接口 ---------------- */
  public float getScaleX() { return scaleX; }
  public float getScaleY() { return scaleY; }
  public float getTranslateX() { return translateX; }
  public float getTranslateY() { return translateY; }
  public boolean isFitByHeight() { return fitByHeight; }

  /**
   * 重置缩放与平移
   */
  public void reset() {
    scaleX = scaleY = 1f;
    translateX = translateY = 0f;
    fitByHeight = false;
  }

  /**
   * 根据 scaleType 计算缩放和偏移
   */
  public void computeLayout(
      float vw,
      float vh,
      float iw,
      float ih,
      ImageView.ScaleType scaleType
  ) {
    // Any zero size returns before reset, so the previous results are kept.
    if (vw == 0 || vh == 0 || iw == 0 || ih == 0) return;

    reset();

    float dx  = (vw - iw) / 2f;
    float dy  = (vh - ih) / 2f;
    float rImg = iw / ih;
    float rVw = vw / vh;
    float sH  = vh / ih;
    float sW  = vw / iw;

    switch (scaleType) {

      case CENTER:
        translateX = dx;
        translateY = dy;
        break;

      case FIT_CENTER:
        // The image is relatively wider than the view: a 200x100 view with a 400x100 image gives
        // sW 0.5, scale 0.5 and translateY (100-50)/2 = 25.
        if (rImg > rVw) {
          fitByHeight = true;
          scaleX = scaleY = sW;
          translateY = (vh - ih * sW) / 2f;
        } else {
          fitByHeight = false;
          scaleX = scaleY = sH;
          translateX = (vw - iw * sH) / 2f;
        }
        break;

      case FIT_START:
        if (rImg > rVw) {
          fitByHeight = true;
          scaleX = scaleY = sW;
        } else {
          fitByHeight = false;
          scaleX = scaleY = sH;
        }
        break;

      case FIT_END:
        if (rImg > rVw) {
          fitByHeight = true;
          scaleX = scaleY = sW;
          // Pushes the image to the bottom or right edge instead of centering it.
          translateY = vh - ih * sW;
        } else {
          fitByHeight = false;
          scaleX = scaleY = sH;
          translateX = vw - iw * sH;
        }
        break;

      case FIT_XY:
        // 直接横纵向独立缩放（不保持正比例）
        float scaleForFitByHeight = Math.max(sW, sH);
        fitByHeight = sW > sH;
        scaleX = sW;
        scaleY = sH;
        // translateX / translateY 保持 0
        break;

      // Uses the opposite factor to FIT_CENTER so the image covers the view; the same 200x100 view
      // and 400x100 image give scale 1 and translateX (200-400)/2 = -100, cropping both sides.
      case CENTER_CROP:
        if (rImg > rVw) {
          fitByHeight = false;
          scaleX = scaleY = sH;
          translateX = (vw - iw * sH) / 2f;
        } else {
          fitByHeight = true;
          scaleX = scaleY = sW;
          translateY = (vh - ih * sW) / 2f;
        }
        break;

      case CENTER_INSIDE:
        // Only an image smaller in both directions stays unscaled and centered; otherwise it
        // shrinks as with FIT_CENTER.
        if (iw < vw && ih < vh) {
          // 图片比 view 小，直接居中
          translateX = dx;
          translateY = dy;
        } else if (rImg > rVw) {
          fitByHeight = true;
          scaleX = scaleY = sW;
          translateY = (vh - ih * sW) / 2f;
        } else {
          fitByHeight = false;
          scaleX = scaleY = sH;
          translateX = (vw - iw * sH) / 2f;
        }
        break;

      // Types not listed, such as MATRIX, scale uniformly by the width ratio with no offset.
      default:
        fitByHeight = true;
        scaleX = scaleY = sW;
        break;
    }
  }
}
