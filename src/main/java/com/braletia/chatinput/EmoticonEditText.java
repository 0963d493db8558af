/*
 * An edit text that turns emoticon codes into image spans through a map the caller supplies,
 * inserts one emoticon at the cursor and simulates a backspace for the emoticon panel's delete
 * cell. It also passes each finished layout pass to an optional listener, and for one context-menu
 * item it resets a shared error count before the standard handling.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.braletia.shape.AnsenEditText;
import com.app.model.protocol.bean.Emoticon;

import java.util.Map;

import app.detect.DetectManager;

public class EmoticonEditText extends AnsenEditText {
  public Map<String, Emoticon> emoticonMap;

  public OnLayoutCompleteListener layoutListener;

  public void setOnLayoutComplete(OnLayoutCompleteListener layoutListener) {
    this.layoutListener = layoutListener;
  }

  public EmoticonEditText(Context context) {
    this(context, (AttributeSet) null);
  }

  public EmoticonEditText(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.editTextStyle);
  }

  public EmoticonEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.initView();
  }

  public final void initView() {
  }

  public void setText(String text) {
    SpannableStringBuilder content = new SpannableStringBuilder(text);
    if (this.emoticonMap != null) {
      // Without a map the raw text is set unchanged; with one, codes are swapped for spans sized
      // to the current text size.
      this.setText(emoticonutil.FamilyRoomView.replaceEmoticons(this.getContext(), content, this.emoticonMap, (int) this.getTextSize()));
    } else {
      this.setText(content);
    }

  }

  public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
    this.emoticonMap = emoticonMap;
  }

  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // The listener is called after super, so getLayout returns the layout that this pass produced.
    super.onLayout(changed, left, top, right, bottom);
    if (this.layoutListener != null) {
      this.layoutListener.onLayoutComplete(this.getLayout());
    }

  }

  public void insertEmoticon(Emoticon emoticon) {
    int index = this.getSelectionStart();
    Editable text = this.getEditableText();
    Spannable span = emoticonutil.FamilyRoomView.createEmoticonSpan(this.getContext(), emoticon, (int) this.getTextSize());
    // getSelectionStart is -1 when the field has no selection, and then nothing is inserted; with
    // a selected range the span goes in before it rather than replacing it.
    if (index >= 0) {
      text.insert(index, span);
    }

  }

  public boolean onTextContextMenuItem(int id) {
    if (id == 16908322) {
      // The result of the standard handling is returned for every id, this one included.
      DetectManager.obtainShared().resetErrorCount();
    }
    return super.onTextContextMenuItem(id);
  }


  public void deleteBackward() {
    // A single key-down of KEYCODE_DEL (action 0, repeat 0) deletes one character or span before
    // the cursor, as a keyboard backspace would.
    this.dispatchKeyEvent(new KeyEvent(0L, 0L, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
  }

  public interface OnLayoutCompleteListener {
    void onLayoutComplete(Layout layout);
  }
}
