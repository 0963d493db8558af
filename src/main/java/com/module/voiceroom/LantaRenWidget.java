/*
 * Drives a full-screen family voice room screen. It finds its views in onCreateContent, hooks the
 * callback fields of the class onto them in addViewAction, and passes user actions to a
 * FamilyLantaRenPresenter, which reports back through the FamilyRoomView methods to update seats,
 * chat, banners, air drops and dialogs. getPresenter either builds a new presenter or takes one
 * stored while the room was minimized. The FloatWindowManager flags active and floatShowing decide
 * in onCreateContent, onNewIntent, onDestroy and handleInviteRequest whether the room session is
 * kept or ended. Calls arrive through handleIncomingCall as a top tip; accepting one leads to
 * startReverseCall, which leaves the room and gives currentAgoraDialog to CallDialogManager.
 */
package com.module.voiceroom;

import familyroom.FamilyRoomView;

import com.module.lantaren.R;
import com.module.lantaren.ShareBitmapCallback;

import app.lantaren.FamilyLantaRenPresenter;

import app.view.callback.AgoraDialogUtil;
import app.view.callback.AgoraDialogView;

import roomdialog.RedPacketDialogHelper;
import roomdialog.MemberOptionsDialog;
import app.dialog.ConfirmDialog;
import roomdialog.RedPacketDialog;

import hotword.HotWordAdapter;


import callsink.CallListener;

import app.image.BasePresenter2;
import app.image.ImageLoader;

import listener.ClickListener;

import invite.InviteDialog;

import menu.DialogItem;

import callback.DialogCallback;


import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import guide.GuideLayer;

import permission.PermissionRequester;
import permission.PermissionCallback;
import permission.PermissionItem;

import app.call.dialog.CallDialogManager;

import app.calldialog.presenter.CallDialogPresenter;

import app.videocall.VideoChatDialog;

import app.lantaren.dialog.InputNoticeDialog;
import app.lantaren.dialog.NoticeDialog;

import app.lantaren.ranking2.OperationDialog;

import app.cybeza.MicModeDialog;
import app.cybeza.RoomModeDialog;

import app.slider.BaseSliderView;

import app.manager.VideoManager;

import app.wechat.WeChatHelper;

import app.gift.GiftViewUtil;

import app.chat.widget.ChatViewUtils;
import app.chat.widget.GiftComboUtils;

import app.bridge.ApiLocator;
import app.bridge.BridgeFactory;

import chatinput.ChatInputHelper;

import executor.AppExecutors;

import drabelor.FloatWindowManager;

import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.LightType;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.braletia.chatinput.ChatInput2;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.FastWord;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.MusicManageUtil;
import com.app.views.WLinearLayoutManager;
import com.app.views.guideview.GuideView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.module.lantaren.adapter.LantaRenChatAdapter;
import com.module.lantaren.dialog.setting.LantaRenDetailSettingDialog;
import com.module.lantaren.gifthead.GiftHitHeadView;
import com.module.lantaren.newviews.LantaRenSettingView;
import com.module.lantaren.newviews.LantaRenTopView;
import com.module.lantaren.newviews.LantaRenView1;
import com.module.lantaren.views.LantaRenVipChatView;
import com.module.voiceroom.views.chat.VoiceRoomChatView;
import com.bravatro.kiwi.dialog.SpecialEffectsManagementDialog;
import com.bravatro.kiwi.view.MemberComingView;
import com.bravatro.kiwi.view.VideoTopTipView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import k.i.w.i.m.music_manage.dialog.MusicManageDialog;
import k.i.w.i.lantaren.giftview.LantarenGiftView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import t.fasdf.dasd.asd.adfsfasdf.airdropview.AirDropView;

public class LantaRenWidget extends BaseWidget implements FamilyRoomView, AgoraDialogView, CallListener {
    /**
     * Scale matrix reused for the background image. fitBitmapToScreen creates it on first use and
     * overwrites it with setScale on every call, so no earlier scale carries over.
     */
    public Matrix bgMatrix;

    public ChatInput2 chatInput;
    public TextView inputFakeText;
    public RoomModeDialog playDialog;
    public MicModeDialog patternDialog;
    public MusicManageDialog musicDialog;
    public LantaRenSettingView settingView;
    public LantaRenTopView topView;
    public PagerIndicator bannerIndicator;
    public SliderLayout bannerSlider;
    public GiftHitHeadView giftHeadView;
    public LantaRenView1 roomView;
    public LantarenGiftView giftView;

    public FamilyLantaRenPresenter presenter;
    /**
     * Bitmap loader used by loadBackground to fetch the room's background image from its URL.
     */
    public ImageLoader imagePresenter = new ImageLoader(-1);
    /**
     * Set to true by startReverseCall. releaseVoiceChannelState reads it together with
     * currentAgoraDialog to choose between handing the call to CallDialogManager and clearing both
     * fields.
     */
    public boolean reverseCalling = false; //是否反向呼叫

    /**
     * Time in milliseconds of the last hot-word barrage that hotWordCallback actually sent. It
     * starts at 0, so the first click always passes the cool-down check.
     */
    public long lastToastTime = 0;
    /**
     * Minimum gap in milliseconds between two hot-word sends. A click 1500 ms after the last
     * accepted one is refused, and a click 2000 ms after it is sent.
     */
    private static final long TOAST_COOL_DOWN = 2000;

    public InviteDialog inviteDialog;

    public InputNoticeDialog tipDialog;
    public VoiceRoomChatView chatView;
    public MemberOptionsDialog userMenuDialog;

    public AirDropView airDropView;
    public ConfirmDialog confirmDialog;
    public LantaRenVipChatView vipChatView;
    public AgoraDialog currentAgoraDialog;
    public VideoTopTipView topTipView;
    public GuideBuilder guideView;
    public GuideBuilder secondGuideView;
    public MemberComingView memberComingView;
    public SpecialEffectsManagementDialog effectsDialog;
    public LantaRenDetailSettingDialog detailSettingDialog;

    public ImageView showHotWordIcon;
    public RecyclerView hotWordRecycler;
    public HotWordAdapter hotWordAdapter;
    /**
     * Sends the tapped hot word as a barrage, limited by TOAST_COOL_DOWN. lastToastTime changes
     * only when a word is sent, so refused clicks do not push the next allowed time further out.
     */
    public HotWordAdapter.ItemClickListener hotWordCallback = new HotWordAdapter.ItemClickListener() {
        @Override
        public void onItemClick(FastWord word) {
            long now = System.currentTimeMillis();
            // For example, with lastToastTime = 10000 and now = 11500, the gap of 1500 is under
            // 2000, so the else branch runs. At now = 12000 the gap equals 2000 and the word is
            // sent.
            if (now - lastToastTime >= TOAST_COOL_DOWN) {
                presenter.sendBarrage(word.getContent());
                lastToastTime = now;
            } else {
                // The refused word is dropped, not queued, and the user gets a toast saying the
                // action is too frequent.
                showToast("您的操作过于频繁");
            }
        }
    };

    /**
     * One listener serves both MicModeDialog uses in showDetailSetting: the mic pattern branch and
     * the visitor mode branch. Each choice goes straight to the presenter, and nothing changes
     * locally.
     */
    public MicModeDialog.MicModeListener playDialogCallback = new MicModeDialog.MicModeListener() {

        @Override
        public void onVisitorModeChanged(int status) {
            presenter.muteLantaRen(status);
        }

        @Override
        public void onMicModeSelected(String pattern) {
            presenter.setUpperMicPattern(pattern);
        }
    };
    /**
     * Receives the text saved in the InputNoticeDialog that showInputNotice opens, and passes it
     * unchanged to presenter.updateRoomTitle.
     */
    public InputNoticeDialog.OnTextSaveListener toastCallback = new InputNoticeDialog.OnTextSaveListener() {
        @Override
        public void onTextSaved(String text) {
            presenter.updateRoomTitle(text);
        }
    };

    /**
     * Callbacks from the top bar. Close uses showExitDialog, the same path as the back key in
     * onKeyDown. A tap on the online list does nothing, and info opens the room settings with the
     * presenter's current room.
     */
    public LantaRenTopView.TopViewCallBack topViewCallback = new LantaRenTopView.TopViewCallBack() {
        @Override
        public void onCloseClick() {
            showExitDialog();
        }

        @Override
        public void onOnlineListClick() {

        }

        @Override
        public void onInfoClick() {
            ApiLocator.getLocator().openRoomSetting(presenter.getLantaRen());
        }
    };

    /**
     * Actions of the exit OperationDialog. onOut may ask for confirmation first through
     * handleExitRequest. close always asks through showRoomConfirm with the "close" action. onMin
     * gives the presenter to FloatWindowManager.
     */
    public OperationDialog.OperationListener exitCallback = new OperationDialog.OperationListener() {
        @Override
        public void onOut() {
            handleExitRequest();
        }

        @Override
        public void close() {
            // confirmCallback.onConfirm matches the "close" key; it calls presenter.switchRoom
            // with the current room id and then exits the screen.
            showRoomConfirm("close", "关闭语音房后全部成员将下麦，关闭语音房么");
        }

        @Override
        public void onMin() {
            // The presenter is handed to FloatWindowManager first, and the overlay permission
            // check follows.
            FloatWindowManager.getInstance().setRoomPresenter(presenter);
            FloatWindowManager.getInstance().checkOverlayPermission();
        }
    };
    /**
     * A single listener for every clickable view wired in addViewAction, chosen by view id. The
     * fake input text opens the real chat input, and the fake input icon opens the invite dialog.
     */
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.item_inputbox_fake) {
                showInputBox();
            } else if (v.getId() == R.id.iv_inputbox_fake) {
                openInviteDialog();
            } else if (v.getId() == R.id.air_drop_view) {
                if (airDropView != null) {
                    // The family id, turned into text, is set as the source just before each
                    // claim, so a room change between claims is picked up.
                    airDropView.setSourceId(String.valueOf(presenter.getFamilyId()));
                    airDropView.onReceiveClicked();
                }
            } else if (v.getId() == R.id.tv_notice) {
                presenter.loadRoomNotice(true);
            } else if (v.getId() == R.id.iv_show_hot_word) {
                // The flag and the icon change together inside openHotWordList and
                // closeHotWordList, so this toggle only has to read the flag.
                if (hotWordExpanded) {
                    closeHotWordList();
                } else {
                    openHotWordList();
                }
            }
        }
    };
    /**
     * True while the hot-word row counts as shown. openHotWordList and onHotWordsChanged set it to
     * true, and closeHotWordList sets it to false. onHotWordsChanged sets it without the slide
     * animation.
     */
    public boolean hotWordExpanded = false;
    /**
     * Callbacks from the gift panel. onReady gives this callback object to GiftViewUtil.
     * onGiftSend hides the panel and plays the combo effect in the root view.
     */
    public LantarenGiftView.GiftSendCallback giftCallback = new LantarenGiftView.GiftSendCallback() {
        @Override
        public void onReady() {
            GiftViewUtil.applyGiftView(this);
        }

        @Override
        public void onGiftSend(Gift gift, String countName) {
            // Both guards are needed: the combo call reads giftView's option type and the
            // presenter's room id.
            if (giftView == null) return;
            if (presenter == null) return;
            setVisibility(giftView, View.GONE);
            // The room id is passed as text, together with the gift's receiver id, the chosen
            // count name and the panel's current option type, such as "familychat_personal" or
            // "familychat_batch".
            GiftComboUtils.showGiftComboInRoot(
                    gift, String.valueOf(presenter.getRoomId()), "", "full_voice_room",
                    gift.getReceiver_id(), countName,
                    giftView.getOptionType(), null
            );
        }


    };
    /**
     * Tapping a chat line and tapping a link inside one both end in presenter.kickMic with the
     * user's id. Entries with no sender, or with no usable id, are ignored.
     */
    public LantaRenChatAdapter.ChatActionListener chatCallback = new LantaRenChatAdapter.ChatActionListener() {
        @Override
        public void onChatClick(RoomChat chat) {
            if (chat == null) {
                return;
            }
            User user = chat.getSender();
            if (user == null) {
                return;
            }
            presenter.kickMic(user.getId());
        }

        @Override
        public void onLinkClick(View view, String text) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            ClientUrl clientUrl = new ClientUrl(text);
            // For a link whose query holds user_id=25, kickMic(25) is called. A missing value or
            // "0" returns early. Integer.parseInt throws NumberFormatException if the value is not
            // a number.
            String user_id = clientUrl.getQuery("user_id");
            if (TextUtils.isEmpty(user_id) || "0".equals(user_id)) {
                return;
            }
            presenter.kickMic(Integer.parseInt(user_id));
        }
    };

    /**
     * Relays events from the seat view. Both onSeatClick and onSeatStateChanged call
     * user.getUser_id() without a null check, so the seat view must pass a non-null user for those
     * events.
     */
    public LantaRenView1.SeatActionCallback seatCallback = new LantaRenView1.SeatActionCallback() {
        @Override
        public void onSeatChanged(int seatNumber, SeatUser user) {

            // Keeps the gift panel's list of recipients in step with the seats whenever one
            // changes.
            if (giftView != null) {
                giftView.updateSeatUser(seatNumber, user);
            }
        }

        @Override
        public void onSeatClick(int seatNumber, SeatUser user) {
            presenter.kickMic(user.getUser_id());
        }

        @Override
        public void onRoomChanged(final VoiceRoom lantaRen) {
            // 邀请推送在推送线程上到达，确认框回主线程弹
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                // handleInviteRequest builds and shows a ConfirmDialog, which must happen on the
                // main thread; that is why the call is wrapped in this Runnable.
                @Override
                public void run() {
                    handleInviteRequest(lantaRen);
                }
            });
        }

        @Override
        public void onSeatStateChanged(int seatNumber, SeatUser user) {
            presenter.kickMic(user.getUser_id());
        }

        @Override
        public void onGuestRequest() {
            // A guest request only refreshes the room info panel; no dialog is shown here.
            if (roomView != null) {
                roomView.updateRoomInfoPanel();
            }
        }
    };

    /**
     * Finds the clicked action by comparing its title with the same string resources that
     * showMemberMenu used to build the items; selectedId is not read. Renaming a resource changes
     * both sides, but a literal title must match exactly. Each branch sends the target user's id
     * to the presenter method it calls.
     */
    public MemberOptionsDialog.OptionClickListener userMenuCallback = new MemberOptionsDialog.OptionClickListener() {
        @Override
        public void onMenuItemClick(int selectedId, DialogItem us, User user) {
            // These steps match openGiftDialog. A new User copies only the id, nickname and
            // avatar, so the gift panel does not keep the menu's User object.
            if (TextUtils.equals(us.getTitle(), getString(R.string.send_gift))) {
                if (giftView == null) {
                    return;
                }
                giftView.setOptionType("familychat_personal");
                giftView.setAll(false);
                User select = new User();
                select.setId(user.getId());
                select.setNickname(user.getNickname());
                select.setAvatar_url(user.getAvatar_url());
                giftView.setSingleUser(select);
                giftView.open();
                giftView.clearSelection();

            } else if (TextUtils.equals(us.getTitle(), getString(R.string.find_data))) {
                ApiLocator.getLocator().findUser(user.getId());

            } else if (TextUtils.equals(us.getTitle(), getString(R.string.private_message))) {
                UserForm userForm = new UserForm();
                userForm.setUserid(user.getId());
                userForm.setAvatar_url(user.getAvatar_url());
                ApiLocator.getLocator().openPrivateChat(userForm);

            } else if (TextUtils.equals(us.getTitle(), getString(R.string.forbidden))) {
                presenter.banUser(user.getId());

            } else if (TextUtils.equals(us.getTitle(), getString(R.string.cancel_forbidden))) {
                presenter.setRoomMode(user.getId());

            } else if (TextUtils.equals(us.getTitle(), getString(R.string.add_manger))) {
                presenter.changeMicSeat(user.getId(), 1);

            } else if (TextUtils.equals(us.getTitle(), getString(R.string.permit_manger))) {
                presenter.changeMicSeat(user.getId(), 0);

            } else if (TextUtils.equals(us.getTitle(), getString(R.string.kickout_voice_room))) {

                // The confirmation shows the nickname in color through HTML. Only on confirm is
                // presenter.changeRoomOwner called with the user's id, and returning true lets the
                // dialog close.
                ConfirmDialog dialog1 = new ConfirmDialog(getActivity(), "", "您确定将<font color='#EC0F8C'>" + user.getNickname() + "</font>踢出吗？踢出后,此用户本场语音房不可进入", "kick_out", new DialogCallback() {

                    @Override
                    public void onCancel(Object callbackData) {
                    }

                    @Override
                    public boolean onConfirm(Object callbackData) {
                        presenter.changeRoomOwner(user.getId());
                        return true;
                    }
                });
                dialog1.setCancelText("再想想");
                dialog1.show();

            } else if (TextUtils.equals(us.getTitle(), getString(R.string.family_voice_room_invite_mic))) {
                presenter.kickUser(user.getId());

            } else if (TextUtils.equals(us.getTitle(), getString(R.string.family_voice_room_kic_mic))) {
                presenter.changeAdmin(user.getId());

            } else if (TextUtils.equals(us.getTitle(), getString(R.string.family_voice_room_open_mic))) {
                // For the viewer's own entry, the mic is switched locally through toggleMic. For
                // any other user, the id goes to presenter.setRoomAdmin.
                if (presenter.isCurrentUser(user.getId())) {
                    toggleMic(true);
                } else {
                    presenter.setRoomAdmin(user.getId());
                }

            } else if (TextUtils.equals(us.getTitle(), getString(R.string.family_voice_room_close_mic))) {
                // The close-mic branch follows the same split: toggleMic(false) for the viewer,
                // and presenter.leaveRoom with the id for anyone else.
                if (presenter.isCurrentUser(user.getId())) {
                    toggleMic(false);
                } else {
                    presenter.leaveRoom(user.getId());
                }

            } else if (TextUtils.equals(us.getTitle(), getString(R.string.family_voice_room_down_mic))) {
                presenter.leaveMicSeat();

            } else if (TextUtils.equals(us.getTitle(), getString(R.string.family_voice_room_up_mic))) {
                // Asking for a seat always passes 0 as the argument, whichever user the menu was
                // opened for.
                presenter.requestSeat(0);

            } else if (TextUtils.equals(us.getTitle(), "解除拉黑")) {
                presenter.setMicLock(user.getId());

            } else if (TextUtils.equals(us.getTitle(), getString(R.string.pull_black))) {
                presenter.removeAdmin(user.getId());
            }
        }

        @Override
        public void onSendUserForm(UserForm userForm) {
            ApiLocator.getLocator().sendUserForm(userForm);
        }
    };
    /**
     * In updateBanners each slide's description is set to its banner's redirect URL. An empty URL
     * makes the slide do nothing on click.
     */
    public BaseSliderView.OnSliderClickListener bannerCallback = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            String url = slider.getDescription();
            if (!TextUtils.isEmpty(url)) {
                presenter.openUrl(url);
            }
        }
    };
    /**
     * Callbacks of the real chat input. When the keyboard shows, the banner, air drop, indicator
     * and hot-word views are hidden. onPanelHidden brings them back, but re-checks the air drop
     * and banners instead of forcing them visible.
     */
    public ChatInput2.ChatInputCallback inputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onAssistantClick() {
            ChatInputHelper.toggleQuickReplies(this);
        }

        @Override
        public void onCommonWordsClick() {
            ChatInputHelper.clearInput(this);
        }

        @Override
        public void onInitialized() {
            ChatInputHelper.showKeyboard(this);
        }

        @Override
        public void onPanelShown(View panelView) {
        }

        @Override
        public void onKeyboardShow() {
            setVisibility(R.id.fl_bannner, View.GONE);
            setVisibility(R.id.air_drop_view, View.GONE);
            setVisibility(R.id.pagerIndicator, View.GONE);
            setVisibility(R.id.hot_word_recyclerview, View.GONE);
            setVisibility(R.id.iv_show_hot_word, View.GONE);
        }

        @Override
        public void onKeyboardHide() {

        }

        @Override
        public void onPanelHidden() {
            // Order on hide: the more-actions container comes back, the input is made invisible
            // (not gone), and then each floating view is restored by its own rule.
            showMoreViewContainer();
            setVisibility(chatInput, View.INVISIBLE);
            updateAirDropVisibility();
            updateBannerVisibility();
            setVisibility(R.id.hot_word_recyclerview,View.VISIBLE);
            setVisibility(R.id.iv_show_hot_word,View.VISIBLE);
        }

        @Override
        public void onSend(int msgType, String inputContent) {
            // Text is sent only while the input view exists. onBarrageSent clears the field after
            // the presenter confirms the send.
            if (chatInput == null) return;
            presenter.sendBarrage(inputContent);
        }

        @Override
        public void onQuickReplyItemClick(View view) {
            ChatInputHelper.bindSendButton(this, view);
        }

        @Override
        public void onTextChanged2(CharSequence content) {
            // The warning fires on every change once the length reaches 50. For example, 49
            // characters give no toast and 50 or more give one. The text is not cut here.
            if (!TextUtils.isEmpty(content) && content.toString().length() >= 50) {
                showToast("最多输入50字");
            }
        }

        @Override
        public void onQuickReplySelected(QuickReply quickReply) {
            ChatInputHelper.sendQuickReply(this, quickReply);
        }

        @Override
        public void onEmoticonImageSelected(EmoticonImage image) {
            ChatInputHelper.sendEmoticon(this, image);
        }

        @Override
        public void onQuickReplyMore() {
            ChatInputHelper.setupInput(this);
        }
    };
    /**
     * Registered with CallDialogManager in onEnterRoom once permission is granted. It is cleared
     * again in leaveRoomWithState, releaseVoiceChannelState and onDestroy. It passes a call's
     * dialog to presenter.enterLantaRen.
     */
    public CallDialogManager.ChatRoomListener videoCallback = new CallDialogManager.ChatRoomListener() {
        @Override
        public void onChatRoomCall(AgoraDialog dialog) {
            if (presenter != null) {
                presenter.enterLantaRen(dialog);
            }
        }
    };
    /**
     * Used by the shared confirmDialog. callbackData is the action string set through setAction in
     * showRoomConfirm. It returns false in every case, including unknown actions.
     */
    public DialogCallback confirmCallback = new DialogCallback() {
        @Override
        public void onCancel(Object callbackData) {

        }

        @Override
        public boolean onConfirm(Object callbackData) {
            String data = (String) callbackData;

            if (TextUtils.equals(data, "close")) {
                // Only "close" also calls switchRoom with the current room id before exiting. If
                // no room is loaded, that step is skipped and the screen still exits.
                if (presenter.getLantaRen() != null) {
                    presenter.switchRoom(presenter.getLantaRen().getId());
                }
                exitRoom();

            } else if (TextUtils.equals(data, "exit_apply")) {
                exitRoom();

            } else if (TextUtils.equals(data, "exit_on_mic")) {
                exitRoom();
            }

            return false;
        }
    };
    /**
     * Answers the call shown in topTipView, using the id of currentAgoraDialog. Both actions do
     * nothing with the presenter if no dialog is stored. Cancel also plays the close sound through
     * the static callController when one exists.
     */
    public VideoTopTipView.ActionCallback topTipCallback = new VideoTopTipView.ActionCallback() {
        @Override
        public void onCancel() {
            if (currentAgoraDialog != null) {
                presenter.respondCall(currentAgoraDialog.getId(), "reject");
            }

            CallDialogPresenter controller = VideoChatDialog.callController;

            if (controller != null) {
                controller.playCloseSound();
            }
        }

        @Override
        public void onConfirm() {
            if (currentAgoraDialog != null) {
                presenter.respondCall(currentAgoraDialog.getId(), "accept");
            }
        }
    };

    public LantaRenWidget(Context context) {
        super(context);
    }

    public LantaRenWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LantaRenWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stops the air drop countdown. onResume and onNewIntent call it before the air drops are
     * loaded again.
     */
    public final void resetAirDrop() {
        if (airDropView != null) {
            airDropView.clearCountDown();
        }
    }


    /**
     * true opens the viewer's mic and false closes it. The local user's mic_status is set first (1
     * or 0), so the settings dialog refreshed at the end shows the new state before any reply.
     * Closing calls fetchRoomDetail and then applyMicState(true); opening calls fetchSeatList and
     * then applyMicState(false).
     */
    public final void toggleMic(final boolean operation) {
        User user = presenter.getUserWithFamily();
        if (operation == false) {
            if (user != null) {
                user.setMic_status(0);
            }
            //关闭上麦
            presenter.fetchRoomDetail(new RequestDataCallback<BaseProtocol>() {
                @Override
                public void dataCallback(final BaseProtocol object) {
                    // The reply's error_reason is shown whenever checkProtocol passes, on success
                    // as well as on a server error. applyMicState runs only when isErrorNone
                    // holds.
                    if (presenter.checkProtocol(object, false)) {
                        if (object.isErrorNone()) {
                            presenter.applyMicState(true);
                        }
                        presenter.showRoomMessage(object.getError_reason());
                    }
                }
            });
        } else {
            if (user != null) {
                user.setMic_status(1);
            }
            //开启上麦
            presenter.fetchSeatList(new RequestDataCallback<BaseProtocol>() {
                @Override
                public void dataCallback(final BaseProtocol object) {
                    if (presenter.checkProtocol(object, false)) {
                        if (object.isErrorNone()) {
                            presenter.applyMicState(false);
                        }
                        presenter.showRoomMessage(object.getError_reason());
                    }
                }
            });
        }

        // This refresh runs at once, not after the request, and only while the detail settings
        // dialog is on screen.
        if (user != null) {
            if (detailSettingDialog != null && detailSettingDialog.isShowing()) {
                detailSettingDialog.updateUser(user);
            }
        }
    }


    /**
     * Shares the invite through WeChat. Without WeChat installed, a toast is shown. With a null
     * share nothing happens. The filled ShareB bean is passed, along with the helper and the
     * moment flag, to ShareBitmapCallback for the icon bitmap load.
     */
    public final void shareInvite(final boolean isMoment, final InviteShare share) {
        final Context context = getContext();
        final WeChatHelper weChatHelper = WeChatHelper.getInstance(context);

        if (weChatHelper.isWeChatInstalled()) {
            final ShareB shareBean = new ShareB();
            shareBean.setMements(isMoment);
            if (share != null) {
                shareBean.setShareImg(false);
                shareBean.setTitle(share.getTitle());
                shareBean.setUrl(share.getDownload_url());
                shareBean.setContent(share.getSlogan());
                shareBean.setIcon(share.getIcon_url());

                BridgeFactory.getDefaultImageLoader().loadBitmap(share.getIcon_url(), false, new ShareBitmapCallback(this, shareBean, weChatHelper, isMoment));
            }
        } else {
            showToast(R.string.micro_channel_installed);
        }
    }


    /**
     * Runs at the end of startReverseCall. With a reverse call and a stored dialog, the widget
     * detaches from CallDialogManager and asks the manager to show that dialog. Otherwise both
     * call fields are reset.
     */
    public final void releaseVoiceChannelState() {
        if (reverseCalling && currentAgoraDialog != null) {
            CallDialogManager.getInstance().setCallSink(null);
            CallDialogManager.getInstance().setChatRoomListener(null);
            CallDialogManager.getInstance().showDialog(currentAgoraDialog);
        } else {
            reverseCalling = false;
            currentAgoraDialog = null;
        }
    }

    /**
     * Turns the stored currentAgoraDialog, which handleIncomingCall must have set, into a reverse
     * call. It copies the action if one is given, plus the token and channel, swaps sender and
     * receiver, and starts the reverse call. A closed dialog is ignored.
     */
    @Override
    public void showAgoraDialog(AgoraDialog callData) {

        if (currentAgoraDialog.isClose()) {
            return;
        }
        if (!TextUtils.isEmpty(callData.getAction())) {
            currentAgoraDialog.setAction(callData.getAction());
        }
        currentAgoraDialog.setToken(callData.getToken());
        currentAgoraDialog.setChannel_no(callData.getChannel_no());
        // The receiver is saved first, so that after the sender moves into the receiver slot the
        // old receiver can still become the sender.
        User originalUser = currentAgoraDialog.getReceiver();
        currentAgoraDialog.setReceiver(currentAgoraDialog.getSender());
        currentAgoraDialog.setSender(originalUser);
        currentAgoraDialog.setReverseCall(true);
        startReverseCall();
    }


    @Override
    public void showVipRoom(final VoiceRoom lantaRen) {
        // The work is posted until vipChatView is attached. The null checks run inside the
        // Runnable because the field or the room may be gone by then. Any exception from
        // enqueueRoom is swallowed.
        GiftComboUtils.postWhenAttached(vipChatView, new Runnable() {
            @Override
            public void run() {

                if (vipChatView == null || lantaRen == null) {
                    MLog.d("voice_room_ui","vipChatView == null || lantaRen == null");
                    return;
                }
                try {
                    vipChatView.setVisibility(VISIBLE);
                    vipChatView.enqueueRoom(lantaRen);
                } catch (Exception e) {

                }
            }
        });
    }

    public final void showMoreViewContainer() {
        setVisibility(R.id.more_view_container, View.VISIBLE);
    }


    /**
     * Hides the chat, logs the server's reason, and leaves the screen after a 2000 ms delay
     * through postDelayed.
     */
    @Override
    public void onJoinFailed(FamilyVoiceRoomP bean) {
        setVisibility(chatView, View.GONE);
        MLog.d("full_voice_room", bean.getError_reason());
        postDelayed((new Runnable() {
            @Override
            public void run() {
                exitRoom();
            }
        }), 2000);

    }

    @Override
    public void onRoomUpdated(VoiceRoom lantaRen) {
        // Reloads the background from the updated room and passes the room mode to the seat view
        // when it exists.
        loadBackground(lantaRen.getBg_url());
        if (roomView != null) {
            roomView.setRoomMode(lantaRen.getMode());
        }
    }

    /**
     * Ignored while the soft keyboard is showing, so taps made while typing have no effect.
     * Otherwise the user's id goes to presenter.kickMic. Besides direct calls, it is reached from
     * the EventBus User event.
     */
    public void onUserClick(User user) {
        if (DisplayHelper.isSoftShowing(getActivity())) {
            return;
        }
        if (user == null) {
            return;
        }
        presenter.kickMic(user.getId());
    }

    @Override
    public void dismissDialog() {
        AgoraDialogUtil.bind(this);
    }

    @Override
    public void showGiftHead(Gift gift) {
        if (gift != null) {
            if (gift.getUser_ids() != null) {
                // The gift-head animation is queued only for a gift whose user id list is present
                // and not empty, and only when the head view exists. roomView is passed along with
                // the gift.
                if ((!gift.getUser_ids().isEmpty()) && giftHeadView != null) {
                    giftHeadView.setVisibility(VISIBLE);
                    giftHeadView.enqueueGift(gift, roomView);
                }
            }
        }

    }

    @Override
    public void showBanners(List<Banner> banners) {
        // A null list and an empty list both hide the banner frame and the indicator. Only a
        // non-empty list shows them and rebuilds the slides through updateBanners.
        if (banners == null) {
            setVisibility(R.id.fl_bannner, View.GONE);
            setVisibility(R.id.pagerIndicator, View.GONE);
            return;
        }
        if (banners.size() == 0) {
            setVisibility(R.id.fl_bannner, View.GONE);
            setVisibility(R.id.pagerIndicator, View.GONE);
        } else {
            setVisibility(R.id.fl_bannner, View.VISIBLE);
            setVisibility(R.id.pagerIndicator, View.VISIBLE);
            updateBanners(banners, bannerSlider);
        }
    }

    @Override
    public void showDetailSetting(User user) {
        // The dialog and its click handler are built once. Each click dismisses the dialog and
        // then runs the branch for the item's kind. Later calls only refresh the music switch, the
        // mute state and the user before showing it.
        if (detailSettingDialog == null) {
            detailSettingDialog = new LantaRenDetailSettingDialog(getContext());
            detailSettingDialog.setItemClickCallback(new Function1<roomitem.FamilyRoomView, Unit>() {
                @Override
                public Unit invoke(roomitem.FamilyRoomView lantaRenDetailBean) {

                    MLog.d("voice_room_ui", "lantaRenDetailBean = " + lantaRenDetailBean.toString());
                    detailSettingDialog.dismiss();
                    if (lantaRenDetailBean.isNotice()) {

                        presenter.loadRoomNotice(false);

                    } else if (lantaRenDetailBean.isEffects()) {

                        if (effectsDialog == null) {
                            effectsDialog = new SpecialEffectsManagementDialog(getActivity());
                        }
                        effectsDialog.show();

                    } else if (lantaRenDetailBean.isMic()) {

                        // The mic item passes the opposite of isMicOn, so with the mic on,
                        // toggleMic(false) closes it.
                        toggleMic(!lantaRenDetailBean.isMicOn());

                    } else if (lantaRenDetailBean.isAudio()) {
                        // The audio item also reads isMicOn and passes its opposite to
                        // applyAudioMute.
                        applyAudioMute(!lantaRenDetailBean.isMicOn());

                    } else if (lantaRenDetailBean.isMicPattern()) {

                        // patternDialog is created once and shared with the visitor branch below.
                        // Each branch fills in its own mode before show.
                        if (patternDialog == null) {
                            patternDialog = new MicModeDialog(getActivity(), playDialogCallback);
                        }
                        patternDialog.showMicMode(presenter.getLantaRen().getUpper_mic_pattern());
                        patternDialog.show();

                    } else if (lantaRenDetailBean.isMusic()) {

                        if (musicDialog == null) {
                            musicDialog = new MusicManageDialog(getContext());
                        }
                        musicDialog.show();

                    } else if (lantaRenDetailBean.isRedPacket()) {

                        // Builds a RedPacket with the room id as text and gives it to the
                        // ApiLocator.
                        ApiLocator.getLocator().sendRedPacket(new RedPacket("send_redpacket", "voice_room", String.valueOf(presenter.getRoomId())));

                    } else if (lantaRenDetailBean.isUpdateStatus()) {

                        // The presenter's room object gets the room id and family id filled in
                        // before it is handed over.
                        FamilyVoiceRoomP lantaRen = presenter.getLantaRen();
                        lantaRen.setVoice_room_id(presenter.getRoomId());
                        lantaRen.setFamily_id(presenter.getFamilyId());
                        ApiLocator.getLocator().updateLantaRenStatus(lantaRen);

                    } else if (lantaRenDetailBean.isSelf()) {

                        ApiLocator.getLocator().setCurrentUser(presenter.getUserWithFamily());

                    } else if (lantaRenDetailBean.isRoomMode()) {

                        if (playDialog == null) {
                            // The room-mode dialog keeps the room id from its first creation;
                            // later opens reuse that instance.
                            playDialog = new RoomModeDialog(getActivity(), presenter.getRoomId());
                        }
                        playDialog.show();

                    } else if (lantaRenDetailBean.isVisitorPattern()) {

                        if (patternDialog == null) {
                            patternDialog = new MicModeDialog(getActivity(), playDialogCallback);
                        }
                        patternDialog.showVisitorMode(presenter.getLantaRen().getVisitor_pattern_status());
                        patternDialog.show();
                    } else if (lantaRenDetailBean.isShare()) {

                        presenter.shareLantaRen(String.valueOf(presenter.getFamilyId()), String.valueOf(presenter.getRoomId()));

                    }
                    return Unit.INSTANCE;
                }
            });

        }
        if (roomView != null) {
            // Music entries follow roomView.isHostSelf(); without a seat view the last setting
            // stays.
            detailSettingDialog.setMusicEnabled(roomView.isHostSelf());
        }
        // presenter.audioOn is passed as the muted flag; applyAudioMute sets it to true when
        // muting.
        detailSettingDialog.setVoiceMuted(presenter.audioOn);
        detailSettingDialog.updateUser(user);
        detailSettingDialog.show();
    }

    /**
     * Slides the hot-word row shut over 400 ms and switches the icon to its "show" image. The
     * recycler and icon must already be found.
     */
    public void closeHotWordList() {
        hotWordExpanded = false;
        ChatViewUtils.slideViewWithDuration(hotWordRecycler, hotWordExpanded, false, false, 400);
        showHotWordIcon.setImageResource(R.mipmap.icon_show_hot_word);
    }


    @Override
    public void onRoomBackgroundChanged(VoiceRoom lantaRen) {
        // Only the background is reloaded here; the room mode stays as it was.
        loadBackground(lantaRen.getBg_url());
    }

    /**
     * While the float window shows, the invite is stored with presenter.setRoom, and onResume
     * replays it when its id matches the room. Otherwise a confirm dialog is shown, but only for
     * the current room, and accept or reject goes to requestSeatAction with the inviter's id.
     */
    public final void handleInviteRequest(VoiceRoom lantaRen) {
        if (FloatWindowManager.getInstance().floatShowing) {
            presenter.setRoom(lantaRen);
            return;
        }
        if (lantaRen == null) {
            return;
        }
        if (presenter == null) {
            return;
        }
        // An invite for any room other than the presenter's current room is dropped.
        if (lantaRen.getId() != presenter.getRoomId()) {
            return;
        }

        String buttonText = lantaRen.getContent();
        final VoiceRoom room = lantaRen;
        ConfirmDialog dialog = new ConfirmDialog(getContext(), "", buttonText, "", new DialogCallback() {
            @Override
            public void onCancel(Object callbackData) {

                presenter.requestSeatAction(room.getId(), room.getInviter_id(), "reject");
            }

            @Override
            public boolean onConfirm(Object callbackData) {

                presenter.requestSeatAction(room.getId(), room.getInviter_id(), "accept");
                return true;
            }
        });
        dialog.setCancelText("拒绝");
        dialog.setConfirmText("接受");
        dialog.show();

        // The stored invite is cleared after the dialog is shown, so onResume will not show it
        // again.
        presenter.setRoom(null);

    }

    /**
     * Messages are added on the chat view's next queued frame. The field is checked again inside
     * the Runnable because onDestroy may have run in between.
     */
    @Override
    public void onChatMessages(final List<RoomChat> chats) {
        if (chatView == null) {
            return;
        }
        chatView.post(new Runnable() {
            @Override
            public void run() {
                if (chatView == null) {
                    return;
                }
                chatView.addMessages(chats);
            }
        });
    }

    @Override
    public void showInputNotice(String title) {
        if (tipDialog == null) {
            tipDialog = new InputNoticeDialog(getActivity(), toastCallback);
        }
        tipDialog.setInitialText(title);
        tipDialog.show();
    }

    public final void openHotWordList() {
        hotWordExpanded = true;
        ChatViewUtils.slideViewWithDuration(hotWordRecycler, hotWordExpanded, false, false, 400);
        chatView.scrollToLatest();
        showHotWordIcon.setImageResource(R.mipmap.icon_hide_hot_word);
    }

    /**
     * After a confirmed send, the input is emptied and the keyboard hidden, and the chat list is
     * reset and scrolled on its next frame. The local diamond balance is then updated from the
     * reply.
     */
    @Override
    public void onBarrageSent(BarrageMessage barrageMessage) {
        if (chatInput != null) {
            chatInput.setContent("");
        }
        if (chatInput != null) {
            chatInput.hideSoftInput();
        }
        if (chatView != null) {
            chatView.post(new Runnable() {
                @Override
                public void run() {

                    chatView.resetAndScroll();
                }
            });
        }

        // A diamond amount of -1 or lower leaves the balance untouched. 0 or more is written into
        // the current user's diamond info, so for example 120 becomes the new amount.
        if (barrageMessage.getDiamond_amount() > -1) {
            User user = presenter.getUser2();
            if (user != null) {
                user.getDiamond_info().setAmount(barrageMessage.getDiamond_amount());
            }
        }
    }

    /**
     * Opens the gift panel in batch mode. The single user id is set to -1, and the recipients come
     * from the seat map, which is null when there is no seat view.
     */
    public void openBatchGift() {
        if (giftView != null) {
            giftView.setOptionType("familychat_batch");
            giftView.setUserId(-1);
            giftView.setSeatUsers(getSeatUserMap());
            giftView.open();
            giftView.clearSelection();
        }
    }

    /**
     * The dialog is created once and reused, so the room id it holds is the one current at the
     * first open.
     */
    public final void openInviteDialog() {
        if (inviteDialog == null) {
            inviteDialog = new InviteDialog(mActivity, presenter.getRoomId());
        }
        inviteDialog.show();
    }


    /**
     * Dismisses each of the two guides, but only if it was built and is still showing.
     */
    public final void dismissGuideViews() {
        if (guideView != null && guideView.isShowing()) {
            guideView.dismiss();
        }
        if (secondGuideView != null && secondGuideView.isShowing()) {
            secondGuideView.dismiss();
        }
    }

    /**
     * Builds two lists: icon items in "none" and text items in "names2". isUserOnMic holds
     * presenter.isCurrentUser for the tapped user. For the viewer's own entry, mic items depend on
     * whether the user is a listener. A manager gets mic items for other users. Gift is always
     * offered. The patriarch gets elder items and a manager gets forbid and kick items.
     */
    @Override
    public void showMemberMenu(User user) {
        if (presenter.getFamily() == null || user == null) {
            return;
        }
        boolean isUserOnMic = presenter.isCurrentUser(user.getId());
        List<DialogItem> names2 = new ArrayList<>();
        List<DialogItem> none = new ArrayList<>();
        Family family = presenter.getFamily();
        // Private message is offered only for other users, never for the viewer's own entry.
        if (!isUserOnMic) {
            none.add(new DialogItem(getString(R.string.private_message), -1, R.mipmap.icon_voice_room_category_chat));
        }
        if (presenter.getLantaRen() != null) {

            // Mic items need a loaded room, and apply either to the viewer's own entry or to a
            // viewer who is a family manager.
            if (isUserOnMic || family.isManager()) {
                if (isUserOnMic) {
                    if (!user.isLantaRenListener()) {
                        none.add(new DialogItem(getString(R.string.family_voice_room_down_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                        if (user.isMicOpen()) {
                            none.add(new DialogItem(getString(R.string.family_voice_room_close_mic), -1, R.mipmap.icon_voice_room_category_close_mic));
                        } else {
                            none.add(new DialogItem(getString(R.string.family_voice_room_open_mic), -1, R.mipmap.icon_voice_room_category_open_mic));
                        }
                    } else {
                        none.add(new DialogItem(getString(R.string.family_voice_room_up_mic), -1, R.mipmap.icon_voice_room_category_down_mic));

                    }
                } else {
                    if (family.isManager()) {
                        if (!user.isLantaRenListener()) {
                            if (user.isMicOpen()) {
                                none.add(new DialogItem(getString(R.string.family_voice_room_close_mic), -1, R.mipmap.icon_voice_room_category_close_mic));
                            } else {
                                none.add(new DialogItem(getString(R.string.family_voice_room_open_mic), -1, R.mipmap.icon_voice_room_category_open_mic));
                            }
                            none.add(new DialogItem(getString(R.string.family_voice_room_kic_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                        } else {

                            none.add(new DialogItem(getString(R.string.family_voice_room_invite_mic), -1, R.mipmap.icon_voice_room_category_up_mic));

                        }
                    }
                }
            }
        }

        none.add(new DialogItem(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));

        // The elder toggle shows only when the viewer is the patriarch and the tapped user is in
        // the family. permit_manger appears for an elder and add_manger for anyone else.
        if (family.isPatriarch() && user.isInFamily()) {
            if (user.isElder()) {
                names2.add(new DialogItem(getString(R.string.permit_manger)));
            } else {
                names2.add(new DialogItem(getString(R.string.add_manger)));
            }
        }
        if (family.isManager()) {

            if (user.isForbidden()) {
                DialogItem item = new DialogItem(getString(R.string.cancel_forbidden));
                // Both forbid items carry the user's punish text as a subtitle.
                item.setSubtitle(user.getPunish_free_num_text());
                names2.add(item);
            } else {
                DialogItem item = new DialogItem(getString(R.string.forbidden));
                item.setSubtitle(user.getPunish_free_num_text());
                names2.add(item);
            }

            names2.add(new DialogItem(getString(R.string.kickout_voice_room)));
        }


        // The whole list is built before this check, but a menu already on screen is kept and not
        // replaced. Otherwise a new dialog is made on every call.
        if (userMenuDialog != null && userMenuDialog.isShowing()) {
            return;
        }
        if (none.isEmpty()) {
            none.add(new DialogItem(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
        }
        userMenuDialog = new MemberOptionsDialog(getContext(), none, names2, user);
        userMenuDialog.setOptionClickListener(userMenuCallback);
        userMenuDialog.show();
    }


    @Override
    public void onShareInvite(InviteShare share) {
        shareInvite(false, share);
    }

    @Override
    public void onFamilyLoaded(Family family) {
        MLog.i("voice_room_flow", "enter initLantaRen");
        initLantaRen(family);
    }

    /**
     * A viewer on the mic confirms with "exit_on_mic". A viewer for whom presenter.isMuted is true
     * confirms with "exit_apply". Anyone else leaves at once. Both confirmations also need
     * roomView, and confirmCallback handles them by exiting.
     */
    public void handleExitRequest() {

        if (roomView != null && presenter.isOnMic()) {
            showRoomConfirm("exit_on_mic", "退出后将离开麦位，确认要退出吗？");
        } else if (roomView != null && presenter.isMuted()) {

            showRoomConfirm("exit_apply", "退出后将取消麦位申请，确认要退出吗？");

        } else {

            exitRoom();
        }


    }

    @Override
    public void onMemberGroupChanged(MemberGroup group) {
        // Each role branch writes a role and the can-create flag into the presenter's family and
        // then calls refreshFamilyRole. Set elder writes role 2, cancel elder writes role 3, and
        // update role writes the role from the event.
        if (group.isUpdateName()) {
            setText(R.id.txt_top_center, group.getContent());
        } else if (group.isSetElder()) {




            final Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            family.setRole(2);
            family.setCan_create_voice_room(group.isCan_create_voice_room());

            refreshFamilyRole(family);


        } else if (group.isCancelElder()) {




            final Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            family.setRole(3);
            family.setCan_create_voice_room(group.isCan_create_voice_room());

            refreshFamilyRole(family);


        } else if (group.isUpdateRole()) {




            final Family family = presenter.getFamily();

            if (family == null) {
                return;
            }
            family.setRole(group.getRole());
            family.setCan_create_voice_room(group.isCan_create_voice_room());



            refreshFamilyRole(family);


        } else if (group.isEnter() && memberComingView != null) {
            //家族成员进房
            if (!presenter.isLeaving()) {
                memberComingView.setVisibility(VISIBLE);
                memberComingView.setData(group);
            }

        }
    }

    /**
     * Copies the family role into the loaded room object, so room-level checks read the new role,
     * and then refreshes the seat buttons. With no room loaded it does nothing.
     */
    public final void refreshFamilyRole(Family family) {
        FamilyVoiceRoomP room = presenter.getLantaRen();
        if (room == null) {
            return;
        }
        room.setRole(family.getRole());

        if (settingView != null) {
            settingView.refreshSeatStatus();
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.iv_show_hot_word, clickListener);
        setViewOnClick(R.id.air_drop_view, clickListener);
        setViewOnClick(R.id.tv_notice, clickListener);
        if (giftView != null) {
            giftView.setCallback(giftCallback);

        }
        if (chatInput != null) {
            chatInput.setCallback(inputCallback);
            // The chat input is set up without the switch button, with the extra panel allowed and
            // the barrage filter on. bringToFront keeps it above the room views.
            chatInput.setHaveSwitchButton(false);
            chatInput.setCanOpenUEPanelView(true);
            chatInput.setBarrageFilterEnabled(true);
            chatInput.bringToFront();
        }
        if (settingView != null) {
            settingView.setCallBack(new LantaRenSettingView.SettingCallBack() {
                @Override
                public void onDetailSettingClick() {

                    // Detail settings start by loading the current user's family data, with 0 as
                    // the second argument.
                    presenter.loadUserFamily(presenter.getUser2().getId(), 0);

                }

                @Override
                public void onSeatOnMic() {

                    // onResume applies the same rule: the emoticon icon shows on the mic only when
                    // the room allows mic emoticons.
                    if (presenter.getLantaRen().isShowMicEmoticon()) {
                        setVisibility(R.id.iv_inputbox_fake, View.VISIBLE);
                    }

                }

                @Override
                public void onSeatNormal() {
                    setVisibility(R.id.iv_inputbox_fake, View.GONE);
                }

                @Override
                public void onSendGiftClick() {
                    openBatchGift();
                }
            });
        }

        if (topView != null) {
            topView.setCallBack(topViewCallback);
        }

        setViewOnClick(inputFakeText, clickListener);
        setViewOnClick(R.id.iv_inputbox_fake, clickListener);

        if (chatView != null) {
            chatView.setRoomChatViewCallback(chatCallback);

        }

    }

    /**
     * Needs roomView and a loaded family. It loads the background, shows the guide when the "ALL"
     * flag is set, shows and fills the chat, and loads chats, rank, air drops, gift option id and
     * top info. It then requests permissions, registers the music listener, and applies the
     * mic-free state.
     */
    @Override
    public void onEnterRoom(FamilyVoiceRoomP bean) {
        if (roomView == null) {
            return;
        }
        if (presenter.getFamily() == null) {
            return;
        }

        if (bean != null && !TextUtils.isEmpty(bean.getBg_url())) {
            loadBackground(bean.getBg_url());
        }

        // showGuide's dismiss handler saves the "ALL" flag as false.
        boolean full_enabled = presenter.isFullFlag("ALL");
        if (full_enabled) {
            showGuide();
        }

        setVisibility(chatView, View.VISIBLE);
        if (chatView != null) {
            chatView.setRoomInfo(bean);
        }
        presenter.loadRoomChats(presenter.getRoomId());

        if (topView != null && bean != null) {
            topView.bindRank(bean.getRank_info());
        }

        presenter.loadAirDrops();


        if (giftView != null) {
            MLog.i("voice_room_flow", " optionId enter " + presenter.getRoomId());
            giftView.setOptionId(String.valueOf(presenter.getRoomId()));
        }

        if (topView != null) {
            topView.bindRoomInfo(presenter.getLantaRen());
        }

        PermissionRequester.getInstance().request(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {

                MLog.i("family_chat", "进语音房 有视频通话权限");
                // Only when permission is granted does the widget become the call sink and
                // listener and enter the seat view with the room; denial only logs. settingView is
                // used here without a null check.
                if (bean != null) {

                    CallDialogManager.getInstance().setCallSink(LantaRenWidget.this);
                    CallDialogManager.getInstance().setChatRoomListener(videoCallback);
                    roomView.enterRoom(presenter, bean);
                    settingView.setPresenter(presenter);
                }

            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> permissionPageList) {

                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }

            @Override
            public void onForceDenied(int requestCode) {

                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }
        });

        // The music listener is registered whether or not permission is granted. onMicFreeChanged
        // runs only for a non-null room.
        MusicManageUtil.Companion.getInstance().registerListener();
        if (bean != null) {
            onMicFreeChanged(bean.isMicFree());
        }
    }


    /**
     * Only ever makes the air drop visible, and only when it is supported; it never hides it.
     * airDropView must still be set, and onDestroy sets it to null.
     */
    public final void updateAirDropVisibility() {
        if (airDropView.isSupported()) {
            setVisibility(R.id.air_drop_view, View.VISIBLE);
        }
    }


    /**
     * Returns null when there is no seat view, for example for openBatchGift.
     */
    public final Map<Integer, SeatUser> getSeatUserMap() {
        if (roomView != null) {
            return roomView.getSeatUserMap();
        }

        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The chat input sees every touch before normal dispatch, and its handling does not change
        // the returned result.
        if (chatInput != null) {
            chatInput.handleTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public final void showExitDialog() {
        // A new exit dialog is made each time. Whether its close option shows depends on the
        // family, and is applied only when a family is loaded.
        OperationDialog dialog = new OperationDialog(getContext(), exitCallback);
        if (presenter.getFamily() != null) {
            dialog.updateCloseVisibility(presenter.getFamily());
        }
        dialog.show();
    }

    @Override
    public void showNotice(String text) {
        // A new NoticeDialog is shown each time, with the text given.
        new NoticeDialog(getActivity(), text).show();

    }

    @Override
    public BasePresenter2 getPresenter() {
        // The stored presenter is read once and then removed. A new presenter gets this widget
        // through its constructor, while a stored one is pointed at it with setView. Both get this
        // widget as the call handler. Only the stored path registers the FloatWindowManager
        // listener.
        if (presenter == null) {
            // 最小化时缓存的房间 presenter（取出即移除，只在新建页面时取）
            FamilyLantaRenPresenter cachedPresenter = (FamilyLantaRenPresenter) BridgeFactory.createAppHost().readStoredValue("voice_room_presenter", true);
            if (cachedPresenter == null) {
                presenter = new FamilyLantaRenPresenter(this);
                presenter.setCallHandler(this);
            } else {
                presenter = cachedPresenter;
                cachedPresenter.setView(this);
                presenter.setCallHandler(this);

                FloatWindowManager.getInstance().registerListener();
            }
        }
        return this.presenter;
    }

    @Override
    public void showLoading() {
        // Loading uses the base widget's progress display. showError below leaves error messages
        // without any display.
        showProgress();
    }

    @Override
    public void showError(String message) {

    }


    @Override
    public void dismissTopTip() {

        // Dismisses the incoming-call tip if one was created.
        if (topTipView != null) {
            topTipView.dismiss();

        }

    }


    @Override
    public void showAirDrop(AirDrop airDrop) {
        // Shows the air drop's gift dialog; after onDestroy the field is null and this does
        // nothing.
        if (airDropView != null) {
            airDropView.showGiftDialog(airDrop);
        }
    }

    @Override
    public void onRankUpdated(RoomRank roomRank) {
        // A null rank leaves the shown rank as it was.
        if (topView != null && roomRank != null) {
            topView.bindRank(roomRank);
        }
    }

    /**
     * An empty URL is ignored. The ImageView is looked up before the request starts, and a null
     * bitmap from the loader leaves the current background in place.
     */
    public final void loadBackground(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        final ImageView bgView = (ImageView) findViewById(R.id.iv_bg);
        imagePresenter.loadBitmap(url, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap object) {

                if (object != null) {
                    // The loaded bitmap is scaled to fill the real window size, the same as the
                    // built-in default background.
                    fitBitmapToScreen(object, bgView);

                }
            }
        });
    }


    /**
     * A single confirm dialog is reused. Each call replaces its action key and message and resets
     * both button texts, and confirmCallback receives the action key on confirm.
     */
    public final void showRoomConfirm(final String data, String content) {


        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getContext(), "", "", "", confirmCallback);
        }
        confirmDialog.setAction(data);
        confirmDialog.setMessage(content);
        confirmDialog.setConfirmText("确定");
        confirmDialog.setCancelText("取消");
        confirmDialog.show();

    }

    public void setBackgroundFromResource(int resourceId, ImageView bgView) {
        // Decodes the resource at full size and fits it like a downloaded background.
        // onCreateContent uses it for the default room background.
        Bitmap bmpOriginal = BitmapFactory.decodeResource(getResources(), resourceId);
        fitBitmapToScreen(bmpOriginal, bgView);
    }

    /**
     * Posted once roomView is attached. It exits the seat view, detaches the widget from
     * CallDialogManager, then either gives the call dialog to the manager or switches to a live
     * room (the dialog wins if both are given), and finally exits the screen. The guides are
     * dismissed even when roomView is null.
     */
    public synchronized void leaveRoomWithState(final FamilyVoiceRoomP state, final AgoraDialog dialog, final LiveRoomP liveRoomP) {
        GiftComboUtils.postWhenAttached(roomView, new Runnable() {
            @Override
            public void run() {
                if (roomView != null) {
                    roomView.exitRoom();
                    CallDialogManager.getInstance().setCallSink(null);
                    CallDialogManager.getInstance().setChatRoomListener(null);
                    if (dialog != null) {
                        CallDialogManager.getInstance().handleDialog(dialog, true);

                    } else if (liveRoomP != null) {

                        // The live room is set on a later frame, after exitRoom below has already
                        // been called in this Runnable.
                        LantaRenWidget.this.post(new Runnable() {
                            @Override
                            public void run() {

                                ApiLocator.getLocator().setLiveRoom(liveRoomP);
                            }
                        });
                    }

                    exitRoom();
                }
                dismissGuideViews();
            }
        });

    }

    @Override
    public synchronized void onAirDropUpdated(AirDropActivities airDropActivities) {
        if (airDropView != null) {
            // The activity list is stored before updateState uses the same data.
            airDropView.setActivities(airDropActivities);
            airDropView.updateState(airDropActivities);
        }
    }

    @Override
    public void onChatAppended(RoomChat chat) {
        // chatView is used without a null check, so this must not run after the view is gone.
        chatView.appendChat(chat);
    }


    /**
     * true calls presenter.setAudioOn(true) and shows "已静音"; false calls setAudioOn(false) and
     * shows "静音已取消". The detail settings dialog, when showing, is refreshed from
     * presenter.audioOn, so in this widget audioOn true means the room audio is muted.
     */
    public final void applyAudioMute(boolean shouldMute) {
        User user = presenter.getUserWithFamily();

        if (shouldMute) {
            presenter.setAudioOn(true);
            presenter.showRoomMessage("已静音");
        } else {
            presenter.setAudioOn(false);
            presenter.showRoomMessage("静音已取消");
        }
        if (user != null) {
            if (detailSettingDialog != null && detailSettingDialog.isShowing()) {
                detailSettingDialog.setVoiceMuted(presenter.audioOn);
                detailSettingDialog.updateUser(user);
            }
        }
    }

    @Override
    public void onAfterCreate() {


        // After the base setup, the gift panel is set up for this screen, setFamily2 receives the
        // presenter's own family, and banners, unread count and hot words are requested.
        super.onAfterCreate();

        if (giftView != null) {
            giftView.init(RuntimeData.getInstance().getContext(), -1, "full_voice_room", false);

        }
        presenter.setFamily2(presenter.getFamily());
        presenter.loadBanners("voice_room");

        if (settingView != null) {
            settingView.updateChatUnread();
        }
        presenter.loadHotWords();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCreateContent() {
        // EventBus registration here pairs with unregister in onDestroy; it happens before the
        // family check, so an early exit still reaches onDestroy registered.
        loadLayout(R.layout.widget_voice_room);
        EventBus.getDefault().register(this);

        // The family comes in as the screen parameter. Without one the screen leaves at once. The
        // presenter is used below without a null check, so it must already be set.
        Family family = (Family) getParam();
        if (family == null) {
            MLog.i("full_voice_room", " family 为空 ");
            exitRoom();
            return;
        }

        FloatWindowManager.getInstance().setActivity((BaseActivity) this.mActivity);
        //取出已存在的family
        if (FloatWindowManager.getInstance().active) {

            Family current = presenter.getFamily();
            if (current != null) {
                if (current.getId() == family.getId()) {
                    //同一个语音房
                    MLog.i("voice_room_flow", "同一语音房");
                } else {
                    MLog.i("voice_room_flow", "不同语音房");

                    FloatWindowManager.getInstance().active = false;
                    presenter.micEnabled = true;
                    presenter.setFamilyInfo(family);
                    presenter.audioOn = false;
                    SeatUserStatus seatUserStatus = presenter.getSeatStatus();
                    if (seatUserStatus != null) {
                        seatUserStatus.updateStatus(-2);
                    }
                }
            }
        } else {
            // With no minimized session, the presenter simply takes the new family.
            presenter.setFamilyInfo(family);
        }

        airDropView = (AirDropView) findViewById(R.id.air_drop_view);
        // Air drop events are passed on: a countdown loads that activity, a claim opens its link,
        // a state change reloads all air drops, and closing the dialog opens the batch gift panel.
        airDropView.setCallback(new AirDropView.AirDropCallback() {
            @Override
            public void onCountingDown(AirDropActivities activity) {
                presenter.loadAirDrop(activity);
            }

            @Override
            public void onClaim(String liveLink, String treasureId, String redirectTo) {
                presenter.openRoomLink(liveLink, treasureId, redirectTo);
            }

            @Override
            public void onStateChanged() {

                presenter.loadAirDrops();
            }

            @Override
            public void onDialogDismiss() {

                openBatchGift();
            }
        });
        airDropView.setScene("family");
        inputFakeText = (TextView) findViewById(R.id.item_inputbox_fake);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        roomView = (LantaRenView1) findViewById(R.id.voice_room_view);
        AnsenTextView tv_notice = (AnsenTextView) findViewById(R.id.tv_notice);
        chatView = (VoiceRoomChatView) findViewById(R.id.roomChatView);
        vipChatView = (LantaRenVipChatView) findViewById(R.id.ll_vip_message);
        memberComingView = (MemberComingView) findViewById(R.id.mcv_coming);
        giftView = (LantarenGiftView) findViewById(R.id.giftview);
        settingView = (LantaRenSettingView) findViewById(R.id.lantaren_setting_view);
        showHotWordIcon = (ImageView) findViewById(R.id.iv_show_hot_word);
        hotWordRecycler = (RecyclerView) findViewById(R.id.hot_word_recyclerview);

        // The presenter gets the seat and status views here, before any room data arrives.
        presenter.setSeatView(roomView);
        presenter.setStatusView(settingView);

        if (roomView != null) {
            roomView.setCallBack(seatCallback);
        }
        topView = (LantaRenTopView) findViewById(R.id.voice_top_view);
        bannerIndicator = (PagerIndicator) findViewById(R.id.pagerIndicator);
        bannerSlider = (SliderLayout) findViewById(R.id.slider_banner);
        // The slider uses the layout's own indicator view, which showBanners and updateBanners
        // show or hide.
        bannerSlider.setCustomIndicator(bannerIndicator);
        giftHeadView = (GiftHitHeadView) findViewById(R.id.gift_head_view);
        ScreenUtils.keepBright(getActivity());

        // The built-in background is drawn first; loadBackground replaces it once the room's image
        // loads.
        setBackgroundFromResource(R.mipmap.bg_lantaren, (ImageView) findViewById(R.id.iv_bg));


        // The hot-word list is set up last, after hotWordRecycler has been found.
        setupHotWordList();
    }

    @Override
    public void onDestroy() {

        // Posts event 52 on EventBus before unregistering. When the room was not minimized, the
        // room is exited through the presenter. Views are then released, music is released unless
        // the float window shows, and the call manager is detached. After that, either the float
        // window takes over or the presenter is destroyed.
        EventBus.getDefault().post(52);
        if (memberComingView != null) {
            memberComingView.stopSvgas();
        }
        if (!FloatWindowManager.getInstance().active) {
            if (presenter != null && presenter.getLantaRen() != null) {
                presenter.exitLantaRen(presenter.getLantaRen().getId());
            }
        }
        EventBus.getDefault().unregister(this);
        ApiLocator.getLocator().releaseCallbacks();
        if (chatView != null) {
            chatView.reset();
            chatView.destroy();
            chatView.release();
        }

        // The air drop view is released and set to null, so updateAirDropVisibility must not run
        // after this.
        if (airDropView != null) {
            airDropView.release();
            airDropView = null;
        }


        if (!FloatWindowManager.getInstance().floatShowing) {
            MusicManageUtil.Companion.getInstance().release();
        }

        if (chatInput != null) {
            chatInput.releaseListeners();
        }
        if (giftView != null) {
            giftView.release();
        }
        if (bannerSlider != null) {
            bannerSlider.stopAutoCycle();
            bannerSlider = null;
        }

        if (topTipView != null) {
            topTipView.dismissNow();
        }
        if (vipChatView != null) {
            vipChatView.clearAll();
        }
        CallDialogManager.getInstance().setCallSink(null);
        CallDialogManager.getInstance().setChatRoomListener(null);

        // With no presenter or while minimized, the presenter is not destroyed, and the float
        // window is shown and listens for calls.
        if (presenter == null || FloatWindowManager.getInstance().active) {
            FloatWindowManager.getInstance().showFloatWindow();
            FloatWindowManager.getInstance().listenForCalls();
        } else {
            presenter.onDestroy();
        }
        removeAllViews();
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(User dismissedUser) {
        if (dismissedUser != null) {
            onUserClick(dismissedUser);
        }
    }

    @Subscribe
    public void onEventMainThread(Integer event) {
        // Event 43 resets the mic button only while the viewer is on the mic. Event 10 refreshes
        // the chat unread count. Other values are ignored.
        if (event.intValue() == 43) {
            if (settingView == null) {
                return;
            }
            if (presenter.isOnMic()) {
                settingView.resetMic();
            }
        } else if (event.intValue() == 10) {
            if (settingView == null) {
                return;
            }
            settingView.updateChatUnread();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the exit dialog instead of closing the screen, and the event is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent runs the same family check as onCreateContent but does not read the active
        // flag. For a different family it also calls setFamily2 after the reset. The air drop
        // countdown is cleared first.
        super.onNewIntent(intent);
        Family family = (Family) getParam();
        if (family == null) {
            MLog.i("full_voice_room", " family 为空 ");
            exitRoom();
            return;
        }
        resetAirDrop();
        FloatWindowManager.getInstance().setActivity((BaseActivity) this.mActivity);
        Family current = presenter.getFamily();
        if (current != null) {
            if (current.getId() == family.getId()) {
                //同一个语音房
                MLog.i("voice_room_flow", "同一语音房");
            } else {
                MLog.i("voice_room_flow", "不同语音房");

                FloatWindowManager.getInstance().active = false;
                presenter.micEnabled = true;
                presenter.setFamilyInfo(family);
                presenter.audioOn = false;
                SeatUserStatus seatUserStatus = presenter.getSeatStatus();
                if (seatUserStatus != null) {
                    seatUserStatus.updateStatus(-2);
                }

                presenter.setFamily2(presenter.getFamily());

            }
        }
        if (settingView != null) {
            settingView.updateChatUnread();
        }
    }

    @Override
    public void onPause() {

        // The member-coming effects are hidden before the base pause, and presenter.onStop runs
        // after it.
        if (memberComingView != null) {
            memberComingView.hideAll();
        }
        super.onPause();
        presenter.onStop();
    }

    @Override
    public void onResume() {
        // presenter.onStart runs after the base resume, and banner cycling restarts.
        super.onResume();
        presenter.onStart();
        if (bannerSlider != null) {
            bannerSlider.startAutoCycle();
        }
        // An invite stored by handleInviteRequest while the float window was showing is replayed
        // here, but only when it is for the current room.
        if (presenter.getRoom() != null) {
            if (presenter.getRoom().getId() == presenter.getRoomId()) {
                handleInviteRequest(presenter.getRoom());
            }
        }

        // The air drop countdown is cleared before the air drops are requested again.
        resetAirDrop();


        presenter.loadAirDrops();
        // The emoticon icon shows only for a viewer on the mic in a room that allows mic
        // emoticons; otherwise it is hidden.
        if (presenter.isOnMic() && presenter.getLantaRen() != null && presenter.getLantaRen().isShowMicEmoticon()) {
            setVisibility(R.id.iv_inputbox_fake, View.VISIBLE);
        } else {
            setVisibility(R.id.iv_inputbox_fake, View.GONE);
        }

    }

    @Override
    public void exitRoom() {
        // The activity is cleared from FloatWindowManager before the screen finishes.
        FloatWindowManager.getInstance().setActivity(null);
        finish();
    }

    @Override
    public void updateAgoraDialog(AgoraDialog callData) {
        // Forces the stored dialog's action to "accept" and copies the token, channel and guess
        // flag from the reply before starting the reverse call. currentAgoraDialog must already be
        // set.
        currentAgoraDialog.setAction("accept");
        currentAgoraDialog.setToken(callData.getToken());
        currentAgoraDialog.setChannel_no(callData.getChannel_no());
        currentAgoraDialog.setIs_support_guess(callData.isIs_support_guess());


        startReverseCall();

    }

    public final void updateBannerVisibility() {
        // After a 100 ms delay, applies the same banner visibility rule as showBanners, using the
        // presenter's stored list. It does not rebuild the slides.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Banner> banners = presenter.getBanners();
                if (banners == null) {
                    setVisibility(R.id.fl_bannner, View.GONE);
                    setVisibility(R.id.pagerIndicator, View.GONE);
                    return;
                }
                if (banners.size() == 0) {
                    setVisibility(R.id.fl_bannner, View.GONE);
                    setVisibility(R.id.pagerIndicator, View.GONE);
                } else {
                    setVisibility(R.id.fl_bannner, View.VISIBLE);
                    setVisibility(R.id.pagerIndicator, View.VISIBLE);

                }
            }
        }, 100);

    }

    /**
     * Leaves any previous room with exitRoom(0) first. If a minimized session is active and the
     * video channel is still joined, the current room is entered again through onEnterRoom without
     * a new join and the active flag is cleared. Otherwise the presenter joins.
     */
    public final synchronized void initLantaRen(Family family) {
        MLog.i("voice_room_flow", "initLantaRen ");
        if (family == null) {
            return;
        }

        presenter.exitRoom(0);
        if (FloatWindowManager.getInstance().active && VideoManager.getInstance().isJoined()) {
            onEnterRoom(presenter.getLantaRen());
            FloatWindowManager.getInstance().active = false;
        } else {
            presenter.joinRoom();
        }
    }

    /**
     * Needs the mic button and the close button. The targets are added in a posted Runnable, so
     * the views are laid out first. A room manager gets two steps (more operations, then the mic),
     * and anyone else gets one. Dismissing saves the "ALL" flag as false.
     */
    public synchronized void showGuide() {
        if (topView == null) {
            return;
        }
        if (settingView == null) {
            return;
        }
        final View micView = settingView.findViewById(R.id.tv_pick_mic);
        final View moreView = topView.findViewById(R.id.iv_close);
        if (micView == null || moreView == null) {
            return;
        }

        guideView = new GuideBuilder(getActivity());
        moreView.post(new Runnable() {
            @Override
            public void run() {

                if (presenter.getLantaRen() != null && presenter.getLantaRen().isManager()) {
                    guideView.addTarget(moreView, new GuideLayer(R.layout.guide_click_more_operation_full, R.id.iv_point));
                    guideView.addTarget(micView, new GuideLayer(R.layout.guide_on_wheat_manger_full, R.id.iv_point));
                } else {
                    guideView.addTarget(micView, new GuideLayer(R.layout.guide_on_wheat_full, R.id.iv_point));
                }
                guideView.setLightType(LightType.NOLIGHT).setOnDismissListener(new GuideView.OnDismissListener() {
                    @Override
                    public void dismiss() {
                        presenter.saveFullFlag("ALL", false);
                    }
                }).build();
                guideView.show();
            }
        });

    }

    /**
     * Scales the bitmap to the real window size, each axis on its own. For example, a 1080x2340
     * window and a 720x1280 bitmap give xScale 1.5 and yScale 1.828.
     */
    public void fitBitmapToScreen(Bitmap bmp, ImageView bgView) {
        if (bgView != null && bmp != null) {
            int winWidth = DisplayHelper.getWindowRealWidth(getContext());
            int winHeight = DisplayHelper.getWindowRealHeight(getContext());
            MLog.d("voice_room_ui", "winWidth = " + winWidth + "// winHeight = " + winHeight);
            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();
            MLog.d("voice_room_ui", "bmpWidth = " + bmpWidth + "// bmpHeight = " + bmpHeight);
            float xScale = 1.0f * winWidth / bmpWidth * 1.0f;
            float yScale = 1.0f * winHeight / bmpHeight * 1.0f;
            MLog.d("voice_room_ui", "xScale = " + xScale + "// yScale = " + yScale);


            if (bgMatrix == null) {
                bgMatrix = new Matrix();
            }
            // Scales below 1 are raised to 1, so large images are never shrunk. A 1440x2560 bitmap
            // on a 1080x2340 window gives 0.75 and 0.914, both become 1, and the ImageView crops
            // the overflow.
            if (xScale < 1) {
                xScale = 1;
            }
            if (yScale < 1) {
                yScale = 1;
            }
            bgMatrix.setScale(xScale, yScale);
            // ImageView applies an image matrix only with the MATRIX scale type, so the type is
            // set before the matrix.
            bgView.setScaleType(ImageView.ScaleType.MATRIX);   //required
            bgView.setImageMatrix(bgMatrix);
            bgView.setImageBitmap(bmp);
        }
    }


    @Override
    public void onMicFreeChanged(boolean micFree) {
        if (settingView != null) {
            // The apply button shows when the mic is free or when the viewer is not a room
            // manager. getLantaRen must be non-null here.
            settingView.setApplyVisible(micFree || presenter.getLantaRen().isNotManager());
        }
    }


    /**
     * Stops the music, marks a reverse call, exits the room through the presenter and posts
     * leaveRoom(null, null). While the video channel is still joined, it waits 500 ms before
     * releaseVoiceChannelState; otherwise it releases at once.
     */
    public final void startReverseCall() {
        MusicManageUtil.Companion.getInstance().release();
        reverseCalling = true;
        if (presenter.getLantaRen() != null) {

            presenter.exitLantaRen(presenter.getRoomId());
        }
        leaveRoom(null, null);
        if (VideoManager.getInstance().isJoined()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    MLog.i("voice_room_flow", "1--leaveChannel");
                    releaseVoiceChannelState();
                }
            }, 500);
        } else {
            MLog.i("voice_room_flow", "2--leaveChannel");
            releaseVoiceChannelState();
        }
    }

    public void updateBanners(List<Banner> banners, SliderLayout bannerSlider) {
        if (bannerSlider == null) {
            return;
        }
        // Slides are always cleared first, so calling again with a new list replaces the slides
        // instead of adding to them.
        bannerSlider.removeAllSliders();
        if (banners == null || banners.size() <= 0) {
            bannerSlider.setVisibility(View.GONE);
        } else {
            bannerSlider.setVisibility(View.VISIBLE);
            // Each banner becomes one slide at its index, with its image and with its redirect URL
            // stored as the description that bannerCallback reads.
            for (int i = 0; i < banners.size(); i++) {
                BaseSliderView textSliderView = new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                textSliderView
                        .setUrl(banners.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                textSliderView.setOnSliderClickListener(bannerCallback);
                textSliderView.setPosition(i);
                textSliderView.setDescription(banners.get(i).getRedirect_url());
                bannerSlider.addSlider(textSliderView);
            }
        }
        if (banners != null) {
            // With exactly one banner, cycling stops and the indicator is hidden. Lists of two or
            // more keep the slider's current cycling.
            if (banners.size() == 1) {
                bannerSlider.stopAutoCycle();
                bannerSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            }
        }
    }

    public void setupHotWordList() {
        if (hotWordRecycler != null) {
            // Hot words scroll in a horizontal row. The adapter receives the presenter, and taps
            // go to hotWordCallback.
            hotWordRecycler.setLayoutManager(new WLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            hotWordRecycler.setAdapter(hotWordAdapter = new HotWordAdapter(presenter));
            hotWordAdapter.setItemListener(hotWordCallback);

        }

    }

    /**
     * Opens the gift panel for one recipient built from the given id, nickname and avatar, in
     * personal mode with "all" off and the selection cleared.
     */
    public void openGiftDialog(int user_id, String nickname, String avatar_url) {
        if (giftView == null) return;
        giftView.setOptionType("familychat_personal");
        giftView.setAll(false);
        User user = new User();
        user.setId(user_id);
        user.setNickname(nickname);
        user.setAvatar_url(avatar_url);
        giftView.setSingleUser(user);
        giftView.open();
        giftView.clearSelection();
    }

    @Override
    public void onHotWordsChanged() {
        if (hotWordRecycler != null && hotWordAdapter != null) {
            // Only a non-empty word list changes the views. It marks the row as expanded and shows
            // it without the slide animation, and an empty list leaves everything as it was.
            if (presenter.getFastWords().size() > 0) {
                hotWordExpanded = true;
                hotWordAdapter.notifyDataSetChanged();
                showHotWordIcon.setVisibility(VISIBLE);
                hotWordRecycler.setVisibility(VISIBLE);

            }
        }

    }

    @Override
    public synchronized void leaveRoom(final FamilyVoiceRoomP state, final AgoraDialog dialog) {
        // Same as leaveRoomWithState without a live room to switch to.
        leaveRoomWithState(state, dialog, null);
    }


    @Override
    public synchronized void handleIncomingCall(final AgoraDialog dialog) {
        if (dialog == null) {
            return;
        }

        // A reject, cancel, close or timeout ends the call. The tip is dismissed only when the
        // ended call has the same id as the stored dialog, and nothing else happens.
        if (dialog.isReject() || dialog.isCancel() || dialog.isClose() || dialog.isTimeout()) {
            if (currentAgoraDialog != null && topTipView != null) {
                if (dialog.getId().equals(currentAgoraDialog.getId())) {
                    topTipView.dismiss();
                }

            }
            return;
        }


        // The other party is the receiver when this user placed the call and the sender otherwise.
        // A missing party or current activity stops here, before the dialog is stored.
        final User caller = dialog.isICall() ? dialog.getReceiver() : dialog.getSender();
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (caller == null || activity == null) {
            return;
        }
        currentAgoraDialog = dialog;


        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // A new tip view is made and attached for every incoming call, on the main thread,
                // with scene 3 and the call's dialog.
                topTipView = new VideoTopTipView(activity);
                topTipView.attach(R.layout.layout_video_top_tip, activity);
                topTipView.setCallBack(topTipCallback);
                topTipView.setSence(3);
                topTipView.show(dialog);

            }
        });

    }

    public void showInputBox() {

        // The real input is shown with its panels closed, and the more-actions container is
        // hidden; onPanelHidden reverses both.
        if (chatInput != null) {
            chatInput.setVisibility(android.view.View.VISIBLE);
            chatInput.hidePanels();
        }
        setVisibility(R.id.more_view_container, View.GONE);
    }

    @Override
    public void showRedPacket(RedPacket redPacket) {
        // A new red packet dialog is made for each red packet, with redPacketCallback attached.
        RedPacketDialog redPacketDialog = new RedPacketDialog(getActivity(), redPacket);
        redPacketDialog.setCallback(redPacketCallback);
        redPacketDialog.show();
    }

    /**
     * onSent passes red_packet_id as the id argument of openGiftDialog, together with the nickname
     * and avatar. onRedPacket hands the packet and this listener to RedPacketDialogHelper.
     */
    public RedPacketDialog.RedPacketDialogListener redPacketCallback = new RedPacketDialog.RedPacketDialogListener() {
        @Override
        public void onSent(int red_packet_id, String nickname, String avatar_url) {

            openGiftDialog(red_packet_id, nickname, avatar_url);
        }

        @Override
        public void onRedPacket(RedPacket redPacket) {

            RedPacketDialogHelper.onRedPacketSent(this, redPacket);

        }
    };


}
