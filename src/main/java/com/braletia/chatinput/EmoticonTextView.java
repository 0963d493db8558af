/*
 * A read-only text view that shows a string with its emoticon codes drawn as images, using a map
 * the caller sets beforehand.
 */
package com.braletia.chatinput;

import emoticonutil.FamilyRoomView;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.Emoticon;

import java.util.Map;

public class EmoticonTextView extends AppCompatTextView {

  public Map<String,Emoticon> emoticonMap;

  public EmoticonTextView(Context context) {
    this(context,null);
  }

  public EmoticonTextView(Context context, AttributeSet attrs) {
    this(context, attrs,0);
  }

  public EmoticonTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  public final void initView() {
  }

  public void setContent(String string){
    if(emoticonMap == null) {
      RuntimeException runtimeException = new RuntimeException("emoticonMap is not null");
    }
    // The map should be set with setEmoticonMap first; the emoticon images are sized to the view's
    // current text size.
    Spannable spannable = FamilyRoomView.buildEmoticonText(getContext(), string, emoticonMap, (int)getTextSize());
    setText(spannable);

  }

  public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
    this.emoticonMap = emoticonMap;
  }


}
