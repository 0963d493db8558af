/*
 * Runs a one-to-one chat screen. It builds the message list, input bar, banners, gift panel and
 * intimacy header, passes user actions to ChatPresenter, and shows what the presenter sends back
 * through the ChatView callbacks. Setup happens in three steps: onCreateContent looks up the
 * views, addViewAction attaches the listeners, and onAfterCreate reads the UserForm parameter,
 * wires the adapter and input, and starts loading. onDestroy undoes the EventBus registration and
 * releases the widgets. A shared Handler delays hiding the assistant tip and merges
 * scroll-to-latest requests. The fields bottomBarHidden, giftPending, hasShownFollowGuide and
 * firstResume carry state between the scroll, keyboard, panel and lifecycle callbacks.
 */
package c.m.chat;

import listener.ClickListener;

import listener.ConfirmCallback;

import chatdialog.LoveTreeTipDialog;
import chatdialog.RedPacketDialog;
import chatdialog.RedPacketDialogHelper;
import chatdialog.RewardGuideDialog;
import chatdialog.TopicDialog;

import chatdialog.RemarkDialog;

import guard.ClickGuard;

import app.dialog.PopupMenuDialog;
import app.dialog.TipDialog;

import app.image.ImageLoader;
import app.image.BasePresenter2;

import app.chat.widget.ChatViewUtils;
import app.chat.widget.GiftComboUtils;

import app.slider.BaseSliderView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.ChatInput2;
import com.app.activity.BaseWidget;
import com.app.model.BaseRuntimeData;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.ChatAssistantMenu;
import com.app.model.protocol.bean.ChatRewardGuide;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.IntimacyInfo;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.LoveTreeTag;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.views.HtmlTextView;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.LightType;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.VoiceRemarkDialog;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView;
import com.bravatro.kiwi.view.WsTipView;

import app.chat.ui.ChatAdapter;
import app.chat.ChatPresenter;
import app.chat.ui.ChatView;

import app.svga.ItemHelper;
import app.svga.ListItem;

import app.call.dialog.CallDialogManager;

import app.bridge.ApiLocator;
import app.bridge.BridgeFactory;

import app.gift2.GiftActionsKt;

import chatinput.ChatInputHelper;

import menu.DialogItem;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.app.util.StatusBarHelper;

import voice.VoiceRecordCallback;
import voice.VoiceRecordDefaults;

import permission.PermissionChecker;
import permission.PermissionRequester;

import menu.ActionMenu;

import guide.GuideLayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements ChatView so the presenter can push results back, and FastReplyCallback so the fast
 * reply list can report to it. Most listeners are public fields created during construction, so
 * they already exist when addViewAction and onAfterCreate hand them to the widgets.
 */
public class CMMChatWidget extends BaseWidget implements ChatView, FastReplyListView.FastReplyCallback {

    public RecyclerView messageList;
    public LinearLayoutManager layoutManager;
    public ChatAdapter chatAdapter;
    public TextView unreadCountView;
    /**
     * Created the first time the add_remark menu item is chosen, then reused, so it keeps the chat
     * user it was built with.
     */
    public RemarkDialog remarkDialog;
    public FastReplyListView fastReplyList;
    /**
     * Created lazily by appendMessage and reused; showRemarkResult dismisses it.
     */
    public VoiceRemarkDialog quickReplyDialog;

    /**
     * Parameter the screen was opened with. onAfterCreate and onNewIntent read it from getParam,
     * and onResume consumes its one-shot action field.
     */
    public UserForm userForm;
    public ImageView chatBackground;
    public TextView chatTitleView;

    /**
     * Created lazily by getPresenter. Only onPause and getQuickRepliesSuccess check it for null;
     * the other methods assume it exists.
     */
    public ChatPresenter presenter;

    public LinearLayout topTagLayout;
    public SliderLayout bannerSlider;
    public GiftView giftView;
    public View followView;

    public ProgressBar progressBar;
    public LinearLayout rewardGuideLayout;
    public TextView assistantTipView;

    public SVGAImageView intimacySvga;
    public ChatInput2 chatInput;
    public PagerIndicator bannerIndicator;
    public HtmlTextView antiFraudTipView;
    public View bannerContainer;
    /**
     * Set once the follow banner has been shown, so showFollowGuide shows it at most once per
     * widget instance.
     */
    public boolean hasShownFollowGuide;
    /**
     * Built on first use by showVoiceQuickReplyGuide and then reused; its isShowing check prevents
     * a second overlay while one is up.
     */
    public GuideBuilder voiceGuide;
    public View titleLayout;
    /**
     * Position of the last red packet opened through openRedPacket. The dialog's grab callback
     * reads this field, so a later openRedPacket call changes which item that callback updates.
     */
    public int redPacketPosition;
    /**
     * Conversation-list row for the chat user, looked up once in showGiftCount. The setting_top
     * menu action passes it to presenter.toggleTop, and the pin item is left out of the menu when
     * no row exists.
     */
    public ChatListDM chatListItem;

    /**
     * True only until the first onResume, which hands it to presenter.setFirstEnter and then
     * clears it.
     */
    public boolean firstResume = true;
    /**
     * True while the scroll listener has slid the banner, indicator and reward guide out of view.
     * It stops the slide animations from repeating on every scroll event.
     */
    public boolean bottomBarHidden;

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Registered here and unregistered in onDestroy; onEventMainThread receives the Integer
        // events.
        EventBus.getDefault().register(this);
        // A missing parameter, or one that is not a UserForm, lands in the catch and leaves
        // userForm null, which closes the screen just below.
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }
        MLog.d("chatdev", "ChatWidget onAfterCreate userForm " + userForm);
        if (userForm == null) {
            finish();
            return;
        }
        chatTitleView.setText(userForm.getNickName());
        // Uses the partner's avatar from the form as the chat background. showUser loads it from
        // the user data only when the form has no avatar, so the two paths never both load it.
        if (chatBackground != null && !TextUtils.isEmpty(userForm.getAvatar_url())) {
            final ImageLoader loader = new ImageLoader(-1);
            loader.loadBitmap(userForm.getAvatar_url(), new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap data) {
                    if (data != null) {
                        MLog.d("imgdev", "Width " + data.getWidth() + "; Height " + data.getHeight());
                        Bitmap bitmapNew = loader.processBitmap(CMMChatWidget.this.getContext(), data, 2);
                        chatBackground.setImageBitmap(bitmapNew);
                    }
                }
            });
        }
        refreshUnreadCount();
        // applyUserForm runs before the calls below that read presenter.getChatUserId() and
        // getUser2(), and before the adapter is built over the presenter.
        presenter.applyUserForm(userForm);
        giftView.init(mActivity, presenter.getChatUserId(), null, false);
        chatAdapter = new ChatAdapter(this.getContext(), presenter);
        messageList.setAdapter(chatAdapter);
        // Any change in the list's height schedules a scroll to the newest message; see
        // layoutChangeListener.
        messageList.addOnLayoutChangeListener(layoutChangeListener);
        chatInput.initVoice(getActivity(), FileUtil.getCachePath());
        // Ties the input's saved state to this pair of user ids; onChatListChanged sets it again
        // when switching conversations.
        chatInput.setSession(userForm.userid, presenter.getUser2().getId());
        // Taps in the more panel arrive at actionMenuListener as action strings.
        chatInput.setMorePanelData(presenter.getMorePanelItems(), actionMenuListener);
        // Loading starts only after the adapter has been attached to messageList.
        presenter.loadChatData();
        presenter.initBarrageFilter();
        if (presenter.isVideoCallHidden()) {
            chatInput.setViewVisibilityById(R.id.fl_iv_call, View.GONE);
            chatInput.setViewVisibilityById(R.id.iv_call, View.GONE);
        }
        // The integer event 30 is for other EventBus subscribers; this class's own subscriber acts
        // only on 10.
        EventBus.getDefault().post(30);
    }

    /**
     * Runs on the badge view's message queue, so callers on any thread, including the EventBus
     * subscriber, can use it. It reads the total unread count from ChatListDM and caps the
     * display: 5 shows "5", 150 shows "99+", and 0 or less hides the badge.
     */
    public final void refreshUnreadCount() {
        unreadCountView.post(new Runnable() {
            @Override
            public void run() {
                int sum = ChatListDM.getChatUnreadCount();
                if (MLog.debug) {
                    MLog.d("chatlist", "update " + sum);
                }
                if (sum > 0 && unreadCountView != null) {
                    unreadCountView.setVisibility(View.VISIBLE);
                    if (sum > 99) {
                        unreadCountView.setText("99+");
                    } else {
                        unreadCountView.setText("" + sum);
                    }
                } else {
                    if (unreadCountView != null) {
                        unreadCountView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onCreateContent() {
        // Every findViewById below depends on this layout being loaded first.
        loadLayout(R.layout.cmm_chat_widget);
        WsTipView viewWstip = (WsTipView) findViewById(R.id.view_ws_tip);
        chatInput = (ChatInput2) this.findViewById(R.id.chat_input);
        RecyclerView comboView = (RecyclerView) findViewById(R.id.rv_image);
        chatInput.setRvImage(comboView);
        // Emoticon keyword matching is set up only when client config exists; otherwise both
        // setters are skipped.
        ClientConfigP config = presenter.getClientConfig();
        if (config != null) {
            chatInput.setEmoticonKeywords(config.getEmoticon_keywords());
            chatInput.setKeyword_max_length(config.getKeyword_max_length());
        }
        followView = findViewById(R.id.arl_follow);
        ImageView callEnter = (ImageView) findViewById(R.id.iv_call);
        topTagLayout = (LinearLayout) findViewById(R.id.ll_top_tag);
        unreadCountView = (TextView) findViewById(R.id.tv_unread_count);
        assistantTipView = (TextView) findViewById(R.id.tv_chat_guide);
        bannerIndicator = (PagerIndicator) findViewById(R.id.pagerIndicator);
        bannerSlider = (SliderLayout) findViewById(R.id.slider_banner);
        // The slider uses the separately declared indicator in place of its built-in one.
        bannerSlider.setCustomIndicator(bannerIndicator);
        progressBar = (ProgressBar) findViewById(R.id.pb_reward_guide);
        messageList = (RecyclerView) findViewById(R.id.recyclerview);
        // ChatScrollLayoutManager is installed here; notifyMessagesChanged later casts the list's
        // manager back to LinearLayoutManager.
        layoutManager = new ChatScrollLayoutManager(getContext());
        messageList.setLayoutManager(layoutManager);
        giftView = (GiftView) findViewById(R.id.giftview);
        bannerContainer = findViewById(R.id.fl_bannner);
        // Pull-down refresh is the only gesture enabled. It calls onRefresh, which loads earlier
        // messages, and requestDataFinish stops the spinner.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableAutoLoadMore(false);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setOnRefreshListener(this);
        intimacySvga = (SVGAImageView) findViewById(R.id.svg_intimacy);
        chatBackground = (ImageView) findViewById(R.id.iv_chat_bg);
        presenter.getRouter().setTitleCallback(null);
        titleLayout = findViewById(R.id.layout_title);
        // The fast reply list is bound only when the current user is not a man. Otherwise
        // fastReplyList stays null, and resetFastReplyScroll and updateMessage check for that.
        if (!BaseRuntimeData.getInstance().getUser().isMan()) {
            fastReplyList = (FastReplyListView) findViewById(R.id.fast_reply_list_view);
            // 快捷回复
            fastReplyList.setIFastReplyCallback(this);
            fastReplyList.setVisibility(View.VISIBLE);
        }
        chatTitleView = (TextView) findViewById(R.id.txt_top_center);
        // 反诈提示
        antiFraudTipView = (HtmlTextView) findViewById(R.id.tv_p2p_chat_tip);
        // Pads the title bar for the status bar of the hosting activity.
        StatusBarHelper.getInstance().fitTitleBar(getActivity(), titleLayout);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // Connects the listener fields to their views and relies on onCreateContent having already
        // set chatInput, giftView and messageList. Every click in the title, intimacy, follow and
        // reward areas goes to the single clickListener, which dispatches on view id.
        chatInput.setVoiceListener(voiceListener);
        chatInput.setCallback(inputCallback);
        giftView.setCallback(giftViewCallback);

        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        setViewOnClick(R.id.iv_close_tip, clickListener);
        setViewOnClick(R.id.iv_gift, clickListener);
        setViewOnClick(R.id.iv_call, clickListener);
        setViewOnClick(R.id.svg_intimacy, clickListener);
        setViewOnClick(R.id.tv_follow, clickListener);
        setViewOnClick(R.id.iv_close_follow, clickListener);
        setViewOnClick(R.id.iv_left_avatar, clickListener);
        setViewOnClick(R.id.iv_right_avatar, clickListener);
        messageList.addOnScrollListener(scrollListener);
        setViewOnClick(R.id.ll_reward_guide, clickListener);
        setViewOnClick(R.id.iv_love_tree_tag, clickListener);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh loads older messages, not newer ones.
        this.presenter.loadPrevMessages();
    }


    @Override
    public BasePresenter2 getPresenter() {
        // Creates the presenter on the first call and returns that same instance afterwards.
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The form's action is a one-shot request: "gift" opens the gift view through hideLoading
        // and "love_tree" opens the love tree. Clearing it stops the next resume from repeating
        // the action.
        if (userForm != null && TextUtils.equals(userForm.action, "gift")) {
            userForm.action = "";
            hideLoading();
        } else if (userForm != null && TextUtils.equals(userForm.action, "love_tree")) {
            userForm.action = "";
            presenter.openLoveTree();
        }
        // Every resume reports the chat as read and reloads the chat user.
        presenter.reportRead();
        presenter.loadChatUser(false);
        presenter.setFirstEnter(firstResume);
        firstResume = false;
        // Refreshes the fast reply list and resets the voice button on every return to the screen.
        resetFastReplyScroll();
        if (chatInput != null) {
            chatInput.resetVoiceButton();
        }
    }

    @Override
    public void onPause() {
        // Pausing forwards to presenter.onStart, guarded in case no presenter was ever created.
        super.onPause();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void showUser(User u) {
        // Applies the partner's data to the header and input. It is ignored when the activity is
        // no longer usable or the user is null. Some sections, such as the top tags and the
        // distance, change only when new data is present, so older values stay otherwise.
        if (Util.isActivityUseable(getActivity()) && u != null) {
            presenter.refreshChatData();
            chatTitleView.setText(u.getShowName());

            List<String> topTags = u.getChat_top_tags();
            // Old tags are removed only when a non-empty list arrives. Each tag is an image 16dp
            // high, with a 5dp left margin from the second tag on, so three tags get margins 0, 5
            // and 5.
            if (topTags != null && topTags.size() > 0) {
                topTagLayout.removeAllViews();
                for (int i = 0; i < topTags.size(); i++) {
                    String url = topTags.get(i);
                    ImageView iv = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayHelper
                            .dp2px(16));
                    if (i != 0) {
                        params.leftMargin = DisplayHelper.dp2px(5);
                    }
                    iv.setLayoutParams(params);
                    imagePresenter.displayImage(url, iv);
                    topTagLayout.addView(iv);
                }
            }
            IntimacyInfo intimacyInfo = u.getIntimacy_info();
            // When intimacy text exists, the two-avatar intimacy header replaces the centered
            // title block; without it the title block is shown and the intimacy header is hidden.
            if (intimacyInfo != null && !TextUtils.isEmpty(intimacyInfo.getIntimacy_text())) {
                bindIntimacy(u, intimacyInfo);
            } else {
                setVisibility(R.id.ll_center, View.VISIBLE);
                setVisibility(R.id.cl_intimacy, View.GONE);
            }
            // The call animation on the input shows unless the server hides the dialog icon.
            if (!u.isHidden_dialog_icon()) {
                showChatCallEffect();
            }
            UserDynamic cmmNestFeedP = u.getNewest_feed();
            if (cmmNestFeedP != null) {
                // The partner's newest feed is handed to the presenter as a dynamic message.
                presenter.addDynamicMessage(cmmNestFeedP);
            }
            showFollowGuide(u.isGuide_follow());

            if (!TextUtils.isEmpty(u.getLocation_text())) {
                setText(R.id.tv_distance, u.getLocation_text());
                setVisibility(R.id.tv_distance, View.VISIBLE);
            }
            if (chatInput != null) {
                chatInput.setHint(u.getChat_placeholder());
            }
            presenter.setLoveTreeSupported(u.isIs_support_love_tree());
            chatInput.setSupportLoveTree(u.isIs_support_love_tree());
            // The assistant tip shows only when the menu exists and its tip text is non-empty. Any
            // pending hide message is removed first so only the newest timer counts. tip_duration
            // is multiplied into milliseconds, so 5 hides the tip after 5000 ms.
            if (u.getChat_assistant_menu() != null && chatInput != null) {
                ChatAssistantMenu assistantMenu = u.getChat_assistant_menu();
                if (!TextUtils.isEmpty(assistantMenu.getTip())) {
                    if (assistantTipView != null) {
                        assistantTipView.setVisibility(View.VISIBLE);
                        assistantTipView.setText(assistantMenu.getTip());
                        if (handler.hasMessages(hideTipMessage)) {
                            handler.removeMessages(hideTipMessage);
                        }
                        handler.sendEmptyMessageDelayed(hideTipMessage, assistantMenu.getTip_duration() * 1000);
                    } else {
                        setVisibility(assistantTipView, View.INVISIBLE);
                    }
                } else {
                    setVisibility(assistantTipView, View.INVISIBLE);
                }
            }
            if (u.getChat_reward_guide() != null) {
                // Stored only while the user has a reward guide; otherwise it is set to null, and
                // the scroll and keyboard callbacks that check it for null leave it alone.
                rewardGuideLayout = (LinearLayout) findViewById(R.id.ll_reward_guide);

                setVisibility(R.id.ll_reward_guide, View.VISIBLE);
                ChatRewardGuide chatRewardGuideP = u.getChat_reward_guide();
                displayImageWithCacheable(R.id.iv_reward_guide, chatRewardGuideP.getImage_url(), -1);

                // The bar shows molecule out of denominator, for example 3 of 10.
                progressBar.setMax(chatRewardGuideP.getDenominator());
                progressBar.setProgress(chatRewardGuideP.getMolecule());
            } else {
                rewardGuideLayout = null;
            }

            // A server-supplied anti-fraud tip takes priority. Otherwise a local string, chosen by
            // whether the current user is a man, is rendered as HTML.
            if (!TextUtils.isEmpty(u.getAnti_fraud_tip())) {
                if (antiFraudTipView != null) {
                    antiFraudTipView.setHtmlText(u.getAnti_fraud_tip());
                }
            } else {
                String p2pChatTip = getString(presenter.getUser2().isMan() ? R.string.p2p_chat_tip : R.string.p2p_chat_woman_tip);
                setText(R.id.tv_p2p_chat_tip, Html.fromHtml(p2pChatTip));
            }
            // For a sealed partner account a tip dialog appears, and its confirm button closes the
            // chat through confirmCallback.
            if (u.isSealAccount()) {
                TipDialog tipDialog = new TipDialog(getContext(), u.getStatus_text());
                tipDialog.setConfirmText(getString(R.string.got_it));
                tipDialog.setConfirmCallback(confirmCallback);
                tipDialog.show();
            }
            // Fallback background load, used only when the launch form had no avatar but the
            // loaded user has one.
            if (userForm != null && TextUtils.isEmpty(userForm.getAvatar_url()) && !TextUtils.isEmpty(u.getAvatar_url())) {
                final ImageLoader loader = new ImageLoader(-1);
                loader.loadBitmap(u.getAvatar_url(), new RequestDataCallback<Bitmap>() {
                    @Override
                    public void dataCallback(Bitmap data) {
                        if (data != null) {
                            MLog.d("imgdev", "Width " + data.getWidth() + "; Height " + data.getHeight());
                            Bitmap bitmapNew = loader.processBitmap(CMMChatWidget.this.getContext(), data, 2);
                            chatBackground.setImageBitmap(bitmapNew);
                        }
                    }
                });
            }
            // The voice reply guide is offered only when quick replies are off and the audio guide
            // flag is on; showVoiceReplyGuide itself stops once the guide has finished before.
            if (!u.isShow_quick_reply() && u.isShow_audio_guide()) {
                showVoiceReplyGuide();
            }

            LoveTreeTag loveTreeTag = u.getLove_tree_tag();
            if (loveTreeTag != null) {
                // INVISIBLE rather than GONE keeps the tag's space in the layout when no tag
                // exists.
                setVisibility(R.id.iv_love_tree_tag, View.VISIBLE);
                displayImageWithCacheable(R.id.iv_love_tree_tag, loveTreeTag.getTag_url(), -1);
            } else {
                setVisibility(R.id.iv_love_tree_tag, View.INVISIBLE);
            }
        }
    }

    @Override
    public void showInteraction(InterAction interAction) {
        // Only intimacy interactions touch the header, and missing intimacy info returns before
        // the follow guide check. Storing the info on the chat user makes later svg_intimacy
        // clicks use the newest click URL.
        if (interAction.isIntimacy()) {
            IntimacyInfo intimacyInfo = interAction.getIntimacy_info();
            if (intimacyInfo == null) {
                return;
            }
            if (!TextUtils.isEmpty(intimacyInfo.getIntimacy_text())) {
                if (presenter.getChatUser() != null) {
                    presenter.getChatUser().setIntimacy_info(intimacyInfo);
                }
                bindIntimacy(presenter.getChatUser(), intimacyInfo);
            } else {
                setVisibility(R.id.cl_intimacy, View.GONE);
            }
        }
        showFollowGuide(interAction.isGuide_follow());
    }

    @Override
    public void openRedPacket(RedPacket redPacket, int position) {
        redPacketPosition = position;
        // A packet with status 0 that the partner sent opens the grab dialog. A packet this user
        // sent, or one with any other status, opens its client URL instead.
        if (redPacket.getStatus() == 0 && !presenter.getMessage(position).isSelfSend()) {
            RedPacketDialog dialog = new RedPacketDialog(getContext(), redPacket);
            dialog.setRedPacketListener(new RedPacketDialog.RedPacketDialogListener() {
                @Override
                public void onGrabbed(RedPacket redPacket) {
                    presenter.updateRedPacket(redPacket, redPacketPosition);
                }

                @Override
                public void onError(int code, String error, String error_tip) {
                    // Showing the error is delegated to RedPacketDialogHelper, which receives the
                    // listener itself.
                    RedPacketDialogHelper.handleError(this, code, error, error_tip);
                }
            });
            dialog.show();
        } else {
            presenter.openUrl(redPacket.getClient_url());
        }
    }

    /**
     * Message codes for handler: hideTipMessage hides the assistant tip and scrollMessage scrolls
     * to the newest message.
     */
    public int hideTipMessage = 1;
    public int scrollMessage = 2;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the widget. showUser and scheduleScrollToLatest queue messages on it, and onKeyboardHide
     * posts a delayed runnable to it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == hideTipMessage) {
                setVisibility(assistantTipView, View.INVISIBLE);
            } else if (msg.what == scrollMessage) {
                scrollToLatest();
            }
        }
    };

    public void scheduleScrollToLatest() {
        // Merges scroll requests. While a scroll message is pending, further calls return at once,
        // so several layout or panel changes within 100 ms produce a single scrollToLatest.
        if (handler.hasMessages(scrollMessage)) {
            return;
        }
        handler.sendEmptyMessageDelayed(scrollMessage, 100);
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops, the views that onScrolled hid slide back in, unless an input
            // panel is open.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (bottomBarHidden && chatInput != null && !chatInput.isAnyPanelOpen()) {
                    bottomBarHidden = false;
                    ChatViewUtils.slideViewSimple(bannerContainer, true);
                    ChatViewUtils.slideViewSimple(bannerIndicator, true);
                    ChatViewUtils.slideViewSimple(rewardGuideLayout, true);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The absolute value of dx minus dy must exceed 50. With dx = 0, a step of dy = 60 or
            // dy = -60 hides the banner area and dy = 30 does not. bottomBarHidden makes the slide
            // run once until the idle state brings the views back.
            if (Math.abs(dx - dy) > 50) {
                if (!bottomBarHidden && chatInput != null && !chatInput.isAnyPanelOpen()) {
                    bottomBarHidden = true;
                    ChatViewUtils.slideViewSimple(bannerContainer, false);
                    ChatViewUtils.slideViewSimple(bannerIndicator, false);
                    ChatViewUtils.slideViewSimple(rewardGuideLayout, false);
                }
            }
        }
    };

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches every registered click by view id; an id with no branch here does
            // nothing.
            if (v.getId() == R.id.svg_intimacy) {
                if (presenter.getChatUser() != null && presenter.getChatUser().getIntimacy_info() != null) {
                    CMMChatWidget.this.presenter.openUrl(presenter.getChatUser().getIntimacy_info().getClick_url());
                }
            } else if (v.getId() == R.id.view_top_left) {
                // exitChat saves the draft before the screen closes.
                CMMChatWidget.this.exitChat();
                finish();
            } else if (v.getId() == R.id.view_top_right) {
                // Opens either the seal setting or the chat options menu; see
                // getUserFeedSealStatus.
                getUserFeedSealStatus();
            } else if (v.getId() == R.id.iv_close_tip) {
                // 关闭提示按钮不做处理
            } else if (v.getId() == R.id.iv_gift) {//打开礼物
                hideLoading();
            } else if (v.getId() == R.id.iv_call) {
                CMMChatWidget.this.presenter.loadDialogButtons(false);
            } else if (v.getId() == R.id.iv_left_avatar) {
                // The left avatar is the current user from getUser2 and the right avatar is the
                // partner, matching the layout bindIntimacy fills.
                presenter.getRouter().openUserProfile(presenter.getUser2().getId());

            } else if (v.getId() == R.id.iv_right_avatar) {
                presenter.getRouter().openUserProfile(presenter.getChatUserId());

            } else if (v.getId() == R.id.tv_follow) {
                presenter.refreshFollowState();
            } else if (v.getId() == R.id.iv_close_follow) {
                // Closing the follow banner also sends a guide_follow request with the partner's
                // id through the app host bridge.
                hideFollowGuide();
                BridgeFactory.createAppHost().requestWithParams(String.valueOf(presenter.getChatUserId()), "guide_follow", "guide_follow", 0,
                        null);
            } else if (v.getId() == R.id.ll_reward_guide) {
                // A click before the partner or its reward guide has loaded does nothing.
                if (presenter.getChatUser() == null || presenter.getChatUser().getChat_reward_guide() == null) {
                    return;
                }
                ChatRewardGuide chatRewardGuide = presenter.getChatUser().getChat_reward_guide();
                new RewardGuideDialog(getContext(), chatRewardGuide).show();
            } else if (v.getId() == R.id.iv_love_tree_tag) {
                // Returns when the user or its love tree tag is missing, so an early tap does
                // nothing.
                User user = presenter.getChatUser();
                if (user == null) {
                    return;
                }
                LoveTreeTag loveTreeTag = user.getLove_tree_tag();
                if (loveTreeTag == null) {
                    return;
                }
                presenter.getRouter().openUrl(loveTreeTag.getClient_url());
            }
        }

        @Override
        public void onNormalClick(View paramView) {
        }
    };

    public void exitChat() {
        // Called from the back arrow and the back key. It saves the unsent input content and posts
        // the integer event 24 for other subscribers.
        if (chatInput != null) {
            chatInput.saveLastContent();
        }
        EventBus.getDefault().post(24);
    }

    /**
     * Handles both menus built in this class, the call-type menu from showDialogButtons and the
     * chat options menu from showGiftCount, by matching on the item's type string. Types with no
     * branch, such as "cancle", do nothing here.
     */
    public PopupMenuDialog.PopupMenuListener popupListener = new PopupMenuDialog.PopupMenuListener() {
        @Override
        public void onItemClick(int index, DialogItem item) {
            if ("video".equals(item.getType())) {
                // A video or audio button that carries a tip popup is given error code -2 and
                // passed to presenter.checkProtocol instead of starting the call; without a popup,
                // shareUser starts it directly. showAbilities applies the same rule to video.
                DialogButton button = presenter.findDialogButton("video");
                if (button != null && button.getTip_popup() != null) {
                    button.setError_code(-2);
                    presenter.checkProtocol(button, false);
                } else {
                    presenter.shareUser("video");
                }
            } else if ("audio".equals(item.getType())) {
                DialogButton button = presenter.findDialogButton("audio");
                if (button != null && button.getTip_popup() != null) {
                    button.setError_code(-2);
                    presenter.checkProtocol(button, false);
                } else {
                    presenter.shareUser("audio");
                }
            } else if (TextUtils.equals(item.getType(), "report")) {
                presenter.getRouter().openReport(presenter.getChatUser().getId());
            } else if (TextUtils.equals(item.getType(), "change_black")) {
                presenter.toggleBlock();
            } else if (TextUtils.equals(item.getType(), "change_follow")) {
                presenter.refreshFollowState();
            } else if (TextUtils.equals(item.getType(), "look_person_info")) {
                presenter.getRouter().openUserProfile(presenter.getChatUserId());
            } else if (TextUtils.equals(item.getType(), "setting_top")) {
                presenter.toggleTop(chatListItem);
            } else if (TextUtils.equals("add_remark", item.getType())) {
                if (presenter.getChatUser() == null) {
                    return;
                }
                // The remark dialog is built once, with the chat user at that moment, and reused;
                // its listener is set again before each show.
                if (remarkDialog == null) {
                    remarkDialog = new RemarkDialog(getActivity(), presenter.getChatUser());
                }
                remarkDialog.setListener(remarkDialogListener);
                remarkDialog.show();
            } else if (TextUtils.equals("feed_forbidden", item.getType())) {
                // The item data holds the count showGiftCount was called with, 1 or 0, and the
                // request sends the other value: 1 becomes 0 and 0 becomes 1.
                int feed_forbidden = (Integer) item.getData();
                presenter.setFeedForbidden(feed_forbidden == 1 ? 0 : 1);
            }
        }
    };

    public RemarkDialog.RemarkDialogListener remarkDialogListener = new RemarkDialog.RemarkDialogListener() {
        @Override
        public void onRemarkSaved(String remark) {
            // showPartner dismisses the remark dialog when it runs.
            presenter.setRemark2(remark);
        }

        @Override
        public void cancel() {
        }
    };

    public BaseSliderView.OnSliderClickListener sliderClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            // bindBanners stores each banner's redirect URL as the slider's description. A click
            // opens that URL, and a banner without one does nothing.
            String desc = slider.getDescription();
            if (!TextUtils.isEmpty(desc)) {
                presenter.openUrl(desc);
            }
        }
    };

    public ConfirmCallback confirmCallback = new ConfirmCallback() {
        @Override
        public void confirm(Dialog dialog) {
            // Used by the sealed-account tip in showUser; confirming closes the screen.
            finish();
        }
    };

    /**
     * 是否在关闭键盘后执行显示礼物View
     */
    public boolean giftPending = false;

    public ActionMenu.ActionListener actionMenuListener = new ActionMenu.ActionListener() {
        @Override
        public void onActionSelected(String action) {
            if (TextUtils.equals(action, "image")) {
                // The last argument, 15, matches the request code that onActivityResult handles by
                // sending all selected images together.
                PictureSelectUtil.selectImage(1, true, false, true, 15);
            } else if (TextUtils.equals(action, "camera")) {
                openCamera();
            } else if (TextUtils.equals(action, "conversation")) {
                presenter.loadDialogButtons(true);
            } else if (TextUtils.equals("guessing_game", action)) {
                startGuessingGame();
            } else if (TextUtils.equals("dice", action)) {
                sendDice();
            } else if (TextUtils.equals("send_redpacket", action)) {
                ApiLocator.getLocator().sendRedPacket(new RedPacket("send_redpacket", "chat", String.valueOf(presenter.getChatUserId())));
            } else if (TextUtils.equals("gift", action)) {
                // With no panel open, the gift view shows at once. Otherwise giftPending is set
                // and the soft input is hidden, and inputCallback.onPanelHidden shows the gift
                // view when the panel closes.
                chatInput.hideKeyboard();
                if (!chatInput.isAnyPanelOpen()) {
                    hideLoading();
                } else {
                    giftPending = true;
                    chatInput.hideSoftInput();
                }
            } else if (TextUtils.equals("love_flower", action)) {
                // Closes out the more panel through onMorePanelClicked before opening the love
                // tree.
                chatInput.onMorePanelClicked();
                presenter.openLoveTree();
            }
        }
    };

    public TopicDialog.TopicDialogListener topicListener = new TopicDialog.TopicDialogListener() {
        @Override
        public void onTopicSelected(String name) {
            // The chosen topic is sent as text with the "topic" type.
            presenter.sendTextWithType(name, "topic");
        }

        @Override
        public void onDismiss() {
        }
    };

    public final void sendDice() {
        // ClickGuard drops rapid repeat taps, so a second tap inside its window sends nothing.
        if (ClickGuard.isFastClick()) {
            return;
        }
        presenter.sendMessageOfType(16);
    }

    public void startGuessingGame() {
        // Uses the same fast-click guard as sendDice, with message type 15.
        if (ClickGuard.isFastClick()) {
            return;
        }
        presenter.sendMessageOfType(15);
    }


    public void startDialogCall(String type) {
        // Ignored while CallDialogManager reports a busy call, or when the tap comes too fast
        // after the last one. Otherwise presenter.shareUser starts the given type, which
        // bindViewState passes as "video" or "audio".
        if (CallDialogManager.getInstance().isBusyNow()) {
            return;
        }

        if (ClickGuard.isFastClick()) {
            return;
        }

        presenter.shareUser(type);
    }

    /**
     * Recording callbacks from chatInput. canRecord refuses while a call is busy. The start event
     * sends "audio" to submitUserFeedback and stops any audio the adapter is playing, while the
     * finish, cancel and error paths send "audio" to submitTextFeedback.
     */
    public VoiceRecordCallback voiceListener = new VoiceRecordCallback() {
        @Override
        public boolean canRecord() {
            return !CallDialogManager.getInstance().isBusyNow();
        }

        @Override
        public void onRecordStart() {
            presenter.submitUserFeedback("audio");
            chatAdapter.stopAudio();
        }

        @Override
        public void onTick(long time) {
            VoiceRecordDefaults.onTick(this, time);
        }

        @Override
        public void onRecordReady() {
        }

        @Override
        public boolean requestPermissionIfNeeded() {
            // Returns true when RECORD_AUDIO was missing and a request was issued, and false when
            // the permission is already granted.
            if (!PermissionChecker.getInstance().hasPermission("android.permission.RECORD_AUDIO")) {
                PermissionRequester.getInstance().requestPermission(null, true);
                return true;
            }
            return false;
        }

        @Override
        public void onRecordFinished(String path, long duration) {
            presenter.submitTextFeedback("audio");
            presenter.sendAudio(path, duration);
        }

        @Override
        public void onRecordError(String error) {
            MLog.i("chatdev", "录音出错啦! " + error);
            // The error report holds the current user's id and the error text, or a fixed fallback
            // text when the error is empty. It goes to MobclickAgent before the toast appears.
            StringBuffer message = new StringBuffer().append("uid:").append(presenter.getUser2().getId()).append("\n\r").append(TextUtils
                    .isEmpty(error) ? "录音出错了" : error);
            MobclickAgent.reportError(RuntimeData.getInstance().getContext(), message.toString());
            showToast(R.string.record_error);
            presenter.submitTextFeedback("audio");
        }

        @Override
        public void onRecordWarning(String warning) {
            showToast(warning);
        }

        @Override
        public void onRecordCancel() {
            presenter.submitTextFeedback("audio");
        }

        @Override
        public void onRecordStop() {
        }

        @Override
        public void onRecordTimeout() {
        }

        @Override
        public void onRecordPause() {
        }
    };

    public void scrollToLatest() {
        // n is the last index. The list first jumps without animation to n-1, then smooth-scrolls
        // the last step, so it does not animate through every item. With 10 messages, n = 9: it
        // jumps to 8 and glides to 9. With 2 messages only the smooth scroll runs, and an empty
        // list does nothing.
        int n = presenter.getMessages().size() - 1;
        if (n - 1 > 0) {
            messageList.scrollToPosition(n - 1);
        }
        if (n >= 0) {
            messageList.smoothScrollToPosition(n);
        }
    }

    @Override
    public void clearUnread() {

    }

    public ChatInput2.ChatInputCallback inputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onTextChanged2(CharSequence s) {
            // Clearing the text reports text feedback; any typed text makes the presenter show the
            // send button.
            if (TextUtils.isEmpty(s)) {
                presenter.submitTextFeedback("text");
            } else {
                presenter.showSendButton();
            }
        }

        @Override
        public void onQuickReplyItemClick(View view) {
            showVoiceQuickReplyGuide(view);
        }

        @Override
        public void onQuickReplySelected(QuickReply item) {
            presenter.sendQuickReply(item);
        }

        @Override
        public void onQuickReplyMore() {
            // Stores a true flag under a key ending in the current user's id, then opens the
            // open_dialog route.
            SPManager.getInstance().putBoolean("quick_reply_show_add_audio_tip_" + presenter.getUser2().getId(), true);
            presenter.getRouter().openDialog("open_dialog");
        }

        @Override
        public void onEmoticonImageSelected(EmoticonImage item) {
            presenter.sendEmoticon(item);
        }

        @Override
        public void onPanelHidden() {
            // Closing a panel clears the draft time, shows a gift view deferred by giftPending,
            // and restores the banner and indicator that onPanelShown hid.
            presenter.setDraftTime(0);
            presenter.submitTextFeedback("text");
            if (giftPending) {
                giftPending = false;
                hideLoading();
            }
            setVisibility(bannerContainer, View.VISIBLE);
            setVisibility(bannerIndicator, View.VISIBLE);
        }

        @Override
        public void onSend(int type, String content) {
            // Rapid repeat sends are dropped. A sent message clears the edit text and resets the
            // draft time.
            if (ClickGuard.isFastClick()) {
                return;
            }
            presenter.sendText(content);
            if (chatInput != null) {
                chatInput.getEtContent().setText("");
            }
            presenter.setDraftTime(0);
        }

        @Override
        public void onPanelShown(View panel) {
            if (panel.getId() == R.id.el_emoticon_panel) {
                presenter.submitUserFeedback("text");
            }
            // Brings the newest message back into view after the panel resizes the list, and hides
            // the banner area while the panel is open.
            scheduleScrollToLatest();
            setVisibility(bannerIndicator, View.GONE);
            setVisibility(bannerContainer, View.GONE);
        }

        @Override
        public void onCommonWordsClick() {
            presenter.getRouter().openCommonWords();
        }

        @Override
        public void onKeyboardHide() {
            // The reward guide reappears 300 ms after the keyboard hides; nothing happens when the
            // user has no reward guide.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rewardGuideLayout != null) {
                        rewardGuideLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
        }

        @Override
        public void onKeyboardShow() {
            presenter.showSendButton();
            setVisibility(bannerContainer, View.GONE);
            setVisibility(bannerIndicator, View.GONE);
            if (rewardGuideLayout != null) {
                rewardGuideLayout.setVisibility(View.GONE);
            }
        }


        @Override
        public void onAssistantClick() {
            // The topic dialog needs the chat user's id, so nothing happens before the user has
            // loaded.
            if (presenter.getChatUser() == null) {
                return;
            }
            MLog.i("chatdev", "显示话题库");
            TopicDialog dialog = new TopicDialog(getActivity(), String.valueOf(presenter.getChatUser().getId()));
            dialog.setListener(topicListener);
            dialog.show();
        }

        @Override
        public void onInitialized() {
            ChatInputHelper.showKeyboard(this);
        }
    };

    @Override
    public void appendMessage(ChatMsgDM message) {
        // Checks a message against the presenter's quick voice config, then opens the remark
        // dialog for it. Nothing happens without a config, and a non-empty create tip is shown as
        // a toast in place of the dialog.
        if (presenter.getQuickVoiceConfig() == null) {
            return;
        }
        if (!TextUtils.isEmpty(presenter.getQuickVoiceConfig().getCreate_tip())) {
            showToast(presenter.getQuickVoiceConfig().getCreate_tip());
            return;
        }
        // Audio length limits apply only when above 0. With a max of 10, a duration of 12 is
        // refused; with a min of 3, a duration of 2 is refused; with both at 0, any length passes.
        if (message.isAudio()) {
            Audio audio = message.getAudio();
            if (presenter.getQuickVoiceConfig().getMax_duration() > 0 && audio.getDuration() > presenter.getQuickVoiceConfig()
                    .getMax_duration()) {
                showToast("快捷语音不能超过" + presenter.getQuickVoiceConfig().getMax_duration() + "秒哦～");
                return;
            }
            if (presenter.getQuickVoiceConfig().getMin_duration() > 0 && audio.getDuration() < presenter.getQuickVoiceConfig()
                    .getMin_duration()) {
                showToast("快捷语音不能少于" + presenter.getQuickVoiceConfig().getMin_duration() + "秒哦～");
                return;
            }
        }
        // The dialog is created once and reused. The remark limits are reapplied on every call, so
        // config changes take effect.
        if (quickReplyDialog == null) {
            quickReplyDialog = new VoiceRemarkDialog(getActivity(), remarkListener);
            quickReplyDialog.setTitle("添加快捷语音备注");
        }
        quickReplyDialog.setRemarkConfig(presenter.getQuickVoiceConfig().getRemark_tip(), presenter.getQuickVoiceConfig()
                .getMax_length(), presenter.getQuickVoiceConfig().getMin_length());
        quickReplyDialog.setMessage(message);
        quickReplyDialog.show();

    }

    public VoiceRemarkDialog.VoiceRemarkListener remarkListener = new VoiceRemarkDialog.VoiceRemarkListener() {
        @Override
        public void onVoiceRemark(String remark, ChatMsgDM message, QuickReply item) {
            // Sends the message id, audio duration, audio URL and remark to the presenter;
            // showRemarkResult dismisses the dialog when called.
            presenter.sendAudioRemark(message.getId(), message.getAudio().getDuration(), message.getAudio().getAudio_url(), remark);
        }
    };

    public final synchronized void showVoiceQuickReplyGuide(final View view) {
        // Shows the quick voice overlay once per user id, then chains to the voice reply guide. If
        // the overlay was dismissed before, it goes straight to showVoiceReplyGuide. Synchronized
        // on the widget, like showVoiceReplyGuide.
        boolean isShow = SPManager.getInstance().getUserIdBoolean("add_quick_voice_view", false);
        if (isShow) {
            showVoiceReplyGuide();
            return;
        }
        if (view == null) {
            MLog.i("chatwiget", "快捷语音回复引导位置定位错误");
            return;
        }
        if (voiceGuide == null) {
            voiceGuide = new GuideBuilder(getActivity());
        } else {
            if (voiceGuide.isShowing()) {
                return;
            }
        }
        // The target is added only once the view is attached to a window. The dismiss handler
        // stores the per-user flag and then starts the next guide.
        GiftComboUtils.postWhenAttached(view, new Runnable() {
            @Override
            public void run() {
                voiceGuide.addTarget(view, new GuideLayer(R.layout.guide_voice_quick_reply, R.id.iv_point))
                        .setLightType(LightType.NOLIGHT).setOnDismissListener(new GuideView.OnDismissListener() {
                    @Override
                    public void dismiss() {
                        MLog.d("guidedev", " showVoiceQuickReplyGuide dismiss ");
                        SPManager.getInstance().putUserIdBoolean("add_quick_voice_view", true);
                        CMMChatWidget.this.showVoiceReplyGuide();
                    }
                }).build();
                voiceGuide.show();
            }
        });
    }

    @Override
    public void dismissDialog() {
        // Refreshes the list without forcing a scroll, once messageList is attached; see
        // setPanelState.
        setPanelState(false, false);
    }

    public void openCamera() {
        // The camera does not open while a call is busy.
        if (CallDialogManager.getInstance().isBusyNow()) {
            return;
        }
        //打开系统相机
        PictureSelectUtil.openCamera();
    }

    @Override
    public void setSendEnabled(boolean enable) {
        // Only a false value does anything: it turns off the reply list and hides quick replies.
        // True leaves the input as it is.
        if (chatInput != null && !enable) {
            chatInput.setShowReplyList(enable);
            if (!enable) {
                chatInput.hideQuickReplies();
            }
        }
    }

    @Override
    public void bindViewState(View view, int position) {
        // Dispatches a tapped message by kind. Images open the preview, video and audio call
        // messages start that call type, and red packets go to openRedPacketMessage; other kinds
        // do nothing.
        ChatMsgDM message = presenter.getMessage(position);
        if (message.isImage()) {
            previewImage(position);
        } else if (message.isDialogVideo()) {
            startDialogCall("video");
        } else if (message.isDialogAudio()) {
            startDialogCall("audio");
        } else if (message.isRedPacket()) {
            openRedPacketMessage(position);
        }
    }

    public final void openRedPacketMessage(int position) {
        ChatMsgDM message = presenter.getMessage(position);
        // Status 0 asks the presenter to query the packet at this position; any other status opens
        // the packet's client URL.
        if (message.getRedPacket().getStatus() == 0) {
            presenter.queryRedPacket(position);
        } else {
            presenter.openUrl(message.getRedPacket().getClient_url());
        }
    }

    public final void previewImage(int position) {
        // Builds the preview list from every image message and opens it at the tapped one, matched
        // by message id. If no id matches, the preview starts at 0. For example, if the tapped
        // message is the third image, tempPosition ends at 2. Each entry uses the big image URL
        // with an image/jpeg MIME type.
        List<ChatMsgDM> msgList = presenter.getAllImageMessages();
        final List<LocalMedia> selectImages = new ArrayList<>();
        int tempPosition = 0;
        for (int i = 0; i < msgList.size(); i++) {
            if (TextUtils.equals(presenter.getMessage(position).getId(), msgList.get(i).getId())) {
                tempPosition = i;
            }
            LocalMedia media = new LocalMedia();
            media.setMimeType("image/jpeg");
            media.setPath(msgList.get(i).getImage().getBig_url());
            selectImages.add(media);
        }
        PictureSelectUtil.preview(tempPosition, selectImages);
    }

    @Override
    public void onChatListChanged(ChatListDM chat) {
        // A null row is ignored. Otherwise the input session is set again, the presenter's chat
        // state is reset, and the router opens the chat with the row's user.
        if (chat == null) {
            return;
        }
        if (chatInput != null) {
            chatInput.setSession(userForm.userid, presenter.getUser2().getId());
        }
        presenter.resetChat(false);
        presenter.getRouter().openChatWith(chat.getUserId());
    }

    @Override
    public void showBanners(List<Banner> banners2) {
        // A null list hides the banner container. An empty list still reaches bindBanners, which
        // hides only the slider.
        if (banners2 == null) {
            setVisibility(R.id.fl_bannner, View.GONE);
        } else {
            bindBanners(banners2, bannerSlider);
        }
    }

    public void bindBanners(List<Banner> banners, SliderLayout sliderLayout) {
        // The container stays hidden while an input panel is open, as onPanelShown does.
        if (chatInput != null && chatInput.isAnyPanelOpen()) {
            setVisibility(R.id.fl_bannner, View.GONE);
        } else {
            setVisibility(R.id.fl_bannner, View.VISIBLE);
        }
        if (sliderLayout == null) {
            return;
        }
        // Old slides are cleared first, so repeated calls replace the banners rather than append
        // to them.
        sliderLayout.removeAllSliders();
        if (banners != null && banners.size() > 0) {
            sliderLayout.setVisibility(chatInput != null && chatInput.isAnyPanelOpen() ? View.GONE : View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                BaseSliderView sliderView = new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                sliderView
                        .setUrl(banners.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                sliderView.setOnSliderClickListener(sliderClickListener);
                sliderView.setPosition(i);
                // The redirect URL is carried in the description, which sliderClickListener reads
                // back on click.
                sliderView.setDescription(banners.get(i).getRedirect_url());
                sliderLayout.addSlider(sliderView);
            }

        } else {
            sliderLayout.setVisibility(View.GONE);
        }
        // With a single banner, auto-cycling stops and the page indicator is hidden.
        if (banners != null && banners.size() == 1) {
            sliderLayout.stopAutoCycle();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    @Override
    public void showChat(Chat chat) {
        if (chat != null && chatInput != null) {
            // An empty placeholder keeps the current hint.
            if (!TextUtils.isEmpty(chat.getChat_placeholder())) {
                chatInput.setHint(chat.getChat_placeholder());
            }
        }
    }

    @Override
    public void showRemarkResult(String result) {
        // Refreshes the chat data, dismisses the quick voice dialog and toasts the result text.
        presenter.refreshChatData();
        if (quickReplyDialog != null) {
            quickReplyDialog.dismiss();
        }
        showToast(result);
    }

    @Override
    public void showPartner(User partner) {
        setText(R.id.txt_top_center, partner.getShowName());
        // After the title is updated, ChatListDM.updateUserInfo writes the partner's data into the
        // chat list records.
        ChatListDM.updateUserInfo(partner);
        if (remarkDialog != null) {
            remarkDialog.dismiss();
        }
    }

    @Override
    public void getQuickRepliesSuccess() {
        // A partner flagged to show quick replies gets the presenter's list in the input.
        // Otherwise the voice reply guide is offered, and that guide runs only once per user.
        if (presenter != null && presenter.getChatUser() != null) {
            if (chatInput != null && presenter.getChatUser() != null && presenter.getChatUser().isShow_quick_reply()) {
                chatInput.setReplyList(presenter.getQuickReplies());
            } else {
                showVoiceReplyGuide();
            }
        }
    }

    public boolean isAtBottom() {
        if (messageList == null) {
            return true;
        }
        // canRecord-style check: canScrollVertically(1) is false once the list cannot move further
        // down, which counts as being at the bottom. A missing list also counts as at the bottom.
        return !messageList.canScrollVertically(1);
    }

    public final void notifyMessagesChanged(boolean scrollToEnd) {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        // After redrawing the whole list, a scroll also happens when the last visible item is
        // within the last two. With 20 messages, last visible index 18 is greater than 17 and
        // scrolls; 17 does not.
        LinearLayoutManager manager = (LinearLayoutManager) messageList.getLayoutManager();
        if (manager == null) {
            return;
        }
        // 新消息、已在底部或接近底部时滚动到最新
        if (scrollToEnd || isAtBottom() || manager.findLastVisibleItemPosition() > presenter.getMessages().size() - 3) {
            scrollToLatest();
        }
    }

    @Override
    public void setPanelState(final boolean appendMessage, boolean directlyFinish) {
        if (messageList == null) {
            return;
        }
        // With directlyFinish the refresh runs now. Otherwise it is deferred through
        // GiftComboUtils.postWhenAttached until messageList is attached to a window.
        if (directlyFinish) {
            notifyMessagesChanged(appendMessage);
        } else {
            GiftComboUtils.postWhenAttached(messageList, new Runnable() {
                @Override
                public void run() {
                    notifyMessagesChanged(appendMessage);
                }
            });
        }
    }

    @Override
    public void refreshList() {
        // Hides the follow banner only while it is actually on screen.
        if (followView != null && followView.isShown()) {
            hideFollowGuide();
        }
    }

    public void showFollowGuide(boolean guideFollow) {
        // Shows the follow banner only when the partner is not yet followed, the server asks for
        // it, and it has not appeared in this widget. The post with 0 delay moves the work to a
        // later message, and the following state is checked again at that point.
        if (presenter.getChatUser() != null && !presenter.getChatUser().isFollowing() && guideFollow && !hasShownFollowGuide) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (presenter.getChatUser() != null && !presenter.getChatUser().isFollowing()) {
                        hasShownFollowGuide = true;
                        setVisibility(followView, View.VISIBLE);
                    }
                }
            }, 0);
        }
    }

    public void hideFollowGuide() {
        // The view becomes INVISIBLE only in onAnimationEnd of the exit animation, not at once.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.top_dialog_exit);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(followView, View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        followView.clearAnimation();
        followView.setAnimation(animation);
    }

    public final void resetFastReplyScroll() {
        // Refreshes the fast reply list on its message queue. Nothing happens for users whose list
        // was never bound in onCreateContent.
        if (fastReplyList != null) {
            fastReplyList.post(new Runnable() {
                @Override
                public void run() {
                    fastReplyList.refresh();
                }
            });
        }
    }

    @Override
    public void updateMessage(ChatMsgDM message) {
        // Adds the message to the fast reply list only when one is bound.
        if (fastReplyList != null) {
            fastReplyList.addMessage(message);
        }
    }

    @Override
    public void showMatchUser(User user) {
        // Updates the title only while the activity is usable and the user is present.
        if (Util.isActivityUseable(getActivity()) && user != null) {
            setText(R.id.txt_top_center, user.getShowName());
        }
    }

    @Override
    public void showGiftCount(int count) {
        // Builds and shows the chat options menu, and returns if the partner has not loaded. The
        // count only controls the feed item: 1 adds the forbid entry, 0 adds the unforbid entry,
        // and any other value, such as the -1 from getUserFeedSealStatus, adds neither.
        if (presenter.getChatUser() == null) {
            return;
        }
        if (this.chatListItem == null) {
            this.chatListItem = ChatListDM.findByUserId(presenter.getChatUserId());
        }
        List<DialogItem> items = new ArrayList<>();
        items.add(new DialogItem(getString(R.string.add_remark), "add_remark", -1));
        // The pin label reads the row's status: 1 shows the cancel-top text and any other value
        // the open-top text.
        if (this.chatListItem != null) {
            items.add(new DialogItem(getString(chatListItem.getStatus() == 1 ? R.string.cancel_top : R.string.open_top), "setting_top",
                    -1));
        }
        items.add(new DialogItem(getString(R.string.find_data), "look_person_info", -1));
        if (count == 1) {
            items.add(new DialogItem(getString(R.string.feed_forbidden), "feed_forbidden", -1, count));
        } else if (count == 0) {
            items.add(new DialogItem(getString(R.string.feed_unforbidden), "feed_forbidden", -1, count));
        }
        // The follow and block labels reflect the partner's current state, so choosing one toggles
        // it through popupListener.
        items.add(new DialogItem(getString(presenter.getChatUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow",
                -1));
        items.add(new DialogItem(getString(R.string.report), "report", -1));
        items.add(new DialogItem(getString(presenter.getChatUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black),
                "change_black", -1));
        items.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        PopupMenuDialog dialog = new PopupMenuDialog(mActivity, items);
        dialog.setListener(popupListener);
        dialog.show();
    }

    public void getUserFeedSealStatus() {
        // Users with noble level 8 or higher get the presenter's seal setting; everyone else gets
        // the options menu without a feed item.
        if (presenter.getUser2().getNoble_level() >= 8) {
            presenter.openSealSetting();
        } else {
            showGiftCount(-1);
        }
    }

    @Override
    public void showUnread(int countId) {
        // Treats the argument as a message index and opens the profile of that message's sender.
        presenter.getRouter().openUserProfile(presenter.getMessage(countId).getSender_id());

    }

    @Override
    public void showResultCode(int code) {
        // The code is used as an adapter position, so only that row is rebound.
        if (chatAdapter != null) {
            chatAdapter.notifyItemChanged(code);
        }
    }

    @Override
    public void showLoveTree(LoveTree loveTree) {
        // Shows the love tree's tip popup in a dialog.
        LoveTreeTipDialog dialog = new LoveTreeTipDialog(getContext(), loveTree.getTip_popup());
        dialog.show();
    }

    @Override
    public void updateProgress(int code, int position) {
        // Passes code as the first inserted position and position as the item count to
        // notifyItemRangeInserted.
        chatAdapter.notifyItemRangeInserted(code, position);
    }

    public void showDialogButtons(final List<DialogButton> list) {
        // Builds the call-type menu from the server's buttons. Locked buttons get a lock icon, a
        // price text becomes a subtitle in parentheses, and a non-empty type is copied so
        // popupListener can match it. A final cancel entry is appended.
        List<DialogItem> items = new ArrayList<>();
        for (DialogButton button : list) {
            DialogItem item = new DialogItem(button.getTitle(), R.color.black_color);
            if (button.isIs_lock()) {
                item.setIcon(R.mipmap.icon_dialog_status_lock);
            }
            if (!TextUtils.isEmpty(button.getPrice_text())) {
                item.setSubtitle("(" + button.getPrice_text() + ")");
            }
            if (!TextUtils.isEmpty(button.getType())) {
                item.setType(button.getType());
            }
            items.add(item);
        }

        items.add(new DialogItem("取消", R.color.other_color));
        PopupMenuDialog dialog = new PopupMenuDialog(getContext(), items);
        dialog.setListener(popupListener);
        dialog.show();
    }

    @Override
    public void showAbilities(AbilitiesP abilitiesP, boolean isCallBtn) {
        // A null or empty dialog list does nothing. With isCallBtn the full button menu appears;
        // otherwise the video button is handled directly, with the same tip-popup check
        // popupListener uses for video.
        if (abilitiesP == null || abilitiesP.getDialog() == null || abilitiesP.getDialog().size() < 1) {
            return;
        }
        if (isCallBtn) {
            showDialogButtons(abilitiesP.getDialog());
        } else {
            DialogButton button = presenter.findDialogButton("video");
            if (button != null && button.getTip_popup() != null) {
                button.setError_code(-2);
                presenter.checkProtocol(button, false);
            } else {
                presenter.shareUser("video");
            }
        }
    }

    @Override
    public void resetChat() {
        if (chatInput != null) {
            // Clears the input text when the presenter resets the chat.
            chatInput.setContent("");
        }
    }

    @Override
    public void showRedPacketProgress(RedPacketProgress redPacketProgress) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results equal to -1, which is Activity.RESULT_OK, are handled.
        if (resultCode != -1) {
            return;
        }
        // 15 is the code passed to selectImage in actionMenuListener; all selected images are sent
        // together.
        if (requestCode == 15) {
            List<LocalMedia> selectResult = PictureSelectUtil.getSelectResult(data);
            if (selectResult != null && selectResult.size() > 0) {
                presenter.sendImages(selectResult);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> selectResult = PictureSelectUtil.getSelectResult(data);
            if (selectResult == null || selectResult.size() <= 0) {
                return;
            }
            // Only the first selected item is sent, with its size written as width X height, for
            // example 1080X1920.
            LocalMedia media = selectResult.get(0);
            String size = media.getWidth() + "X" + media.getHeight();
            presenter.sendImage(media.getPath(), size);
        } else if (requestCode == 28) {
            // The returned "str" extra is sent as a fast_word text when it is not empty.
            String result = data.getStringExtra("str");
            if (!TextUtils.isEmpty(result)) {
                presenter.sendTextWithType(result, "fast_word");
            }
        } else if (requestCode == 31) {
            presenter.refreshChatData();
        }

    }

    public final void showChatCallEffect() {
        if (chatInput != null) {
            // Plays the call animation asset on the input's call button; showUser and bindIntimacy
            // trigger it.
            chatInput.showCallEffect("call", "chat_video_audio.svga");
        }
    }

    @Override
    public void hideLoading() {
        // Pulls gift data and shows the gift view. The gift icon, the more panel's gift action, a
        // deferred giftPending and the "gift" resume action all call it.
        if (giftView != null) {
            giftView.pullData();
            giftView.show();
        }
    }

    public synchronized void showVoiceReplyGuide() {
        // Plays a one-shot SVGA hint above the voice button, once per user id. The flag is stored
        // only when playback finishes, so an interrupted hint can show again.
        boolean isShow = SPManager.getInstance().getUserIdBoolean("voice_reply_guide", false);
        if (isShow) {
            return;
        }
        final SVGAImageView vipTip = new SVGAImageView(getContext());
        // The hint is 246 by 37 dp. It is placed 12 dp right of the voice button's x and exactly
        // its own height above the button's y, then added to the root RelativeLayout.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        params.width = DisplayHelper.dp2px(246);
        params.height = DisplayHelper.dp2px(37);
        vipTip.setLayoutParams(params);
        if (chatInput != null) {
            chatInput.requestVoiceLocation(new ChatInput2.LocationCallback() {
                @Override
                public void onLocationReady(int[] location) {
                    // A missing or negative location skips the hint without storing the flag.
                    if (location == null || location[0] < 0) {
                        MLog.i("chatwidget", "iv_voice location[0]" + location[0]);
                        return;
                    }
                    vipTip.setX(location[0] + DisplayHelper.dp2px(12));
                    vipTip.setY(location[1] - params.height);
                    ((RelativeLayout) findViewById(R.id.rootview)).addView(vipTip);
                    vipTip.setVisibility(View.VISIBLE);
                    // One loop, with the image cleared after stop, so the hint vanishes when the
                    // animation ends.
                    vipTip.setLoops(1);
                    vipTip.setClearsAfterStop(true);
                    vipTip.setCallback(new ListItem() {
                        @Override
                        public void onFinished() {
                            SPManager.getInstance().putUserIdBoolean("voice_reply_guide", true);
                        }

                        @Override
                        public void onPause() {
                            ItemHelper.prepare(this);
                        }

                        @Override
                        public void onRepeat() {
                            ItemHelper.release(this);

                        }

                        @Override
                        public void onStep(int frame, double percent) {
                            ItemHelper.update(this, frame, percent);
                        }
                    });
                    MLog.d("播放语音SVGA");
                    vipTip.loadAssetWithCallback("chat_voice_reply_guide.svga", new CustomerCallback() {
                        @Override
                        public void customerCallback(int paramInt) {

                        }
                    });
                }
            });
        }
    }

    public final void bindIntimacy(User user, IntimacyInfo intimacyInfo) {
        // Switches the header to the two-avatar intimacy view: the current user on the left, and
        // the partner on the right with their distance, plus the animation, level and value text.
        // A null user leaves the header unchanged.
        if (user == null) {
            return;
        }
        setVisibility(R.id.ll_center, View.GONE);
        setVisibility(R.id.cl_intimacy, View.VISIBLE);
        displayImageWithCacheable(R.id.iv_left_avatar, presenter.getUser2().getAvatar_url(), R.mipmap.icon_default_avatar);
        displayImageWithCacheable(R.id.iv_right_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        intimacySvga.loadUrl(intimacyInfo.getSvga_url());
        setText(R.id.tv_left_level, intimacyInfo.getDescribe());
        setText(R.id.tv_intimacy_value, intimacyInfo.getIntimacy_text());
        setText(R.id.tv_right_distance, user.getLocation_text());
        // An intimacy value above 14.0 also starts the call animation, so 15 does and 14 does not.
        if (intimacyInfo.getIntimacy() > 14.0) {
            showChatCallEffect();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the pull-to-refresh spinner started by onRefresh.
        if (this.smartRefreshLayout != null) {
            this.smartRefreshLayout.finishRefresh();
        }
    }

    @Subscribe
    public void onEventMainThread(Integer event) {
        switch (event.intValue()) {
            case 10: {
                refreshUnreadCount();
            }
            break;
        }
    }

    public final void releaseWidgets() {
        // Detaches and drops the input, banner slider and gift view, so later code that
        // null-checks these fields skips them. inputCallback is cleared only after the input has
        // let go of it.
        if (chatInput != null) {
            chatInput.releaseListeners();
            chatInput.setCallback(null);
            inputCallback = null;
            chatInput = null;
        }
        if (bannerSlider != null) {
            bannerSlider.stopAutoCycle();
            bannerSlider = null;
        }
        if (giftView != null) {
            giftView.release();
            giftView = null;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes onAfterCreate: leaves EventBus, then releases the router, the widgets and the
        // adapter.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.getRouter().release();
        releaseWidgets();
        if (chatAdapter != null) {
            chatAdapter.release();
        }
        chatAdapter = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }
        // A parameter for a different user resets the chat and loads the new partner in place,
        // including the gift view's target. The same user, or a parameter that fails to read,
        // changes nothing else, although userForm is still replaced, with null on failure.
        if (userForm != null && userForm.userid != presenter.getChatUserId()) {
            presenter.resetChat(false);
            presenter.applyUserForm(userForm);

            giftView.setUserId(userForm.userid);

            presenter.loadChatData();
            EventBus.getDefault().post(30);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to chatInput first; that does not change the normal dispatch result.
        if (chatInput != null) {
            chatInput.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public GiftView.GiftViewCallback giftViewCallback = new GiftView.GiftViewCallback() {
        @Override
        public void onClosed() {

        }

        @Override
        public void onGiftSentTo(Gift gift, String uids) {
            // Sending is delegated to GiftActionsKt with the chosen gift and recipient ids.
            GiftActionsKt.sendGiftAction(this, gift, uids);
        }

        @Override
        public void onGiftUpdated(Gift gift) {
            // An updated gift hides the gift view and plays the combo display for the partner.
            setVisibility(giftView, View.GONE);
            GiftComboUtils.showGiftComboBasic(gift, null, null, presenter.getChatUserId());
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves the draft through exitChat, then lets the base class handle the key
        // as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitChat();
        }
        return super.onKeyDown(keyCode, event);
    }

    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int newHeight = bottom - top;
            int oldHeight = oldBottom - oldTop;
            // Only height matters. If the list goes from 1600 to 900 px tall, for example, the
            // newest message is scrolled back into view through scheduleScrollToLatest; width-only
            // changes are ignored.
            if (newHeight != oldHeight) {
                scheduleScrollToLatest();
            }
        }
    };

    /**
     * Standard view constructors; all setup happens in the lifecycle callbacks.
     */
    public CMMChatWidget(Context context) {
        super(context);
    }

    public CMMChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
