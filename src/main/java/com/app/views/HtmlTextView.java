/*
 * Shows emoticon text through setContent, or HTML with inline images, emoticons and clickable
 * links through setHtmlText. setHtmlText builds spans with Html.fromHtml and an HtmlImageGetter
 * set up from the image size, corner and offset fields, then swaps each URLSpan for a
 * ClickableSpan. That span sends clicks to urlCallback, or to ApiLocator when no callback is set.
 * Links whose URL contains "underline=1" are recorded, and after setText only those ranges are
 * underlined. The image and offset setters take effect on the next setHtmlText call.
 */
package com.app.views;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.bridge.ApiLocator;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.HtmlImageGetter;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import text.EmoticonParser;

public class HtmlTextView extends AppCompatTextView {

  /**
   * While null, setHtmlText skips emoticon parsing.
   */
  public Map<String, Emoticon> emoticons;

  public UrlClickListener urlCallback;

  /**
   * Filled by setupUrlSpan while building and read after setText; setHtmlText creates and clears
   * it first, so it must be non-null before buildSpannable meets an underlined link.
   */
  public List<int[]> underlineRanges; // 记录有下划线对应的数据

  // 普通图文混排默认的偏移量
  public int[] drawableOffset = new int[] {10, -12, 12, -10};

  // 带链接的默认的偏移量
  public int[] urlDrawableOffset = new int[] {10, -25, 22, -5};

  // 普通图片的圆角率
  public int imageCorner = 0;

  // 图片宽
  public int imageWidth = 0;

  // 图片高
  public int imageHeight = 0;

  public static interface UrlClickListener {

    /** 可以自己去处理URl */
    public void onUrlClick(View textView, String url);

    public void onEmptyUrlClick();
  }

  public HtmlTextView(Context context) {
    this(context, null);
  }

  public HtmlTextView(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.textViewStyle);
  }

  /**
   * Link detection is switched off so that only links present in the HTML become clickable.
   */
  public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // 关闭自动识别链接，链接由html中的内容决定
    setAutoLinkMask(0);
  }

  public void setEmoticonMap(Map<String, Emoticon> emoticons) {
    this.emoticons = emoticons;
  }

  /**
   * Parses emoticons only, with size argument 20, and sets no movement method, so no spans become
   * clickable here.
   */
  public void setContent(String context) {
    if(emoticons == null){
      new RuntimeException("emoticonMap is not null");
    }
    CharSequence spannableString = EmoticonParser.parseText(getContext(), context, emoticons, 20);
    setText(spannableString);
  }

  public void setCallback(UrlClickListener callback) {
    this.urlCallback = callback;
  }

  public void setImageSize(int width, int height) {
    this.imageHeight = height;
    this.imageWidth = width;
  }

  public void setImageCorner(int corner) {
    this.imageCorner = corner;
  }

  public void setDrawableOffsets(int[] drawableOffset, int[] urlDrawableOffset) {
    this.drawableOffset = drawableOffset;
    this.urlDrawableOffset = urlDrawableOffset;
  }

  public void setHtmlText(String content) {
    if (underlineRanges == null) {
      underlineRanges = new ArrayList<>();
    }
    underlineRanges.clear();
    SpannableStringBuilder spannableString = buildSpannable(content);
    if (emoticons != null) {
      CharSequence spannableStringTemp = EmoticonParser.parseSpannable(getContext(), spannableString, emoticons, 20);
      setText(spannableStringTemp);
    }else {
      setText(spannableString);
    }
    // LinkMovementMethod lets ClickableSpans receive taps. It also turns the text into a Spannable
    // buffer, which the cast below relies on.
    setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
    Spannable spannable = (Spannable) getText();
    if (TextUtils.isEmpty(spannable)) return;
    // Each recorded link range gets an underlining span; with none recorded, a non-underlining
    // span covers the whole text.
    if (underlineRanges != null && !underlineRanges.isEmpty()) {
      for (int[] range : underlineRanges) {
        spannable.setSpan(new NoUnderlineSpan(true), range[0], range[1], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }
    } else {
      spannable.setSpan(new NoUnderlineSpan(false), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
  }

  public SpannableStringBuilder buildSpannable(String content) {
    if (TextUtils.isEmpty(content)) {
      return new SpannableStringBuilder("");
    }
    // Width and height fall back to 12 when not positive, so the defaults give 12 by 12 images.
    HtmlImageGetter imageGetter = new HtmlImageGetter(this, imageWidth > 0 ? imageWidth : 12, imageHeight > 0 ? imageHeight : 12);
    imageGetter.setRoundPx(imageCorner);
    imageGetter.setDrawableOffset(drawableOffset);
    imageGetter.setUrlDrawableOffset(urlDrawableOffset);
    Spanned text = Html.fromHtml(content, imageGetter, null);
    SpannableStringBuilder style = new SpannableStringBuilder(text);
    URLSpan[] urlSpans = style.getSpans(0, text.length(), URLSpan.class);
    for (URLSpan urlSpan : urlSpans) {
      setupUrlSpan(style, urlSpan);
    }
    // Covers the built text with a non-underlining span before any chosen ranges are underlined.
    style.setSpan(new NoUnderlineSpan(false), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    return style;
  }

  /**
   * Replaces the URLSpan with a ClickableSpan at the same start, end and flags. Removing the
   * original stops its default click handling and underline.
   */
  public void setupUrlSpan(SpannableStringBuilder style, URLSpan span) {
    int start = style.getSpanStart(span);
    int end = style.getSpanEnd(span);
    int flags = style.getSpanFlags(span);
    // 有下划线信息处理
    if (span.getURL().contains("underline=1")) {
      int[] underlineRange = {start, end};
      underlineRanges.add(underlineRange);
    }
    ClickableSpan clickableSpan =
        new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            // An empty URL only notifies onEmptyUrlClick, if a callback is set.
            if (TextUtils.isEmpty(span.getURL())) {
              MLog.i("ansen", "onClick url is null");
              if (urlCallback != null) urlCallback.onEmptyUrlClick();
              return;
            }
            MLog.i("ansen", "onClick url:" + span.getURL() + " callback:" + urlCallback);
            MLog.i("snn", "onClick url:" + span.getURL() + " underline :  " + span.getURL().contains("underline=1"));
            // Without a callback, the URL is handed to the ApiLocator handler.
            if (urlCallback == null) {
              ApiLocator.getLocator().handleUrl(span.getURL());
            } else {
              urlCallback.onUrlClick(widget, span.getURL());
            }
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            // Links never draw their own underline; any underline comes from NoUnderlineSpan(true)
            // instead.
            ds.setUnderlineText(false);
          }
        };
    style.setSpan(clickableSpan, start, end, flags);
    style.removeSpan(span);
  }

  /** 控制是否显示下划线 */
  public class NoUnderlineSpan extends UnderlineSpan {
    /**
     * true draws an underline and false suppresses it across the span.
     */
    public boolean underline = false;

    public NoUnderlineSpan(boolean underline) {
      this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      ds.setUnderlineText(underline);
    }
  }
}
