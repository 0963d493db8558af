/*
 * Builds a chat input bar that inflates one of five layouts and coordinates the text field, the
 * soft keyboard, a voice-record button and three bottom panels (emoticons, a grid of extra
 * actions, useful expressions) that share one resizable container. Opening a panel animates the
 * container's height and sets the window's soft-input mode to adjust-nothing. Closing a panel
 * shrinks the container and switches back to adjust-resize. A keyboard listener keeps
 * keyboardVisible and currentPanelState in step with the keyboard. Typed text is cleaned of
 * doubled line breaks and may trigger a lookup of matching sticker images, shown in a strip that
 * hides itself after five seconds, and drafts are saved and restored per session through
 * SPManager. Sends, panel changes and keyboard changes are reported through the ChatInputCallback
 * interface.
 */
package com.braletia.chatinput;

import app.chat.emoticon.EmoticonAdapter;
import app.chat.emoticon.ChatMoreAdapter;
import extension.ExtensionItem;
import app.chat.emoticon.UsefulExpressionAdapter;

import voice.VoiceRecordListener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridge.ApiLocator;
import app.detect.DetectManager;

import com.braletia.chatinput.adapter.ChatQuickReplyAdapter;
import com.braletia.chatinput.keyboard.KeyboardLayout;
import com.braletia.chatinput.tagflow.FamilyRoomView;
import com.braletia.chatinput.tagflow.FlowLayout;
import com.braletia.chatinput.tagflow.UsefulExpressionsLayout;
import com.braletia.chatinput.voice.VoiceButton;
import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;
import com.app.svga.SVGAImageView;
import com.app.ui.CoreChatInput;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.views.WLinearLayoutManager;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

// 系统\社交表情通用输入框
public class ChatInput2 extends CoreChatInput implements View.OnLayoutChangeListener {

    /**
     * Static, so one throttle interval applies to every instance, while lastClickTime is tracked
     * per instance.
     */
    public static long clickIntervalMs = 800L;
    /**
     * Container whose height is animated when any of the three panels opens or closes; the panels
     * sit inside it and the code shows at most one at a time.
     */
    public RelativeLayout bottomPanel;
    public GridView morePanelGrid;
    public KeyboardLayout keyboardLayout;
    public SwitchButton barrageSwitch;
    public EmoticonLayout emoticonPanel;
    public UsefulExpressionsLayout usefulExpressionsPanel;

    /**
     * Phrases shown both in the horizontal strip and, when canOpenUEPanelView is set, in the flow
     * panel; a tap on either sends the phrase as it is.
     */
    public List<String> usefulExpressions;
    /**
     * Exact strings that trigger a sticker lookup in matchEmoticon; the whole input must equal one
     * of them, and a substring match is not enough.
     */
    public List<String> emoticonKeywords;
    public RecyclerView quickReplyRecycler;
    public RecyclerView usefulExpressionsRecycler;
    public RelativeLayout usefulExpressionsContainer;
    /**
     * Milliseconds used for animated panel open and close.
     */
    public int animationDuration;

    public AnsenLinearLayout contentContainer;
    public AnsenTextView usefulMoreText;
    public ChatQuickReplyAdapter quickReplyAdapter;

    public ChatInputCallback callback;
    /**
     * Apart from the constructor, only the keyboard listener installed in initListeners writes
     * this; showPanel, hideSoftInput, switchToVoice and the touch handler branch on it.
     */
    public boolean keyboardVisible;
    public ImageView showBottomIcon;
    public ImageView emoticonIcon;
    public ImageView voiceIcon;
    public EmoticonEditText inputEditText;
    public TextView sendText;
    public Handler handler;
    public View rootView;
    public RecyclerView imageRecycler;
    public EmoticonAdapter imageAdapter;
    public String checkedHintText;
    public String defaultHintText;
    /**
     * Inputs longer than this are never matched against emoticonKeywords; it starts at 0, so until
     * setKeyword_max_length is called every non-empty input is skipped.
     */
    public int keywordMaxLength;

    /**
     * Value of the initialViewStyle XML attribute, or -1 when it is absent; it picks the inflated
     * layout and gates the more-panel dot in setSupportLoveTree.
     */
    public int initialViewStyle;
    public ChatMoreAdapter morePanelAdapter;
    public UsefulExpressionAdapter usefulExpressionsAdapter;
    public FamilyRoomView<String> flowAdapter;
    public VoiceButton voiceButton;
    //指定区域
    public View targetView;

    public ChatInput2(Context context) {
        this(context, null);
    }

    public ChatInput2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers such as clickListener, textWatcher and hideRunnable have already run when
     * this body executes, because Java runs them right after super(), so initViews wires listeners
     * that already exist.
     */
    public ChatInput2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 初始化常量
        DisplayHelper.dp2px(160);
        // Heights for the more grid: the taller one is used when the grid holds more than four
        // items.
        longPanelHeight = DisplayHelper.dp2px(160);
        shortPanelHeight = DisplayHelper.dp2px(100);
        animationDuration = 100;
        keyboardVisible = false;
        showBottomEnabled = true;
        voiceEnabled = true;
        sessionId = -1;
        sessionType = -1;
        showReplyList = false;
        // Message 1 is the auto-hide signal for the sticker strip; matchEmoticon and the strip's
        // scroll listener post it with a 5000 ms delay and cancel any pending one first.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    hideRecyclerPanels();
                }
            }
        };
        // Forwards quick-reply events to callback and drops them while no callback is set.
        quickReplyListener = new ChatQuickReplyAdapter.QuickReplyListener() {
            @Override
            public void onItemClick(View view) {
                if (callback != null) {
                    callback.onQuickReplyItemClick(view);
                }
            }

            @Override
            public void onReplySelected(QuickReply reply) {
                if (callback != null) {
                    callback.onQuickReplySelected(reply);
                }
            }

            @Override
            public void onMoreClick() {
                if (callback != null) {
                    callback.onQuickReplyMore();
                }
            }
        };
        // After a sticker is picked, the strip is hidden at once rather than waiting for the
        // five-second timer.
        imageListener = new EmoticonAdapter.OnEmoticonSelectListener() {
            @Override
            public void onSelect(EmoticonImage image) {
                if (callback != null) {
                    callback.onEmoticonImageSelected(image);
                }
                hideRecyclerPanels();
            }
        };

        // currentPanelState holds emoticonPanelState while the keyboard is up and
        // keyboardPanelState otherwise; it starts at keyboardPanelState, matching keyboardVisible
        // being false.
        keyboardPanelState = 1;
        emoticonPanelState = 2;
        currentPanelState = 1;
        // Both filter sets cap input at 50 characters; the barrage switch swaps them only when
        // barrageFilterEnabled is true, and it is false by default.
        checkedFilters = new InputFilter[]{new InputFilter.LengthFilter(50)};
        defaultFilters = new InputFilter[]{new InputFilter.LengthFilter(50)};

        barrageFilterEnabled = false;

        // Runs last, so the constants, listeners and state above are all set before views are
        // found and wired.
        initViews(context, attrs, defStyleAttr);
    }

    /**
     * Read by barrageCheckedListener on each toggle; changing it does not reapply filters for the
     * current switch state.
     */
    public void setBarrageFilterEnabled(boolean enabled) {
        this.barrageFilterEnabled = enabled;
    }


    /**
     * Slot order sets priority: getVisiblePanel and hideVisiblePanel use the first shown view in
     * the order emoticon, more grid, useful expressions. A slot stays null when the inflated
     * layout lacks that view, and every loop over the array goes through the null-safe
     * isViewShown.
     */
    public final void initPanelViews() {
        panelViews = new View[3];
        if (emoticonPanel != null) {
            panelViews[0] = emoticonPanel;
        }
        if (morePanelGrid != null) {
            panelViews[1] = morePanelGrid;
        }
        if (usefulExpressionsPanel != null) {
            panelViews[2] = usefulExpressionsPanel;
        }
    }

    /**
     * The throttle is checked before the content, so an empty send outside the window still starts
     * a new window. Example: a send at t=1000 ms goes through, one at 1500 is dropped (500 < 800),
     * and one at 1900 goes through.
     */
    public final synchronized void sendContent(String content) {
        if (isClickTooFrequent()) {
            return;
        }
        if (!TextUtils.isEmpty(content) && callback != null) {
            // The flag is 1 only when the barrage switch exists and is checked, otherwise 0.
            callback.onSend(barrageSwitch != null && barrageSwitch.isChecked() ? 1 : 0, content);
        }
    }

    /**
     * Feeds the emoticon grid into the edit text: a picked emoticon goes through insertEmoticon
     * and the delete key through deleteBackward.
     */
    public EmoticonLayout.EmoticonSelectListener emoticonCallback = new EmoticonLayout.EmoticonSelectListener() {
        @Override
        public void onEmoticonSelected(Emoticon emoticon) {
            inputEditText.insertEmoticon(emoticon);
        }

        @Override
        public void onDeleteSelected() {
            inputEditText.deleteBackward();
        }
    };

    public boolean haveSwitchButton = false;
    public boolean canOpenUEPanelView = false;

    /**
     * Builds the flow panel's adapter over the same usefulExpressions list. It requires
     * usefulExpressionsPanel to exist in the inflated layout, because it is used without a null
     * check. Tapping a tag sends that phrase and returns true to mark the click handled.
     */
    public final void initUsefulExpressionsAdapter() {
        flowAdapter = new FamilyRoomView<String>(usefulExpressions) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                RelativeLayout tv = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                        R.layout.item_useful_expressions_item, usefulExpressionsPanel, false);
                TextView mTextView = (TextView) tv.findViewById(R.id.tv_item);
                mTextView.setText(s);

                return tv;
            }
        };
        usefulExpressionsPanel.setAdapter(flowAdapter);
        usefulExpressionsPanel.setOnTagClickListener(new UsefulExpressionsLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                sendContent(usefulExpressions.get(position));
                return true;
            }
        });
    }

    /**
     * Reads the voice icon's window position after a 200 ms delay; the callback receives {-1, -1}
     * when there is no voice icon.
     */
    public void requestVoiceLocation(LocationCallback callback) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = {-1, -1};
                if (voiceIcon != null) {
                    voiceIcon.getLocationInWindow(location);
                }
                if (callback != null) {
                    callback.onLocationReady(location);
                }
            }
        }, 200L);
    }

    /**
     * Skips empty text, so setSelection is only called with a positive length.
     */
    public void moveCursorToEnd() {
        if (inputEditText.getText() == null || inputEditText.getText().length() <= 0) {
            return;
        }

        inputEditText.setSelection(inputEditText.getText().length());
    }

    public final void setViewSelected(View view, boolean selected) {
        if (view == null)
            return;

        view.setSelected(selected);
    }

    public final boolean isViewSelected(View view) {
        return view != null && view.isSelected();
    }

    /**
     * Fixed 220 dp height used whenever the emoticon panel opens.
     */
    public int emoticonPanelHeight = DisplayHelper.dp2px(220);

    /**
     * Picks one of five outcomes. With the keyboard up, the panel replaces it at once, without
     * animation. With another panel showing, that panel is hidden and this one plays the enter
     * animation at the new height. In voice mode, voice is left and the panel grows in. If this
     * panel is already open, it shrinks closed and the method returns without onPanelShown.
     * Otherwise it grows in. openKeyboard true leaves the edit text focusable and focused; false
     * makes it unfocusable.
     */
    public final void showPanel(View panel, int panelHeight, boolean openKeyboard) {
        if (keyboardVisible) {
            // 如果键盘可见，直接切换面板
            switchPanel(false, 0L, panel, panelHeight);
        } else {
            // 检查是否有其他面板可见
            if (isOtherPanelVisible(panel)) {
                // 隐藏其他面板
                setInputFocusable(!openKeyboard);
                // The other panel is hidden without animation and the container's height is set
                // directly, so the swap does not collapse and regrow the container.
                hidePanelViews(true);
                ViewGroup.LayoutParams layoutParams = bottomPanel.getLayoutParams();
                layoutParams.height = panelHeight;
                bottomPanel.setLayoutParams(layoutParams);
                setViewVisibility(panel, View.VISIBLE);
                Animation bottomEnter = AnimationUtils.loadAnimation(getContext(), R.anim.chatinput_bottom_enter);
                panel.startAnimation(bottomEnter);
            } else {
                // Voice mode hides the text container, so the container is restored before the
                // panel opens.
                if (isViewShown(voiceButton)) {
                    setViewSelected(voiceIcon, false);
                    setViewVisibility(voiceButton, View.GONE);
                    setContentContainerVisible(true);
                    setInputFocusable(!openKeyboard);
                    switchPanel(true, animationDuration, panel, panelHeight);
                } else if (isViewShown(panel)) {
                    // 动画隐藏面板
                    animatePanelVisibility(true, animationDuration, panel);
                    // Returns here so onPanelShown is not sent for a panel that is closing.
                    return;
                } else {
                    // 动画展示面板
                    setInputFocusable(!openKeyboard);
                    switchPanel(true, animationDuration, panel, panelHeight);
                }
            }
        }
        // Reached on every opening path, including the direct swap made while the keyboard was up.
        if (callback != null) {
            callback.onPanelShown(panel);
        }
    }

    public final boolean isViewShown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void setSwitchChecked(boolean checked) {
        if (barrageSwitch != null) {
            barrageSwitch.setChecked(checked);
        }
    }

    /**
     * Example key: sessionId 12 and sessionType 3 give "lastContent123". Nothing is saved while no
     * session has been set (sessionId still -1).
     */
    public void saveLastContent() {
        if (sessionId == -1 || inputEditText.getText() == null) {
            return;
        }
        String key = "lastContent" + sessionId + sessionType;
        String value = inputEditText.getText().toString();
        SPManager.getInstance().putString(key, value);
    }

    /**
     * Closes whichever is up, the keyboard or else the first visible panel with animation, and
     * then clears all three icon selections.
     */
    public void hideSoftInput() {
        MLog.i("chatdev", "hideSoftInput");
        if (keyboardVisible) {
            hideKeyboard();
        } else {
            View visiblePanel = getVisiblePanel();
            if (visiblePanel != null) {
                hideVisiblePanel(true, animationDuration);
            }
        }
        setViewSelected(voiceIcon, false);
        setViewSelected(showBottomIcon, false);
        setViewSelected(emoticonIcon, false);
    }

    /**
     * Passing true makes the edit text unfocusable before the keyboard is dismissed and
     * onKeyboardHide fires.
     */
    public void hideKeyboard() {
        hideSoftInputAndFocus(true);
    }

    public void hideQuickReplies() {
        if (quickReplyRecycler != null) {
            quickReplyRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any previous adapter. toggleMorePanel needs this to have run, since it reads the
     * grid adapter's count without a null check. The direct camera, image, call, gift and
     * red-packet buttons also route through this listener.
     */
    public void setMorePanelData(List<ExtensionItem> items, ChatMoreAdapter.ChatMoreListener listener) {
        morePanelAdapter = new ChatMoreAdapter(getContext(), items);
        morePanelAdapter.setListener(listener);
        morePanelGrid.setAdapter(morePanelAdapter);
    }

    /**
     * Only accepted clicks update lastClickTime, so repeated taps stay blocked until the interval
     * has passed since the last accepted one. With lastClickTime at 0 and the default interval,
     * the first call passes.
     */
    public boolean isClickTooFrequent() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < clickIntervalMs) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Requires an Activity context, because the cast throws otherwise. The window attributes are
     * rewritten only when the mode differs, and a finishing activity is left alone.
     */
    public final void setSoftInputMode(int mode) {
        Activity activity = (Activity) getContext();
        if (activity == null)
            return;

        if (!activity.isFinishing()) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            if (params.softInputMode != mode) {
                params.softInputMode = mode;
                activity.getWindow().setAttributes(params);
            }
        }
    }

    /**
     * The emoticon icon's selected state serves as the open flag. Selected means close through
     * hidePanels, which also raises the keyboard. Unselected means open the emoticon panel with
     * the edit text kept focusable.
     */
    public void toggleEmoticonPanel() {
        if (isViewSelected(emoticonIcon)) {
            hidePanels();
            setViewSelected(emoticonIcon, false);
        } else {
            showPanel(emoticonPanel, emoticonPanelHeight, true);
            setViewSelected(emoticonIcon, true);
        }
        setViewSelected(voiceIcon, false);
        setViewSelected(showBottomIcon, false);
    }

    public void setViewVisibilityById(int id, int visibility) {
        setViewVisibility(findViewById(id), visibility);
    }

    /**
     * Adjust-nothing keeps the window from resizing while the panel takes the keyboard's place.
     * Without animation, the container gets its full height at once and the keyboard is hidden,
     * with the edit text left focusable and focused.
     */
    public final void switchPanel(boolean animate, long duration, View panel, int panelHeight) {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (animate) {
            animatePanelOpen(panel, panelHeight, duration);
        } else {
            ViewGroup.LayoutParams layoutParams = bottomPanel.getLayoutParams();
            layoutParams.height = panelHeight;
            bottomPanel.setLayoutParams(layoutParams);
            setViewVisibility(bottomPanel, View.VISIBLE);
            setViewVisibility(panel, View.VISIBLE);
            hideSoftInputAndFocus(false);
        }
    }

    /**
     * hidePanels also shows the keyboard, so this does more than close the voice mode.
     */
    public void dismissPanelIfVoiceSelected() {
        if (voiceIcon.isSelected()) {
            hidePanels();
        }
    }

    /**
     * Persistent flag set by onMorePanelClicked; it reads false until then.
     */
    public boolean isLoveFlowerClicked() {
        return SPManager.getInstance().getBoolean("love_flower_click", false);
    }


    /**
     * Only ACTION_DOWN is considered, and a touch counts only when it is outside inputPanel and
     * above this view. If a panel is visible, it closes with animation, the icons are cleared and
     * the edit text becomes unfocusable. If instead the keyboard is up, it is hidden unless the
     * touch lands on targetView. Both cases return true so the caller can consume the event; every
     * other touch returns false.
     */
    public boolean handleTouchOutside(MotionEvent event, View inputPanel) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // targetView becomes the sticker strip once setRvImage runs, so tapping a sticker does not
        // dismiss the keyboard.
        boolean touchedTarget = isTouchInside(targetView, (int) event.getRawX(), (int) event.getRawY());
        // 检查是否有任何面板打开
        if (isAnyPanelOpen() && isTouchOutsideView(event, inputPanel)) {
            if (getVisiblePanel() != null) {
                setViewSelected(emoticonIcon, false);
                setViewSelected(showBottomIcon, false);
                hideVisiblePanel(true, animationDuration);
                setInputFocusable(true);
                return true;
            } else if (keyboardVisible && currentPanelState == emoticonPanelState) {
                if (!touchedTarget) {
                    hideKeyboard();
                }
                return true;
            }
        }

        return false;
    }


    /**
     * Does nothing without the strip view, or with a null or empty list. The strip's items reuse
     * clickListener, where a tv_item click sends the tapped text. The flow panel is built only if
     * setCanOpenUEPanelView(true) was called before this, because the flag is read here once.
     */
    public final void initUsefulExpressions() {
        if (usefulExpressionsRecycler == null || usefulExpressions == null || usefulExpressions.isEmpty())
            return;

        usefulExpressionsAdapter = new UsefulExpressionAdapter(usefulExpressions, getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        usefulExpressionsRecycler.setLayoutManager(linearLayoutManager);
        usefulExpressionsRecycler.setAdapter(usefulExpressionsAdapter);
        usefulExpressionsAdapter.setItemClickListener(clickListener);
        setViewVisibility(usefulExpressionsContainer, View.VISIBLE);
        setViewVisibility(usefulExpressionsRecycler, View.VISIBLE);
        setViewVisibility(usefulMoreText, getCanOpenUEPanelView() ? View.VISIBLE : View.GONE);
        if (getCanOpenUEPanelView()) {
            initUsefulExpressionsAdapter();
        }
    }

    /**
     * One listener for all buttons, chosen by view id. The camera, image, call, gift and
     * red-packet buttons are forwarded as type strings to the more-panel listener, so they do
     * nothing until setMorePanelData has run. Tapping the edit text closes any panel and shows the
     * keyboard.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_send) {
                String content = inputEditText.getText().toString().trim();
                sendContent(content);
            } else if (v.getId() == R.id.iv_voice) {
                // The voice icon toggles: when it is selected, voice mode is left through
                // hidePanels, which restores the text field and raises the keyboard.
                if (voiceIcon.isSelected()) {
                    hidePanels();
                } else {
                    switchToVoice();
                }
            } else if (v.getId() == R.id.iv_emoticon) {
                toggleEmoticonPanel();
            } else if (v.getId() == R.id.et_content) {
                hidePanels();
            } else if (v.getId() == R.id.iv_show_bottom) {
                toggleMorePanel();
            } else if (v.getId() == R.id.atv_useful_expressions_more) {
                showUsefulPanel();
            } else if (v.getId() == R.id.tv_item) {
                String texContent = ((TextView) v).getText().toString().trim();
                sendContent(texContent);
            } else if (v.getId() == R.id.iv_assistant) {
                notifyAssistantClick();
            } else if (v.getId() == R.id.iv_camera) {
                setGvMorePanelViewOnClickListener("camera");
            } else if (v.getId() == R.id.iv_image) {
                setGvMorePanelViewOnClickListener("image");
            } else if (v.getId() == R.id.iv_call) {
                setGvMorePanelViewOnClickListener("conversation");
            } else if (v.getId() == R.id.iv_gift) {
                setGvMorePanelViewOnClickListener("gift");
            } else if (v.getId() == R.id.iv_send_redpacket) {
                setGvMorePanelViewOnClickListener("send_redpacket");
            } else if (v.getId() == R.id.atv_common_words) {
                if (callback != null) {
                    callback.onCommonWordsClick();
                }
            }
        }
    };

    /**
     * releaseListeners sets voiceButton to null, so this must not be called after it.
     */
    public void initVoice(Activity activity, String funExt) {
        voiceButton.startRecord(activity, funExt);
    }


    /**
     * The animator must be built with ofInt, since each frame casts the animated value to int
     * before writing it as the target's layout height.
     */
    public void bindHeightAnimator(ValueAnimator animator, final View target) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = target.getLayoutParams();
                params.height = animatedValue;
                target.setLayoutParams(params);
            }
        });
    }

    public final void setContentContainerVisible(boolean visible) {
        if (contentContainer != null) {
            setViewVisibility(contentContainer, visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The second clause means the keyboard is up, given how the keyboard listener sets
     * currentPanelState.
     */
    public boolean isAnyPanelOpen() {
        return getVisiblePanel() != null || (keyboardVisible && currentPanelState == emoticonPanelState);
    }

    /**
     * Run by hideRunnable after the 300 ms delay in hidePanels.
     */
    public final void hideAllPanelsNow() {
        hideVisiblePanel(false, 0L);
    }

    /**
     * rootView and keyboardLayout are used without null checks, so every layout must contain
     * keyboard_layout. In the keyboard listener, a hide while in the keyboard-up state sends
     * onPanelHidden only if no panel is visible, moves back to keyboardPanelState and calls
     * hideRecyclerPanels; a show while in keyboardPanelState moves to emoticonPanelState.
     */
    public void initListeners() {
        rootView.addOnLayoutChangeListener(this);
        setAccessibilityDelegate(voiceButton);
        bindClickListener(showBottomIcon, clickListener);
        bindClickListener(sendText, clickListener);
        bindClickListener(emoticonIcon, clickListener);
        bindClickListener(usefulMoreText, clickListener);
        bindClickListener(voiceIcon, clickListener);
        bindClickListener(inputEditText, clickListener);

        if (emoticonPanel != null) {
            emoticonPanel.setCallback(emoticonCallback);
        }
        if (inputEditText != null) {
            setAccessibilityDelegate(inputEditText);
            inputEditText.addTextChangedListener(textWatcher);
            inputEditText.setOnEditorActionListener(editorActionListener);
            inputEditText.setOnLayoutComplete(layoutListener);
        }

        if (barrageSwitch != null) {
            barrageSwitch.setOnCheckedChangeListener(barrageCheckedListener);
        }

        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean showing, int keyboardHeight) {
                keyboardVisible = showing;

                if (currentPanelState == emoticonPanelState && !showing) {
                    if (callback != null && getVisiblePanel() == null) {
                        callback.onPanelHidden();
                    }
                    currentPanelState = keyboardPanelState;
                    hideRecyclerPanels();
                } else if (currentPanelState == keyboardPanelState && showing) {
                    currentPanelState = emoticonPanelState;
                }
            }
        });
        bindClickById(R.id.iv_assistant, clickListener);
        bindClickById(R.id.iv_camera, clickListener);
        bindClickById(R.id.iv_image, clickListener);
        bindClickById(R.id.iv_call, clickListener);
        bindClickById(R.id.iv_gift, clickListener);
        bindClickById(R.id.atv_common_words, clickListener);
        bindClickById(R.id.iv_send_redpacket, clickListener);

        // During construction callback is still null, so this fires only when initListeners runs
        // again after setCallback.
        if (callback != null) {
            callback.onInitialized();
        }
    }


    /**
     * Always ends by asking for the keyboard. A visible panel is removed 300 ms later, without
     * animation, through hideRunnable, while voice mode is left at once. The delayed removal is
     * skipped if hideRunnable has been set to null.
     */
    public void hidePanels() {
        View visiblePanel = getVisiblePanel();

        setViewSelected(showBottomIcon, false);
        setViewSelected(emoticonIcon, false);
        setViewSelected(voiceIcon, false);
        if (visiblePanel != null) {
            if (hideRunnable != null) {
                // 延迟执行隐藏逻辑
                visiblePanel.postDelayed(hideRunnable, 300L);
            }
            setViewSelected(emoticonIcon, false);
        } else if (isViewShown(voiceButton)) {
            setViewSelected(voiceIcon, false);
            setViewVisibility(voiceButton, View.GONE);
            setContentContainerVisible(true);
        }
        showKeyboard();
    }

    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideAllPanelsNow();
        }
    };

    /**
     * Closing counterpart of animatePanelOpen; it restores adjust-resize first. When animated, the
     * container shrinks from the panel's current height to 0, and the panel is then set gone while
     * the container stays visible at zero height. When not animated, it acts only if the container
     * is visible and hides both. In either case onPanelHidden follows 200 ms later, and only if
     * the keyboard is not up at that moment.
     */
    public final void animatePanelVisibility(boolean animate, long duration, View panel) {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (animate) {
            ValueAnimator animator = ValueAnimator.ofInt(panel.getHeight(), 0);
            bindHeightAnimator(animator, bottomPanel);
            animator.setDuration(duration);

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setViewVisibility(panel, View.GONE);
                    postDelayed(() -> notifyPanelHidden(), 200L);
                }

                private void notifyPanelHidden() {
                    if (callback != null && currentPanelState == keyboardPanelState) {
                        callback.onPanelHidden();
                    }
                }
            });
            animator.start();
        } else {
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                setViewVisibility(bottomPanel, View.GONE);
                setViewVisibility(panel, View.GONE);
                // 延迟触发回调
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && currentPanelState == keyboardPanelState) {
                            callback.onPanelHidden();
                        }
                    }
                }, 200L);
            }
        }
    }

    /**
     * Passing false makes the edit text focusable and focused before the keyboard is requested.
     * onKeyboardShow fires after the request regardless of its result.
     */
    public void showKeyboard() {
        setInputFocusable(false);
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.showSoftInput(inputEditText, 0);
        if (callback != null) {
            callback.onKeyboardShow();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }

    /**
     * Uses a fixed 150 dp height and leaves the edit text unfocusable.
     */
    public final void showUsefulPanel() {
        setViewSelected(emoticonIcon, false);
        setViewSelected(voiceIcon, false);
        setViewSelected(showBottomIcon, false);
        showPanel(usefulExpressionsPanel, DisplayHelper.dp2px(150), false);
    }

    /**
     * The more icon is flipped before showPanel, so with the keyboard down a second tap deselects
     * it while showPanel closes the open grid. Example: with 5 items the 160 dp height is used,
     * and with 4 the 100 dp one.
     */
    public final void toggleMorePanel() {
        ImageView icon = showBottomIcon;
        setViewSelected(icon, !icon.isSelected());
        setViewSelected(emoticonIcon, false);
        setViewSelected(voiceIcon, false);
        GridView grid = morePanelGrid;
        // 菜单项超过4个时使用较高的面板
        showPanel(grid, grid.getAdapter().getCount() > 4 ? longPanelHeight : shortPanelHeight, false);
    }

    /**
     * Only the default hint is applied now; the barrage hint waits until the switch changes.
     */
    public void setHintTexts(String defaultHint, String barrageHint) {
        // 设置默认提示文字（非弹幕状态）
        setHint(defaultHint);
        defaultHintText = defaultHint;
        checkedHintText = barrageHint;
    }

    /**
     * Loads the draft that saveLastContent stored under the same key and puts the cursor after it;
     * a missing draft clears the field.
     */
    public void setSession(int sessionId, int sessionType) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        // 恢复输入框缓存
        String key = "lastContent" + sessionId + sessionType;
        String value = SPManager.getInstance().getString(key);
        if (TextUtils.isEmpty(value)) {
            inputEditText.setText("");
        } else {
            inputEditText.setText(value);
        }
        moveCursorToEnd();
    }

    /**
     * Visibility is set when the animation starts, so the container and the panel grow from zero
     * height instead of appearing at full size.
     */
    public final void animatePanelOpen(View panel, int targetHeight, long duration) {
        // 动画展示面板
        ValueAnimator animator = ValueAnimator.ofInt(0, targetHeight);
        bindHeightAnimator(animator, bottomPanel);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setViewVisibility(bottomPanel, View.VISIBLE);
                setViewVisibility(panel, View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Closes only the first visible panel, in panelViews order.
     */
    public final void hideVisiblePanel(boolean animate, long duration) {
        for (View panel : panelViews) {
            if (isViewShown(panel)) {
                animatePanelVisibility(animate, duration, panel);
                break;
            }
        }
    }

    public final View getVisiblePanel() {
        for (View panel : panelViews) {
            if (isViewShown(panel)) {
                return panel;
            }
        }
        return null;
    }

    /**
     * True when any slot other than targetPanel is showing.
     */
    public final boolean isOtherPanelVisible(View targetPanel) {
        for (View panel : panelViews) {
            if (panel != targetPanel && isViewShown(panel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides every shown panel at once, without animation; the container's own visibility and
     * height are left as they are.
     */
    public void hidePanelViews(boolean hide) {
        for (View panel : panelViews) {
            if (isViewShown(panel)) {
                setViewVisibility(panel, View.GONE);
            }
        }
    }

    /**
     * Enters voice mode: the voice button replaces the text container and the edit text becomes
     * unfocusable. If the keyboard is up, it is dismissed; otherwise any open panel shrinks away.
     */
    public void switchToVoice() {
        setViewSelected(voiceIcon, true);
        setViewSelected(showBottomIcon, false);
        setViewVisibility(voiceButton, View.VISIBLE);
        setContentContainerVisible(false);
        setInputFocusable(true);
        if (keyboardVisible) {
            hideKeyboard();
        } else {
            setViewSelected(emoticonIcon, false);
            hideVisiblePanel(true, animationDuration);
        }
    }

    /**
     * true makes the edit text unfocusable, in touch mode as well; false makes it focusable and
     * requests focus.
     */
    public final void setInputFocusable(boolean keepFocus) {
        inputEditText.setFocusable(!keepFocus);
        inputEditText.setFocusableInTouchMode(!keepFocus);
        if (!keepFocus) {
            inputEditText.requestFocus();
        }
    }

    /**
     * Calls setInputFocusable with the same argument, hides the keyboard for the edit text's
     * window, then reports onKeyboardHide; when no input service is available, both the hide and
     * the report are skipped.
     */
    public void hideSoftInputAndFocus(boolean keepFocus) {
        setInputFocusable(keepFocus);
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        if (callback != null) {
            callback.onKeyboardHide();
        }
    }

    /**
     * Tear-down: detaches listeners, releases voiceButton and sets it to null, and removes all
     * child views. Methods that use voiceButton or the children without checks, such as initVoice
     * and setVoiceListener, must not run after this.
     */
    public void releaseListeners() {
        rootView.removeOnLayoutChangeListener(this);

        bindClickListener(showBottomIcon, null);
        bindClickListener(sendText, null);
        bindClickListener(emoticonIcon, null);
        bindClickListener(usefulMoreText, null);
        bindClickListener(voiceIcon, null);

        bindClickListener(inputEditText, null);
        if (voiceButton != null) {
            voiceButton.setOnLongClickListener(null);
            voiceButton.release();
            voiceButton = null;
        }

        if (barrageSwitch != null) {
            barrageSwitch.setOnCheckedChangeListener(null);
        }

        if (emoticonPanel != null) {
            emoticonPanel.setCallback(null);
            emoticonPanel.reset();
        }

        if (inputEditText != null) {
            inputEditText.setOnEditorActionListener(null);
            inputEditText.setOnLayoutComplete(null);
        }
        removeAllViews();
        if (keyboardLayout != null) {
            keyboardLayout.setKeyboardListener(null);
        }
    }

    /**
     * Without the recycler view, quickReplyAdapter stays null.
     */
    public void initQuickReplies() {
        if (quickReplyRecycler != null) {
            quickReplyAdapter = new ChatQuickReplyAdapter(getContext());
            quickReplyRecycler.setLayoutManager(new WLinearLayoutManager(getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            quickReplyAdapter.setListener(quickReplyListener);
            quickReplyRecycler.setAdapter(quickReplyAdapter);
        }
    }

    /**
     * Inflates the layout chosen by initialViewStyle into this view: -1 and 0 pick the default, 1
     * live, 2 dynamic, 3 group, 4 service, and any other value the default. Lookups return null
     * when a layout lacks a view, which the null-safe helpers tolerate. The typed array is
     * recycled only after wiring, and the detect counter is reset here.
     */
    public void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatInput2);
        initialViewStyle = typedArray.getInt(R.styleable.ChatInput2_initialViewStyle, -1);
        int layoutRes;
        switch (initialViewStyle) {
            case -1:
            case 0:
                layoutRes = R.layout.layout_chat_input_default;
                break;
            case 1:
                layoutRes = R.layout.layout_chat_input_live;
                break;
            case 2:
                layoutRes = R.layout.layout_chat_input_dynamic;
                break;
            case 3:
                layoutRes = R.layout.layout_chat_input_group;
                break;
            case 4:
                layoutRes = R.layout.layout_chat_input_service;
                break;
            default:
                layoutRes = R.layout.layout_chat_input_default;
                break;
        }
        rootView = LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        inputEditText = rootView.findViewById(R.id.et_content);
        contentContainer = rootView.findViewById(R.id.all_et_content_container);
        voiceIcon = findViewById(R.id.iv_voice);
        voiceButton = findViewById(R.id.btn_voice);
        emoticonPanel = rootView.findViewById(R.id.el_emoticon_panel);
        emoticonIcon = findViewById(R.id.iv_emoticon);
        sendText = findViewById(R.id.tv_send);
        ImageView sendRedPacketIcon = findViewById(R.id.iv_send_redpacket);
        showBottomIcon = findViewById(R.id.iv_show_bottom);
        morePanelGrid = findViewById(R.id.gv_more_panel);
        barrageSwitch = findViewById(R.id.sb_barrage_switch);
        keyboardLayout = findViewById(R.id.keyboard_layout);
        usefulMoreText = findViewById(R.id.atv_useful_expressions_more);//常用语
        usefulExpressionsRecycler = findViewById(R.id.rv_useful_expressions);//常用语列表
        usefulExpressionsContainer = findViewById(R.id.rl_useful_expressions_container);
        usefulExpressionsPanel = findViewById(R.id.uel_useful_expressions_panel);
        bottomPanel = findViewById(R.id.rl_bottom);
        quickReplyRecycler = findViewById(R.id.quick_replies_recyclerview);

        initQuickReplies();
        initPanelViews();
        initListeners();
        typedArray.recycle();

        DetectManager.obtainShared().resetErrorCount();
    }


    public void resetVoiceButton() {
        if (voiceButton != null) {
            voiceButton.setRecorderListenerDelayed();
        }
    }

    /**
     * Removes blank lines from the text and drives the send button and sticker matching.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Collapses each run of newlines to one. It scans from the end, so a deletion only shifts
        // indices already checked, and it moves the cursor back for each deletion before it.
        // Example: "a\n\n\nb" with the cursor at 4 becomes "a\nb" with the cursor at 2. setText
        // re-enters this method with the collapsed text, which has no double newline, so
        // onTextChanged2 and matchEmoticon run in that nested call and again here.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 出现连续两个换行时去掉多余的换行
            if (s != null && s.toString().contains("\n\n")) {
                SpannableStringBuilder text = new SpannableStringBuilder(s);
                int cursor = start + count;
                for (int i = text.length() - 1; i > 0; i--) {
                    if (text.charAt(i) == '\n' && text.charAt(i - 1) == '\n') {
                        text.delete(i, i + 1);
                        if (i < cursor) {
                            cursor--;
                        }
                    }
                }
                s = text;
                inputEditText.setText(s);
                inputEditText.setSelection(Math.min(cursor, inputEditText.getText().length()));
            }

            if (callback != null) {
                callback.onTextChanged2(s);
            }
            matchEmoticon(s);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Whitespace-only text counts as empty, so the send button stays hidden.
            if (!TextUtils.isEmpty(editable) && editable.toString().trim().length() > 0) {
                setViewVisibility(sendText, VISIBLE);
            } else {
                setViewVisibility(sendText, GONE);
            }
            // Counter bumped on every edit and reset in initViews.
            DetectManager.obtainShared().incrementErrorCount();
        }
    };

    public InputFilter[] checkedFilters;
    public InputFilter[] defaultFilters;

    /**
     * True when the field is missing or empty; whitespace counts as content here.
     */
    public boolean isEditTextEmpty() {
        return inputEditText == null || TextUtils.isEmpty(inputEditText.getText());
    }


    /**
     * Replaces the whole text, so the watcher runs just as for typed input.
     */
    public void setContent(String emojiName) {
        if (inputEditText == null) {
            return;
        }
        inputEditText.setText(emojiName);

    }

    /**
     * Unchecked restores the default hint. A null hint becomes "" through the getters and so
     * clears the hint. Filters follow the switch only when barrageFilterEnabled is set.
     */
    public CompoundButton.OnCheckedChangeListener barrageCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            setHint(checked ? getCheckedHintText() : getDefaultHintText());
            if (barrageFilterEnabled) {
                setFilters(checked ? checkedFilters : defaultFilters);
            }
        }
    };

    /**
     * Only the IME send action sends. Returning false in every case leaves the action unconsumed.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (inputEditText.getText() != null) {
                    String content = inputEditText.getText().toString().trim();
                    sendContent(content);
                    return false;
                }
            }
            return false;
        }
    };

    public boolean getHaveSwitchButton() {
        return haveSwitchButton;
    }

    /**
     * The flag is stored even when the layout has no switch.
     */
    public void setHaveSwitchButton(boolean haveSwitchButton) {
        this.haveSwitchButton = haveSwitchButton;

        if (barrageSwitch == null)
            return;

        setViewVisibility(barrageSwitch, haveSwitchButton ? View.VISIBLE : View.GONE);
    }

    public void setCanOpenUEPanelView(boolean canOpenUEPanelView) {
        this.canOpenUEPanelView = canOpenUEPanelView;
    }

    public boolean getCanOpenUEPanelView() {
        return canOpenUEPanelView;
    }

    /**
     * Calling this again rebuilds both adapters from the new list; an empty list leaves the
     * earlier views as they were.
     */
    public void setHaveUsefulExpressions(List<String> usefulExpressions) {
        this.usefulExpressions = usefulExpressions;

        initUsefulExpressions();
    }

    /**
     * Makes the quick-reply row visible whatever the list's size, then hands the list to the
     * adapter.
     */
    public void setReplyList(List<QuickReply> replyList) {
        if (quickReplyRecycler == null || quickReplyRecycler == null)
            return;

        quickReplyRecycler.setVisibility(View.VISIBLE);
        quickReplyAdapter.setData(replyList);
    }

    /**
     * Synchronous form of requestVoiceLocation, with the same {-1, -1} fallback.
     */
    public int[] getVoiceButtonLocation() {
        int[] location = {-1, -1};
        if (voiceIcon != null) {
            voiceIcon.getLocationInWindow(location);
        }
        return location;
    }

    /**
     * Stores the click persistently, so setSupportLoveTree no longer shows the dot, and hides the
     * dot now.
     */
    public void onMorePanelClicked() {
        SPManager.getInstance().putBoolean("love_flower_click", true);
        setViewVisibilityById(R.id.view_more_point, View.INVISIBLE);
        if (morePanelAdapter != null) {
            morePanelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The dot appears only for the default layout chosen by a missing initialViewStyle attribute
     * (-1), not for an explicit 0, and only until onMorePanelClicked has been recorded.
     */
    public void setSupportLoveTree(boolean supportLoveTree) {
        if (supportLoveTree) {
            if (initialViewStyle == -1 && !isLoveFlowerClicked()) {
                setViewVisibilityById(R.id.view_more_point, View.VISIBLE);
            }
            if (morePanelAdapter != null) {
                morePanelAdapter.notifyDataSetChanged();
            }
        } else {
            setViewVisibilityById(R.id.view_more_point, View.INVISIBLE);
        }
    }

    /**
     * Forwards a direct button press as if the matching more-panel item had been chosen; it logs
     * and returns when the adapter or its listener is missing.
     */
    private void setGvMorePanelViewOnClickListener(String type) {
        ChatMoreAdapter mp = morePanelAdapter;
        if (mp == null) {
            MLog.r("chatdev", "键盘菜单适配器没有初始化！");
            return;
        }
        ChatMoreAdapter.ChatMoreListener gv_more = mp.getListener();
        if (gv_more == null) {
            MLog.r("chatdev", "type ==" + type + "; position == -1 -->获取键盘菜单点击事件异常");
            return;
        }
        gv_more.onItemSelected(type);
    }

    public void setShowReplyList(boolean showReplyList) {
        this.showReplyList = showReplyList;
    }

    public void setTargetView(View view) {
        targetView = view;
    }

    /**
     * Null or empty text keeps the current label.
     */
    public void setBtnText(String btnText) {
        if (!TextUtils.isEmpty(btnText)) {
            sendText.setText(btnText);
        }
    }

    public interface LocationCallback {
        void onLocationReady(int[] location);
    }

    /**
     * Bounds are inclusive and use the measured size. Example: a view at (100, 200) measuring 50
     * by 40 counts a touch at (150, 240) as inside.
     */
    public final boolean isTouchInside(View targetView, int rawX, int rawY){
        if (targetView == null){
            return false;
        }
        int[] targetView_loc = new int[2];
        targetView.getLocationOnScreen(targetView_loc);
        int left = targetView_loc[0];
        int top = targetView_loc[1];
        int right = left + targetView.getMeasuredWidth();
        int bottom = top + targetView.getMeasuredHeight();
        return rawY >= top && rawY <= bottom && rawX >= left && rawX <= right ;
    }

    //点击是否在view之外
    public final boolean isTouchOutsideView(MotionEvent event, View inputPanel) {
        // With a null inputPanel the rectangle stays empty and never contains the touch. The
        // result is true only when the touch is above this view's top edge on screen, so a touch
        // below that edge but outside inputPanel gives false. Example: with the top at 1500 px, a
        // touch at y 1200 gives true.
        Rect rc = new Rect();
        if (inputPanel != null) {
            inputPanel.getGlobalVisibleRect(rc);
        }
        if (event == null) {
            return false;
        }
        int[] loc = {0, 0};
        getLocationOnScreen(loc);
        if (getContext() == null) {
            return false;
        }

        if (rc.contains((int) event.getRawX(), (int) event.getRawY())) {
            return false;
        }

        return event.getRawY() < loc[1];
    }


    /**
     * Only the "call" event is handled; path goes to the SVGA view with id iv_call when that view
     * exists.
     */
    public void showCallEffect(String event, String path) {
        if (TextUtils.equals(event, "call")) {
            SVGAImageView svgaImageView = findViewById(R.id.iv_call);
            if (svgaImageView != null) {
                svgaImageView.loadSource(path);
            }
        }
    }

    // 不参与按文字查找视图
    @Override
    public void findViewsWithText(ArrayList<View> outViews, CharSequence searched, int flags) {
        // super is not called and this view is removed, so neither it nor its children are
        // returned by text searches.
        outViews.remove(this);
    }


    /**
     * onInitialized can arrive several times: from setCallback, from attach, from the edit text's
     * layout-complete listener and from initListeners, so implementations must tolerate repeats.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != this.callback)
            this.callback.onInitialized();
    }

    public final void notifyAssistantClick() {
        if (callback != null) {
            callback.onAssistantClick();
        }
    }


    /**
     * Receives each outward event; every call site skips it while no callback is set, and onSend's
     * flag is 1 for a checked barrage switch and 0 otherwise.
     */
    public interface ChatInputCallback {

        void onQuickReplyItemClick(View view);

        void onQuickReplySelected(QuickReply reply);

        void onCommonWordsClick();

        void onTextChanged2(CharSequence text);

        void onAssistantClick();

        void onSend(int flag, String message);

        void onKeyboardShow();

        void onKeyboardHide();

        void onPanelShown(View panel);

        void onPanelHidden();

        void onInitialized();

        void onQuickReplyMore();

        void onEmoticonImageSelected(EmoticonImage image);
    }

    /**
     * Three slots filled by initPanelViews; a slot may hold null.
     */
    public View[] panelViews;

    /**
     * Time of the last accepted send, in epoch milliseconds; 0 until the first one.
     */
    public long lastClickTime;
    // 键盘弹出时切到emoticonPanelState，收起时切到keyboardPanelState
    public int currentPanelState;
    public int longPanelHeight;
    public int shortPanelHeight;
    public int keyboardPanelState;
    public int emoticonPanelState;
    public boolean showBottomEnabled;
    public boolean voiceEnabled;
    /**
     * Stays -1 until setSession is called; saveLastContent checks for that, and matchEmoticon
     * sends the value as a string.
     */
    public int sessionId;
    public int sessionType;
    /**
     * Lets hideRecyclerPanels bring the quick-reply row back when it has items.
     */
    public boolean showReplyList;
    public ChatQuickReplyAdapter.QuickReplyListener quickReplyListener;
    public EmoticonAdapter.OnEmoticonSelectListener imageListener;

    /**
     * Sends onInitialized whenever the edit text reports a completed layout.
     */
    public EmoticonEditText.OnLayoutCompleteListener layoutListener = new EmoticonEditText.OnLayoutCompleteListener() {
        @Override
        public void onLayoutComplete(Layout layout) {
            if (callback != null) {
                callback.onInitialized();
            }
        }
    };

    /**
     * Passes no input panel, so only touches above this view count as outside.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        return handleTouchOutside(event, null);
    }

    /**
     * Shows the quick-reply row again when it has items and showReplyList is set, and hides the
     * sticker strip if it is visible. It runs from the five-second timer, when the keyboard hides,
     * after a sticker is picked and when the input stops matching.
     */
    public void hideRecyclerPanels() {
        if (quickReplyRecycler != null && quickReplyAdapter != null) {
            if (quickReplyAdapter.getItemCount() > 0 && showReplyList) {
                quickReplyRecycler.setVisibility(View.VISIBLE);
            }
        }
        if (imageRecycler != null && imageRecycler.getVisibility() == View.VISIBLE) {
            setViewVisibility(imageRecycler, View.GONE);
        }
    }

    public void setVoiceListener(VoiceRecordListener voiceListener) {
        voiceButton.setVoiceListener(voiceListener);
    }


    /**
     * Guards reject empty input, a missing strip, missing keywords and input longer than
     * keywordMaxLength. On an exact keyword match, the adapter is given the keyword and a lookup
     * is sent with the session id; otherwise the strip hides. Example: with keywords ["hi"] and a
     * maximum length of 5, "hi" triggers a lookup, while "hi!" hides the strip.
     */
    public final void matchEmoticon(CharSequence keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (imageRecycler == null) {
            return;
        }
        if (emoticonKeywords == null) {
            return;
        }
        if (emoticonKeywords.size() <= 0) {
            return;
        }
        if (keyword.length() > keywordMaxLength) {
            MLog.d("emotdev", "输入内容超过最大长度,不匹配表情:" + keywordMaxLength);
            return;
        }
        if (emoticonKeywords.contains(keyword.toString())) {
            if (imageAdapter != null) {
                imageAdapter.setKeyword(keyword.toString());
            }
            // The response is ignored when it is null, unsuccessful or empty. Images without
            // content get the keyword, the strip is shown at position 0 in place of the
            // quick-reply row, and the five-second hide timer restarts. The keyword used is the
            // text captured when the request was made.
            ApiLocator.getChatApi().loadEmoticons(keyword.toString(), String.valueOf(sessionId), new RequestDataCallback<EmoticonListP>() {
                @Override
                public void dataCallback(EmoticonListP emoticonListP) {
                    if (emoticonListP == null) {
                        return;
                    }
                    if (!emoticonListP.isSuccess()) {
                        return;
                    }
                    if (emoticonListP.getEmoticons() == null) {
                        return;
                    }
                    if (emoticonListP.getEmoticons().size() <= 0) {
                        return;
                    }

                    for (EmoticonImage emoticonImage : emoticonListP.getEmoticons()) {//没有content时用关键词补上
                        if (TextUtils.isEmpty(emoticonImage.getContent())) {
                            emoticonImage.setContent(keyword.toString());
                        }
                    }

                    imageAdapter.setImages(emoticonListP.getEmoticons());
                    setViewVisibility(imageRecycler, View.VISIBLE);
                    imageRecycler.scrollToPosition(0);
                    if (quickReplyRecycler != null) {
                        quickReplyRecycler.setVisibility(View.GONE);
                    }
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 5 * 1000);
                }
            });
        } else {
            hideRecyclerPanels();
        }
    }

    public int getKeyword_max_length() {
        return keywordMaxLength;
    }

    public void setKeyword_max_length(int keyword_max_length) {
        this.keywordMaxLength = keyword_max_length;
    }


    /**
     * Stored as given; matchEmoticon reads it on every edit.
     */
    public void setEmoticonKeywords(List<String> emoticonKeywords) {
        this.emoticonKeywords = emoticonKeywords;
    }


    /**
     * Takes a strip from outside; a null argument clears imageRecycler and skips the rest. The
     * strip becomes targetView, so touches on it keep the keyboard open. Scrolling cancels the
     * hide timer, and coming to rest restarts it at five seconds.
     */
    public void setRvImage(RecyclerView rvImage) {
        this.imageRecycler = rvImage;
        if (rvImage == null) {
            return;
        }
        this.imageAdapter = new EmoticonAdapter();
        this.imageRecycler.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        this.imageAdapter.setListener(this.imageListener);
        this.imageRecycler.setAdapter(this.imageAdapter);
        this.imageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//空闲状态,重新开回隐藏表情的handler
                    if (handler != null) {
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 5 * 1000);
                    }
                } else {//滚动状态下应该停掉隐藏
                    if (handler != null) {
                        handler.removeMessages(1);
                    }
                }

            }
        });
        setTargetView(this.imageRecycler);
    }


    /**
     * Ignores a null array; otherwise replaces all filters, including any set by setMaxEms.
     */
    public void setFilters(InputFilter[] checkedFilters) {
        if (inputEditText != null && checkedFilters != null) {
            inputEditText.setFilters(checkedFilters);
        }
    }


    public String getCheckedHintText() {
        return checkedHintText == null ? "" : checkedHintText;
    }

    public String getDefaultHintText() {
        return defaultHintText == null ? "" : defaultHintText;
    }

    public void setHint(String hintText) {
        if (inputEditText != null && hintText != null) {
            inputEditText.setHint(hintText);
        }
    }

    /**
     * Installs a single length filter of l characters, replacing the 50-character cap and any
     * other filters; a later barrage toggle with barrageFilterEnabled replaces it again.
     */
    public void setMaxEms(int l) {
        if (inputEditText != null) {
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(l)});
        }
    }

    public EmoticonEditText getEtContent() {
        return inputEditText;
    }

    public void setShowBottom(boolean showBottom) {
        showBottomEnabled = showBottom;
        if (!showBottom) {
            setViewVisibility(showBottomIcon, View.GONE);
        } else {
            setViewVisibility(showBottomIcon, View.VISIBLE);
        }
    }

    public boolean barrageFilterEnabled;

    public void setShowVoiceBtn(boolean show) {
        voiceEnabled = show;

        if (!show) {
            setViewVisibility(voiceIcon, View.GONE);
        } else {
            setViewVisibility(voiceIcon, View.VISIBLE);
        }
    }

    /**
     * Sends onInitialized at once when the edit text exists, so a callback set after construction
     * still receives it.
     */
    public void setCallback(ChatInputCallback callback) {
        this.callback = callback;
        if (inputEditText != null && callback != null) {
            callback.onInitialized();
        }
    }

    /**
     * Null-safe base that the show and hide helpers rely on, so views missing from a layout are
     * skipped.
     */
    public final void setViewVisibility(View view, int visibility) {
        if (view == null)
            return;

        view.setVisibility(visibility);
    }


}
