/*
 * Shows a system chat conversation screen: a message list and a ChatInput bar, both backed by a
 * ChatPresenter that loads, holds and sends the messages. onCreateContent finds the views and
 * installs the layout manager. onAfterCreate reads the chat user id, builds the adapter and starts
 * loading. addViewAction attaches the text and voice listeners. The presenter reports back through
 * the ChatView methods, which re-render through refreshList, onDataChanged and scrollToBottom,
 * while layout-height changes and keyboard events schedule delayed refreshes so the list stays at
 * the newest message as the input panel opens and closes.
 */
package com.syvenex.auchat;

import app.call.dialog.CallDialogManager;

import guard.ClickGuard;

import app.chat.ui.ChatAdapter;
import app.chat.ChatPresenter;
import app.chat.ChatView;
import app.chat.ChatViewHelper;

import app.chat.widget.GiftComboUtils;

import app.emoticon.EmoticonSelectListener;

import app.image.BasePresenter2;

import voice.AudioCallback;
import voice.VoiceRecordListener;

import input.InputListenerHelper;

import permission.PermissionChecker;
import permission.PermissionRequester;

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

import com.braletia.chatinputau.ChatInput;
import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.view.ScrollLayoutManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SystemChatAuWidget extends BaseWidget implements ChatView, View.OnClickListener {

    /**
     * Created lazily by getPresenter; onAfterCreate and all the listeners dereference it directly.
     */
    public ChatPresenter presenter;

    public ChatInput chatInput;
    public RecyclerView recyclerView;
    /**
     * Kept so the keyboard and panel callbacks can switch list scrolling off and back on.
     */
    public ScrollLayoutManager layoutManager;
    public ChatAdapter adapter;
    /**
     * Time of the last typing feedback, in whole seconds since the epoch; it starts at 0, so the
     * first text change always reports.
     */
    public long lastTextSendTime;

    public SystemChatAuWidget(Context context) {
        super(context);
    }

    public SystemChatAuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemChatAuWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Builds the presenter once and returns that same instance on later calls.
        if (null == presenter) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.system_chat_widget_au);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh and load-more are both switched off here, so neither gesture is active
        // on this screen.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);
        chatInput = (ChatInput) findViewById(R.id.chat_input);
        // Voice recordings are written under the app cache path.
        chatInput.startVoiceRecord(getActivity(), FileUtil.getCachePath());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Assigning inside the call keeps the field and the list on the same ScrollLayoutManager
        // instance.
        recyclerView.setLayoutManager(layoutManager = new ScrollLayoutManager(getContext()));
        // Resizes of the list, such as when the keyboard opens, trigger a delayed refresh through
        // layoutChangeListener.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The widget parameter is the chat user id as a decimal string; an empty or missing one
        // closes the screen before anything is loaded.
        String id = getParamStr();
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }

        // parseInt throws NumberFormatException for a non-numeric id.
        presenter.setChatUserId(Integer.parseInt(id));
        // The adapter gets the presenter, which holds the message list it renders.
        adapter = new ChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);

        chatInput.setAdapterOnClick(inputActionListener);//对输入框添加监听点击事件
        // The input bar stays only when the id string is exactly "2"; "17" or even "02" hides it,
        // because this compares strings, not the parsed number.
        if (!TextUtils.equals(String.valueOf(2), id)) {
            setVisibility(chatInput, View.GONE);
        }

        presenter.loadInitialMessages();
        // The chat user is loaded so that onChatUserLoaded can put its nickname in the title bar.
        presenter.loadChatUser(true);

        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);//设置图片
        setViewOnClick(R.id.view_top_left, this);
    }


    @Override
    public void addViewAction() {//添加动作
        super.addViewAction();
        chatInput.setCallback(inputListener);//add监听
        chatInput.setVoiceListener(voiceListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to the input bar first; the null check covers touches after
        // releaseInput has cleared the field.
        if (chatInput != null) {
            chatInput.handleTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onChatUserLoaded(User user) {
        setText(R.id.txt_top_center, user.getNickname());
    }

    @Override
    public void onInputCleared() {
        chatInput.setContent("");
    }

    /**
     * 发送骰子
     */
    public final void sendDice() {
        // ClickGuard drops rapid repeated taps, so one burst sends at most one message.
        if (ClickGuard.isFastClick()) {
            return;
        }
        presenter.sendMessageOfType(16);
    }

    /**
     * 猜拳游戏
     */
    public void sendGuessingGame() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        presenter.sendMessageOfType(15);
    }

    @Override
    public void onClick(View v) {
        // Only the top-left back area is handled, and it closes the screen.
        int id = v.getId();
        if (id == R.id.view_top_left) {
            finish();
        }
    }

    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Compares new and old heights: a list going from 1800 to 1200 px tall gives -600 and
            // schedules a refresh, while a move without a resize gives 0 and is ignored.
            int heightDiff = bottom - top - (oldBottom - oldTop);
            if (heightDiff != 0) {
                postRefreshDelayed();
            }
        }

    };

    /**
     * The refresh runs 100 ms later on a new Handler bound to the calling thread's looper, so the
     * new layout is in place before the list re-renders and possibly scrolls to the bottom.
     */
    public void postRefreshDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefreshData();
            }
        }, 100);
    }

    public ChatInput.ChatInputCallback inputListener = new ChatInput.ChatInputCallback() {
        @Override
        public void onReady() {
            InputListenerHelper.register(this);
        }

        @Override
        public void onInputChanged(CharSequence s) {
            // Throttle in whole seconds: with the last report at 1000 s, a change at 1003 s is
            // skipped and one at 1005 s reports and resets the mark.
            long interval = System.currentTimeMillis() / 1000 - lastTextSendTime;
            if (interval >= 5) {
                lastTextSendTime = System.currentTimeMillis() / 1000;
                presenter.submitUserFeedback("text");
            }
        }

        @Override
        public void onSend(int type, String content) {
            // The send is also behind the fast-click guard, so a double tap on send does not post
            // the text twice.
            if (ClickGuard.isFastClick()) {
                return;
            }
            presenter.sendText(content);
        }

        @Override
        public void onKeyboardShown() {
            presenter.submitUserFeedback("text");
            // Scrolling is frozen while the keyboard is up, and a refresh is queued so the list
            // settles at its new height.
            if (layoutManager != null) {
                layoutManager.setScrollEnabled(false);
            }
            postRefreshDelayed();
        }

        @Override
        public void onPanelHidden() {
            // Scrolling is turned back on 200 ms after the panel hides, undoing what
            // onKeyboardShown switched off.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layoutManager != null) {
                        layoutManager.setScrollEnabled(true);
                    }
                }
            }, 200);
        }
    };

    public EmoticonSelectListener inputActionListener = new EmoticonSelectListener() {
        @Override
        public void onEmoticonSelected(String eventKey) {
            // Each key from the input bar's extra panel maps to one action; any other key does
            // nothing.
            if (TextUtils.equals(eventKey, "image")) {//图片
                PictureSelectUtil.selectImage(1, false, false, true, 15);

            } else if (TextUtils.equals(eventKey, "camera")) {//相机
                openCamera();

            } else if (TextUtils.equals(eventKey, "video_call")) {//视频
                presenter.shareUser("video");

            } else if (TextUtils.equals("guessing_game", eventKey)) {//猜拳
                sendGuessingGame();

            } else if (TextUtils.equals("dice", eventKey)) {//掷骰子
                sendDice();

            }
        }


    };

    public void openCamera() {
        // The camera is blocked while a call dialog is busy, and feedback is reported only when it
        // actually opens.
        if (CallDialogManager.getInstance().isBusyNow()) {
            return;
        }
        presenter.submitUserFeedback("image");
        PictureSelectUtil.openCamera();
    }

    public AudioCallback audioCallback;

    /**
     * 录音监听
     */
    public VoiceRecordListener voiceListener = new VoiceRecordListener() {

        @Override
        public boolean canStartRecord() {
            // Recording may not start while a call dialog is busy.
            return !CallDialogManager.getInstance().isBusyNow();
        }

        /**
         * 检测录音权限
         */
        @Override
        public boolean checkPermission() {
            // Returns false when RECORD_AUDIO is already granted; otherwise it asks for the
            // permission and returns true.
            if (PermissionChecker.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO)) {
                return false;
            }
            PermissionRequester.getInstance().requestPermission(null, true);
            return true;
        }

        @Override
        public void onRecordStart() {
            // The start reports with submitUserFeedback, while finish, error and cancel each
            // report with submitTextFeedback.
            presenter.submitUserFeedback("audio");

            if (audioCallback != null) {
            }
        }

        @Override
        public void onRecordPause() {

        }

        @Override
        public void onRecordResume() {

        }

        @Override
        public void onRecordReset() {

        }

        @Override
        public void onRecordFinish(String filePath, long audioLength) {
            MLog.i("tovin", "录音完成");
            presenter.submitTextFeedback("audio");
            // A finished recording is sent with its file path and length.
            presenter.sendAudio(filePath, audioLength);
        }

        @Override
        public void onRecordError(String filePath) {
            MLog.i("tovin", "录音出错啦!");
            // On error only a toast and the feedback call happen; no audio is sent.
            showToast(R.string.record_error);
            presenter.submitTextFeedback("audio");
        }

        @Override
        public void onRecordTooShort() {
            // A recording that is too short is only logged: nothing is sent and no feedback is
            // reported.
            MLog.i("tovin", "录音时间太短了。。。");
        }

        @Override
        public void onRecordCancel() {
            presenter.submitTextFeedback("audio");
        }

        @Override
        public void onToast(String msg) {
            showToast(msg);
        }
    };

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadPrevMessages();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            // Ends any refresh animation once a data request completes.
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onMessageReceived(ChatMsgDM message) {
        // Binding of each incoming message is handed to ChatViewHelper.
        ChatViewHelper.bindMessage(this, message);
    }

    @Override
    public void onRefreshData() {//刷新数据
        // No forced scroll and no immediate update, so the refresh goes through the posted path in
        // refreshList.
        refreshList(false, false);
    }

    @Override
    public void refreshList(final boolean scroll, boolean refresh) {
        // The empty-state label is updated even when recyclerView is null, because this check
        // comes before that one.
        if (presenter.getMessages().isEmpty()) {
            setVisibility(R.id.tv_empty, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_empty, View.GONE);
        }

        if (recyclerView == null) return;
        // With refresh true the list updates at once; otherwise the update is handed to
        // GiftComboUtils.postWhenAttached with the list.
        if (refresh) {
            onDataChanged(scroll);
        } else {
            GiftComboUtils.postWhenAttached(recyclerView, new Runnable() {
                @Override
                public void run() {
                    onDataChanged(scroll);
                }
            });
        }

    }

    public final void onDataChanged(boolean scroll) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Without a layout manager the adapter is still notified, but no scroll is attempted.
        if (lm == null) {
            return;
        }
        // Auto-scrolls when asked to, when the list cannot scroll further down, or when the last
        // visible row is one of the final two: with 10 messages, a last visible position of 8 or 9
        // exceeds 7 and scrolls, while 6 leaves the view where the user is reading.
        if (scroll || isAtBottom() || lm.findLastVisibleItemPosition() > presenter.getMessages().size() - 3) {
            MLog.i("quillan", "datachanged");
            scrollToBottom();
        }
    }

    public void scrollToBottom() {
        // Jumps straight to the row before the last, then smooth-scrolls the final step: with 10
        // messages it jumps to 8 and glides to 9, with 2 it only glides to 1 because last is 0,
        // with 1 it glides to 0, and with none it does nothing.
        int position = presenter.getMessages().size() - 1;
        final int last = position - 1;

        if (last > 0) recyclerView.scrollToPosition(last);
        if (position >= 0) recyclerView.smoothScrollToPosition(position);
    }

    public boolean isAtBottom() {
        if (null == recyclerView) {
            return true;
        }
        // canScrollVertically(1) is false when no more content lies below; a missing list counts
        // as already at the bottom.
        boolean canVerticalScroll = recyclerView.canScrollVertically(1);
        return !canVerticalScroll;
    }

    @Override
    public void onItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCout) {
        if (adapter != null) {
            adapter.notifyItemRangeInserted(positionStart, itemCout);
        }
    }


    @Override
    public void onItemClick(View view, int pos) {
        // Audio rows play unless a call dialog is busy, image rows open the gallery preview, and
        // other kinds of rows are ignored.
        ChatMsgDM msg = presenter.getMessage(pos);
        if (msg.isAudio()) {
            if (CallDialogManager.getInstance().isBusyNow()) {
                return;
            }
            playVoice(pos, view);
        } else if (msg.isImage()) {
            previewImage(pos);
        }
    }

    public final void previewImage(int pos) {
        if (chatInput != null) {
            chatInput.collapseInputPanels();
        }
        // One preview entry is built for each image message in the conversation, and the viewer
        // starts on the tapped one.
        List<ChatMsgDM> messages = presenter.getAllImageMessages();
        MLog.i("tovin", "图片数量:" + messages.size());
        List<LocalMedia> selects = new ArrayList<>();

        int index = 0;
        for (int i = 0; i < messages.size(); ++i) {
            // The tapped message is found by id; if no id matches, the preview starts at 0, and if
            // several match, the last one wins.
            if (TextUtils.equals(messages.get(i).getId(), presenter.getMessage(pos).getId())) {
                index = i;
            }
            LocalMedia media = new LocalMedia();
            media.setMimeType("image/jpeg");
            // Prefers the big URL and falls back to the preview URL when the big one is null or
            // empty.
            if (!TextUtils.isEmpty(messages.get(i).getImage().getBig_url())) {
                media.setPath(messages.get(i).getImage().getBig_url());
            } else {
                media.setPath(messages.get(i).getImage().getPreview_url());
            }
            MLog.i("tovin", "url:" + messages.get(i).getImage().getBig_url());
            selects.add(media);
        }

        PictureSelectUtil.preview(index, selects);
    }

    public final void playVoice(int pos, View view) {
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled picker, is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 15 is the same value passed last to PictureSelectUtil.selectImage above; every selected
        // image is sent.
        if (reqCode == 15) {
            List<LocalMedia> images = PictureSelectUtil.getSelectResult(data);
            if (images != null && images.size() > 0) {
                presenter.sendImages(images);
            }
        } else if (reqCode == 909) {
            List<LocalMedia> selects = PictureSelectUtil.getSelectResult(data);
            if (selects != null && selects.size() > 0) {
                // Only the first selected item is sent, with its size as width X height, so 1080
                // by 1920 gives "1080X1920".
                LocalMedia avatarImg = selects.get(0);
                String size = avatarImg.getWidth() + "X" + avatarImg.getHeight();
                presenter.sendImage(avatarImg.getPath(), size);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Input resources are released after the base teardown.
        releaseInput();
    }

    public final void releaseInput() {
        if (chatInput != null) {
            chatInput.releaseResources();
            // The callback is detached and the field nulled, which the null checks in
            // dispatchTouchEvent and previewImage allow for.
            chatInput.setCallback(null);
            chatInput = null;
            chatInput = null;
        }
    }

    /**
     * The remaining ChatView callbacks are left empty, so these events change nothing on this
     * screen.
     */
    @Override
    public void onInterAction(InterAction interAction) {

    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void onSendSuccess() {

    }

    @Override
    public void onChatReceived(Chat chat) {
    }

    @Override
    public void onUserChanged(User user) {
    }

    @Override
    public void onAbilitiesLoaded(AbilitiesP p, boolean back) {

    }

    @Override
    public void onUserBlocked(User onlineUser) {

    }

    @Override
    public void onRedPacket(RedPacket redPacket, int position) {

    }

    @Override
    public void onBannersLoaded(List<Banner> list) {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onLoadState(int state) {

    }

}
