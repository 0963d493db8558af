/*
 * Shows one chat conversation as a message list with an input bar, and leaves loading and sending
 * to a ChatPresenter that calls back through the ChatView methods. Setup runs in a fixed order:
 * onCreateContent finds the views and sets the layout manager, addViewAction hooks the voice and
 * input callbacks onto the input bar, and onAfterCreate reads the parameter string as the chat
 * user id, builds the adapter and starts loading. Layout height changes, keyboard and panel events
 * all lead to scrollToBottom through dismissDialog and setPanelState, and that method only jumps
 * to the last message when asked to or when already near it. Picker and camera results come back
 * through onActivityResult and are sent as images.
 */
package c.m.chat;

import morepanel.MorePanelView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import guard.ClickGuard;

import voice.RecordCallback;
import voice.VoiceInputCallback;
import voice.VoiceInputHelper;

import app.call.dialog.CallDialogManager;
import app.chat.ui.ChatAdapter;
import app.chat.ChatPresenter;
import app.chat.ui.ChatView;
import app.chat.ui.ChatViewHelper;
import app.chat.widget.GiftComboUtils;
import app.image.BasePresenter2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chatinput.ChatInputHelper;

import com.braletia.chatinput.ChatInput2;
import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.view.ScrollLayoutManager;

import permission.PermissionChecker;
import permission.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's ChatView and as the click listener for the top-left back view.
 */
public class CMMSystemChatWidget extends BaseWidget implements ChatView,View.OnClickListener {

    /**
     * Stays null until onAfterCreate, which is why refreshItem and scrollToBottom check it first.
     */
    public ChatAdapter adapter;
    /**
     * Set to null by releaseChatInput, so every use outside setup checks for null.
     */
    public ChatInput2 chatInput;
    public RecyclerView recyclerView;
    public ScrollLayoutManager layoutManager;
    /**
     * Created on first call to getPresenter and reused after that.
     */
    public ChatPresenter presenter;
    /**
     * Time in whole seconds of the last typing report. Starting at 0 means the first keystroke
     * always reports.
     */
    public long lastSendTime = 0;
    public RecordCallback recordCallback;

    public CMMSystemChatWidget(Context context) {
        super(context);
    }

    public CMMSystemChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMSystemChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindViewState(View view, int position) {
        // Audio taps do nothing while the call dialog is busy. Image taps open the gallery, and
        // other message types are ignored.
        ChatMsgDM dm = presenter.getMessage(position);
        if (dm.isAudio()) {
            if (CallDialogManager.getInstance().isBusyNow()) return;
            onAudioClick(position, view);
        } else if (dm.isImage()) {
            previewImage(position);
        }
    }

    public final void onAudioClick(int position, View view) {
    }

    /**
     * Builds a gallery from every image message and opens it at the clicked message. If no id
     * matches, the gallery opens at index 0.
     */
    public final void previewImage(int click_position) {
        if (chatInput != null) {
            chatInput.hideSoftInput();
        }
        List<ChatMsgDM> dms = presenter.getAllImageMessages();
        MLog.i("chatlog","图片数量:"+dms.size());
        int current_position = 0;
        List<LocalMedia> listData = new ArrayList<>();
        for (int i = 0; i < dms.size(); i++) {
            // Finds the clicked message by id. With 3 images where the clicked one is second,
            // current_position becomes 1. If ids repeat, the last match wins.
            if (TextUtils.equals(dms.get(i).getId(), presenter.getMessage(click_position).getId()))
                current_position = i;
            LocalMedia media = new LocalMedia();
            media.setMimeType("image/jpeg");
            // Uses the big URL when it has text and falls back to the preview URL otherwise.
            if (!TextUtils.isEmpty(dms.get(i).getImage().getBig_url())) {
                media.setPath(dms.get(i).getImage().getBig_url());
            } else {
                media.setPath(dms.get(i).getImage().getPreview_url());
            }
            MLog.i("chatlog","url:"+dms.get(i).getImage().getBig_url());
            listData.add(media);
        }
        PictureSelectUtil.preview(current_position, listData);
    }

    @Override
    public void showBanners(List<Banner> list) {

    }

    @Override
    public void showPartner(User user) {

    }

    @Override
    public void showAbilities(AbilitiesP abilities, boolean showPrice) {

    }

    @Override
    public void showInteraction(InterAction interAction) {

    }

    @Override
    public void showChat(Chat chat) {

    }

    @Override
    public void showUser(User user) {
        // Fills the top bar from the user. Tapping the top-left view reaches onClick, which closes
        // the screen.
        setText(R.id.txt_top_center, user.getNickname());
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        setViewOnClick(R.id.view_top_left, this);
    }

    @Override
    public void showGiftCount(int giftCount) {

    }

    @Override
    public void showUnread(int unreadCount) {
        ChatViewHelper.showUnread(this, unreadCount);
    }

    @Override
    public void clearUnread() {

    }

    @Override
    public void showMatchUser(User user) {

    }

    @Override
    public void appendMessage(ChatMsgDM message) {
        ChatViewHelper.appendMessage(this, message);
    }

    @Override
    public void updateMessage(ChatMsgDM message) {
        ChatViewHelper.updateMessage(this, message);
    }

    @Override
    public void refreshList() {

    }

    @Override
    public void refreshItem(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void openRedPacket(RedPacket redPacket, int position) {

    }

    @Override
    public void showRedPacketProgress(RedPacketProgress redPacketProgress) {
        ChatViewHelper.showRedPacketProgress(this, redPacketProgress);
    }

    @Override
    public void updateProgress(int progress, int position) {

    }

    @Override
    public void showLoveTree(LoveTree loveTree) {
        ChatViewHelper.showLoveTree(this, loveTree);
    }

    @Override
    public void getQuickRepliesSuccess() {
        ChatViewHelper.getQuickRepliesSuccess(this);
    }

    @Override
    public void showToast6(String message) {
        ChatViewHelper.showToast6(this, message);
    }

    @Override
    public void setSendEnabled(boolean enabled) {
        ChatViewHelper.setSendEnabled(this, enabled);
    }

    @Override
    public void hideLoading() {

    }

    public boolean isAtBottom() {
        // canScrollVertically(1) is false when the list cannot move further down. That holds at
        // the end of the list and also when all items fit on screen.
        return !recyclerView.canScrollVertically(1);
    }

    @Override
    public void resetChat() {
        if (chatInput != null) {
            chatInput.setContent("");
        }
    }

    public void sendGuessingGame() {
        // Drops rapid repeat taps so the game message is not sent twice.
        if (ClickGuard.isFastClick()) {
            return;
        }
        presenter.sendMessageOfType(15);
    }

    @Override
    public void dismissDialog() {
        // Passing false, false means the scroll is deferred through GiftComboUtils and is not
        // forced. It only happens if the list is already near its last message.
        setPanelState(false, false);
    }


    @Override
    public void onCreateContent() {
        loadLayout(R.layout.cmm_system_chat_widget);
        smartRefreshLayout=(SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Both pull gestures are disabled, so onRefresh is not started by pulling this list.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new ScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Keeps the list pinned after size changes, for example when the keyboard opens.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);

    }

    /**
     * Only a height change reacts. If the keyboard shrinks the list from 1600 to 900 px, a scroll
     * is scheduled, while a width-only change does nothing.
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (bottom - top != oldBottom - oldTop)   //视图高度变化的时候才触发
                scheduleScrollToBottom();

        }
    };
    public void scheduleScrollToBottom() {
        // The Handler binds to the looper of the calling thread, which is the UI thread for layout
        // and keyboard callbacks. The 200 ms delay lets the new layout settle before scrolling.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CMMSystemChatWidget.this.dismissDialog();
            }
        }, 200);
    }

    public VoiceInputCallback voiceCallback = new VoiceInputCallback() {
        @Override
        public boolean canStartRecord() {
            // Recording is refused while a call is in progress.
            return !CallDialogManager.getInstance().isBusyNow();
        }

        @Override
        public void onRecordStart() {
            presenter.submitUserFeedback("audio");
            RecordCallback callback = recordCallback;
        }

        @Override
        public void onRecordProgress(long millis) {
            VoiceInputHelper.notifyProgress(this, millis);
        }

        @Override
        public void onRecordPause() {
        }

        @Override
        public void onRecordResume() {
        }

        @Override
        public void onRecordFinish(String filePath, long duration) {
            MLog.i("chatlog", "录音完成");
            presenter.submitTextFeedback("audio");
            // Sends the finished recording file together with its duration.
            presenter.sendAudio(filePath, duration);
        }

        @Override
        public void onRecordCancel() {
            presenter.submitTextFeedback("audio");
        }

        @Override
        public void onRecordReset() {
        }

        @Override
        public void onRecordError(String message) {
            MLog.i("chatlog", "录音出错啦!");
            showToast(R.string.record_error);
            presenter.submitTextFeedback("audio");
        }

        @Override
        public void onRecordMessage(String message) {
            showToast(message);
        }

        @Override
        public boolean checkPermission() {
            // Returns false when the permission is already granted. Returns true after starting a
            // permission request, when recording has to wait for the user's answer.
            boolean hasPermission = PermissionChecker.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO);
            if (hasPermission)
                return false;
            PermissionRequester.getInstance().requestPermission(null, true);
            return true;
        }

        @Override
        public void onRecordTooShort() {
            MLog.i("chatlog", "录音时间太短了。。。");
        }
    };

    public void openCamera(){
        // Does nothing during a call; otherwise it records feedback and opens the camera.
        if (CallDialogManager.getInstance().isBusyNow()) return;
        presenter.submitUserFeedback("image");
        PictureSelectUtil.openCamera();
    }
    public final void sendDice() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        presenter.sendMessageOfType(16);
    }
    public MorePanelView.OnItemClickListener moreMenuListener = new MorePanelView.OnItemClickListener() {
        @Override
        public void onItemClick(String menuId) {
            // Each menu id maps to one action, and ids that are not listed are ignored.
            if (TextUtils.equals(menuId, "image")) {
                // The last argument, 15, is the request code that onActivityResult checks for
                // picked images.
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(menuId, "camera")) {
                openCamera();
            } else if (TextUtils.equals(menuId, "video_call")) {
                presenter.shareUser("video");
            } else if (TextUtils.equals("guessing_game", menuId)) {
                sendGuessingGame();
            } else if (TextUtils.equals("dice", menuId)) {
                sendDice();
            }
        }
    };
    public ChatInput2.ChatInputCallback inputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onInitialized() {
            ChatInputHelper.showKeyboard(this);
        }

        @Override
        public void onKeyboardShow() {
            presenter.submitUserFeedback("text");
            // Scrolls right away and then again after 200 ms, so the list stays at the bottom once
            // the keyboard has resized it.
            ScrollLayoutManager manager = layoutManager;
            if (manager != null) {
                manager.scrollToBottom(false);
            }
            scheduleScrollToBottom();
        }

        @Override
        public void onKeyboardHide() {
            ChatInputHelper.reset(this);
        }

        @Override
        public void onPanelShown(View panelView) {
            // Only the emoticon panel counts as typing feedback, but any panel triggers the
            // scroll.
            if (panelView.getId() == R.id.el_emoticon_panel)
                presenter.submitUserFeedback("text");
            ScrollLayoutManager manager = layoutManager;
            if (manager != null) {
                manager.scrollToBottom(false);
            }
            scheduleScrollToBottom();

        }
        @Override
        public void onTextChanged2(CharSequence input) {
            // report typing at most once every 5 seconds
            if (System.currentTimeMillis() / 1000 - lastSendTime >= 5) {
                // Example: after a report at second 100, keystrokes at 104 send nothing and one at
                // 105 sends the next report.
                lastSendTime = System.currentTimeMillis() / 1000;
                presenter.submitUserFeedback("text");
            }
        }

        @Override
        public void onSend(int controlId, String content) {
            // Drops a send that follows the previous one too quickly, so the same text is not sent
            // twice.
            if (ClickGuard.isFastClick()) return;
            presenter.sendText(content);
        }

        @Override
        public void onEmoticonImageSelected(EmoticonImage image) {
            ChatInputHelper.sendEmoticon(this, image);
        }

        @Override
        public void onPanelHidden() {
            // Waits 200 ms for the panel to collapse before scrolling to the bottom.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layoutManager != null)
                        layoutManager.scrollToBottom(true);
                }
            }, 200);
        }

        @Override
        public void onQuickReplySelected(QuickReply reply) {
            ChatInputHelper.sendQuickReply(this, reply);
        }

        @Override
        public void onQuickReplyMore() {
            ChatInputHelper.setupInput(this);
        }

        @Override
        public void onQuickReplyItemClick(View view) {
            ChatInputHelper.toggleQuickReplies(this, view);
        }

        @Override
        public void onAssistantClick() {
            ChatInputHelper.showAssistant(this);
        }

        @Override
        public void onCommonWordsClick() {

        }
    };

    /**
     * Works in two steps. It first puts the last message at the top of the list, then, once that
     * item has a laid-out view, offsets it so its bottom lines up with the list's bottom.
     */
    public void scrollToLast() {
        int lastPosition = presenter.getMessages().size() - 1;
        layoutManager.scrollToPositionWithOffset(lastPosition, 0);
        final View targetView = layoutManager.findViewByPosition(lastPosition);
        MLog.i("chatlog","target:"+targetView+" position:"+lastPosition);
        if (targetView != null) {
            // Example: a list 1000 px tall and a last item 200 px tall give an offset of 800. If
            // the view is still null, the item stays at offset 0.
            layoutManager.scrollToPositionWithOffset(lastPosition, recyclerView.getMeasuredHeight() - targetView.getMeasuredHeight());
        }
    }
    public final void scrollToBottom(boolean immediate) {
        if (adapter != null) {
            // Rebinds every item before measuring, so new messages are counted in the scroll
            // check.
            adapter.notifyDataSetChanged();
        }
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (llm == null) {
            return;
        }
        // Scrolls when forced, when the list cannot go further down, or when the last visible item
        // is one of the final two. With 20 messages, position 18 scrolls and position 17 does not.
        boolean shouldScroll = immediate || isAtBottom() || llm.findLastVisibleItemPosition() > presenter.getMessages().size() - 3;
        if (shouldScroll) {
            scrollToLast();
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // Both callbacks are fields of this class, so they reach the presenter and layoutManager
        // directly.
        chatInput.setVoiceListener(voiceCallback);
        chatInput.setCallback(inputCallback);

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.view_top_left){
            finish();
        }
    }

    /**
     * Removes listeners and the callback before dropping the reference, so later null checks skip
     * the input.
     */
    public final void releaseChatInput() {
        if (chatInput != null) {
            chatInput.releaseListeners();
            chatInput.setCallback(null);
            chatInput = null;
            chatInput = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) return;
        // 15 is the request code used by the image picker in moreMenuListener; several images may
        // be sent at once.
        if (requestCode == 15) {
            List<LocalMedia> mediaList = PictureSelectUtil.getSelectResult(data);
            if (mediaList != null && mediaList.size() > 0) {
                presenter.sendImages(mediaList);
            }
        } else if (requestCode == 909) {
            // photo taken with the camera
            List<LocalMedia> mediaList = PictureSelectUtil.getSelectResult(data);
            if (mediaList != null && mediaList.size() > 0) {
                LocalMedia media = mediaList.get(0);
                // Formats the size as width X height, for example 1080X1920. Only the first
                // captured item is sent.
                String w_h_str = media.getWidth() + "X" + media.getHeight();
                presenter.sendImage(media.getPath(), w_h_str);
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Loads older messages. requestDataFinish then stops the refresh indicator.
        presenter.loadPrevMessages();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null)
            smartRefreshLayout.finishRefresh();
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The parameter string is the chat user id. An empty value closes the screen, and a
        // non-numeric value makes Integer.parseInt throw NumberFormatException.
        String chatType=getParamStr();
        if(TextUtils.isEmpty(chatType)){
            finish();
            return;
        }
        presenter.setChatUserId(Integer.parseInt(chatType));
        // The adapter is built only after the presenter knows the user id, because items are read
        // through the presenter.
        adapter = new ChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        chatInput.initVoice(getActivity(), FileUtil.getCachePath());
        chatInput.setMorePanelData(presenter.getMorePanelItems(), moreMenuListener);
        // the input bar is only shown for chat type 2
        if (!TextUtils.equals(String.valueOf(2),chatType)){
            setVisibility(chatInput,View.GONE);
        }
        // Loads the first messages and the partner's details, then turns on periodic refreshing.
        presenter.loadInitialMessages();
        presenter.loadChatUser(false);
        presenter.setAutoRefresh(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null) {
            // The input bar sees every touch before it is passed down to child views.
            chatInput.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Created lazily, because any caller that reaches it first, whether the framework or this
        // widget, must get the same instance.
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the input after the superclass teardown, so the input keeps no callbacks into
        // this widget.
        releaseChatInput();
    }
    @Override
    public void setPanelState(final boolean scrollToBottom, boolean canExePending) {
        // Returns without acting if called before onCreateContent has set the list.
        if (recyclerView == null) return;
        if (canExePending) {
            // When pending work may run, the scroll happens at once. Otherwise it is handed to
            // GiftComboUtils.postWhenAttached with the list.
            scrollToBottom(scrollToBottom);
        } else {
            GiftComboUtils.postWhenAttached(recyclerView, new Runnable() {
                @Override
                public void run() {
                    scrollToBottom(scrollToBottom);
                }
            });
        }
    }
}
