/*
 * A chat input bar that inflates its own layout and moves between three bottom states: the soft
 * keyboard with the text row, a voice-record button in place of the text row, or one of three
 * panels (more grid, useful-expressions tags, emoticon grid) shown one at a time. Taps on the
 * icons, the send view and the text field all go through one click listener, which calls the open
 * and hide methods. Those methods hide the keyboard, swap panels after a short posted delay and
 * keep the selected flags of the voice and emoticon icons as the record of which mode is active.
 * Typing toggles the send view, and text, send, keyboard and panel events go out through
 * ChatInputCallback. The two have-flags decide whether the barrage switch and the
 * useful-expressions button come back each time the text row is restored.
 */
package com.braletia.chatinput;

import voice.VoiceRecordListener;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.chatinput.tagflow.UsefulExpressionsLayout;
import com.braletia.chatinput.voice.VoiceButton;
import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.Emoticon;
import com.kyleduo.switchbutton.SwitchButton;

public class ChatInput extends FrameLayout {

  /**
   * Order is more grid, tag panel, emoticon grid, filled by initPanels; showPanel and hidePanels
   * call setVisibility on every entry, so none may be null.
   */
  public View[] panels;

  public VoiceButton voiceButton;
  public AnsenLinearLayout inputContainer;

  public GridView morePanel;
  public ImageView voiceIcon;
  public EmoticonEditText editText;
  public TextView sendView;


  public ImageView emoticonIcon;
  public UsefulExpressionsLayout usefulExpressionsLayout;
  public ImageView showBottomIcon;//收起图标收键盘
  public SwitchButton switchButton;
  public AnsenTextView usefulExpressionsView;
  public EmoticonLayout emoticonLayout;
  /**
   * Remembered so that openEmoticonPanel and hideBottomPanels can restore the switch and the
   * useful-expressions button to the chosen visibility after voice mode hid the text row.
   */
  public boolean haveSwitchButton = false;
  public boolean haveUsefulExpressions = false;


  public ChatInputCallback callback;

  public interface ChatInputCallback {
    void onSoftKeyboardShown();

    void onEmoticonPanelOpened();

    void onTextChanged(CharSequence text);

    // barrage is 1 when the barrage switch is checked, otherwise 0
    void onSend(int barrage, String content);

    void onShowBottomClick();
  }

  public CompoundButton.OnCheckedChangeListener barrageListener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Checking the switch shows a fixed hint in the text field; unchecking replaces it with an
      // empty hint.
      setHint(isChecked ? "置顶消息20钻石/条" : "");
    }
  };

  public void setCallback(ChatInputCallback callback) {
    this.callback = callback;
  }

  public ChatInput(Context context) {
    this(context, (AttributeSet) null);
  }


  public ChatInput(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.init(context, attrs, defStyleAttr);
  }

  /**
   * Every view looked up here is used without a null check in bindListeners, so the layout must
   * contain them all; initPanels runs after the lookups because the array copies the references as
   * they are at that moment.
   */
  public void init(Context context, AttributeSet attrs, int defStyleAttr) {
    View view = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_chat_input,
      this, true);
    editText = view.findViewById(R.id.et_content);
    inputContainer = view.findViewById(R.id.all_et_content_container);
    voiceIcon = findViewById(R.id.iv_voice);
    voiceButton = findViewById(R.id.btn_voice);
    emoticonIcon = findViewById(R.id.iv_emoticon);
    sendView = findViewById(R.id.tv_send);
    showBottomIcon = findViewById(R.id.iv_show_bottom);
    switchButton = findViewById(R.id.sb_barrage_switch);
    usefulExpressionsView = findViewById(R.id.atv_useful_expressions);
    morePanel = findViewById(R.id.gv_more_panel);
    usefulExpressionsLayout = view.findViewById(R.id.tfl_tag_view);
    emoticonLayout = view.findViewById(R.id.el_emoticon_panel);
    initPanels();
    bindListeners();
  }

  public final void initPanels() {
    panels = new View[]{morePanel, usefulExpressionsLayout, emoticonLayout};
  }

  /**
   * When the switch view is absent the flag is left unchanged, so later restores keep using the
   * previous value.
   */
  public void setHaveSwitchButton(boolean haveSwitchButton) {
    if (switchButton == null) {
      return;
    }
    this.haveSwitchButton = haveSwitchButton;
    switchButton.setVisibility(haveSwitchButton ? VISIBLE : GONE);
  }


  public void setHaveUsefulExpressions(boolean haveUsefulExpressions) {
    if (usefulExpressionsView == null) {
      return;
    }
    this.haveUsefulExpressions = haveUsefulExpressions;
    usefulExpressionsView.setVisibility(haveUsefulExpressions ? VISIBLE : GONE);
  }

  public boolean getHasUsefulExpressions() {
    return haveUsefulExpressions;
  }

  public boolean getHasSwitchButton() {
    return haveSwitchButton;
  }


  public void setVoiceListener(VoiceRecordListener voiceListener) {
    this.voiceButton.setVoiceListener(voiceListener);
  }

  public void setHint(String hint) {
    if (editText != null && hint != null) {
      this.editText.setHint(hint);
    }
  }

  public final void setInputContainerVisible(boolean visible) {
    if (inputContainer != null) {
      inputContainer.setVisibility(visible ? VISIBLE : GONE);
    }
  }

  public void setContent(String content) {
    editText.setText(content);
  }

  /**
   * Focus is re-enabled first because hideSoftKeyboard turns it off, and requestFocus cannot move
   * focus to a non-focusable view; the callback fires whether or not the keyboard actually
   * appears.
   */
  public void showSoftKeyboard() {
    editText.setFocusable(true);
    editText.setFocusableInTouchMode(true);
    editText.requestFocus();
    InputMethodManager imm = (InputMethodManager) this.getContext()
      .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(editText, 0);
    if (callback != null) {
      callback.onSoftKeyboardShown();
    }
  }

  /**
   * Making the field non-focusable stops a tap from raising the keyboard by itself; the field's
   * click listener then restores the keyboard through hideBottomPanels.
   */
  public void hideSoftKeyboard() {
    this.editText.setFocusable(false);
    this.editText.setFocusableInTouchMode(false);
    InputMethodManager imm = (InputMethodManager) this.getContext()
      .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  public void bindListeners() {
    this.showBottomIcon.setOnClickListener(this.clickListener);
    this.sendView.setOnClickListener(this.clickListener);
    this.emoticonIcon.setOnClickListener(this.clickListener);
    this.usefulExpressionsView.setOnClickListener(this.clickListener);
    this.emoticonLayout.setCallback(this.emoticonListener);
    this.voiceIcon.setOnClickListener(this.clickListener);
    this.editText.setOnClickListener(this.clickListener);
    this.editText.addTextChangedListener(this.textWatcher);
    this.switchButton.setOnCheckedChangeListener(this.barrageListener);
  }

  public TextWatcher textWatcher = new TextWatcher() {
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Fires on every change, including text set through setContent and emoticons inserted from
      // the panel.
      if (callback != null) {
        callback.onTextChanged(s);
      }
    }

    public void afterTextChanged(Editable s) {
      // Whitespace-only text such as "  " passes the isEmpty test but trims to length 0, so the
      // send view is hidden.
      if (!TextUtils.isEmpty(s) && s.toString().trim().length() > 0) {
        sendView.setVisibility(VISIBLE);
      } else {
        sendView.setVisibility(GONE);
      }
    }
  };

  public OnClickListener clickListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      if (view.getId() == R.id.tv_send) {
        // The field is not cleared after onSend; the caller must reset it with setContent if
        // needed.
        String content = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
          if (callback != null) {
            callback.onSend(switchButton != null && switchButton.isChecked() ? 1 : 0, content);
          }
        }
      } else if (view.getId() == R.id.iv_voice) {
        // A selected voice icon means voice mode is active, so a second tap returns to the text
        // row and keyboard.
        if (voiceIcon.isSelected()) {
          hideBottomPanels();
        } else {
          openVoicePanel();
        }
      } else if (view.getId() == R.id.iv_emoticon) {
        if (emoticonIcon.isSelected()) {
          hideBottomPanels();
          // hideBottomPanels has already cleared this flag; on the open branch the flag is set
          // here because openEmoticonPanel does not touch it.
          emoticonIcon.setSelected(false);
        } else {
          openEmoticonPanel();
          emoticonIcon.setSelected(true);
        }
        // Voice mode ends in both branches, since both branches restore the text row.
        voiceIcon.setSelected(false);
      } else if (view.getId() == R.id.et_content) {
        // Tapping the field closes any open panel and, after 60 ms, focuses it and raises the
        // keyboard again.
        hideBottomPanels();
      }else if(view.getId()==R.id.iv_show_bottom){
        // Runs only when a callback is set, and shows the more grid rather than the emoticon grid
        // before notifying.
        if (callback!=null){
          showEmoticonPanel();
          callback.onShowBottomClick();
        }

      }else if(view.getId()==R.id.atv_useful_expressions ){
        // Swaps straight to the tag panel without hiding the keyboard or changing either icon's
        // selected flag.
        showPanel(usefulExpressionsLayout);
      }
    }
  };


  public EmoticonLayout.EmoticonSelectListener emoticonListener = new EmoticonLayout.EmoticonSelectListener() {
    @Override
    public void onEmoticonSelected(Emoticon emoticon) {
      // Emoticons go in at the cursor; delete behaves like one backspace press.
      editText.insertEmoticon(emoticon);
    }

    @Override
    public void onDeleteSelected() {
      editText.deleteBackward();
    }
  };

  /**
   * Shows the more grid. If the emoticon grid is currently visible the swap runs at once (0 ms);
   * otherwise it runs 150 ms after the keyboard is asked to hide.
   */
  public final void showEmoticonPanel() {
    this.hideSoftKeyboard();
    this.postDelayed(new Runnable() {
      public void run() {
        showPanel(morePanel);
      }
    }, this.isVisible(this.emoticonLayout) ? 0L : 150L);

    // The emoticon icon is cleared because showPanel(morePanel) hides the emoticon grid.
    this.emoticonIcon.setSelected(false);
  }

  public void openEmoticonPanel() {//点击 表情图标的时候 更多界面也有可能显示，此时要让更多界面隐藏
    this.hideSoftKeyboard();
    this.hideMorePanel();
    this.postDelayed(new Runnable() {
      public void run() {
        showPanel(emoticonLayout);
      }
    }, this.isVisible(this.morePanel) ? 0L : 150L);
    // Leaves voice mode and brings back the text row, with the optional controls following the
    // have-flags.
    voiceButton.setVisibility(GONE);
    setInputContainerVisible(true);
    usefulExpressionsView.setVisibility(getHasUsefulExpressions()?VISIBLE:GONE);
    switchButton.setVisibility(getHasSwitchButton()?VISIBLE:GONE);
    voiceIcon.setSelected(false);
    editText.setFocusable(true);
    editText.setFocusableInTouchMode(true);
    editText.requestFocus();
    if (this.callback != null) {
      this.callback.onEmoticonPanelOpened();
    }
  }

  /**
   * Swaps the text row for the record button; panels are hidden at once with no delay, because no
   * panel is being shown in their place.
   */
  public void openVoicePanel() {
    this.hideSoftKeyboard();
    voiceButton.setVisibility(VISIBLE);
    setInputContainerVisible(false);
    voiceIcon.setSelected(true);
    emoticonIcon.setSelected(false);
    hidePanels();
  }

  /**
   * Exactly the given panel ends up visible and the others GONE; a view not in the array leaves
   * every panel hidden.
   */
  public final void showPanel(View panel) {
    View[] allPanels = this.panels;
    int count = allPanels.length;

    for (int index = 0; index < count; ++index) {
      View p = allPanels[index];
      p.setVisibility(p == panel ? View.VISIBLE : View.GONE);
    }

  }

  /**
   * Panels close at once, while the keyboard and text row return after 60 ms. The icon flags are
   * cleared immediately, so a second tap inside that window already sees text mode.
   */
  public void hideBottomPanels() {
    this.hidePanels();
    this.postDelayed(new Runnable() {
      public void run() {
        showSoftKeyboard();
        voiceButton.setVisibility(GONE);
        usefulExpressionsView.setVisibility(getHasUsefulExpressions()?VISIBLE:GONE);
        switchButton.setVisibility(getHasSwitchButton()?VISIBLE:GONE);
        setInputContainerVisible(true);
      }
    }, 60L);

    this.voiceIcon.setSelected(false);
    this.emoticonIcon.setSelected(false);
  }


  /**
   * A null view counts as not visible.
   */
  public final boolean isVisible(View view) {
    return view != null && view.getVisibility() == VISIBLE;
  }

  public final void hidePanels() {
    View[] allPanels = this.panels;
    int count = allPanels.length;

    for (int index = 0; index < count; ++index) {
      View panel = allPanels[index];
      panel.setVisibility(View.GONE);
    }

  }

  public final void hideMorePanel() {
    this.morePanel.setVisibility(View.GONE);
  }
}
