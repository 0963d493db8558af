/*
 * Runs the family group chat screen as a widget that renders what ChatPresenter holds and reacts
 * to its ChatView and CallListener callbacks. Setup happens in three steps: onCreateContent finds
 * the views, onAfterCreate reads the Family parameter and creates the adapter, and addViewAction
 * wires the listeners. onCreateContent already calls the presenter, so the lazily built presenter
 * must exist before it runs. Incoming messages go straight into the presenter's message list while
 * the user is at the bottom or not touching the list. Otherwise they wait in the presenter's
 * pending list until flushPendingMessages moves them across under the presenter's lock. The same
 * widget also drives the voice room (LantaRen) panel and its guides, gifts, red packets, air
 * drops, @ mentions, the member action menu and incoming call tips.
 */
package bzq.vnui.pccnth.chat;

import familychat.ChatAdapter;
import familychat.ChatPresenter;
import familychat.ChatView;

import callsink.CallListener;

import commondialog.HtmlConfirmDialog;
import app.dialog.TipDialog;

import app.dialog.ConfirmDialog;
import chatdialog.MemberOptionsDialog;
import chatdialog.RedPacketDialog;

import app.image.BasePresenter2;
import app.image.ImageLoader;

import audio.AudioPlayer;
import app.kiwi.adapter.BannerAdapter2;
import app.bridge.ApiLocator;
import callback.DialogCallback;
import app.call.dialog.CallDialogManager;
import app.calldialog.presenter.CallDialogPresenter;
import app.chat.widget.GiftComboUtils;
import app.gift2.GiftActionsKt;
import app.chat.widget.ChatViewUtils;
import drabelor.FloatWindowManager;
import guard.ClickGuard;
import guide.GuideLayer;
import listener.ClickListener;
import listener.ConfirmCallback;
import menu.DialogItem;
import inputadapter.MorePanelAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.app.util.StatusBarHelper;
import app.manager.VideoManager;
import app.videocall.VideoChatDialog;
import voice.VoiceRecordListener;

import mention.DelegatingMentionRenderer;
import mention.ImageMentionRenderer;
import mention.MentionUser;

import executor.AppExecutors;

import permission.PermissionCallback;
import permission.PermissionChecker;
import permission.PermissionItem;
import permission.PermissionRequester;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import bzq.vnui.pccnth.R;
import bzq.vnui.pccnth.ranking.TcpjFamilyRankingDialog;

import cn.qqtheme.framework.util.ScreenUtils;

import com.braletia.chatinput.ChatInput2;
import com.app.activity.BaseWidget;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.LightType;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.lantaren.views.LantaRenView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView;
import com.bravatro.kiwi.view.MemberComingView;
import com.bravatro.kiwi.view.TopMessageView;
import com.bravatro.kiwi.view.VideoTopTipView;
import com.bravatro.kiwi.view.news.TVNewsView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.upgrade_remind.FamilyUpgradeRemindDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import t.fasdf.dasd.asd.adfsfasdf.airdropview.AirDropView;

/**
 * 家族聊天界面
 */
public class LwulFamilyChatWidget extends BaseWidget implements ChatView, CallListener {

    /**
     * Rebuilt in onFamilyLoaded with one 16dp-high image per entry of the family's chat top tags;
     * it is cleared only when the new tag list is non-empty.
     */
    public LinearLayout topTagLayout;
    /**
     * Made visible through showAtOwn and hidden in clearAtOwn; tapping it scrolls to the position
     * the presenter reports for the @ message.
     */
    public TextView atOwnView;
    // 给好友送礼
    public GiftView giftView;
    /**
     * Hidden while the input panel is shown or the user is scrolling, and restored afterwards only
     * when isAirDropShowing holds; onDestroy sets it to null, so later callers test for null.
     */
    public AirDropView airDropView;
    // 聊天内容输入框
    public ChatInput2 chatInput;
    // 有成员加入群组时的提醒
    public MemberComingView memberComingView;
    /**
     * Created in onAfterCreate with the presenter, after the Family check; every insert, remove
     * and change notification sent to it uses indexes into presenter.getMessages().
     */
    public ChatAdapter chatAdapter;
    public LwulFamilyRecyclerView recyclerView;
    /**
     * Holds the single guide overlay being built; each show…Guide method replaces it, and
     * enterLantaRen dismisses it and clears it to null.
     */
    public GuideBuilder guideView;
    // 标题
    public View titleLayout;
    /**
     * List position of the red packet the user is acting on, set by onRedPacketClick or by the id
     * lookup in redPacketListener.onOpen and passed to presenter.openRedPacket.
     */
    public int redPacketChatIndex;
    // 详情的参数
    public Family family;
    public Banner banner;
    /**
     * Its layout-completed callback, scrollLayoutListener, re-arms autoScrollToBottom and asks the
     * presenter to hold new messages again.
     */
    public ChatScrollLayoutManager scrollLayoutManager;
    /**
     * Created on first call to getPresenter; most handlers in this class dereference it without a
     * null check, so it has to outlive the views that call back into it.
     */
    public ChatPresenter presenter;
    public View bannerContainer;
    //新闻
    public TVNewsView newsView;
    /**
     * Built once, on the first non-empty banner list; later lists only replace its data, so the
     * click listener and indicator are attached a single time.
     */
    public BannerAdapter2 bannerAdapter;
    //快捷回复
    public FastReplyListView fastReplyListView;
    public ImageView chatBgView;
    /**
     * A new instance is created for every incoming call in onCallStateChanged; dismissCallTip and
     * call-ending states dismiss the latest one.
     */
    public VideoTopTipView topTipView;
    public MemberOptionsDialog memberOptionsDialog;
    public AudioPlayer audioPlayer;
    /**
     * One dialog is reused for the "close", "exit_apply" and "exit_on_mic" actions; showConfirm
     * stores the action on it, and dialogCallback branches on that string.
     */
    public ConfirmDialog confirmDialog;
    // 置顶消息
    public TopMessageView topMessageView;
    /**
     * Created once in chatInputCallback.onInitialized when the input has a laid-out EditText;
     * while it is null, mentionUser does nothing.
     */
    public DelegatingMentionRenderer mentionRenderer;
    public ImageView contributeAvatarView;
    // 列表是否处于用户滑动中
    public boolean userScrolling;
    public ImageView createLantaRenView;
    public LantaRenView lantaRenView;
    /**
     * Call captured in onCallStateChanged; onCallReversed, onCallAccepted and the top tip buttons
     * read or update it, and applyVoiceCallNow clears it when no voice call is pending.
     */
    public AgoraDialog pendingCall;
    public ImageLoader imageLoader;
    public TcpjFamilyRankingDialog rankingDialog;
    /**
     * Epoch seconds; onTextChanged2 moves it forward at most once every 5 seconds.
     */
    public long lastAtTime;

    /**
     * Forwards a top-message menu action with -1 as the list position, because the pinned message
     * is not addressed by a row index here.
     */
    public TopMessageView.MenuItemListener menuItemListener = new TopMessageView.MenuItemListener() {
        @Override
        public void onMenuItemClick(String id, Chat chat) {
            if (chat == null) return;
            presenter.handleTopMenuAction(id, chat, -1);
        }
    };

    public TVNewsView.LinkActionListener linkListener = new TVNewsView.LinkActionListener() {
        @Override
        public void onGroupEnter(String id, String type) {
            presenter.enterGroup(id, type);
        }

        @Override
        public void onFamilyChat(String familyId, String type) {
            // Ids are compared as strings, so the same family reached through a link only shows a
            // toast and keeps the current screen.
            if (TextUtils.equals(familyId, presenter.getFamilyId())) {
                showToast("您已经在当前家族");
                return;
            }
            // Integer.parseInt throws NumberFormatException if the link carries a non-numeric
            // family id.
            presenter.getRouter().openFamilyChat(Integer.parseInt(familyId), type);
        }
    };

    /**
     * 点击事件处理
     */
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {

            // Dispatches on the clicked view's id; each id handled here has to be registered with
            // setViewOnClick in addViewAction, or the tap never reaches this listener.
            if (view.getId() == R.id.view_top_left) {
                onBackClick();
            } else if (view.getId() == R.id.tv_top_right) {
                presenter.getRouter().openFamilyDetail(String.valueOf(presenter.getFamilyId()));
            } else if (view.getId() == R.id.iv_top_right_contribute_avatar) {
                // The family id is held as a string and parsed here; a non-numeric id would throw
                // before the dialog opens.
                showRankingDialog(Integer.parseInt(presenter.getFamilyId()));
            } else if (view.getId() == R.id.tv_sign) {
                // 签到
                presenter.signIn();
            } else if (view.getId() == R.id.tv_at_own) {
                // 处理@历史消息
                flushPendingMessages();
                // Pending messages are flushed first so the @ position indexes the full list.
                // flushPendingMessages posts its range insert, and the 300 ms delay lets that
                // insert land before the scroll; a negative position means there is nothing to
                // jump to, but the @ marker is cleared either way.
                if (recyclerView != null) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter == null) return;
                            int pos = presenter.getAtMessagePosition();
                            if (pos >= 0) {
                                scrollLayoutManager.scrollToPositionWithOffset(pos, 0);
                            }
                            clearAtOwn();
                        }
                    }, 300);
                }

            } else if (view.getId() == R.id.fl_examine_count) {
                if (presenter.getFamily() != null)
                    presenter.getRouter().openUrl(presenter.getFamily().getAuth_click_url());
            } else if (view.getId() == R.id.atv_new_message) {
                // Hides the "new messages" tip, moves buffered messages into the list and then
                // scrolls, so the newest items are present before the scroll lands.
                setVisibility(R.id.atv_new_message, View.GONE);
                flushPendingMessages();
                delayScrollToBottom();
            } else if (view.getId() == R.id.tv_apply_join) {
                // 发出申请家族的请求
                presenter.applyJoin();
            } else if (view.getId() == R.id.iv_create_voice_room) {
                // Voice room creation and closing are both gated on the video-call permission; a
                // denial only logs, and the button stays as it was.
                PermissionRequester.getInstance().requestVideoCall(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        MLog.i("family_chat", "有视频通话权限");

                        if (createLantaRenView == null) return;

                        // The button is selected while a room exists (see initLantaRenEntry,
                        // onMemberGroup and openLantaRen), so a tap then asks to close it, and the
                        // confirm reaches dialogCallback with the action "close".
                        if (createLantaRenView.isSelected()) {
                            showConfirm("close", "关闭语音房后，全部成员将下麦，确定关闭语音房吗？");
                        } else {
                            presenter.createLantaRen();
                        }

                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedPermissions) {
                        MLog.i("family_chat", "拒绝给视频通话权限");
                    }

                    @Override
                    public void onForceDenied(int requestCode) {
                        MLog.i("family_chat", "拒绝给视频通话权限");
                    }
                });


            } else if (view.getId() == R.id.tv_enter_lantaren) {
                if (presenter.getFamily() == null) return;
                presenter.getRouter().openLantaRen(presenter.getFamily().getId());
            } else if (view.getId() == R.id.air_drop_view) {
                if (airDropView != null) {
                    airDropView.onReceiveClicked();
                }
            }
        }
    };

    public GiftView.GiftViewCallback giftViewCallback = new GiftView.GiftViewCallback() {
        @Override
        public void onGiftUpdated(Gift gift) {
            // Hides the gift panel and starts the combo display for the gift just sent, tagged
            // with this family's id and the panel's current option type.
            if (giftView != null && presenter != null) {
                setVisibility(giftView, View.GONE);
                GiftComboUtils.showGiftComboAt(gift, String.valueOf(presenter.getFamilyId()), "familychat",
                        gift.getReceiver_id(), giftView.getOptionType());
            }
        }

        @Override
        public void onGiftSentTo(Gift gift, String conversable) {
            // Here this is the anonymous GiftViewCallback, which the Kotlin helpers receive rather
            // than the widget.
            GiftActionsKt.sendGiftAction(this, gift, conversable);
        }

        @Override
        public void onClosed() {
            GiftActionsKt.resetGiftView(this);
        }
    };

    public LantaRenView.SeatCallback seatCallback = new LantaRenView.SeatCallback() {
        @Override
        public void onSeatCleared() {
            if (lantaRenView != null) {
                // Emptying the seats simulates a tap on the room panel's fold control.
                lantaRenView.foldView.performClick();
            }
        }

        @Override
        public void onSeatBound(int position, final SeatUser seatUser) {
            // Tapping a bound seat asks the presenter for that user's menu data, and the presenter
            // answers through showUserMenu.
            presenter.requestUserMenu(seatUser.getUser_id());
        }

        @Override
        public void onMicReset() {
            checkLantaRenGuide();
        }

        @Override
        public void onSeatHidden() {
            // The speaker guide appears only after the seat guide (step2) has been seen and before
            // the speaker guide itself (step4) has been recorded.
            if (presenter.isGuideShown("step2") && !presenter.isGuideShown("step4")) {
                showSpeakerGuide();
            }
        }

        @Override
        public void onSeatUpdated(int position, SeatUser user) {
            presenter.requestUserMenu(user.getUser_id());
        }
    };

    /**
     * Items are matched by their title text, so each branch must use the same string resource, or
     * the same literal in the case of "解除拉黑", that showUserMenu used to build the item; an
     * unmatched title does nothing.
     */
    public MemberOptionsDialog.OptionListener memberOptionsListener = new MemberOptionsDialog.OptionListener() {
        @Override
        public void onFormAction(UserForm form) {
            presenter.getRouter().openUserForm(form);
        }

        @Override
        public void onItemClick(int position, DialogItem item, final User user) {
            if (TextUtils.equals(item.getTitle(), getString(R.string.send_gift))) {
                if (giftView == null) {
                    return;
                }
                showGiftForUser(user.getId(), user.getNickname(), user.getAvatar_url());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.find_data))) {
                presenter.getRouter().openUserDetail(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.private_message))) {
                UserForm form = new UserForm();
                form.setUserid(user.getId());
                form.setAvatar_url(user.getAvatar_url());
                ApiLocator.getLocator().openPrivateChat(form);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.forbidden))) {
                presenter.forbid(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.cancel_forbidden))) {
                presenter.cancelForbid(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.at))) {
                presenter.mention(user);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.add_manger))) {
                // The second argument selects the direction: 1 grants the manager role and 0
                // removes it, matching the add_manger and permit_manger menu items.
                presenter.setManager(user.getId(), 1);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.permit_manger))) {
                presenter.setManager(user.getId(), 0);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_kickout))) {
                // The nickname is placed inside an HTML font tag, so the dialog renders the name
                // in the highlight colour; the kick only runs after the user confirms.
                HtmlConfirmDialog kickDialog = new HtmlConfirmDialog(getActivity(),
                        "您确定将<font color='#FF792E'>" + user.getNickname() + "</font>踢出家族吗？", true);
                kickDialog.setConfirmListener(new ConfirmCallback() {
                    @Override
                    public void confirm(Dialog dialog) {
                        presenter.kickOut(user.getId());
                    }
                });
                kickDialog.show();
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_invite_mic))) {
                presenter.inviteMic(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_kic_mic))) {
                presenter.kickMic(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_open_mic))) {
                // For the current user, opening or closing the mic goes through the room panel's
                // speaker button rather than a server request about another member.
                if (presenter.isSelf(user.getId())) {
                    if (lantaRenView != null) {
                        lantaRenView.performSpeakerClick();
                    }
                } else {
                    presenter.openMic(user.getId());
                }
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_close_mic))) {
                if (presenter.isSelf(user.getId())) {
                    lantaRenView.performSpeakerClick();
                } else {
                    presenter.closeMic(user.getId());
                }
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_down_mic))) {
                presenter.downMic();
            } else if (TextUtils.equals(item.getTitle(), "解除拉黑")) {
                presenter.cancelBlack(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.pull_black))) {
                presenter.pullBlack(user.getId());
            }
        }
    };

    /**
     * Registered with CallDialogManager only while the room is entered (openLantaRen) and
     * unregistered in enterLantaRen and onDestroy.
     */
    public CallDialogManager.LantaRenListener lantaRenListener = new CallDialogManager.LantaRenListener() {
        @Override
        public void onLantaRenCall(AgoraDialog dialog) {
            if (presenter != null) {
                presenter.handleLantaRenCall(dialog);
            }
        }
    };

    public TipDialog.TipCallback confirmCallback = new TipDialog.TipCallback() {
        @Override
        public void onConfirm(String confirm, String editTexts) {
            // Confirming the dissolve notice sends the user to the home screen with an empty tab
            // argument; cancelling does nothing.
            presenter.getRouter().openHome("");
        }

        @Override
        public void onCancel(String cancel) {

        }
    };

    public TopMessageView.MessageCallback messageCallback = new TopMessageView.MessageCallback() {
        @Override
        public void onMessageClick(View view, Chat chat) {
            // Tapping a pinned message opens the sender's menu, or their profile if the sender is
            // the current user, through onAvatarClick.
            onAvatarClick(chat.getSender());
        }
    };

    /**
     * 列表高度变化时滚动到底部
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        // Any change in the list's height, such as the keyboard opening, triggers a delayed
        // scroll. Example: top 0 and bottom 1200 after 0 and 1800 gives 1200 against 1800, so it
        // scrolls.
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            final int labHeight = bottom - top;
            int oldHeight = oldBottom - oldTop;
            if (labHeight != oldHeight) {// 发现相差
                delayScrollToBottom();
            }
        }
    };

    /**
     * Separate from chatInput.keyboardVisible: set when the gift action had to wait for the
     * keyboard to close, and consumed in onPanelHidden to open the group gift panel.
     */
    public boolean keyboardVisible = false;

    /**
     * 更多面板点击处理
     */
    public MorePanelAdapter.OnItemClickListener inputActionListener = new MorePanelAdapter.OnItemClickListener() {
        // Filter strings come from the more-panel items the presenter supplies in onAfterCreate;
        // an unknown filter does nothing.
        @Override
        public void onItemClick(final String filter) {
            if (TextUtils.equals(filter, "image")) {
                // 进入图片选择
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(filter, "camera")) {
                openCamera();
            } else if (TextUtils.equals("guessing_game", filter)) {
                sendFingerGame();
            } else if (TextUtils.equals("dice", filter)) {
                sendDiceCommand();
            } else if (TextUtils.equals("send_redpacket", filter)) {
                ApiLocator.getLocator().openRedPacket(new RedPacket("send_redpacket", "family", presenter.getFamilyId()));
            } else if (TextUtils.equals("gift", filter)) {
                if (chatInput == null) {
                    return;
                }
                // hideSoftInput is called first so chatInput.keyboardVisible reflects the state
                // after hiding; if it still reads visible, opening the gift panel waits until
                // onPanelHidden.
                chatInput.hideSoftInput();// 必需先收键盘，然后再做判断
                if (!chatInput.keyboardVisible) {// 没有打开键盘
                    showGroupGift();
                } else {// 键盘收起后再打开礼物面板
                    keyboardVisible = true;
                    chatInput.hideSoftInput();
                }
            }
        }
    };

    /**
     * 录音状态监听
     */
    public VoiceRecordListener voiceListener = new VoiceRecordListener() {

        @Override
        public boolean canRecord() {
            // Recording is refused while CallDialogManager reports a call in progress.
            return !CallDialogManager.getInstance().isBusyNow();
        }

        @Override
        public void onRecordStart() {
            // Reads the field once so the null check and the stop act on the same player.
            AudioPlayer player = audioPlayer;
            if (player != null) {
                player.stop();
            }
        }

        @Override
        public boolean requestPermissionIfNeeded() {
            // Returns false when recording may go ahead, and true after starting an audio
            // permission request so the caller stops this attempt.
            if (PermissionChecker.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO)) {
                return false;
            }
            PermissionRequester.getInstance().requestAudio(null, true);
            return true;
        }

        @Override
        public void onRecordFinish(String audioLocalPath, long duration) {
            MLog.i("ansen", "录音完成");
            // Voice sending is left to the presenter with the local file path and duration from
            // the recorder.
            presenter.sendVoice(audioLocalPath, duration);
        }

        @Override
        public void onRecordError(String audioLocalPath) {
            MLog.i("ansen", "录音出错啦!");
            showToast(R.string.record_error);
        }

        @Override
        public void onRecordTooShort() {
            MLog.i("ansen", "录音时间太短了。。。");
        }

        @Override
        public void onRecordTip(String tip) {
            showToast(tip);
        }

        @Override
        public void onRecordCancel() {

        }

        @Override
        public void onSlideOut() {

        }

        @Override
        public void onSlideIn() {

        }

        @Override
        public void onRecordEnd() {

        }
    };

    public ChatInput2.ChatInputCallback chatInputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onQuickReplyItemClick(View view) {
        }

        @Override
        public void onQuickReplySelected(QuickReply reply) {
        }

        @Override
        public void onAssistantClick() {
        }

        @Override
        public void onKeyboardHide() {
        }

        @Override
        public void onQuickReplyMore() {
        }

        @Override
        public void onTextChanged2(CharSequence text) {
            // Integer division gives whole seconds. Example: lastAtTime 100 and now 103 leaves it
            // at 100; at 105 the 5-second gap is reached and it becomes 105.
            if (System.currentTimeMillis() / 1000 - lastAtTime >= 5) {
                lastAtTime = System.currentTimeMillis() / 1000;
            }
        }

        @Override
        public void onInitialized() {
            // Runs the setup only once, and only when the EditText already has a Layout. If attach
            // throws, the renderer is set back to null, which keeps mentions off instead of
            // leaving a half-attached renderer.
            if (chatInput == null) {
                return;
            }
            if (mentionRenderer != null) {
                return;
            }
            if (chatInput.getEtContent() == null || chatInput.getEtContent().getLayout() == null) {
                return;
            }

            mentionRenderer = new DelegatingMentionRenderer();
            mentionRenderer.setDelegate(new ImageMentionRenderer());
            try {
                mentionRenderer.attach(chatInput.getEtContent());
            } catch (Exception e) {
                MLog.d("family_chat", e.getMessage());
                mentionRenderer = null;
            }
        }

        @Override
        public void onEmoticonImageSelected(EmoticonImage image) {
            presenter.sendEmoticon(image);
        }

        @Override
        public void onPanelHidden() {
            // Completes the deferred gift request from the "gift" action, then scrolls and brings
            // back the banner (only when it has more than one page) and the air drop view that
            // onPanelShown hid.
            if (keyboardVisible) {
                keyboardVisible = false;
                // 打开礼物面板
                showGroupGift();
            }
            delayScrollToBottom();
            if (banner != null && banner.getRealCount() > 1) {
                bannerContainer.setVisibility(View.VISIBLE);
            }
            if (isAirDropShowing()) {
                airDropView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSend(int inputType, String content) {
            // Fast repeat taps are dropped before any work is done.
            if (ClickGuard.isFastClick()) return;
            if (chatInput == null) {
                return;
            }
            EditText etContent = chatInput.getEtContent();
            Editable text = etContent.getText();
            int len = etContent.length();
            // Collects the MentionUser spans still in the text, so mentions the user deleted are
            // not sent. Example: spans with ids "12" and "34" give "12,34" and go through
            // sendMentionText; with no spans the plain sendText path is used.
            MentionUser[] mentionUsers = text.getSpans(0, len, MentionUser.class);

            if (mentionUsers != null && mentionUsers.length > 0) {
                StringBuilder mentionBuilder = new StringBuilder();
                for (int i = 0; i < mentionUsers.length; i++) {
                    if (i == mentionUsers.length - 1) {
                        mentionBuilder.append(mentionUsers[i].getId());
                    } else {
                        mentionBuilder.append(mentionUsers[i].getId());
                        mentionBuilder.append(",");
                    }
                }
                presenter.sendMentionText(content, inputType, mentionBuilder.toString());
            } else {
                presenter.sendText(content, inputType);
            }
        }

        @Override
        public void onPanelShown(View panelView) {
            MLog.i("ansen", "FamilyChatWidget showPanelView");
            delayScrollToBottom();
            // The banner and air drop are hidden to free space while a panel is open;
            // onPanelHidden restores them.
            bannerContainer.setVisibility(View.GONE);
            airDropView.setVisibility(View.GONE);
        }

        @Override
        public void onCommonWordsClick() {
            // 进入设置的常用语
            presenter.getRouter().openCommonWords();
        }

        @Override
        public void onKeyboardShow() {
            MLog.i("ansen", "FamilyChatWidget showSoftInput");
            delayScrollToBottom();
        }
    };

    public RedPacketDialog.RedPacketDialogListener redPacketListener = new RedPacketDialog.RedPacketDialogListener() {
        @Override
        public void onSendGift(int id, String nickName, String avatarUrl) {
            showGiftForUser(id, nickName, avatarUrl);
        }

        @Override
        public void onOpen(RedPacket redPacket) {
            // -1 means the packet is not in the loaded list, in which case the index from the last
            // list click is kept.
            int position = presenter.findRedPacketPosition(redPacket.getId());
            if (position != -1) {
                redPacketChatIndex = position;
            }

            if (presenter != null) {
                presenter.openRedPacket(redPacket, redPacketChatIndex);
            }
        }
    };

    /**
     * Cap on the displayed message list; removeOldMessages drops entries from the head once the
     * adapter holds more than this.
     */
    public int maxMessageCount = 1000;
    /**
     * Cap on the pending buffer; in onNewMessages the oldest pending entries above it are recycled
     * before new ones are added.
     */
    public int maxCachedMessages = 1000;
    /**
     * One-shot gate for the reach-bottom flush in recyclerListener; it is re-armed when scrolling
     * goes idle and after each completed layout.
     */
    public boolean autoScrollToBottom = true;

    /**
     * 滑到底部时刷新缓存的新消息
     */
    public LwulFamilyRecyclerView.IEventListener recyclerListener = new LwulFamilyRecyclerView.IEventListener() {
        @Override
        public void onBottomStateChanged(boolean isBottom) {
            // Only the transition to the bottom with buffered messages matters; the flush is
            // posted so it runs after the current scroll callback has finished.
            if (!isBottom) {
                return;
            }
            if (presenter == null || presenter.getPendingMessages() == null || presenter.getPendingMessages().size() <= 0) {
                return;
            }

            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // 刷新界面
                    if (autoScrollToBottom) {
                        autoScrollToBottom = false;
                        flushPendingMessages();
                    }

                }
            });
        }
    };

    public ChatScrollLayoutManager.LayoutCompletedListener scrollLayoutListener = new ChatScrollLayoutManager.LayoutCompletedListener() {
        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            // After every layout pass, new messages are held in the pending buffer again and the
            // bottom flush is re-armed.
            autoScrollToBottom = true;
            if (presenter != null) {
                presenter.setHoldNewMessages(true);
            }
        }
    };

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Idle re-arms the flush gate; the "new messages" tip is hidden only when the list
            // cannot scroll further down.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                autoScrollToBottom = true;
                if (isScrolledToBottom()) {
                    setVisibility(R.id.atv_new_message, View.GONE);
                }
            }
            // The banner and air drop slide back only after a scroll that onScrolled marked as
            // user-driven, and only while the keyboard is closed.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && userScrolling && !chatInput.keyboardVisible) {
                // 滑动停止且软键盘未弹出时，恢复横幅和空投
                userScrolling = false;

                if (banner != null && banner.getRealCount() > 1) {
                    ChatViewUtils.slideViewSimple(bannerContainer, true);
                }
                if (isAirDropShowing()) {
                    ChatViewUtils.slideViewSimple(airDropView, true);
                }

            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The threshold uses |dx - dy|, so a vertical move of 60 px either way (dy = 60 or -60
            // with dx = 0) passes 50 and slides the banner and air drop out once per scroll.
            if (Math.abs(dx - dy) > 50 && !userScrolling) {
                userScrolling = true;

                if (isAirDropShowing()) {
                    ChatViewUtils.slideViewSimple(airDropView, false);
                }

                if (banner != null && banner.getRealCount() > 1) {
                    ChatViewUtils.slideViewSimple(bannerContainer, false);
                }
            }
        }
    };

    public FloatWindowManager.DismissCallback dismissCallback = new FloatWindowManager.DismissCallback() {
        @Override
        public void onDismiss() {
            // When the floating window is dismissed, the presenter is told so it can update the
            // room state.
            presenter.onFloatWindowDismiss();
        }
    };

    public DialogCallback dialogCallback = new DialogCallback() {
        @Override
        public boolean onConfirm(Object object) {
            // The confirm payload is the action string set by showConfirm; returning false is
            // passed back to the dialog unchanged.
            String action = (String) object;
            if (TextUtils.equals(action, "close")) {
                if (presenter.getLantaRen() != null) {
                    presenter.closeLantaRen(presenter.getLantaRen().getId());
                }
            } else if (TextUtils.equals(action, "exit_apply") || TextUtils.equals(action, "exit_on_mic")) {
                exit();
            }
            return false;
        }

        @Override
        public void onCancel(Object object) {
        }
    };

    public boolean pendingVoiceCall = false;

    public VideoTopTipView.ActionCallback topTipCallback = new VideoTopTipView.ActionCallback() {
        @Override
        public void onCancel() {
            // Rejecting replies to the server and also closes the call through the static
            // controller, when one exists, so both sides of the call state are ended.
            if (pendingCall != null) {
                presenter.replyCall(pendingCall.getId(), "reject");
            }
            CallDialogPresenter present = VideoChatDialog.callController;
            if (present != null && pendingCall != null)
                present.closeCall(pendingCall.getId(), false);
        }

        @Override
        public void onConfirm() {
            // Accepting only sends the reply; the call itself starts later through onCallAccepted
            // or onCallReversed.
            if (pendingCall != null) {
                presenter.replyCall(pendingCall.getId(), "accept");
            }
        }
    };

    public LwulFamilyChatWidget(Context context) {
        super(context);
    }

    public LwulFamilyChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LwulFamilyChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void onBannerClick(com.app.model.protocol.bean.Banner data, int position) {
        // Navigates only for banners that carry a redirect URL.
        if (banner != null && data != null && !TextUtils.isEmpty(data.getRedirect_url())) {
            presenter.getRouter().openUrl(data.getRedirect_url());
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Lazy creation means the first caller, during widget setup, builds the presenter bound to
        // this view.
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        // EventBus registration here is paired with the unregister in onDestroy; the presenter is
        // already used below to receive the room view.
        loadLayout(R.layout.family_chat_widget_exrd);
        EventBus.getDefault().register(this);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        (smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout)).setEnableLoadMore(false);
        recyclerView = (LwulFamilyRecyclerView) findViewById(R.id.recyclerview);
        contributeAvatarView = (ImageView) findViewById(R.id.iv_top_right_contribute_avatar);
        // The bottom-state listener and the layout-completed listener must be attached before any
        // messages arrive, because they drive the pending-buffer flush.
        recyclerView.setIEventListener(recyclerListener);
        (scrollLayoutManager = new ChatScrollLayoutManager(getContext())).setOnLayoutCompletedListener(scrollLayoutListener);
        recyclerView.setLayoutManager(scrollLayoutManager);
        giftView = (GiftView) findViewById(R.id.giftview);
        topMessageView = (TopMessageView) findViewById(R.id.tmv_message_top_view);
        memberComingView = (MemberComingView) findViewById(R.id.mcv_coming);
        imageLoader = new ImageLoader();
        fastReplyListView = (FastReplyListView) findViewById(R.id.fast_reply_list_view);
        chatBgView = (ImageView) findViewById(R.id.iv_chat_bg);
        atOwnView = (TextView) findViewById(R.id.tv_at_own);
        titleLayout = findViewById(R.id.layout_title);
        newsView = (TVNewsView) findViewById(R.id.tvNewsView);
        createLantaRenView = (ImageView) findViewById(R.id.iv_create_voice_room);
        topTagLayout = (LinearLayout) findViewById(R.id.ll_top_tag);
        (lantaRenView = (LantaRenView) findViewById(R.id.voice_room_view)).setCallBack(seatCallback);
        // The same LantaRenView is handed to the presenter both as the room view and as the seat
        // view.
        presenter.setLantaRenView(lantaRenView);
        presenter.setSeatView(lantaRenView);
        banner = (Banner) findViewById(R.id.banner);
        bannerContainer = findViewById(R.id.fl_bannner);
        (airDropView = (AirDropView) findViewById(R.id.air_drop_view)).setScene("family");
        // Air drop events are routed back to the presenter; a closed air drop dialog opens the
        // group gift panel.
        airDropView.setCallback(new AirDropView.AirDropCallback() {
            @Override
            public void onClaim(String scene, String activityId, String levelId) {
                presenter.receiveAirDrop(activityId, scene, levelId);
            }

            @Override
            public void onStateChanged() {
                presenter.requestAirDropActivities();
            }

            @Override
            public void onDialogDismiss() {
                showGroupGift();
            }

            @Override
            public void onCountingDown(AirDropActivities activities) {
                presenter.onAirDropActivities(activities);
            }
        });
        RecyclerView rvImage = (RecyclerView) findViewById(R.id.rv_image);
        chatInput.setRvImage(rvImage);
        // The client config may be absent, in which case the emoticon keywords and keyword length
        // stay unset.
        ClientConfigP clientConfig = presenter.getClientConfig();
        if (clientConfig != null) {
            chatInput.setEmoticonKeywords(clientConfig.getEmoticon_keywords());
            chatInput.setKeyword_max_length(clientConfig.getKeyword_max_length());
        }
        StatusBarHelper.getInstance().fitTitleBar(mActivity, titleLayout);
        // Keeps the screen on for as long as this activity is shown.
        ScreenUtils.keepBright(getActivity());
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();

        // The gift panel is initialised before the Family check, so it is set up even when the
        // widget then finishes.
        giftView.init(RuntimeData.getInstance().getContext(), -1, "familychat", false);
        try {
            // A missing or mistyped parameter is logged and handled by the null check below, which
            // finishes the widget before any adapter is created.
            family = (Family) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (family == null) {
            finish();
            return;
        }

        chatAdapter = new ChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(chatAdapter);
        chatInput.initVoice(getActivity(), FileUtil.getCachePath());

        // The more-panel actions come from the presenter and are dispatched to inputActionListener
        // by filter string.
        chatInput.setMorePanelData(presenter.getMoreActions(), inputActionListener);
        chatInput.setHaveSwitchButton(true);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        if (topMessageView != null) {
            topMessageView.setCallback(messageCallback);
        }
        bindFamily();
    }

    public final void bindFamily() {
        // The family avatar is loaded as the chat background and passed through transformBitmap
        // before use; a null result leaves the old background.
        if (chatBgView != null && !TextUtils.isEmpty(family.getAvatar_url())) {
            imageLoader.loadBitmap(family.getAvatar_url(), new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap obj) {
                    if (obj != null) {
                        Bitmap bitmap = imageLoader.transformBitmap(getContext(), obj, 2, 0);
                        if (bitmap != null) {
                            chatBgView.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }
        // 设置会话的信息
        presenter.setFamily(family);
        if (null != topMessageView) {
            topMessageView.setTopViewParams(new TopMessageView.TipMenuParams("family_chat", family.getId(), menuItemListener));
        }

        // The old countdown is cleared before the air drop source is switched and activities are
        // requested again, so a countdown from the previous family does not carry over.
        clearAirDropCountdown();

        // 更新airDropView
        if (airDropView != null) {
            airDropView.setSourceId(presenter.getFamilyId());
        }

        presenter.requestAirDropActivities();
    }

    public final void clearAirDropCountdown() {
        if (airDropView != null) {
            airDropView.clearCountDown();
        }
    }

    @Override
    public void addViewAction() {
        // Input callbacks and click routing are installed here. All view ids handled by
        // clickListener are registered in this method.
        super.addViewAction();
        chatInput.setVoiceListener(voiceListener);
        chatInput.setCallback(chatInputCallback);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.tv_top_right, clickListener);
        setViewOnClick(R.id.iv_top_right_contribute_avatar, clickListener);
        setViewOnClick(atOwnView, clickListener);
        setViewOnClick(R.id.tv_sign, clickListener);
        setViewOnClick(R.id.fl_examine_count, clickListener);
        setViewOnClick(R.id.tv_apply_join, clickListener);
        setViewOnClick(R.id.iv_create_voice_room, clickListener);
        setViewOnClick(R.id.tv_enter_lantaren, clickListener);
        setViewOnClick(R.id.air_drop_view, clickListener);
        // 赠送礼物
        if (giftView != null) {
            giftView.setCallback(giftViewCallback);
        }
        recyclerView.addOnScrollListener(scrollListener);
        setViewOnClick(R.id.atv_new_message, clickListener);
        newsView.setCallBack(linkListener);
    }

    @Override
    public void requestDataFinish() {
        // Ends the pull-to-refresh animation once the base request cycle reports it is done.
        super.requestDataFinish();
        SmartRefreshLayout smartRefreshLayout = this.smartRefreshLayout;
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes unread counts and quick replies, shows the pinned message again
        // and restarts the air drop countdown from fresh data.
        presenter.onResume();
        presenter.refreshUnread();
        refreshFastReply();
        if (topMessageView != null) {
            topMessageView.show();
        }
        if (chatInput != null) {
            chatInput.resetVoiceButton();
        }
        clearAirDropCountdown();
        presenter.requestAirDropActivities();
    }

    @Override
    public void onPause() {
        // The member-coming animations and the pinned message are hidden while paused; onResume
        // shows the pinned message again.
        super.onPause();
        presenter.onPause();
        if (memberComingView != null) {
            memberComingView.hideAll();
        }
        if (topMessageView != null) {
            topMessageView.hide();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent may target another family; the same id as ChatPresenter.currentFamilyId is
        // ignored.
        try {
            family = (Family) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (family == null) {
            finish();
            return;
        }
        if (family.getId() == ChatPresenter.currentFamilyId) {
            return;
        }
        // Before switching, polling stops, any open member menu is closed and the current room is
        // left. rejoinLantaRen is flagged only when a room was active and the new family also has
        // one.
        presenter.stopPolling();
        if (memberOptionsDialog != null) {
            memberOptionsDialog.dismiss();
        }
        VoiceRoomBaseP lantaRen = presenter.getLantaRen();
        FamilyVoiceRoomP voice_room = family.getVoice_room();
        if (lantaRen != null) {
            presenter.leaveLantaRen(lantaRen.getId());
            if (voice_room != null) {
                presenter.rejoinLantaRen = true;
            }
        }
        bindFamily();
    }

    @Override
    public void onDestroy() {
        // The room is left and polling stopped before super.onDestroy, while the presenter is
        // still usable.
        if (presenter.getLantaRen() != null) {
            presenter.leaveLantaRen(presenter.getLantaRen().getId());
        }
        presenter.stopPolling();

        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (memberComingView != null)
            memberComingView.stopSvgas();
        if (topMessageView != null)
            topMessageView.releaseResources();
        ApiLocator.getLocator().release();
        if (giftView != null)
            giftView.release();
        if (audioPlayer != null) {
            audioPlayer.release();
        }

        if (airDropView != null) {
            airDropView.release();
            airDropView = null;
        }

        if (chatInput != null) {
            chatInput.releaseListeners();
        }
        chatInput = null;

        // Views are removed before the presenter and adapter are released.
        this.removeAllViews();
        if (presenter != null) {
            presenter.release();
        }

        if (chatAdapter != null) {
            chatAdapter.release();
        }

        if (audioPlayer != null) {
            audioPlayer.release();
        }

        if (mentionRenderer != null) {
            mentionRenderer.destroy();
        }

        if (newsView != null) {
            newsView.clear();
        }
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        // The call sink is kept while the floating call window is still showing, so an ongoing
        // call keeps its handler.
        if (!FloatWindowManager.getInstance().floatShowing) {
            CallDialogManager.getInstance().setCallSink(null);
        }
        CallDialogManager.getInstance().setLantaRenListener(null);
    }

    @Subscribe
    public void onEventMainThread(Integer msgCode) {
        // Integer events from EventBus: 19 hides the sign-in button, 10 is ignored and 41 hides
        // the join banner.
        if (msgCode == 19) {
            setVisibility(R.id.tv_sign, View.GONE);
        } else if (msgCode != 10) {
            if (msgCode == 41) {
                setVisibility(R.id.rl_apply_join, View.GONE);
            }
            // 被下麦
            else if (msgCode == 43) {
                if (lantaRenView != null) lantaRenView.resetMicStatus();
            }
            // 被分派身份
            else if (msgCode == 44) {
                initLantaRenEntry(presenter.getFamily());
            }
            // 关闭房间提示
            else if (msgCode == 54) {
                // Acts only while the tip is visible, and hides it when the stored hidden room id
                // equals the current room's id written as a string.
                View view = findViewById(R.id.cl_voice_room_tip_container);
                if (view != null && view.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (presenter.getFamily() != null && presenter.getFamily().getVoice_room() != null) {
                    VoiceRoomBaseP p = presenter.getFamily().getVoice_room();
                    String currentId = (String) presenter.getNavigator().readStoredValue("hide_family_close_lantaren_id", true);
                    if (TextUtils.equals(currentId, "" + p.getId())) {
                        setVisibility(R.id.cl_voice_room_tip_container, View.GONE);
                    }
                }

            }
        }
    }

    @Subscribe
    public void onEventMainThread(RedPacket redPacket) {
        if (redPacket == null) {
            return;
        }

        // Status 4 packets are ignored, and only packets from a family are passed to the
        // presenter.
        if (redPacket.getStatus() == 4) {
            return;
        }

        if (redPacket.isFromFamily()) {
            presenter.updateRedPacket(redPacket);
        }
    }

    public final void checkLantaRenGuide() {
        // The manager guide needs step1 done and step2 not done; members get their guide whenever
        // step2 is not done. Both need an active room.
        if (presenter.getLantaRen() != null && presenter.isGuideShown("step1") && !presenter.isGuideShown("step2") && presenter.getLantaRen().isManager()) {
            showManagerGuide();
        } else if (presenter.getLantaRen() != null && !presenter.isGuideShown("step2") && !presenter.getLantaRen().isManager()) {
            showMemberGuide();
        }
    }

    /**
     * 延迟滚动到底部
     */
    public void delayScrollToBottom() {
        // Runs 100 ms later on the calling thread's Looper, and skips the scroll when the list
        // already cannot move further down.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MLog.i("ansen", "ChatBaseWidget delayScroll 滚动到底部");

                if (recyclerView != null && !recyclerView.canScrollVertically(1)) {
                    return;
                }
                scrollToBottom();

            }
        }, 100);
    }

    /**
     * 是否显示空投领取.
     */
    public final boolean isAirDropShowing() {
        // The view has to exist and report support; the panel and scroll handlers use this before
        // showing it again.
        return airDropView != null && airDropView.isSupported();
    }

    public final void showRankingDialog(int familyId) {
        // The ranking dialog is built once and reused, with the family id selected before each
        // show.
        if (rankingDialog == null) {
            rankingDialog = new TcpjFamilyRankingDialog(getActivity());
        }
        rankingDialog.selectRankingIndex(familyId);
        rankingDialog.show();
    }

    @Override
    public void onFamilyLoaded(Family family) {
        presenter.requestAirDropActivities();

        // The background is loaded here only if the Family passed in lacked an avatar and the
        // loaded one has it, which avoids loading it twice.
        if (TextUtils.isEmpty(this.family.getAvatar_url()) && !TextUtils.isEmpty(family.getAvatar_url()))
            imageLoader.loadBitmap(family.getAvatar_url(), new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap obj) {
                    if (obj != null) {
                        Bitmap bitmap = imageLoader.transformBitmap(getContext(), obj, 2, 0);
                        if (bitmap != null) {
                            chatBgView.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        setVisibility(R.id.tv_sign, !family.isSign_in());
        setText(R.id.txt_top_center, family.getName());

        if (!TextUtils.isEmpty(family.getContribute_avatar_url())) {
            imageLoader.displayImage(family.getContribute_avatar_url(), contributeAvatarView, R.mipmap.icon_fortune_default_content);
        }

        if (giftView != null) {
            giftView.setOptionId(String.valueOf(family.getId()));
        }

        if (chatInput != null) chatInput.setHintTexts("", family.getTop_price_text());

        updateAuthCount(family);
        // Any of these states ends the chat: the presenter leaves the chat and the widget exits
        // with the server's status text; a dissolved family shows a dialog instead.
        if (family.isKickOut() || family.isAlreadyJoinFamily() || family.isExit() || family.isAuth() || family.isAlreadyIgnore()) {
            presenter.leaveChat();
            showKickedAndFinish(family.getStatus_text());
        } else if (family.isFamilyDissolution()) {
            presenter.leaveChat();
            showDissolveDialog(family.getStatus_text());
        }

        List<String> chat_top_tags = family.getChat_top_tags();
        if (chat_top_tags != null && chat_top_tags.size() > 0) {
            topTagLayout.removeAllViews();
            for (int i = 0; i < chat_top_tags.size(); i++) {
                String chat_top_tag = chat_top_tags.get(i);
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayHelper.dp2px(16));
                // Tags after the first get a 5dp left margin as spacing.
                if (i != 0)
                    mParams.leftMargin = DisplayHelper.dp2px(5);
                imageView.setLayoutParams(mParams);
                imageLoader.loadImage(chat_top_tag, imageView);
                topTagLayout.addView(imageView);
            }
        }
        // An empty tip text hides the join banner; otherwise the text is shown in it.
        if (TextUtils.isEmpty(family.getAuth_tip_text())) {
            setVisibility(R.id.rl_apply_join, View.GONE);
        } else {
            setText(R.id.tv_apply_join_title, family.getAuth_tip_text());
            setVisibility(R.id.rl_apply_join, View.VISIBLE);
        }
        initLantaRenEntry(family);
    }

    public final void updateAuthCount(Family family) {
        // The review count block is shown only when the server sends count text.
        if (!TextUtils.isEmpty(family.getAuth_num_text())) {
            setVisibility(R.id.fl_examine_count, View.VISIBLE);
            setText(R.id.tv_examine_count, family.getAuth_num_text());
        } else {
            setVisibility(R.id.fl_examine_count, View.GONE);
        }
    }

    public final void refreshFastReply() {
        // Quick replies are hidden while a voice room id is set; the refresh is posted and checks
        // the view again when it runs.
        if (presenter.getLantaRenId() > 0) {
            fastReplyListView.setVisibility(View.GONE);
            return;
        }
        if (fastReplyListView != null) {
            fastReplyListView.post(new Runnable() {
                @Override
                public void run() {
                    if (fastReplyListView != null) {
                        fastReplyListView.refresh();
                    }
                }
            });
        }
    }

    @Override
    public void onSignedIn(Family family) {
        // 签到
        setVisibility(R.id.tv_sign, View.GONE);
    }

    /**
     * 清空输入框内容
     */
    @Override
    public void clearInput() {
        if (chatInput != null) {
            chatInput.getEtContent().setText("");
        }
    }

    public void exit() {
        finish();
    }

    @Override
    public void showAtOwn() {
        if (atOwnView != null) {
            // Posted so the visibility change happens on the view's UI thread.
            atOwnView.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(atOwnView, View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onDataChanged(boolean needScroll) {
        if (recyclerView != null) {
            // needScroll is not used here; the list scrolls only when isAtBottom holds after the
            // full refresh.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (chatAdapter != null) chatAdapter.notifyDataSetChanged();

                    if (isAtBottom()) {
                        MLog.i("ansen", "ChatBaseWidget dataChanged 滚动到底部 2");
                        scrollToBottom();
                    }
                }
            });
        }
    }

    @Override
    public void showFastReply(ChatMsgDM chatMsgDM) {
        // While a room is active, a visible quick-reply list is hidden instead of being rebound.
        if (presenter.getLantaRenId() > 0 && fastReplyListView.isShown()) {
            setVisibility(fastReplyListView, View.GONE);
            return;
        }

        if (fastReplyListView != null) {
            fastReplyListView.bind(chatMsgDM);
        }
    }

    @Override
    public void clearAtOwn() {
        if (atOwnView != null) {
            // Returns while the marker is already hidden, so the counter reset below runs only
            // once per @ notice.
            if (atOwnView.getVisibility() == View.GONE) {
                return;
            }
            setVisibility(atOwnView, View.GONE);
        }

        presenter.clearAtMessages();

        // 刷新界面对应@消息
        presenter.getAtMessages().clear();
        // 更新本地会话的@计数
        ChatListDM chatListDM = presenter.getChatListDM();
        if (chatListDM == null) {
            return;
        }
        // The local conversation's @ count is reset and saved only when it is above zero, with the
        // family id written into its extra info.
        if (chatListDM.getExtInfo().getAtCount() > 0) {
            //设置读完
            chatListDM.resetAtCount(0);
            chatListDM.getExtInfo().setFamily_id(Integer.parseInt(presenter.getFamilyId()));
            chatListDM.extInfoToJsonString();
            chatListDM.update();
        }
    }

    @Override
    public void showBanners(List<com.app.model.protocol.bean.Banner> tmpBanners) {
        if (banner == null) return;
        // A null or empty list hides the banner.
        if (tmpBanners == null || tmpBanners.size() < 1) {
            banner.setVisibility(View.GONE);
            return;
        }

        banner.setVisibility(View.VISIBLE);

        if (bannerAdapter != null) {
            bannerAdapter.setBanners(tmpBanners);
        } else {
            bannerAdapter = new BannerAdapter2(tmpBanners);
            banner.setAdapter(bannerAdapter);
            // The activity is cast to LifecycleOwner, which an AppCompatActivity satisfies, so the
            // banner follows the activity lifecycle.
            banner.addBannerLifecycleObserver((androidx.lifecycle.LifecycleOwner) getActivity()).setIndicator(new CircleIndicator(getActivity()));
            bannerAdapter.setOnBannerListener((data, position) -> onBannerClick(data, position));
        }
    }

    @Override
    public void showTopMessage(Chat chat) {
        if (topMessageView == null) {
            return;
        }
        topMessageView.setData(chat);
    }

    @Override
    public void onChatSendDone(Chat chat) {
        // The input switch is turned off for non-text messages first; a pinned message (top == 1)
        // also clears the content, and the text box is emptied in every case.
        hideInputForNonText(chat);
        if (chatInput == null) {
            return;
        }
        if (chat.getTop() == 1) {
            chatInput.setContent("");
        }
        chatInput.getEtContent().setText("");
    }

    @Override
    public void showRedPacketDialog(RedPacket redPacket) {
        // Each call creates a new dialog that reports back through redPacketListener.
        RedPacketDialog packetDialog = new RedPacketDialog(getActivity(), redPacket);
        packetDialog.setListener(redPacketListener);
        packetDialog.show();
    }

    @Override
    public void onMemberGroup(MemberGroup memberGroup) {
        if (memberGroup.isEnter()) {
            // Member-joined banners are suppressed while a voice room is open.
            if (memberComingView == null || presenter.isLantaRenOpen()) {
                return;
            }
            memberComingView.setVisibility(View.VISIBLE);
            memberComingView.setData(memberGroup);
        } else if (memberGroup.isAuthRemind()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            // The auth reminder updates the shared Family object in place, so later reads of the
            // count see the new text.
            family.setAuth_num_text(memberGroup.getContent());
            family.setAuth_click_url(memberGroup.getClick_url());
            updateAuthCount(family);
        } else if (memberGroup.isKick()) {
            // 被踢出家族
            showKickedAndFinish(memberGroup.getContent());
        } else if (memberGroup.isDisband()) {
            // 家族解散，发出提醒
            showDissolveDialog(memberGroup.getContent());
        } else if (memberGroup.isUpdateName()) {
            setText(R.id.txt_top_center, memberGroup.getContent());
        } else if (memberGroup.isUpdateRankAvatar()) {
            imageLoader.displayImage(memberGroup.getFile_url(), contributeAvatarView, R.mipmap.icon_fortune_default_content_zddd);
        } else if (memberGroup.isSetElder()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            // Becoming elder writes role 2, shows the room button when voice rooms are supported,
            // and syncs the role into the open room.
            family.setRole(2);
            if (!family.isIs_support_voice_room()) {
                setVisibility(createLantaRenView, View.GONE);
                setVisibility(R.id.iv_create_voice_room_left, View.GONE);
                return;
            }

            if (presenter.getLantaRenId() > 0) {
                createLantaRenView.setSelected(true);
            } else {
                createLantaRenView.setSelected(false);
            }
            setVisibility(createLantaRenView, View.VISIBLE);
            setVisibility(R.id.iv_create_voice_room_left, View.VISIBLE);
            syncLantaRenRole(family);

        } else if (memberGroup.isCancelElder()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            // Losing elder writes role 3 and hides the create button, but still syncs the room
            // role when rooms are supported.
            family.setRole(3);

            createLantaRenView.setVisibility(View.GONE);
            setVisibility(R.id.iv_create_voice_room_left, View.GONE);
            if (!family.isIs_support_voice_room()) return;

            syncLantaRenRole(family);
        } else if (memberGroup.isUpdateRole()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            // The role and create permission come from the event; the button shows only when the
            // family supports rooms and the user may create them.
            family.setRole(memberGroup.getRole());
            family.setCan_create_voice_room(memberGroup.isCan_create_voice_room());

            if (!family.isIs_support_voice_room() || !family.isCan_create_voice_room()) {
                setVisibility(createLantaRenView, View.GONE);
                setVisibility(R.id.iv_create_voice_room_left, View.GONE);
            } else {
                if (presenter.getLantaRenId() > 0) {
                    createLantaRenView.setSelected(true);
                } else {
                    createLantaRenView.setSelected(false);
                }
                setVisibility(createLantaRenView, View.VISIBLE);
                setVisibility(R.id.iv_create_voice_room_left, View.VISIBLE);
            }
            syncLantaRenRole(family);
        } else if (memberGroup.isCreateLantaRen()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            // A locally stored room id that differs from the event's room means the event is about
            // another room, so it is ignored; 0 means none stored.
            Integer lantaRenId = (Integer) presenter.getNavigator().readStoredValue("lantaren_create_local", true);
            if (lantaRenId == null) {
                lantaRenId = 0;
            }
            if (lantaRenId > 0 && lantaRenId != memberGroup.getVoice_room_id()) {
                return;
            }

            if (memberGroup.isInsideLantaRen()) {
                // If a video is showing while the floating window is active, the event is skipped.
                // Otherwise the floating window is dismissed, the room id stored, a reconnect
                // started and the family room opened.
                if (VideoManager.getInstance().isVideoShowing()) {
                    if (FloatWindowManager.getInstance().isActive()) {
                        return;
                    }
                }
                FloatWindowManager.getInstance().dismissFromActivity();
                family.setVoice_room_id(memberGroup.getVoice_room_id());
                presenter.reconnectLantaRen();

                // 打开家族语音房
                presenter.getRouter().openFamilyLantaRen(presenter.getFamily());

            } else if (memberGroup.isFullLantaRen()) {
                // A full room is opened only when a local room id was stored.
                if (lantaRenId > 0) {
                    presenter.getRouter().openLantaRen(family.getId());
                }
            }
        } else if (memberGroup.isUpdateLantaRenDes()) {
            // The room description is stored on the Family and shown as HTML; an empty description
            // hides the tip.
            FamilyVoiceRoomP lantaRenBaseP = presenter.getFamily().getVoice_room();
            if (lantaRenBaseP != null) {
                lantaRenBaseP.setDescription(memberGroup.getDescribe());
            }
            if (!TextUtils.isEmpty(memberGroup.getDescribe())) {
                setText(R.id.tv_famil_voice_room_tip, Html.fromHtml(memberGroup.getDescribe()));
                setVisibility(R.id.cl_voice_room_tip_container, View.VISIBLE);
            } else {
                setVisibility(R.id.cl_voice_room_tip_container, View.GONE);
            }

        } else if (memberGroup.isCloseLantaRen()) {

            // Closing the room keeps the final description on the Family but hides the tip.
            FamilyVoiceRoomP lantaRenBaseP = presenter.getFamily().getVoice_room();
            if (lantaRenBaseP != null) {
                lantaRenBaseP.setDescription(memberGroup.getDescribe());
            }

            setVisibility(R.id.cl_voice_room_tip_container, View.GONE);
        } else if (memberGroup.isFamilyLevelUpgrade()) {
            FamilyUpgradeRemindDialog familyUpgradeRemindDialog = new FamilyUpgradeRemindDialog(getContext());
            familyUpgradeRemindDialog.setUpgradeInfo(memberGroup.getUpgrade_info());
            familyUpgradeRemindDialog.show();
        }

    }

    public final void syncLantaRenRole(Family family) {
        // Without an active room there is nothing to sync; otherwise the room's role follows the
        // family role and the seats refresh.
        FamilyVoiceRoomP p = presenter.getLantaRen();
        if (p == null) return;
        p.setRole(family.getRole());
        if (lantaRenView != null) lantaRenView.syncSeatStatus();
    }

    @Override
    public void onCallReversed(final AgoraDialog agoraDialog) {
        // Relies on pendingCall set by onCallStateChanged. Sender and receiver are swapped and the
        // call is marked reversed before it is started.
        if (pendingCall.isClose()) {
            return;
        }
        if (!TextUtils.isEmpty(agoraDialog.getAction())) {
            pendingCall.setAction(agoraDialog.getAction());
        }
        pendingCall.setToken(agoraDialog.getToken());
        pendingCall.setChannel_no(agoraDialog.getChannel_no());
        User tmpUser = pendingCall.getReceiver();
        pendingCall.setReceiver(pendingCall.getSender());
        pendingCall.setSender(tmpUser);
        pendingCall.setReverseCall(true);
        startVoiceCall();
    }

    @Override
    public void onCallAccepted(AgoraDialog agoraDialog) {
        // Copies the channel credentials from the accepted call into the stored one, then starts
        // it.
        pendingCall.setAction("accept");
        pendingCall.setToken(agoraDialog.getToken());
        pendingCall.setChannel_no(agoraDialog.getChannel_no());
        pendingCall.setIs_support_guess(agoraDialog.isIs_support_guess());
        startVoiceCall();
    }

    @Override
    public void onRedPacketClick(RedPacket entity, int poi) {

        // The chat at poi is read first; visitors are flagged from the family's tourist state, and
        // the packet is tagged with the family scene.
        redPacketChatIndex = poi;
        Chat chat = presenter.getChat(poi);
        if (chat == null) return;
        if (chat.getSender() != null) {
            entity.setIs_visitor(presenter.getFamily().isTourist());
        }
        entity.setScene("family");
        entity.setScene_id(presenter.getFamilyId());
        if (entity.getStatus() != 0) {
            // With && binding tighter than ||, status 2 or 3 from someone else opens the packet
            // screen. Any other non-zero status, or any self-sent packet, opens the client URL.
            // Example: status 1 gives the URL, and status 2 from another user gives the packet
            // screen.
            if (entity.getStatus() != 2 && entity.getStatus() != 3 || chat.isSelfSend()) {
                presenter.openClientUrl(entity.getClient_url());
            } else {
                ApiLocator.getLocator().openRedPacket(entity);
            }
        } else {
            // Status 0 opens the claim dialog.
            RedPacketDialog packetDialog = new RedPacketDialog(getContext(), entity);
            packetDialog.setListener(redPacketListener);
            packetDialog.show();
        }
    }

    /**
     * 送礼
     *
     * @param uid
     * @param nickname
     * @param avatarUrl
     */
    @Override
    public void showGiftForUser(int uid, String nickname, String avatarUrl) {

        // uid 0 means no target user, so the batch gift panel opens instead.
        if (giftView == null) {
            return;
        }

        if (uid == 0) {
            showGroupGift();
        } else {
            // A single recipient is set, with batch selection off, before the data pull.
            giftView.setOptionType("familychat_personal");
            giftView.setAll(false);
            User data = new User();
            data.setId(uid);
            data.setNickname(nickname);
            data.setAvatar_url(avatarUrl);
            giftView.setSingleUser(data);
            giftView.pullData();
            giftView.show();
        }
    }

    public void showGroupGift() {
        if (giftView != null) {
            // User id -1 with the batch option type sends the panel into whole-family mode.
            giftView.setOptionType("familychat_batch");
            giftView.setUserId(-1);
            giftView.pullData();
            giftView.show();
        }

    }

    @Override
    public synchronized void updateAirDrop(AirDropActivities activities) {
        // The activities are stored and then used to update the view state, in that order.
        if (airDropView != null) {
            airDropView.setActivities(activities);
            airDropView.updateState(activities);
        }
    }

    @Override
    public void showAirDrop(AirDrop drop) {
        if (airDropView != null) {
            airDropView.showGiftDialog(drop);
        }
    }

    @Override
    public void mentionUser(User user) {
        if (chatInput == null) {
            return;
        }
        // Mentions need the renderer and an available "mention" ability; when the ability is
        // unavailable, the recharge page opens instead.
        if (mentionRenderer == null) {
            return;
        }

        GroupAbilitie groupAbilitie = presenter.getAbility("mention");
        if (groupAbilitie == null) return;
        if (!groupAbilitie.isIs_available()) {
            ApiLocator.getLocator().openRecharge(groupAbilitie.getRecharge());
            return;
        }

        if (user == null || TextUtils.isEmpty(user.getNickname())) {
            return;
        }
        EditText editText = chatInput.getEtContent();
        Editable editable = editText.getText();
        MentionUser[] mentionUsers = editable.getSpans(0, editText.length(), MentionUser.class);
        // A user already mentioned in the text is not added a second time.
        for (MentionUser mentionUser : mentionUsers) {
            if (TextUtils.equals(mentionUser.getId(), String.valueOf(user.getId()))) {
                return;
            }
        }

        chatInput.showKeyboard();
        // The family's mention colour replaces the default when a family is loaded.
        String fontColor = "#1AD7FF";
        if (presenter.getFamily() != null) {
            fontColor = presenter.getFamily().getMention_color();
        }
        if (mentionRenderer == null) {
            return;
        }
        MentionUser mentionUser = new MentionUser(String.valueOf(user.getId()), user.getNickname(), fontColor);
        Spannable spannable = mentionRenderer.render(mentionUser);
        // The rendered span is appended with a trailing space so further typing stays outside it.
        chatInput.getEtContent().getText().append(spannable).append(" ");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled. 15 is the image picker from inputActionListener, 909
        // carries a captured image and 28 carries text in the "str" extra.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 15) {
            List<LocalMedia> localMedia = PictureSelectUtil.getSelectResult(data);
            if (null != localMedia && localMedia.size() > 0) {
                presenter.sendImages(localMedia);
            }
        } else if (requestCode == 909) {
            // 自定义拍摄
            List<LocalMedia> localMedia = PictureSelectUtil.getSelectResult(data);
            if (null != localMedia && localMedia.size() > 0) {
                LocalMedia media = localMedia.get(0);
                // The size extra is width, "X", height. Example: a 1080 by 1920 photo gives
                // "1080X1920".
                String extra = media.getWidth() + "X" + media.getHeight();
                presenter.sendCameraImage(media.getPath(), extra);
            }
        } else if (requestCode == 28) {
            String content = data.getStringExtra("str");
            if (TextUtils.isEmpty(content)) return;
            presenter.sendText(content, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The input sees every touch first, then normal dispatch continues.
        if (chatInput != null)
            chatInput.handleTouchEvent(ev);

        return super.dispatchTouchEvent(ev);
    }

    public final void sendDiceCommand() {
        // Fast repeat taps are dropped before the game command is sent.
        if (ClickGuard.isFastClick()) return;
        presenter.sendGame("game/dice");
    }

    public void sendFingerGame() {
        if (ClickGuard.isFastClick()) return;
        presenter.sendGame("game/finger");
    }

    @Override
    public void onMessagesChanged(boolean hasMoreData, boolean needScroll) {
        MLog.i("ansen", "ChatBaseWidget dataChanged");
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // A full refresh, with the scroll decided by needScroll.
                    if (chatAdapter != null) chatAdapter.notifyDataSetChanged();

                    if (needScroll) {
                        MLog.i("ansen", "ChatBaseWidget dataChanged 滚动到底部");
                        scrollToBottom();
                    }
                }
            });
        }
    }

    @Override
    public void onNewMessages(final List<Chat> items) {
        if (recyclerView == null || presenter == null) {
            return;
        }

        // If the list is near the bottom or the user is not touching it, the messages are appended
        // right away. Otherwise they are buffered so the list does not jump while being read.
        if (isAtBottom() || !recyclerView.isUserTouching()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (presenter == null) return;
                    // Held messages are released and flushed first so the order is kept; then the
                    // head is trimmed and the new items appended under the presenter's lock.
                    presenter.setHoldNewMessages(false);
                    flushPendingMessages();
                    // A count of zero or less removes nothing. Example: 1003 messages with a cap
                    // of 1000 gives 3, and they are dropped only if the adapter holds over 1000.
                    removeOldMessages(presenter.getMessages().size() - maxMessageCount);
                    int startIndex = presenter.getMessages().size();
                    presenter.getLock().lock();
                    presenter.getMessages().addAll(items);
                    presenter.onMessagesAdded();
                    presenter.getLock().unlock();
                    notifyRangeInserted(startIndex, items.size());


                    // The scroll waits 100 ms so the posted range insert is applied first.
                    AppExecutors.getInstance().mainThread().executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom();
                        }
                    }, 100);
                }
            });
        } else {
            presenter.getLock().lock();
            // The oldest pending entries above the cap are recycled before new ones are added.
            // Example: 1005 pending gives 5 removals from the head, then the new items follow.
            int size = presenter.getPendingMessages().size() - maxCachedMessages;
            for (int i = 0; i < size; i++) {
                Chat remove = presenter.getPendingMessages().remove(0);

                presenter.recycleChat(remove);
            }
            presenter.getPendingMessages().addAll(items);
            presenter.onMessagesAdded();
            presenter.getLock().unlock();
        }

    }

    @Override
    public void onNewMessage() {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Shows the "new messages" tip only when the user is away from the bottom.
                if (!isAtBottom()) {
                    setVisibility(R.id.atv_new_message, View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void scrollToBottom() {
        if (presenter == null || recyclerView == null) {
            return;
        }
        // The list jumps to the second-to-last item and then smooth-scrolls the last step.
        // Example: 50 messages jump to 48 and smooth-scroll to 49; with 2 messages the anchor is 0
        // and only the smooth scroll runs.
        int position = presenter.getMessages().size() - 1;
        int anchorIndex = position - 1;
        if (anchorIndex > 0) {
            recyclerView.scrollToPosition(anchorIndex);
        }
        if (position >= 0)
            recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onAvatarClick(User user) {
        // Ignored while the soft keyboard is shown. The current user goes to their profile; others
        // get the member menu.
        if (DisplayHelper.isSoftShowing(getActivity())) {
            return;
        }

        if (user == null) {
            return;
        }

        final int userId = user.getId();
        if (userId == presenter.getSelf().getId()) {
            presenter.getRouter().openUserDetail(user.getId());
            return;
        }
        presenter.requestUserMenu(user.getId());
    }

    @Override
    public void onChatItemClick(int position, View locationView) {
        Chat chat = presenter.getChat(position);
        if (chat == null) {
            return;
        }
        // Images open the preview and red packets go to handleRedPacketClick; other kinds do
        // nothing.
        if (chat.isImage()) {
            // 预览图片
            previewImage(position);
        } else if (chat.isRedPacket()) {
            handleRedPacketClick(position);
        }
    }

    public final synchronized void initLantaRenEntry(final Family family) {
        if (family == null) {
            return;
        }

        // Without voice room support both room buttons are hidden and nothing else runs.
        if (!family.isIs_support_voice_room()) {
            setVisibility(createLantaRenView, View.GONE);
            setVisibility(R.id.iv_create_voice_room_left, View.GONE);
            return;
        }
        // The presenter's room id is reset to 0 here before the entry is rebuilt.
        presenter.setLantaRenId(0);
        if (family.isCan_create_voice_room()) {
            setVisibility(createLantaRenView, View.VISIBLE);
            setVisibility(R.id.iv_create_voice_room_left, View.VISIBLE);

            MLog.i("family_chat", "initLantaRen step1 ");

            // Selected means a room exists; the open-room guide is shown until step1 is recorded.
            if (family.getVoice_room_id() > 0) {
                createLantaRenView.setSelected(true);
            } else {
                createLantaRenView.setSelected(false);
            }
            if (!presenter.isGuideShown("step1")) {
                showOpenLantaRenGuide(createLantaRenView);
            }
        } else {
            setVisibility(createLantaRenView, View.GONE);
            setVisibility(R.id.iv_create_voice_room_left, View.GONE);
        }

        FamilyVoiceRoomP voice_room = family.getVoice_room();
        if (voice_room != null) {
            if (!TextUtils.isEmpty(voice_room.getDescription())) {
                setText(R.id.tv_famil_voice_room_tip, Html.fromHtml(voice_room.getDescription()));
                setVisibility(R.id.cl_voice_room_tip_container, View.VISIBLE);
            } else {
                setVisibility(R.id.cl_voice_room_tip_container, View.GONE);
            }

            // Being already inside the room (for example after a disconnect) starts a reconnect.
            if (voice_room.isInsideLantaRen()) {
                // 断线重连
                presenter.reconnectLantaRen();
            }
        } else {
            setVisibility(R.id.cl_voice_room_tip_container, View.GONE);
        }
    }

    /**
     * 图片消息预览
     *
     * @param position
     */
    public final void previewImage(int position) {
        if (chatInput != null) {
            chatInput.hideSoftInput();
        }
        // Builds a preview list of every image message and finds where the tapped one sits.
        // Example: images at rows 2, 5 and 9 with row 5 tapped give selectedPosition 1.
        List<LocalMedia> images = new ArrayList<>();
        int selectedPosition = 0;
        for (int i = 0; i < presenter.getMessages().size(); i++) {
            Chat o = presenter.getChat(i);
            if (o != null && o.isImage()) {
                if (o == presenter.getChat(position)) {
                    selectedPosition = images.size();
                }
                LocalMedia media = new LocalMedia();
                media.setMimeType("image/jpeg");
                media.setPath(o.getImage().getBig_url());
                images.add(media);
            }
        }
        PictureSelectUtil.preview(selectedPosition, images);
    }

    public synchronized void enterLantaRen(FamilyVoiceRoomP p, AgoraDialog agoraDialog, LiveRoomP liveRoomP) {
        lantaRenView.post(new Runnable() {
            @Override
            public void run() {
                // Leaves and hides the room panel and unregisters the call sink (kept while the
                // float window shows) and the room listener. It then hands over a call dialog or,
                // in a later post, opens a live room.
                if (lantaRenView != null) {
                    lantaRenView.exitRoom();
                    lantaRenView.resetHostSeat();
                    lantaRenView.hideRoom();
                    if (!FloatWindowManager.getInstance().floatShowing) {
                        CallDialogManager.getInstance().setCallSink(null);
                    }
                    CallDialogManager.getInstance().setLantaRenListener(null);

                    if (agoraDialog != null) {
                        CallDialogManager.getInstance().handleDialog(agoraDialog, true);

                    } else if (liveRoomP != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.getRouter().openLiveRoom(liveRoomP);
                            }
                        });

                    }
                }

                Family family = presenter.getFamily();
                // Managers get the create button back, unselected, and the quick replies and news
                // bar return.
                if (family != null && family.isManager()) {
                    createLantaRenView.setSelected(false);
                    setVisibility(createLantaRenView, View.VISIBLE);
                    setVisibility(R.id.iv_create_voice_room_left, View.VISIBLE);
                }
                if (fastReplyListView != null) {
                    setVisibility(fastReplyListView, View.VISIBLE);
                }

                if (newsView != null) {
                    setVisibility(newsView, View.VISIBLE);
                }

                // Any guide on screen is dismissed and dropped.
                if (guideView != null && guideView.isShowing()) {
                    guideView.dismiss();
                    guideView = null;
                }
            }
        });
    }

    /**
     * 成员点击头像事件处理
     *
     * @param user
     */
    @Override
    public void showUserMenu(User user) {
        if (presenter.getFamily() == null) {
            return;
        }
        List<DialogItem> familyItem = new ArrayList<>();
        List<DialogItem> commonItems = new ArrayList<>();

        // isOnMic is true when the target is the current user. Private message and @ are offered
        // only for other users.
        boolean isOnMic = false;
        if (user != null && presenter.isSelf(user.getId())) {
            isOnMic = true;
        }

        Family currentFamily = presenter.getFamily();
        if (!isOnMic) {
            commonItems.add(new DialogItem(getString(R.string.private_message), -1, R.mipmap.icon_voice_room_category_chat));
            commonItems.add(new DialogItem(getString(R.string.at), -1, R.mipmap.icon_voice_room_category_at));
        }

        // Room items appear only with an active room, for the user's own entry or when the viewer
        // is a manager.
        if (presenter.getLantaRen() != null && (isOnMic || currentFamily.isManager())) {

            // For others (or oneself as a listener), managers get invite-to-mic for listeners, or
            // mic toggle plus kick for seated users. For oneself while seated, the items are leave
            // mic and a mic toggle.
            if (!isOnMic || user.isLantaRenListener()) {
                if (currentFamily.isManager()) {
                    if (user.isLantaRenListener()) {
                        commonItems.add(new DialogItem(getString(R.string.family_voice_room_invite_mic), -1, R.mipmap.icon_voice_room_category_up_mic));
                    } else {
                        if (user.isMicOpen())
                            commonItems.add(new DialogItem(getString(R.string.family_voice_room_close_mic), -1, R.mipmap.icon_voice_room_category_close_mic));
                        else
                            commonItems.add(new DialogItem(getString(R.string.family_voice_room_open_mic), -1, R.mipmap.icon_voice_room_category_open_mic));

                        commonItems.add(new DialogItem(getString(R.string.family_voice_room_kic_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                    }
                }
            } else {
                commonItems.add(new DialogItem(getString(R.string.family_voice_room_down_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                if (user.isMicOpen()) {
                    commonItems.add(new DialogItem(getString(R.string.family_voice_room_close_mic), -1, R.mipmap.icon_voice_room_category_close_mic));
                } else {
                    commonItems.add(new DialogItem(getString(R.string.family_voice_room_open_mic), -1, R.mipmap.icon_voice_room_category_open_mic));
                }
            }
        }

        if (!isOnMic) {
            commonItems.add(new DialogItem(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
        }

        // Only the patriarch may grant or revoke the elder role, and only for family members.
        if (currentFamily.isPatriarch() && user.isInFamily()) {
            if (user.isElder()) {
                familyItem.add(new DialogItem(getString(R.string.permit_manger)));
            } else {
                familyItem.add(new DialogItem(getString(R.string.add_manger)));
            }
        }


        // Managers get forbid or unforbid (with the free-punish text), kick and block or unblock;
        // the titles must match memberOptionsListener.
        if (currentFamily.isManager()) {
            if (user.isForbidden()) {
                DialogItem dialogItem = new DialogItem(getString(R.string.cancel_forbidden));
                dialogItem.setSubtitle(user.getPunish_free_num_text());
                familyItem.add(dialogItem);
            } else {
                DialogItem dialogItem = new DialogItem(getString(R.string.forbidden));
                dialogItem.setSubtitle(user.getPunish_free_num_text());
                familyItem.add(dialogItem);
            }
            familyItem.add(new DialogItem(getString(R.string.family_kickout)));
            familyItem.add(new DialogItem(user.isIs_black() ? "解除拉黑" : getString(R.string.pull_black)));
        }

        // A dialog already showing is not replaced.
        if (memberOptionsDialog != null && memberOptionsDialog.isShowing()) {
            return;
        }

        // An empty common list falls back to a send-gift item.
        if (commonItems.isEmpty()) {
            commonItems.add(new DialogItem(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
        }

        memberOptionsDialog = new MemberOptionsDialog(getContext(), commonItems, familyItem, user);
        memberOptionsDialog.setOptionListener(memberOptionsListener);
        memberOptionsDialog.show();
    }

    public final void applyVoiceCallNow() {
        // Shows the stored call only when startVoiceCall flagged one; otherwise the flag and call
        // are cleared.
        if (pendingVoiceCall && pendingCall != null) {
            CallDialogManager.getInstance().setCallSink(null);
            CallDialogManager.getInstance().setLantaRenListener(null);
            CallDialogManager.getInstance().showDialog(pendingCall);

        } else {
            pendingVoiceCall = false;
            pendingCall = null;
        }
    }

    /**
     * 打开相机拍照
     */
    public void openCamera() {
        // The camera is skipped while the call manager is busy.
        if (CallDialogManager.getInstance().isBusyNow()) {
            return;
        }
        PictureSelectUtil.openCamera();
    }

    @Override
    public void notifyItemChanged(int position) {
        if (recyclerView != null) {
            // Posted so the notification runs on the list's UI thread after current work.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (chatAdapter != null) {
                        chatAdapter.notifyItemChanged(position);
                    }
                }
            });
        }
    }

    public final void showDissolveDialog(String message) {
        // The dialog's confirm goes through confirmCallback, which opens home.
        new TipDialog(getContext(), confirmCallback, message, getString(R.string.got_it), "").show();
    }

    public boolean isScrolledToBottom() {
        // Strict check that the list cannot move down; isAtBottom below also counts the last few
        // rows.
        if (recyclerView == null) {
            return true;
        }
        return !recyclerView.canScrollVertically(1);
    }

    public boolean isAtBottom() {
        if (recyclerView == null) {
            return true;
        }
        // 最后几条可见时视为在底部
        try {
            // Counts as bottom when the last visible row is within the last four. Example: 100
            // messages and last visible 96 gives 96 >= 96, so true. Any exception here also
            // answers true.
            if (scrollLayoutManager != null && scrollLayoutManager.findLastVisibleItemPosition() >= presenter.getMessages().size() - 4) {
                return true;
            }

            return !recyclerView.canScrollVertically(1);
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public void onChatSent(Chat chat) {

        // A message with top != 1 clears the input content.
        if (chat.getTop() != 1) {
            if (chatInput != null) {
                chatInput.setContent("");
            }
        }
        hideInputForNonText(chat);
    }

    /**
     * 非文本消息时关闭输入切换
     *
     * @param chat
     */
    public final void hideInputForNonText(Chat chat) {
        // Only non-text messages turn off the input switch.
        if (chatInput == null) {
            return;
        }
        if (chat != null && !chat.isText()) {
            chatInput.setSwitchChecked(false);
        }
    }

    public void onBackClick() {
        // Leaving asks for confirmation while applying for or holding a mic; otherwise it exits at
        // once.
        if (lantaRenView != null && presenter.isApplyingMic()) {
            showConfirm("exit_apply", "退出后将取消麦位申请，确认要退出吗？");
        } else if (lantaRenView != null && presenter.isOnMic()) {
            showConfirm("exit_on_mic", "退出后将离开麦位，确认要退出吗？");
        } else {
            exit();
        }
    }

    @Override
    public void notifyRangeInserted(int start, int totalItemCount) {
        // Posted so the insert runs after the list changes made on the UI thread.
        if (chatAdapter != null && recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.notifyItemRangeInserted(start, totalItemCount);
                }
            });
        }
    }

    /**
     * 移除超出上限的旧消息
     *
     * @param removeCount
     */
    public void removeOldMessages(int removeCount) {
        // Each pass removes index 0, because i is stepped back and then incremented again.
        // Example: removeCount 3 removes three items from the head.
        if (chatAdapter != null && presenter != null && chatAdapter.getItemCount() > maxMessageCount) {
            for (int i = 0; i < removeCount; i++) {
                if (presenter.getMessages() != null) {
                    presenter.removeMessage(i);
                    chatAdapter.notifyItemRemoved(i);
                    i--;
                    removeCount--;
                }
            }
        }
    }

    public final synchronized void flushPendingMessages() {
        // Nothing is done for an empty or absent buffer. Trimming happens before the lock, the
        // start index is read after it, and the buffer is cleared only after its size is used for
        // the notification.
        if (presenter == null || presenter.getPendingMessages() == null || presenter.getPendingMessages().isEmpty()) {
            return;
        }

        presenter.setHoldNewMessages(false);
        removeOldMessages(presenter.getMessages().size() - maxMessageCount);
        presenter.getLock().lock();
        try {
            int startIndex = presenter.getMessages().size();
            presenter.getMessages().addAll(presenter.getPendingMessages());
            notifyRangeInserted(startIndex, presenter.getPendingMessages().size());
            presenter.getPendingMessages().clear();
        } finally {
            presenter.getLock().unlock();
        }
    }

    public synchronized void showOpenLantaRenGuide(final View target) {
        // The builder is made now but filled in a post, once the target has been laid out.
        // Dismissing records step1 and chains the room guides if the room is shown.
        if (target == null) return;
        guideView = new GuideBuilder(getActivity());
        target.post(new Runnable() {
            @Override
            public void run() {
                guideView.addTarget(target, new GuideLayer(R.layout.guide_family_open_lantaren_full, R.id.iv_point));
                guideView.setLightType(LightType.NOLIGHT).setOnDismissListener(new GuideView.OnDismissListener() {
                    @Override
                    public void dismiss() {
                        presenter.setGuideShown("step1", true);

                        if (lantaRenView != null && lantaRenView.isRoomShown()) {
                            checkLantaRenGuide();
                        }
                    }
                }).build();

                guideView.show();

            }
        });
    }

    public void showMemberGuide() {
        // Two targets are shown in sequence, and dismissing records step2.
        guideView = new GuideBuilder(getActivity());
        final View tvPickMic = lantaRenView.findViewById(R.id.tv_pick_mic);
        final View rlMic = lantaRenView.findViewById(R.id.rl_mic);

        tvPickMic.post(new Runnable() {
            @Override
            public void run() {

                guideView.addTarget(tvPickMic, new GuideLayer(R.layout.guide_on_wheat, R.id.iv_point));
                guideView.addTarget(rlMic, new GuideLayer(R.layout.guide_close_voice, R.id.iv_point));

                guideView.setLightType(LightType.NOLIGHT).setOnDismissListener(new GuideView.OnDismissListener() {
                    @Override
                    public void dismiss() {
                        presenter.setGuideShown("step2", true);
                    }
                }).build();

                guideView.show();

            }
        });
    }

    public void showSpeakerGuide() {
        // The speaker guide records step4 when dismissed.
        final View tvSpeaker = findViewById(R.id.rl_speaker);
        guideView = new GuideBuilder(getActivity());
        tvSpeaker.post(new Runnable() {
            @Override
            public void run() {
                guideView.addTarget(tvSpeaker, new GuideLayer(R.layout.guide_close_microphone, R.id.iv_point));
                guideView.setLightType(LightType.NOLIGHT).setOnDismissListener(new GuideView.OnDismissListener() {
                    @Override
                    public void dismiss() {
                        presenter.setGuideShown("step4", true);
                    }
                }).build();

                guideView.show();
            }
        });
    }

    public void showManagerGuide() {

        final View tvPickMic = lantaRenView.findViewById(R.id.tv_pick_mic);
        final View rlApply = lantaRenView.findViewById(R.id.rl_apply);
        final View rlMic = lantaRenView.findViewById(R.id.rl_mic);

        // Returns if the room panel lacks the mic control; the three targets are shown in sequence
        // and dismissing records step2.
        if (tvPickMic == null) return;

        guideView = new GuideBuilder(getActivity());
        tvPickMic.post(new Runnable() {
            @Override
            public void run() {

                guideView.addTarget(tvPickMic, new GuideLayer(R.layout.guide_on_wheat_manger, R.id.iv_point));
                guideView.addTarget(rlApply, new GuideLayer(R.layout.guide_on_wheat_manger_apply, R.id.iv_point));
                guideView.addTarget(rlMic, new GuideLayer(R.layout.guide_close_voice, R.id.iv_point));

                guideView.setLightType(LightType.NOLIGHT).setOnDismissListener(new GuideView.OnDismissListener() {
                    @Override
                    public void dismiss() {
                        presenter.setGuideShown("step2", true);
                    }
                }).build();

                guideView.show();
            }
        });

    }

    @Override
    public void refreshAdapter() {
        if (chatAdapter != null) chatAdapter.refreshAll();
    }

    public final void showKickedAndFinish(final String tip) {
        // The toast is posted 300 ms later while exit runs now.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(tip);
            }
        }, 300);

        exit();

    }

    public final void showConfirm(String action, String message) {
        // The shared dialog gets the action and message; the confirm and cancel labels are reset
        // each time.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getContext(), "", "", "", dialogCallback);
        }
        confirmDialog.setAction(action);
        confirmDialog.setMessage(message);
        confirmDialog.setConfirmText("确定");
        confirmDialog.setCancelText("取消");
        confirmDialog.show();
    }

    @Override
    public synchronized void exitLantaRen(FamilyVoiceRoomP p, AgoraDialog agoraDialog) {
        // Delegates to enterLantaRen with no live room to open.
        enterLantaRen(p, agoraDialog, null);
    }

    @Override
    public void openLantaRen(FamilyVoiceRoomP familyLantaRenP) {
        if (lantaRenView == null) return;
        Family family = presenter.getFamily();
        if (family == null) {
            return;
        }

        // Entering marks the create button as selected for managers and hides the quick replies
        // and news bar.
        if (createLantaRenView != null && family.isManager()) {
            createLantaRenView.setSelected(true);
        }

        if (fastReplyListView != null) {
            setVisibility(fastReplyListView, View.GONE);
        }

        if (newsView != null) {
            setVisibility(newsView, View.GONE);
        }

        MLog.i("family_chat", "initLantaRen step2 ");
        PermissionRequester.getInstance().requestVideoCall(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                MLog.i("family_chat", "进语音房 有视频通话权限");
                // With permission granted and room data present, this widget becomes the call sink
                // and room listener before entering the room.
                if (familyLantaRenP != null) {
                    CallDialogManager.getInstance().setCallSink(LwulFamilyChatWidget.this);
                    CallDialogManager.getInstance().setLantaRenListener(lantaRenListener);
                    lantaRenView.enterRoom(presenter, familyLantaRenP);
                    FloatWindowManager.getInstance().setDismissCallback(dismissCallback);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedPermissions) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }

            @Override
            public void onForceDenied(int requestCode) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }
        });
    }

    @Override
    public void showTelevisions(final Televisions televisions) {
        // Run on the main thread so the news bar can queue the item from any caller.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (newsView != null) {
                    newsView.setVisibility(View.VISIBLE);
                    newsView.enqueue(televisions);
                }
            }
        });
    }

    @Override
    public void hideApplyJoin() {
        setVisibility(R.id.rl_apply_join, View.GONE);
    }

    public final void startVoiceCall() {
        // Sets the flag, tears down the room, then shows the call; if a call is already running it
        // waits 300 ms first.
        pendingVoiceCall = true;
        exitLantaRen(null, null);
        if (VideoManager.getInstance().isCalling()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyVoiceCallNow();
                }
            }, 300);
        } else {
            applyVoiceCallNow();
        }
    }

    @Override
    public synchronized void onCallStateChanged(final AgoraDialog agoraDialog) {
        if (agoraDialog == null) {
            return;
        }

        // End states only dismiss the tip when they match the pending call's id.
        if (agoraDialog.isReject() || agoraDialog.isCancel() ||
                agoraDialog.isClose() || agoraDialog.isTimeout()) {
            if (pendingCall != null && topTipView != null && agoraDialog.getId().equals(pendingCall.getId())) {
                topTipView.dismiss();
            }
            return;
        }
        // The displayed user is the other party, receiver for outgoing and sender for incoming.
        User user = agoraDialog.isICall() ? agoraDialog.getReceiver() : agoraDialog.getSender();
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (user == null || activity == null) {
            return;
        }

        // The call is stored before the tip is built, because the tip buttons read pendingCall.
        pendingCall = agoraDialog;

        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                topTipView = new VideoTopTipView(activity);

                FloatWindowManager.getInstance().setRestoreCallback(new FloatWindowManager.RestoreCallback() {
                    @Override
                    public void onRestore() {
                        if (topTipView != null && topTipView.isShowing()) {
                            topTipView.dismiss();
                        }
                    }
                });
                int layoutId = R.layout.layout_video_top_tip_ml;
                topTipView.attach(layoutId, activity);
                topTipView.setCallBack(topTipCallback);
                topTipView.setSence(3);
                topTipView.show(agoraDialog);
            }
        });

    }

    @Override
    public void dismissCallTip() {
        if (topTipView != null) topTipView.dismiss();
    }

    /**
     * 处理点击红包列表项
     */
    public final void handleRedPacketClick(int position) {
        Chat chat = presenter.getChat(position);
        RedPacket redPacket = chat.getRedPacket();
        if (redPacket == null) {
            return;
        }
        User sender = chat.getSender();
        // Status 2 or 3: the sender gets the client URL, and others get the packet screen filled
        // with the sender's details. Status 0 goes to payment, and every other status to the
        // client URL.
        if (redPacket.getStatus() == 2 || redPacket.getStatus() == 3) {// 已领完和过期
            if (chat.isSelfSend()) {
                presenter.openClientUrl(redPacket.getClient_url());
            } else {
                redPacket.setAction("user");
                redPacket.setScene("family");
                redPacket.setScene_id(presenter.getFamilyId());
                redPacket.setNickname(sender.getNickname());
                redPacket.setNoble_frame_url(sender.getNoble_frame_url());
                redPacket.setNoble_icon_url(sender.getNoble_icon_url());
                redPacket.setFortune_level_info(sender.getFortune_level_info());
                redPacket.setCharm_level_info(sender.getCharm_level_info());
                redPacket.setLive_level_info(sender.getLive_level_info());
                redPacket.setReal_person_status(sender.getReal_person_status());
                redPacket.setAvatar_url(sender.getAvatar_url());
                redPacket.setSex(sender.getSex());

                ApiLocator.getLocator().openRedPacket(redPacket);
            }
        } else if (redPacket.getStatus() == 0) {// 未领取
            presenter.payRedPacket(position);
        } else {
            presenter.openClientUrl(redPacket.getClient_url());
        }
    }

}
