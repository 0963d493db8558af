/*
 * Runs a one-to-one chat screen. It builds the message list, input bar and gift panel, and passes
 * user actions to a ChatPresenter. It also implements ChatView, so the presenter can push loaded
 * messages, user data and list changes back into the views. onCreateContent finds the views,
 * addViewAction wires their callbacks, and onAfterCreate reads the UserForm parameter, attaches
 * the adapter and starts loading. Scrolling to the newest message always goes through
 * scrollToLast: directly, after the list is attached, or through a delayed handler message
 * triggered by height changes. onDestroy releases the input, adapter and gift view and nulls them,
 * so later presenter callbacks must check for null.
 */
package com.syvenex.auchat;

import chatdialog.RedPacketDialog;
import chatdialog.RedPacketDialogHelper;
import chatdialog.RemarkDialog;
import chatdialog.ReportDialog;

import guard.ClickGuard;

import app.dialog.PopupMenuDialog;
import app.dialog.TipDialog;

import app.chat.ui.ChatAdapter;
import app.chat.ChatPresenter;
import app.chat.ChatView;
import app.chat.ChatViewHelper;

import app.emoticon.EmoticonSelectListener;

import app.image.BasePresenter2;

import app.call.dialog.CallDialogManager;

import app.media.AudioPlayer;

import app.gift2.GiftActionsKt;

import app.chat.widget.GiftComboUtils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import listener.ClickListener;
import listener.ConfirmCallback;

import voice.VoiceRecordListener;

import input.InputListenerHelper;

import permission.PermissionChecker;
import permission.PermissionRequester;

import menu.DialogItem;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinputau.ChatInput;
import com.app.activity.BaseWidget;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.Util;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatAuWidget extends BaseWidget implements ChatView,
		FastReplyListView.FastReplyCallback {

	/**
	 * Created in onAfterCreate and nulled in releaseViews; the notify methods check it for null
	 * because presenter callbacks may still arrive after release.
	 */
	public ChatAdapter chatAdapter;
	public ChatInput chatInput;
	/**
	 * Message code used both to post and to detect a pending delayed scroll in scheduleScroll.
	 */
	public int refreshMessageWhat = 2;
	/**
	 * Only messages carrying refreshMessageWhat do anything; they scroll to the newest message,
	 * and any other code is ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == refreshMessageWhat) {
				scrollToLast();
			}
		}
	};
	/**
	 * Passed to loadChatUser on the first onResume and then cleared; onChatListChanged sets it
	 * back to true, so the next resume loads the new partner as a first load.
	 */
	public boolean firstLoad = true;
	public UserForm userForm;
	public ChatPresenter presenter;
	public RemarkDialog remarkDialog;
	/**
	 * Saved before the dialog opens so the open callback updates the message at that index; a
	 * later red packet click overwrites it.
	 */
	public int redPacketPosition;
	public ChatListDM chatListDM;
	/**
	 * Set by the scroll listener on a large scroll step and cleared when scrolling goes idle.
	 */
	public boolean scrolling;
	public GiftView giftView;
	public ImageView topRightImage;
	public RecyclerView recyclerView;

	public ChatAuWidget(Context context) {
		super(context);
	}

	public ChatAuWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatAuWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onAbilitiesLoaded(AbilitiesP abilitiesP, boolean isGift) {
		// A null or empty dialog list ends here. With isGift the buttons become a popup menu.
		// Otherwise this takes the same video path as the menu's "video" item: a video button
		// carrying a tip popup gets error code -2 and goes through checkProtocol instead of
		// shareUser.
		if (abilitiesP == null || abilitiesP.getDialog() == null
				|| abilitiesP.getDialog().size() < 1) {
			return;
		}
		if (isGift) {
			showDialogButtons(abilitiesP.getDialog());
		} else {
			DialogButton dialogButton = presenter.findDialogButton("video");
			if (dialogButton != null && dialogButton.getTip_popup() != null) {
				dialogButton.setError_code(-2);
				presenter.checkProtocol(dialogButton, false);
				return;
			}
			presenter.shareUser("video");
		}
	}

	/**
	 * A submitted report is sent to the partner as an ordinary text message.
	 */
	ReportDialog.ReportDialogListener reportDialogListener = new ReportDialog.ReportDialogListener() {
		@Override
		public void onReportSubmit(String report) {
			presenter.sendText(report);
		}

		@Override
		public void onDismiss() {

		}
	};

	@Override
	public void onRedPacketClick(RedPacket redPacket, int position) {
		redPacketPosition = position;
		// The dialog opens only for an unopened packet (status 0) that the other side sent. Your
		// own packet, even unopened, or any opened packet goes to its client URL instead.
		if (redPacket.getStatus() == 0 && !presenter.getMessage(position).isSelfSend()) {
			new RedPacketDialog(getContext(), redPacket)
					.setListener(new RedPacketDialog.RedPacketDialogListener() {
						@Override
						public void onRedPacketOpened(RedPacket rp) {
							presenter.updateRedPacket(rp, redPacketPosition);
						}

						@Override
						public void onError(int code, String message, String show_type) {
							// Error handling is handed to the helper together with this listener.
							RedPacketDialogHelper.onError(this, code, message, show_type);
						}
					}).show();
		} else {
			presenter.openUrl(redPacket.getClient_url());
		}
	}

	@Override
	public void onAvatarClick(int position) {
		presenter.getRouter().openUserInfo(presenter.getMessage(position).getSender_id());
	}

	/**
	 * Dispatches on the item's type string. Video and audio first check for a tip popup, exactly
	 * as onAbilitiesLoaded does. Items whose type matches no branch do nothing.
	 */
	public PopupMenuDialog.PopupMenuListener popupMenuListener = new PopupMenuDialog.PopupMenuListener() {
		@Override
		public void onItemClick(int position, DialogItem dialogItem) {
			if ("video".equals(dialogItem.getType())) {
				DialogButton dialogButton = presenter.findDialogButton("video");
				if (dialogButton != null && dialogButton.getTip_popup() != null) {
					dialogButton.setError_code(-2);
					presenter.checkProtocol(dialogButton, false);
					return;
				}
				presenter.shareUser("video");
			} else if ("audio".equals(dialogItem.getType())) {
				DialogButton dialogButton = presenter.findDialogButton("audio");
				if (dialogButton != null && dialogButton.getTip_popup() != null) {
					dialogButton.setError_code(-2);
					presenter.checkProtocol(dialogButton, false);
					return;
				}
				presenter.shareUser("audio");
			} else if (TextUtils.equals(dialogItem.getType(), "report")) {
				presenter.getRouter().openReport(presenter.getChatUser().getId());
			} else if (TextUtils.equals(dialogItem.getType(), "change_black")) {
				presenter.toggleBlock();
			} else if (TextUtils.equals(dialogItem.getType(), "look_person_info")) {
				presenter.getRouter().openUserInfo(presenter.getChatUserId());
			} else if (TextUtils.equals(dialogItem.getType(), "setting_top")) {
				presenter.toggleTop(chatListDM);
			} else if (TextUtils.equals("add_remark", dialogItem.getType())) {
				// A remark needs a loaded chat user. The dialog is built once and reused, so it
				// keeps the user it was first created with.
				if (presenter.getChatUser() == null) {
					return;
				}
				if (remarkDialog == null) {
					remarkDialog = new RemarkDialog(getActivity(), presenter.getChatUser());
				}
				remarkDialog.setListener(remarkDialogListener);
				remarkDialog.show();
			}
		}
	};

	public RemarkDialog.RemarkDialogListener remarkDialogListener = new RemarkDialog.RemarkDialogListener() {
		@Override
		public void onRemarkConfirm(String str) {
			presenter.setRemark2(str);
		}

		@Override
		public void cancel() {

		}
	};

	public ConfirmCallback confirmCallback = new ConfirmCallback() {
		@Override
		public void confirm(Dialog dialog) {
			finish();
		}
	};

	@Override
	public void onUserLoaded(User user) {
		// Skips everything when the activity can no longer be used or the user is null. INVISIBLE
		// hides the follow icon but keeps its space. A sealed account gets a tip dialog whose
		// confirm callback closes the screen.
		if (Util.isActivityUseable(getActivity())) {
			if (user == null) {
				return;
			}
			setText(R.id.txt_top_center, user.getShowName());
			UserDynamic userDynamic = user.getNewest_feed();
			if (userDynamic != null) {
				presenter.addDynamicMessage(userDynamic);
			}
			if (chatInput != null) {
				chatInput.setHint(user.getChat_placeholder());
			}
			if (user.isFollowing()) {
				topRightImage.setVisibility(View.INVISIBLE);
			} else {
				topRightImage.setVisibility(View.VISIBLE);
			}
			if (user.isSealAccount()) {
				TipDialog dialog = new TipDialog(getContext(), user.getStatus_text());
				dialog.setConfirmText(getString(R.string.got_it));
				dialog.setConfirmCallback(confirmCallback);
				dialog.show();
			}
		}
	}

	@Override
	public void onRemarkChanged(User user) {
		// Refreshes the title and the cached chat-list entry with the new display name, then
		// closes the remark dialog if one exists.
		setText(R.id.txt_top_center, user.getShowName());
		ChatListDM.updateUserInfo(user);
		if (remarkDialog != null) {
			remarkDialog.dismiss();
		}
	}

	@Override
	public void hideTopRightIcon() {
		// GONE, unlike the INVISIBLE used in onUserLoaded, also frees the icon's layout space.
		topRightImage.setVisibility(View.GONE);
	}

	@Override
	public void onAfterCreate() {
		super.onAfterCreate();
		// A failed cast or any other exception counts as a missing parameter, and the screen
		// closes just below.
		try {
			userForm = (UserForm) getParam();
		} catch (Exception e) {
			userForm = null;
		}
		MLog.d("chatlog", "ChatWidget onAfterCreate userForm " + userForm);
		if (userForm == null) {
			finish();
			return;
		}
		// applyUserForm runs first so the presenter knows the partner before the adapter, draft
		// and loads use it. The layout listener schedules a scroll whenever the list's height
		// changes.
		presenter.applyUserForm(userForm);
		chatAdapter = new ChatAdapter(getContext(), presenter);
		recyclerView.setAdapter(chatAdapter);
		recyclerView.addOnLayoutChangeListener(layoutChangeListener);
		// The draft is keyed by the partner id together with the own user id.
		chatInput.loadDraft(userForm.userid, presenter.getSelfUser().getId());
		giftView.init(mActivity, presenter.getChatUserId(), null, false);
		presenter.loadInitialMessages();
		presenter.loadChatUser(false);
		presenter.loadBanners();
		// Posts the integer event 30, as onNewIntent does after switching partners.
		EventBus.getDefault().post(30);
	}

	@Override
	public void onCreateContent() {
		// The views found here must exist before addViewAction and onAfterCreate run, because both
		// use chatInput, recyclerView and giftView without null checks.
		loadLayout(R.layout.chat_widget_au);
		chatInput = (ChatInput) findViewById(R.id.chat_input);
		chatInput.startVoiceRecord(getActivity(), FileUtil.getCachePath());
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		// refreshAndScroll casts this manager to LinearLayoutManager, so any replacement must
		// extend that class.
		recyclerView.setLayoutManager(new ChatScrollLayoutManager(getContext()));
		smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		// Only pull-down refresh is enabled; it loads earlier messages through onRefresh.
		smartRefreshLayout.setEnableLoadMore(false);
		presenter.getRouter().setTitleCallback(null);
		findViewById(R.id.layout_title);
		giftView = (GiftView) findViewById(R.id.giftview);
		topRightImage = (ImageView) findViewById(R.id.iv_top_right);
		// The tip is HTML with coloured font spans, rendered by Html.fromHtml.
		setText(R.id.tv_p2p_chat_tip,
				Html.fromHtml("<font color='#60243F'>\u8bf7\u6587\u660e\u804a\u5929\uff0c</font>\u8981\u6c42\u5fae\u4fe1\u8f6c\u8d26\u6216\u8bf1\u5bfc\u9001\u793c\u7269\u52a0\u5fae\u4fe1\u5747\u4e3a\u6b3a\u8bc8\u884c\u4e3a\uff0c<font color='#60243F'>\u5207\u52ff\u76f8\u4fe1</font>"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// A pending "gift" action is cleared on resume, so later reads of the form see an empty
		// action.
		if (userForm != null && TextUtils.equals(userForm.action, "gift")) {
			userForm.action = "";
		}

		// Read status is reported on every resume, but loadChatUser gets true only on the first
		// resume after a (re)load.
		presenter.reportRead();
		presenter.loadChatUser(firstLoad);
		firstLoad = false;
	}

	@Override
	public void onPause() {
		super.onPause();

		if (presenter != null)
			presenter.onStart();
	}

	@Override
	public void onDestroy() {
		// Releases the router, then the views, then stops shared audio playback, before the base
		// teardown.
		presenter.getRouter().release();
		releaseViews();
		AudioPlayer.getInstance().stop();
		super.onDestroy();
	}

	/**
	 * Safe to call more than once: each part is released only if still present and then nulled.
	 * Afterwards onItemsInserted and onItemChanged become no-ops.
	 */
	public final void releaseViews() {
		if (chatInput != null) {
			chatInput.releaseResources();
			chatInput.setCallback(null);
			chatInput = null;
			chatInputCallback = null;
		}
		if (chatAdapter != null) {
			chatAdapter.release();
		}
		if (giftView != null) {
			giftView.release();
			giftView = null;
		}
		chatAdapter = null;
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		// Stops the pull-to-refresh spinner once a request finishes.
		if (smartRefreshLayout != null) {
			smartRefreshLayout.finishRefresh();
		}
	}

	@Override
	public void scrollToBottom() {
		// The default forces the scroll and defers it until the list is attached.
		this.scrollToBottom(true, false);
	}

	public boolean inputFocused = false;
	/**
	 * Recording is refused while a call dialog is busy.
	 */
	public VoiceRecordListener voiceRecordListener = new VoiceRecordListener() {
		@Override
		public boolean isRecordAllowed() {
			// 其他的音频功能是否启动， 如果在启动状态那么禁用录音
			return !CallDialogManager.getInstance().isBusyNow();
		}

		@Override
		public void onRecordReady() {
		}

		@Override
		public void onRecordStart() {
			// Any playing voice message is stopped so it does not overlap the new recording.
			presenter.submitUserFeedback("audio");
			chatAdapter.stopAudio();
		}

		@Override
		public void onRecordProgress() {
		}

		@Override
		public void onRecordStop() {
		}

		@Override
		public void onRecordFinished(String filePath, long duration) {
			// 消息列表加一条语音消息
			presenter.submitTextFeedback("audio");
			// Each finished recording is sent as a voice message with its file path and duration.
			presenter.sendAudio(filePath,duration);
		}

		@Override
		public void onRecordError(String error) {
			// 提示录音失败
			MLog.i("chatlog", "录音出错啦! " + error);
			// The error report holds the own uid, a "\n\r" separator, and the error text, or a
			// fallback text when the error is empty.
			StringBuffer errorInfo = new StringBuffer();
			errorInfo.append("uid:").append(presenter.getSelfUser().getId());
			errorInfo.append("\n\r")
					.append(TextUtils.isEmpty(error) ? "录音出错了" : error);
			MobclickAgent.reportError(RuntimeData.getInstance().getContext(),errorInfo.toString());
			showToast(R.string.record_error);
			presenter.submitTextFeedback("audio");
		}

		@Override
		public boolean onRecordPermission() {
			// Returns true only when the permission was missing and a request was made; false
			// means recording can go ahead.
			if (PermissionChecker.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO)) {
				return false;
			} else {
				PermissionRequester.getInstance().requestPermission(null, true);
				return true;
			}
		}

		@Override
		public void onRecordWarning(String info) {
			// 提示信息，不影响音频操作 可以单纯弹个Toast
			showToast(info);
		}

		@Override
		public void onRecordCancelled() {
			presenter.submitTextFeedback("audio");
		}

		@Override
		public void onRecordReset() {
		}
	};


	@Override
	public void onItemsInserted(int positionStart, int itemCount) {
		if (chatAdapter != null) {
			chatAdapter.notifyItemRangeInserted(positionStart, itemCount);
		}
	}

	@Override
	public void onItemChanged(int position) {
		if (chatAdapter != null) {
			chatAdapter.notifyItemChanged(position);
		}
	}

	@Override
	public void scrollToBottom(boolean forceRefresh, boolean immediately) {
		if (recyclerView == null) {
			return;
		}
		if (immediately) {
			refreshAndScroll(forceRefresh);
		} else {
			GiftComboUtils.postWhenAttached(recyclerView, new Runnable() {
				@Override
				public void run() {
					refreshAndScroll(forceRefresh);
				}
			});
		}
	}

	public final void refreshAndScroll(boolean forceRefresh) {
		// The list is always re-bound. It scrolls only when forced, already at the bottom, or when
		// the last visible position is past size - 3. With 20 messages, position 18 scrolls and 17
		// does not. With no messages the threshold is -3, so even -1 (nothing visible) passes, and
		// scrollToLast then does nothing.
		if (chatAdapter != null) {
			chatAdapter.notifyDataSetChanged();
		}
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		if (layoutManager == null) {
			return;
		}
		// 强制、已在底部或最后可见项接近末尾时才滚到底部
		if (forceRefresh || isAtBottom()
				|| layoutManager.findLastVisibleItemPosition() > presenter.getMessages().size() - 3) {
			scrollToLast();
		}
	}

	@Override
	public void onMessagesLoaded(List<ChatMsgDM> messages) {
		// Binding the loaded messages into the list is done by the helper.
		ChatViewHelper.bindMessages(this, messages);
	}

	@Override
	public void onNoMessages() {

	}

	@Override
	public void onMessageRead(ChatMsgDM msg) {
	}

	@Override
	public void onUserUpdated(User user) {
		// Uses the same guards as onUserLoaded but only refreshes the title.
		if (Util.isActivityUseable(getActivity())) {
			if (user == null) {
				return;
			}
			setText(R.id.txt_top_center, user.getShowName());
		}
	}

	public boolean isAtBottom() {
		// With no list yet, this counts as being at the bottom; otherwise it is at the bottom when
		// the list cannot scroll further down.
		if (recyclerView == null) {
			return true;
		}
		return !recyclerView.canScrollVertically(1);
	}

	@Override
	public BasePresenter2 getPresenter() {
		// Created on first call and the same instance is returned afterwards; the rest of the
		// widget reads the field directly.
		if (presenter == null) {
			presenter = new ChatPresenter(this);
		}
		return presenter;
	}
	@Override
	public void onChatListChanged(ChatListDM chatListDM) {
		// Null is ignored. Otherwise the chat is reset, firstLoad is re-armed for the next resume,
		// and the router opens the entry's user.
		if (chatListDM == null) {
			return;
		}
		if (chatInput != null) {
			chatInput.loadDraft(userForm.userid, presenter.getSelfUser().getId());
		}
		presenter.resetChat(false);
		firstLoad = true;
		presenter.getRouter().openChatUser(chatListDM.getUserId());
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		presenter.loadPrevMessages();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The parameter is read again. Only when a form is present and names a different partner
		// is the chat reset and reloaded; the adapter and draft set up in onAfterCreate stay as
		// they are.
		try {
			userForm = (UserForm) getParam();
		} catch (Exception e) {
			userForm = null;
		}
		if (userForm != null && userForm.userid != presenter.getChatUserId()) {
			presenter.resetChat(false);
			presenter.applyUserForm(userForm);
			presenter.loadInitialMessages();
			presenter.loadChatUser(false);
			EventBus.getDefault().post(30);
		}
	}

	@Override
	public void onMessageClick(View view, int position) {
		// The first matching type wins: image preview, video or audio invite through openShare,
		// then red packet; any other message type is ignored.
		ChatMsgDM chatMsgDM = presenter.getMessage(position);
		if (chatMsgDM.isImage()) {
			previewImage(position);
		} else if (chatMsgDM.isDialogVideo()) {
			openShare("video");
		} else if (chatMsgDM.isDialogAudio()) {
			openShare("audio");
		} else if (chatMsgDM.isRedPacket()) {
			openRedPacket(position);
		}
	}

	/**
	 * 打开红包
	 *
	 * @param position
	 */
	public final void openRedPacket(int position) {
		// An unopened packet is queried through the presenter, and an opened one shows its result
		// URL. Unlike onRedPacketClick, this path does not check who sent it.
		final ChatMsgDM msg = presenter.getMessage(position);
		// 如果红包未打开
		if (msg.getRedPacket().getStatus() == 0) {
			presenter.queryRedPacket(position);
		}
		// 如果已经打开，直接显示结果
		else {
			presenter.openUrl(msg.getRedPacket().getClient_url());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back-key down the draft is saved and event 24 posted, but the key is still passed to
		// super, so normal back handling continues.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exitChat();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exitChat() {
		if (chatInput != null) {
			chatInput.saveDraft();
		}
		EventBus.getDefault().post(24);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the input bar before normal dispatch, whatever view it lands on.
		if (chatInput != null) {
			chatInput.handleTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void showDialogButtons(final List<DialogButton> dialogList) {
		// Each button becomes an item: a lock icon when locked, its price in parentheses when
		// present ("10" becomes "(10)"), and its type only when non-empty. One more item in
		// other_color is appended last.
		List<DialogItem> mData = new ArrayList<>();
		for (DialogButton dialog : dialogList) {
			DialogItem item = new DialogItem(dialog.getTitle(), R.color.black_color);
			if (dialog.isIs_lock()) {
				item.setIcon(R.mipmap.icon_dialog_status_lock);
			}
			if (!TextUtils.isEmpty(dialog.getPrice_text())) {
				item.setSubtitle("(" + dialog.getPrice_text() + ")");
			}
			if (!TextUtils.isEmpty(dialog.getType())) {
				item.setType(dialog.getType());
			}
			mData.add(item);
		}
		mData.add(new DialogItem("\u53d6\u6d88", R.color.other_color));
		PopupMenuDialog dialog = new PopupMenuDialog(getContext(), mData);
		dialog.setListener(popupMenuListener);
		dialog.show();
	}

	@Override
	public void onInterAction(InterAction interAction) {
		// Only input-status interactions count: status 1 shows the typing indicator and any other
		// status clears it.
		if (interAction.isInputtStatus()) {
			if (interAction.getStatus() == 1) {
				presenter.showInputting();
			} else {
				presenter.clearInputting();
			}
		}
	}

	@Override
	public void clearInput() {
		// Assumes chatInput has not been released.
		chatInput.setContent("");
	}

	public void openShare(String type) {
		// 通话占用中时不处理
		if (CallDialogManager.getInstance().isBusyNow()) {
			return;
		}
		if(ClickGuard.isFastClick()){
			return;
		}
		presenter.shareUser(type);
	}

	public ChatInput.ChatInputCallback chatInputCallback = new ChatInput.ChatInputCallback() {
		@Override
		public void onKeyboardShown() {
			// Typing feedback pairs up: keyboard shown or non-empty text call
			// submitUserFeedback("text"), while empty text or a hidden panel call
			// submitTextFeedback("text").
			presenter.submitUserFeedback("text");
		}

		@Override
		public void onInputChanged(CharSequence text) {
			if (TextUtils.isEmpty(text)) {
				presenter.submitTextFeedback("text");
			} else {
				presenter.submitUserFeedback("text");
			}
		}

		@Override
		public void onPanelHidden() {
			presenter.submitTextFeedback("text");
			if (inputFocused) {
				inputFocused = false;
			}
		}

		@Override
		public void onSend(int style, String content) {
			// A fast repeat tap is dropped, so the same text is not sent twice. After sending, the
			// field is cleared directly on its EditText.
			if(ClickGuard.isFastClick())
				return;
			presenter.sendText(content);
			if (chatInput != null) {
				chatInput.getEtContent().setText("");
			}
		}

		@Override
		public void onReady() {
			InputListenerHelper.onReady(this);
		}
	};

	@Override
	public void onChatLoaded(Chat chat) {
		// Only a non-empty placeholder replaces the hint; onUserLoaded sets the hint without that
		// check.
		if (chat != null && chatInput != null && !TextUtils.isEmpty(chat.getChat_placeholder())) {
			chatInput.setHint(chat.getChat_placeholder());
		}
	}

	public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// Only height changes count, for example when the keyboard opens and the list shrinks;
			// width-only changes are ignored.
			if ((bottom - top) != (oldBottom - oldTop)) {
				scheduleScroll();
			}
		}
	};

	public void scheduleScroll() {
		// Debounces bursts: while a scroll message is pending, further requests are dropped, so
		// many layout changes within 100 ms produce one scroll.
		if (handler.hasMessages(refreshMessageWhat)) {
			return;
		}
		handler.sendEmptyMessageDelayed(refreshMessageWhat, 100);
	}

	public void scrollToLast() {
		// count is the last index. The list first jumps to the second-to-last item, so the smooth
		// scroll only travels one row. With 10 messages it jumps to 8 and glides to 9. With 1 or 2
		// messages there is no jump (index -1 or 0). With none, nothing happens.
		int count = (presenter.getMessages().size() - 1);
		int secondLastIndex = count - 1;
		if (secondLastIndex > 0) {
			recyclerView.scrollToPosition(secondLastIndex);
		}
		if (count >= 0) {
			recyclerView.smoothScrollToPosition(count);
		}
	}

	public EmoticonSelectListener emoticonSelectListener = new EmoticonSelectListener() {
		@Override
		public void onEmoticonSelected(String key) {
			// "image" opens the picker with request code 15, handled in onActivityResult. "camera"
			// goes through openCamera's busy check. "audio" calls shareUser directly.
			if (TextUtils.equals(key, "image")) {
				PictureSelectUtil.selectImage(1, false, false, true,
						15);
			} else if (TextUtils.equals(key, "camera")) {
				openCamera();
			} else if (TextUtils.equals(key, "audio")) {
				presenter.shareUser("audio");
			}
		}
	};
	public void openCamera() {
		// 通话占用中时不打开相机
		if (CallDialogManager.getInstance().isBusyNow()) {
			return;
		}
		PictureSelectUtil.openCamera();
	}

	@Override
	public void addViewAction() {
		super.addViewAction();
		// Runs after onCreateContent, so all views used here are already found.
		chatInput.setCallback(chatInputCallback);
		chatInput.setAdapterOnClick(emoticonSelectListener);
		chatInput.setVoiceListener(voiceRecordListener);
		setViewOnClick(R.id.view_top_left, clickListener);
		setViewOnClick(R.id.iv_top_right, clickListener);
		setViewOnClick(R.id.iv_close_tip, clickListener);
		setViewOnClick(R.id.iv_gift, clickListener);
		setViewOnClick(R.id.iv_call, clickListener);
		recyclerView.addOnScrollListener(scrollListener);
		giftView.setCallback(giftViewCallback);
	}

	public GiftView.GiftViewCallback giftViewCallback = new GiftView.GiftViewCallback() {
		@Override
		public void onGiftUpdated(Gift gift) {
			// A gift update hides the panel and starts the combo display for the current partner.
			setVisibility(giftView, View.GONE);
			GiftComboUtils.showGiftComboBasic(gift,null, null, presenter.getChatUserId());
		}

		@Override
		public void onGiftSentTo(Gift gift, String uid) {
			GiftActionsKt.sendGiftAction(this, gift, uid);
		}

		@Override
		public void onClosed() {

		}
	};
	@Override
	public void showGift() {
		// Data is pulled before the panel is shown; after release the panel is null and nothing
		// happens.
		if (giftView != null) {
			giftView.pullData();
			giftView.show();
		}
	}
	public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				if (scrolling) {
					scrolling = false;
				}
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// The flag is set when |dx - dy| passes 50; for example dx 0 and dy -60 give 60. Every
			// scroll event re-sizes the visible gift bubbles.
			if (Math.abs(dx - dy) > 50 && !scrolling) {
				scrolling = true;
			}
			refreshGiftItems();
		}
	};

	public final void refreshGiftItems() {
		// Walks only the attached children, maps each to its adapter position, and resizes those
		// whose message is a gift.
		int count = recyclerView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = recyclerView.getChildAt(i);
			int pos = recyclerView.getChildAdapterPosition(view);
			ChatMsgDM msgDM = presenter.getMessage(pos);
			if (msgDM != null && msgDM.isGift()) {
				updateGiftBubble(view, msgDM.isSelfSend());
			}
		}
	}

	public final void updateGiftBubble(View view, boolean isMine) {
		View iv = view.findViewById(R.id.iv_gift_bg);
		if (iv == null) {
			return;
		}
		// percent is the distance of the item's centre from the refresh layout's centre, capped at
		// 200dp and scaled to 0..1. At the centre the background is 90dp by 95dp and the text is
		// at full scale. At 200dp or more it is 51dp by 54dp and the text is at half scale. At
		// 100dp the text scale is 0.75.
		int value = Math.abs(((view.getBottom() + view.getTop()) / 2)
				- smartRefreshLayout.getHeight() / 2);
		float percent = (float) Math.min(value, DisplayHelper.dp2px(200)) / DisplayHelper.dp2px(200);
		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		lp.height = DisplayHelper.dp2px(90) - (int) (DisplayHelper.dp2px(39) * percent);
		lp.width = DisplayHelper.dp2px(95) - (int) (DisplayHelper.dp2px(41) * percent);
		iv.setLayoutParams(lp);
		TextView tv = (TextView) view.findViewById(R.id.tv_title);
		TextView tvValue = (TextView) view.findViewById(R.id.tv_content);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_text_container);
		if (tv == null || tvValue == null || ll == null) {
			return;
		}
		// Own messages scale from the left edge and others from the container's right width. The
		// title pivots on its bottom and the value on its top, so the two lines shrink toward the
		// gap between them.
		tv.setPivotX(isMine ? 0 : ll.getWidth());
		tv.setPivotY(tv.getHeight());
		tv.setScaleX(1 - 0.5f * percent);
		tv.setScaleY(1 - 0.5f * percent);
		tvValue.setPivotX(isMine ? 0 : ll.getWidth());
		tvValue.setPivotY(0);
		tvValue.setScaleX(1 - 0.5f * percent);
		tvValue.setScaleY(1 - 0.5f * percent);
	}

	public ClickListener clickListener = new ClickListener() {
		@Override
		public void onNormalClick(View v) {
		}
		@Override
		public void onClick(View v) {
			// The back view saves the draft before closing. The close-tip view has no action. The
			// call icon asks the presenter for the dialog buttons.
			if (v.getId() == R.id.view_top_left) {
				exitChat();
				finish();
			} else if (v.getId() == R.id.iv_top_right) {
				presenter.refreshFollowState();
			} else if (v.getId() == R.id.iv_close_tip) {
			} else if (v.getId() == R.id.iv_call) {
				presenter.loadDialogButtons(false);
			} else if (v.getId() == R.id.iv_left_avatar) {
				presenter.getRouter().openUserInfo(presenter.getChatUserId());
			} else if (v.getId() == R.id.iv_right_avatar) {
				presenter.getRouter().openUserInfo(presenter.getSelfUser().getId());
			} else if (v.getId() == R.id.iv_gift) {
				showGift();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. Code 15 sends every picked image. Code 909 sends
		// the first image with a size string such as "720X1280". Code 28 sends the "str" extra as
		// text when it is non-empty.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 15) {
			List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
			if (list != null && list.size() > 0) {
				presenter.sendImages(list);
			}
		} else if (requestCode == 909) {
			List<LocalMedia> images = PictureSelectUtil.getSelectResult(data);
			if (images == null || images.size() <= 0) {
				return;
			}
			LocalMedia imageBean = images.get(0);
			String sizeStr = imageBean.getWidth() + "X"
					+ imageBean.getHeight();
			presenter.sendImage(imageBean.getPath(), sizeStr);
		} else if (requestCode == 28) {
			String imageUrl = data.getStringExtra("str");
			if (!TextUtils.isEmpty(imageUrl)) {
				presenter.sendText(imageUrl);
			}
		}
	}

	/**
	 * 预览图片
	 *
	 * @param position
	 */
	public final void previewImage(int position) {
		// Every image message becomes a preview entry using its big URL. current is the index
		// whose id matches the clicked message; with no match it stays 0, and with repeated ids
		// the last match wins.
		List<ChatMsgDM> imageMsgs = presenter.getAllImageMessages();
		List<LocalMedia> previewImages = new ArrayList<>();
		int current = 0;
		for (int i = 0; i < imageMsgs.size(); i++) {
			if (TextUtils.equals(presenter.getMessage(position).getId(),
					imageMsgs.get(i).getId())) {
				current = i;
			}
			LocalMedia localMedia = new LocalMedia();
			localMedia.setMimeType("image/jpeg");
			localMedia.setPath(imageMsgs.get(i).getImage().getBig_url());
			previewImages.add(localMedia);
		}
		PictureSelectUtil.preview(current, previewImages);
	}

}
