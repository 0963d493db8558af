/*
 * Runs a multi-user group chat room screen. The widget finds and wires its views, and leaves
 * network and chat data to a GroupChatPresenter; chats are shown through a ChatAdapter in a
 * SnqkGroupRecyclerView. The lifecycle order is onCreateContent (layout, views, EventBus
 * registration), then onAfterCreate (adapter, input panel, gift view, then loadGroupChat to enter
 * the room), and onDestroy (exit, unregister, release). Incoming chats are appended at once when
 * the list is near the bottom, and otherwise queued in the presenter's pending list until a
 * bottom-reached event, a tap on the new-message view or the next near-bottom batch flushes them.
 * The presenter's chat and pending lists are guarded by its lock, and the autoScroll, isScrolling
 * and giftBatchMode flags coordinate the scroll listeners and input callbacks. The static
 * one-argument helpers give the anonymous listeners access to the widget's fields.
 */
package osb.yzxo.pnckmh.chat;

import app.chat.group.FamilyRoomView;
import app.chat.group.GroupChatPresenter;
import groupchat.ChatAdapter;

import com.app.util.StatusBarHelper;

import listener.ClickListener;

import chatdialog.MemberOptionsDialog;
import chatdialog.RedPacketDialog;

import app.dialog.ConfirmDialog;

import app.image.ImageLoader;
import app.image.BasePresenter;

import app.kiwi.adapter.BannerAdapter2;
import app.call.dialog.CallDialogManager;
import app.bridge.ApiLocator;
import app.chat.widget.ChatViewUtils;
import app.chat.widget.GiftComboUtils;
import app.gift2.GiftActionsKt;
import menu.DialogItem;
import permission.PermissionChecker;
import permission.PermissionRequester;
import guard.ClickGuard;
import executor.AppExecutors;
import inputadapter.MorePanelAdapter;
import voice.VoiceRecordListener;

import mention.DelegatingMentionRenderer;
import mention.ImageMentionRenderer;
import mention.MentionUser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.braletia.chatinput.ChatInput2;
import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView;
import com.bravatro.kiwi.view.MemberComingView;
import com.bravatro.kiwi.view.TopMessageView;
import com.bravatro.kiwi.view.news.TVNewsView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import osb.yzxo.pnckmh.R;
import app.chat.main.ranking.GroupRankingDialog;

/**
 * 多人聊天室
 */
public class SnqkGroupChatWidget extends BaseWidget implements FamilyRoomView {

    public GiftView giftView;
    public ChatInput2 chatInput;
    public TopMessageView topMessageView;
    public FastReplyListView fastReplyListView;
    public TextView newMessageView;
    public ImageLoader imageLoader;

    public ImageView contributeAvatarView;
    public ImageView rankBoxView;
    public ImageView chatBackground;
    public TVNewsView tvNewsView;
    public Banner banner;
    public BannerAdapter2 bannerAdapter;
    public View bannerLayout;
    public View titleLayout;
    /**
     * Position of the red packet chat last tapped in onRedPacketClick. The dialog's onOpen
     * callback reads it back later, so it must be stored before the dialog is shown.
     */
    public int redPacketIndex;

    /**
     * Set by onScrolled when a large scroll starts. It is cleared on idle only if no input panel
     * is open, and it decides when the banner layout slides out and back in.
     */
    public boolean isScrolling;

    /**
     * Set when the gift action is chosen while an input panel is open. onPanelHidden then clears
     * it and opens the batch gift view, so the gift view appears only after the panel has closed.
     */
    public boolean giftBatchMode = false;
    /**
     * Gate for the bottom listener's flush of pending chats. The flush clears it, and layout
     * completion and idle scroll set it back, so at most one flush runs per layout or scroll pass.
     */
    public boolean autoScroll = true;

    /**
     * A user id of 0 switches the gift view to batch mode through clearGiftOption. Any other id
     * builds a User from the three arguments and opens the personal gift view for that one
     * receiver. Nothing happens once giftView is null, which it is after onDestroy.
     */
    @Override
    public void selectGiftUser(int user_id, String name, String avatar) {
        if (giftView == null) {
            return;
        }
        if (user_id == 0) {
            clearGiftOption();
        } else {
            User user = new User();
            user.setId(user_id);
            user.setNickname(name);
            user.setAvatar_url(avatar);

            giftView.setOptionType("groupchat_personal");
            giftView.setAll(false);
            giftView.setUserId(user_id);
            giftView.setSingleUser(user);
            giftView.pullData();
            giftView.show();
        }
    }

    private void onBannerClick(com.app.model.protocol.bean.Banner item, int position) {
        // The redirect is opened only when the banner view still exists and the item has a
        // non-empty URL, so an item with no URL is ignored.
        if (banner != null && item != null && !TextUtils.isEmpty(item.getRedirect_url())) {
            presenter.getRouter().openUrl(item.getRedirect_url());
        }
    }

    public SnqkGroupChatWidget(Context context) {
        super(context);
    }

    public SnqkGroupChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnqkGroupChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the presenter and the image loader lazily on first call. Later calls return the same
     * presenter, so every callback shares one instance.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GroupChatPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    /**
     * Dereferences chatInput, giftView, recyclerView and tvNewsView, so onCreateContent must have
     * found them first. Both the at-me view (tv_at_own) and the new-message view (atv_new_message)
     * are routed to the same clickListener.
     */
    @Override
    public void addViewAction() {
        super.addViewAction();
        chatInput.setVoiceListener(voiceListener);
        chatInput.setCallback(chatInputCallback);
        giftView.setCallback(giftCallback);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.iv_top_right, clickListener);
        setViewOnClick(newMessageView, clickListener);
        setViewOnClick(contributeAvatarView, clickListener);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setIEventListener(recyclerEventListener);
        setViewOnClick(R.id.atv_new_message, clickListener);
        tvNewsView.setCallBack(tvNewsCallback);
    }

    /**
     * Compares the view's height before and after a layout and schedules a scroll to the bottom
     * only when the height changes. For example, 1800 px going to 1100 px triggers
     * scrollToBottomDelayed, while a change in width alone does not.
     */
    View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int heightDiff = bottom - top;
            int oldHeightDiff = oldBottom - oldTop;
            if (heightDiff != oldHeightDiff) {
                scrollToBottomDelayed();
            }
        }
    };

    public GroupChatPresenter presenter;
    public ChatAdapter adapter;
    public SnqkGroupRecyclerView recyclerView;
    public ChatScrollLayoutManager layoutManager;
    public MemberComingView memberComingView;
    public GroupRankingDialog rankingDialog;
    /**
     * Time, in seconds, of the last "text" typing-status report. onTextChanged2 uses it to send
     * that status at most once every 5 seconds.
     */
    public long lastSendTime;
    /**
     * Kept so that onUserLongPress can refuse to open a second options dialog while one is still
     * showing.
     */
    public MemberOptionsDialog userActionDialog;
    public ConfirmDialog confirmDialog;

    /**
     * loadLayout must run before any findViewById. The layout manager gets its completion listener
     * before it is attached, so the first layout pass already re-enables flushing. Load-more is
     * off because older history comes through the pull-down refresh, onRefresh. presenter is
     * dereferenced here, so it must already exist (getPresenter creates it). The EventBus
     * registration here is paired with the unregister in onDestroy.
     */
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.group_chat_widget_ggin);
        EventBus.getDefault().register(this);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView = (SnqkGroupRecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new ChatScrollLayoutManager(getContext());
        layoutManager.setOnLayoutCompletedListener(layoutCompleteListener);
        recyclerView.setLayoutManager(layoutManager);

        giftView = (GiftView) findViewById(R.id.giftview);
        topMessageView = (TopMessageView) findViewById(R.id.tmv_message_top_view);
        memberComingView = (MemberComingView) findViewById(R.id.mcv_coming);
        contributeAvatarView = (ImageView) findViewById(R.id.iv_top_right_contribute_avatar);
        rankBoxView = (ImageView) findViewById(R.id.iv_top_right_fortune_box);
        chatBackground = (ImageView) findViewById(R.id.iv_chat_bg);
        tvNewsView = (TVNewsView) findViewById(R.id.tvNewsView);
        titleLayout = findViewById(R.id.layout_title);
        fastReplyListView = (FastReplyListView) findViewById(R.id.fast_reply_list_view);
        newMessageView = (TextView) findViewById(R.id.tv_at_own);
        banner = (Banner) findViewById(R.id.banner);
        bannerLayout = findViewById(R.id.fl_bannner);
        RecyclerView rvImage = (RecyclerView) findViewById(R.id.rv_image);
        chatInput.setRvImage(rvImage);
        ClientConfigP clientConfigP = presenter.getClientConfig();
        // Without a client config, the input keeps its default emoticon keywords and keyword
        // length.
        if (null != clientConfigP) {
            chatInput.setEmoticonKeywords(clientConfigP.getEmoticon_keywords());
            chatInput.setKeyword_max_length(clientConfigP.getKeyword_max_length());
        }
        StatusBarHelper.getInstance().fitTitleBar(mActivity, titleLayout);
        ScreenUtils.keepBright(getActivity());
    }

    /**
     * The static accessors and setters that follow read or write one widget field. The setters
     * return the value they stored, and the anonymous listeners below use them instead of touching
     * fields directly.
     */
    public static SnqkGroupRecyclerView getRecyclerView(SnqkGroupChatWidget widget) {
        return widget.recyclerView;
    }

    /**
     * This getter and the other string getters below return localized resource text.
     * userActionListener compares those texts with dialog item titles to find which option was
     * tapped.
     */
    public static String getFamilyKickoutText(SnqkGroupChatWidget widget, int resId) {
        return widget.getString(resId);
    }

    /**
     * Passed to TopMessageView through TipMenuParams in loadGroupChat. A null chat is ignored, and
     * otherwise the menu id and the chat go to the presenter's handleTopMenu.
     */
    public TopMessageView.MenuItemListener topMessageCallback = new TopMessageView.MenuItemListener() {
        @Override
        public void onMenuItemClick(String id, Chat chat) {
            if (chat == null) return;
            getChatPresenter(SnqkGroupChatWidget.this).handleTopMenu(id, chat);
        }
    };
    /**
     * Tapping the pinned message acts like tapping its sender's avatar, including the check that
     * ignores taps while the soft keyboard is showing.
     */
    public TopMessageView.MessageCallback topMessageItemListener = new TopMessageView.MessageCallback() {
        @Override
        public void onMessageClick(View tv, Chat chat) {
            User sender = chat.getSender();
            onUserAvatarClick(sender);
        }
    };


    /**
     * Dispatches by view id: back finishes the screen, the top-right icon opens group settings,
     * the contribute avatar opens the ranking for the current group, and the new-message view
     * flushes pending chats and scrolls to the bottom.
     */
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.iv_top_right) {
                getChatPresenter(SnqkGroupChatWidget.this).getRouter().openGroupSettings(getChatPresenter(SnqkGroupChatWidget.this).getGroupChat());
            } else if (v.getId() == R.id.tv_at_own) {
                // 跳转到第一条@我的消息
                flushPendingMessages(SnqkGroupChatWidget.this);
                // Pending chats are flushed before the mention search so that positions refer to
                // the full list. The 300 ms delay lets the posted range-insert notices run before
                // scrolling.
                if (null == getRecyclerView(SnqkGroupChatWidget.this)) return;
                getRecyclerView(SnqkGroupChatWidget.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getChatPresenter(SnqkGroupChatWidget.this) == null) return;
                        // A negative index means no mention was found, so only the mention state
                        // is reset. Otherwise, offset 0 puts the first mention at the top of the
                        // list.
                        int idx = getChatPresenter(SnqkGroupChatWidget.this).getFirstMentionPosition();
                        if (idx >= 0) {
                            getLayoutManager(SnqkGroupChatWidget.this).scrollToPositionWithOffset(idx, 0);
                        }
                        resetChatHistory();
                    }
                }, 300);
            } else if (v.getId() == R.id.iv_top_right_contribute_avatar) {
                if (getChatPresenter(SnqkGroupChatWidget.this) == null) return;
                // The ranking needs the group id, so the tap does nothing until a group chat has
                // been loaded.
                if (getChatPresenter(SnqkGroupChatWidget.this).getGroupChat() == null)
                    return;
                showRankingDialog(getChatPresenter(SnqkGroupChatWidget.this).getGroupChat().getId());
            } else if (v.getId() == R.id.atv_new_message) {
                setIdVisibility(SnqkGroupChatWidget.this, R.id.atv_new_message, View.GONE);
                appendPendingMessages();
                scrollToBottomDelayed();
            }

        }
    };
    /**
     * Handles the options dialog built in onUserLongPress. An option is matched by its title text,
     * so the titles here and there must come from the same string resources. A null user is
     * ignored.
     */
    public MemberOptionsDialog.OptionListener userActionListener = new MemberOptionsDialog.OptionListener() {
        @Override
        public void onFormAction(UserForm userForm) {
            getChatPresenter(SnqkGroupChatWidget.this).getRouter().openUserProfile(userForm);
        }

        @Override
        public void onItemClick(int position, DialogItem dialogItem, User user) {
            if (user == null) {
                return;
            }
            // Before the personal gift view opens for the chosen user, the soft keyboard is
            // hidden, so the two don't overlap.
            if (TextUtils.equals(dialogItem.getTitle(), getSendGiftText(SnqkGroupChatWidget.this, R.string.send_gift))) {
                if (getGiftView(SnqkGroupChatWidget.this) == null) return;
                if (getChatInput(SnqkGroupChatWidget.this) != null)
                    getChatInput(SnqkGroupChatWidget.this).hideSoftInput();
                getGiftView(SnqkGroupChatWidget.this).setOptionType("groupchat_personal");
                getGiftView(SnqkGroupChatWidget.this).setAll(false);
                getGiftView(SnqkGroupChatWidget.this).setSingleUser(user);
                getGiftView(SnqkGroupChatWidget.this).setUserId(user.getId());
                getGiftView(SnqkGroupChatWidget.this).pullData();
                getGiftView(SnqkGroupChatWidget.this).show();
            } else if (TextUtils.equals(dialogItem.getTitle(), getPrivateMessageText(SnqkGroupChatWidget.this, R.string.private_message))) {
                // The private chat form carries only the user's id and avatar URL.
                UserForm userForm = new UserForm();
                userForm.setUserid(user.getId());
                userForm.setAvatar_url(user.getAvatar_url());
                ApiLocator.getLocator().openPrivateChat(userForm);
            } else if (TextUtils.equals(dialogItem.getTitle(), getForbiddenText(SnqkGroupChatWidget.this, R.string.forbidden))) {
                getChatPresenter(SnqkGroupChatWidget.this).forbidUser(user.getId());
            } else if (TextUtils.equals(dialogItem.getTitle(), getCancelForbiddenText(SnqkGroupChatWidget.this, R.string.cancel_forbidden))) {
                getChatPresenter(SnqkGroupChatWidget.this).unforbidUser(user.getId());
            } else if (TextUtils.equals(dialogItem.getTitle(), getAtText(SnqkGroupChatWidget.this, R.string.at))) {
                getChatPresenter(SnqkGroupChatWidget.this).atUser(user);
            } else if (TextUtils.equals(dialogItem.getTitle(), getFamilyKickoutText(SnqkGroupChatWidget.this, R.string.family_kickout))) {
                showKickOutDialog(user);
            }
        }
    };


    public static void setIdVisibility(SnqkGroupChatWidget widget, int id, int visibility) {
        widget.setVisibility(id, visibility);
    }


    public static TVNewsView getTvNewsView(SnqkGroupChatWidget widget) {
        return widget.tvNewsView;
    }

    public static int getRedPacketIndex(SnqkGroupChatWidget widget) {
        return widget.redPacketIndex;
    }

    /**
     * Handles links tapped in the TV news view.
     */
    public TVNewsView.LinkActionListener tvNewsCallback = new TVNewsView.LinkActionListener() {
        @Override
        public void onGroupEnter(String link, String linkTitle) {
            // The link is compared with the current group id written as a decimal string. For
            // example, group 1024 and link "1024" show the "already in this room" toast, while any
            // other link enters that group.
            if (getChatPresenter(SnqkGroupChatWidget.this).getGroupChat() != null && TextUtils.equals(link, "" + getChatPresenter(SnqkGroupChatWidget.this).getGroupChat().getId())) {
                showToast("您已经在当前聊天室");
            } else {
                getChatPresenter(SnqkGroupChatWidget.this).enterOtherGroup(link, linkTitle);
            }
        }

        @Override
        public void onFamilyChat(String link, String linkTitle) {
            // The link must be a decimal family id, because Integer.parseInt throws
            // NumberFormatException on any other text.
            getChatPresenter(SnqkGroupChatWidget.this).getRouter().openFamilyChat(Integer.parseInt(link), linkTitle);
        }

    };
    public static FastReplyListView getFastReplyListView(SnqkGroupChatWidget widget) {
        return widget.fastReplyListView;
    }

    public static boolean isGiftBatchMode(SnqkGroupChatWidget widget) {
        return widget.giftBatchMode;
    }

    public static Banner getBanner(SnqkGroupChatWidget widget) {
        return widget.banner;
    }

    public static void openDiceGame(SnqkGroupChatWidget widget) {
        widget.startDiceGame();
    }

    public static void setViewVisibilityFor(SnqkGroupChatWidget widget, View view, int visibility) {
        widget.setVisibility(view, visibility);
    }

    public static long getLastSendTime(SnqkGroupChatWidget widget) {
        return widget.lastSendTime;
    }

    public DelegatingMentionRenderer mentionHelper;
    public static void ensureMentionHelper(SnqkGroupChatWidget widget) {
        widget.createMentionHelper();
    }

    public static ChatScrollLayoutManager getLayoutManager(SnqkGroupChatWidget widget) {
        return widget.layoutManager;
    }

    public static TextView getNewMessageView(SnqkGroupChatWidget widget) {
        return widget.newMessageView;
    }

    public static void setIdVisibilityNow(SnqkGroupChatWidget widget, int id, int visibility) {
        widget.setVisibility(id, visibility);
    }

    public static ImageView getChatBackground(SnqkGroupChatWidget widget) {
        return widget.chatBackground;
    }


    public static GroupChatPresenter getChatPresenter(SnqkGroupChatWidget widget) {
        return widget.presenter;
    }

    public static long setLastSendTime(SnqkGroupChatWidget widget, long lastSendTime) {
        widget.lastSendTime = lastSendTime;
        return lastSendTime;
    }

    public static View getBannerLayout(SnqkGroupChatWidget widget) {
        return widget.bannerLayout;
    }
    public static ChatInput2 getChatInput(SnqkGroupChatWidget widget) {
        return widget.chatInput;
    }

    public static ChatAdapter getAdapter(SnqkGroupChatWidget widget) {
        return widget.adapter;
    }

    public static String getSendGiftText(SnqkGroupChatWidget widget, int resId) {
        return widget.getString(resId);
    }

    /**
     * Returns early until both the adapter and the list exist. The refresh is posted to the list's
     * message queue, and it scrolls to the bottom only when the user was already near the bottom,
     * so reading older messages is not interrupted.
     */
    @Override
    public void onChatChanged(boolean cleared) {
        if (adapter == null || recyclerView == null) return; // 确保 adapter 和 recyclerView 已初始化
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (getAdapter(SnqkGroupChatWidget.this) != null) {
                    getAdapter(SnqkGroupChatWidget.this).notifyDataSetChanged();
                }
                // 判断是否需要滚动到底部，isNearBottom() 判断当前是否接近底部
                if (isNearBottom()) {
                    scrollToBottom();
                }
            }
        });
    }
    /**
     * Handles three kinds of member event. Entries show the arrival view only while the presenter
     * is in the foreground. A rank-avatar update shows the new avatar together with the rank box.
     * A punish event shows its text and closes the screen 1500 ms later, so the toast can appear
     * first.
     */
    @Override
    public void onMemberGroupChanged(MemberGroup memberGroup) {
        if (presenter == null)
            return;
        if (memberGroup.isEnter()) {
            if (memberComingView != null && !presenter.isInBackground()) {
                memberComingView.setVisibility(View.VISIBLE);
                memberComingView.setData(memberGroup);
            }
        } else if (memberGroup.isUpdateRankAvatar()) {

            loadContributeAvatar(memberGroup.getFile_url(), true);
        } else if (memberGroup.isPunish()) {
            showToast(memberGroup.getContent());
            AppExecutors.getInstance().mainThread().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        }
    }

    public static boolean setGiftBatchMode(SnqkGroupChatWidget widget, boolean batchMode) {
        widget.giftBatchMode = batchMode;
        return batchMode;
    }
    /**
     * ClickGuard drops rapid repeat taps so that the game opens only once.
     */
    public void startGuessingGame() {
        if (ClickGuard.isFastClick()) return;
        presenter.openGame("game/finger");
    }
    public VoiceRecordListener voiceRecordListener;
    /**
     * Puts the gift view into "groupchat_batch" mode with user id -1 instead of a single receiver,
     * reloads the gift data and shows it. It does nothing once giftView has been released.
     */
    public void clearGiftOption() {
        if (giftView != null) {
            giftView.setOptionType("groupchat_batch");
            giftView.setUserId(-1);
            giftView.setAll(false);
            giftView.pullData();
            giftView.show();
        }
    }
    public static boolean setAutoScroll(SnqkGroupChatWidget widget, boolean enabled) {
        widget.autoScroll = enabled;
        return enabled;
    }
    /**
     * An empty URL leaves the avatar and rank box as they were. When showRankBox is false, the box
     * becomes INVISIBLE rather than GONE, so it keeps its space in the title bar.
     */
    public final void loadContributeAvatar(String avatarurl, boolean showRankBox) {
        if (TextUtils.isEmpty(avatarurl))
            return;
        imageLoader.loadImage(avatarurl, contributeAvatarView, R.mipmap.icon_group_rank_default_oftc);
        setVisibility(contributeAvatarView, View.VISIBLE);
        if (showRankBox) {
            setVisibility(rankBoxView, View.VISIBLE);
        } else {
            setVisibility(rankBoxView, View.INVISIBLE);
        }
    }

    /**
     * Runs on the main-thread executor, so the news view is updated on the UI thread whatever
     * thread delivers the televisions.
     */
    @Override
    public void showTelevisions(final Televisions televisions) {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (getTvNewsView(SnqkGroupChatWidget.this) != null) {
                    getTvNewsView(SnqkGroupChatWidget.this).setVisibility(View.VISIBLE);
                    getTvNewsView(SnqkGroupChatWidget.this).enqueue(televisions);
                }
            }
        });
    }


    /**
     * Only image and red packet chats react to a tap; all other chat types and unknown positions
     * are ignored.
     */
    @Override
    public void onChatItemClick(int position, View childView) {
        if (presenter == null)
            return;
        Chat chat = presenter.getChat(position);
        if (chat == null) {
            return;
        }
        if (chat.isImage()) {
            previewImage(position);
        } else if (chat.isRedPacket()) {
            handleRedPacketClick(position);
        }
    }

    /**
     * The input is cleared for every selected chat except a pinned one (top == 1), which is the
     * reverse of onChatSent.
     */
    @Override
    public void onChatSelected(Chat chat) {
        if(chat.getTop()!=1){
            if (chatInput != null) {
                chatInput.setContent("");
            }
        }
        hideInputIfNotText(chat);
    }

    /**
     * Taps are ignored while the soft keyboard is showing. Your own avatar opens your user detail
     * page, and any other avatar asks the presenter to load that member by id.
     */
    @Override
    public void onUserAvatarClick(User user) {
        if (DisplayHelper.isSoftShowing(getActivity()))
            return;
        if (user != null && presenter != null) {
            if (user.getId() == presenter.getUser2().getId()) {
                presenter.getRouter().openUserDetail(user.getId());
            } else {
                presenter.loadGroupUser(user.getId());
            }
        }
    }

    @Override
    public void onRedPacketClick(RedPacket redPacket, int position) {
        if (presenter == null)
            return;
        // Stored before the dialog opens, because the onOpen callback reads the index back from
        // the field instead of capturing it.
        redPacketIndex = position;
        // Status 0 opens the in-room red packet dialog. Statuses 2 and 3 on packets sent by
        // someone else open the red packet page, tagged with scene "group" and the group id. Every
        // other case opens the packet's client URL.
        if (redPacket.getStatus() == 0) {
            RedPacketDialog redPacketDialog = new RedPacketDialog(getContext(), redPacket);
            redPacketDialog.setListener(new RedPacketDialog.RedPacketDialogListener() {
                @Override
                public void onOpen(RedPacket redPacket) {
                    getChatPresenter(SnqkGroupChatWidget.this).updateRedPacket(redPacket, getRedPacketIndex(SnqkGroupChatWidget.this));
                }
            }).show();
        } else {
            Chat chat = presenter.getChat(redPacketIndex);
            if ((redPacket.getStatus() == 2 ||
                    redPacket.getStatus() == 3) &&
                    !chat.isSelfSend()) {
                redPacket.setScene("group");
                redPacket.setScene_id(String.valueOf(presenter.getGroupChat().getId()));
                ApiLocator.getLocator().openRedPacket(redPacket);
            } else {
                presenter.openClientUrl(redPacket.getClient_url());
            }
        }
    }

    @Override
    public void showTopChat(Chat chat) {
        if (topMessageView == null)
            return;
        topMessageView.setData(chat);
    }

    /**
     * True when the list cannot scroll further down, or when the list does not exist yet.
     */
    public boolean isAtBottom() {
        if (recyclerView == null)
            return true;
        return !recyclerView.canScrollVertically(1);
    }


    /**
     * Posting to the view's queue makes the view visible on the UI thread after any pending
     * layout.
     */
    @Override
    public void checkNewMessageVisibility() {
        if (newMessageView != null) {
            newMessageView.post(new Runnable() {
                @Override
                public void run() {
                    setViewVisibilityFor(SnqkGroupChatWidget.this, getNewMessageView(SnqkGroupChatWidget.this), View.VISIBLE);
                }
            });
        }
    }

    /**
     * Near the bottom means the last visible item is within 4 positions of the end, or the list
     * cannot scroll down. For example, with 200 chats, last visible 196 gives 196 >= 196, which
     * counts as near. With an empty list, findLastVisibleItemPosition returns -1 and -1 >= -4,
     * which also counts as near. presenter must be set, because its chat list is read.
     */
    public boolean isNearBottom() {
        // 判断 RecyclerView 是否处于接近底部的状态
        if (recyclerView == null) {
            return true; // 默认为接近底部
        }
        // 获取最后一个可见项的位置
        if (layoutManager != null) {
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = presenter.getChats().size();
            // 判断距离底部的项数是否小于阈值 4
            if (lastVisibleItemPosition >= totalItemCount - 4) {
                return true; // 接近底部
            }
        }
        // 判断 RecyclerView 是否可以向下滚动
        return !recyclerView.canScrollVertically(1);
    }


    /**
     * Creates the helper once and attaches it to the input's EditText. If attaching throws, the
     * helper is destroyed and set back to null, so mentionUser later returns without inserting
     * anything. onInitialized calls this once the EditText has a layout.
     */
    public final void createMentionHelper() {
        if (chatInput == null)
            return;
        if (mentionHelper != null || chatInput.getEtContent() == null)
            return;
        mentionHelper = new DelegatingMentionRenderer();
        mentionHelper.setDelegate(new ImageMentionRenderer());
        try {
            mentionHelper.attach(chatInput.getEtContent());
        } catch (Exception e) {
            mentionHelper.destroy();
            mentionHelper = null;
        }
    }

    /**
     * Waits 100 ms so layout changes settle, then scrolls only if the list can still move down.
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one, such as the main thread.
     */
    public void scrollToBottomDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 判断是否需要滚动
                if (getRecyclerView(SnqkGroupChatWidget.this) != null && !getRecyclerView(SnqkGroupChatWidget.this).canScrollVertically(1)) {
                    return;
                }
                scrollToBottom();
            }
        }, 100);
    }

    /**
     * Any chat that is not text unchecks the input's switch; text chats leave it as it is.
     */
    public final void hideInputIfNotText(Chat chat) {
        if (chatInput != null && chat != null) {
            if (!chat.isText()) {
                chatInput.setSwitchChecked(false);
            }
        }
    }

    /**
     * One dialog is reused across calls, and switchRank points it at the given group each time
     * before it is shown.
     */
    public final void showRankingDialog(int groupId) {
        if (rankingDialog == null) {
            rankingDialog = new GroupRankingDialog(getActivity());
        }
        rankingDialog.switchRank(groupId);
        rankingDialog.show();
    }

    /**
     * For status 2 or 3 on a packet sent by someone else, the chat sender's profile fields are
     * copied onto the packet with action "user" before the red packet page opens, so that page can
     * show who sent it. Status 0 lets the presenter open the packet at this position, and any
     * other status opens its client URL. A chat with no red packet is ignored.
     */
    public final void handleRedPacketClick(int position) {
        if (presenter == null)
            return;
        Chat chat = presenter.getChat(position);
        RedPacket redPacket = chat.getRedPacket();
        if (redPacket == null)
            return;
        User receiver = chat.getSender();
        if ((redPacket.getStatus() == 2 ||
                redPacket.getStatus() == 3) &&
                !chat.isSelfSend()) {
            redPacket.setAction("user");
            redPacket.setScene("group");
            redPacket.setScene_id(String.valueOf(presenter.getGroupChat().getId()));
            redPacket.setNickname(receiver.getNickname());
            redPacket.setNoble_frame_url(receiver.getNoble_frame_url());
            redPacket.setNoble_icon_url(receiver.getNoble_icon_url());
            redPacket.setFortune_level_info(receiver.getFortune_level_info());
            redPacket.setCharm_level_info(receiver.getCharm_level_info());
            redPacket.setLive_level_info(receiver.getLive_level_info());
            redPacket.setReal_person_status(receiver.getReal_person_status());
            redPacket.setAvatar_url(receiver.getAvatar_url());
            redPacket.setSex(receiver.getSex());
            ApiLocator.getLocator().openRedPacket(redPacket);
        } else {
            if (redPacket.getStatus() == 0) {
                presenter.openRedPacket(position);
            } else {
                presenter.openClientUrl(redPacket.getClient_url());
            }
        }
    }

    public final void startDiceGame() {
        if (ClickGuard.isFastClick()) return;
        presenter.openGame("game/dice");
    }

    /**
     * Every touch is first handed to the chat input, and then dispatched normally. The input's
     * return value is ignored, so it cannot consume the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null) {
            chatInput.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reads the group chat stored under "groupChat" and closes the screen if there is none.
     * Otherwise it sets the presenter's group, then the title, avatar, pinned menu, banners,
     * blurred background and gift target, and finally enters the chat. onNewIntent calls this
     * again after exiting, which switches rooms on the same widget.
     */
    public final void loadGroupChat() {
        GroupChat chat = (GroupChat) presenter.getNavigator().readStoredValue("groupChat", true);
        if (chat == null) {
            finish();
            return;
        }
        presenter.setGroupChat(chat);
        bindGroupChatInfo(chat);
        if (topMessageView != null) {
            topMessageView.setTopViewParams(new TopMessageView.TipMenuParams("group_chat", chat.getId(), topMessageCallback));
        }
        // bindGroupChatInfo has already set the banners, and setBanners reuses its adapter, so
        // this second call only refreshes the same data.
        if (chat.getBanners() != null && chat.getBanners().size() > 0) {
            setBanners(chat.getBanners());
        }
        if (chatBackground != null) {
            if (!TextUtils.isEmpty(chat.getIcon_url())) {
                // The group icon is loaded as a bitmap, blurred, and set as the chat background. A
                // null bitmap or a failed blur leaves the background unchanged.
                imageLoader.loadBitmap(chat.getIcon_url(), new RequestDataCallback<Bitmap>() {
                    @Override
                    public void dataCallback(Bitmap obj) {
                        if (obj != null) {
                            Bitmap bitmap = getImageLoader(SnqkGroupChatWidget.this).blurBitmap(SnqkGroupChatWidget.this.getContext(), obj, 2);
                            if (bitmap != null) {
                                getChatBackground(SnqkGroupChatWidget.this).setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        }
        giftView.setOptionId(String.valueOf(chat.getId()));
        presenter.enterGroupChat();
        chatInput.setHintTexts("", chat.getTop_price_text());
    }



    public static void openRankingDialog(SnqkGroupChatWidget widget, int groupId) {
        widget.showRankingDialog(groupId);
    }


    public static int getMaxMessageCount(SnqkGroupChatWidget widget) {
        return widget.maxMessageCount;
    }

    public static void flushPendingMessages(SnqkGroupChatWidget widget) {
        widget.appendPendingMessages();
    }
    public static String getCancelForbiddenText(SnqkGroupChatWidget widget, int resId) {
        return widget.getString(resId);
    }


    public static boolean isScrolling(SnqkGroupChatWidget widget) {
        return widget.isScrolling;
    }

    public static boolean setScrolling(SnqkGroupChatWidget widget, boolean scrolling) {
        widget.isScrolling = scrolling;
        return scrolling;
    }

    public static boolean isAutoScroll(SnqkGroupChatWidget widget) {
        return widget.autoScroll;
    }


    public static String getForbiddenText(SnqkGroupChatWidget widget, int resId) {
        return widget.getString(resId);
    }

    public static void setIdVisibilityOnScroll(SnqkGroupChatWidget widget, int id, int visibility) {
        widget.setVisibility(id, visibility);
    }

    public static String getAtText(SnqkGroupChatWidget widget, int resId) {
        return widget.getString(resId);
    }

    public static String getPrivateMessageText(SnqkGroupChatWidget widget, int resId) {
        return widget.getString(resId);
    }

    public static void setViewVisibilityAt(
            SnqkGroupChatWidget widget,
            View view, int visibility) {
        widget.setVisibility(view, visibility);
    }

    public static GiftView getGiftView(SnqkGroupChatWidget widget) {
        return widget.giftView;
    }

    public static ImageLoader getImageLoader(SnqkGroupChatWidget widget) {
        return widget.imageLoader;
    }

    public static void setViewVisibility(SnqkGroupChatWidget widget, View view, int visibility) {
        widget.setVisibility(view, visibility);
    }

    /**
     * Jumps instantly to the second-to-last item, then smooth-scrolls to the last one, so the
     * smooth scroll covers only one item. For example, with 50 chats it jumps to 48 and then
     * animates to 49. The jump needs an index above 0, so with 2 chats only the smooth scroll
     * runs, and with none nothing happens.
     */
    public void scrollToBottom() {
        MLog.d("group ", "scrollToBottom " + System.currentTimeMillis());
        if (presenter != null && recyclerView != null) {
            int lastItemPosition = presenter.getChats().size() - 1;
            int BEFORE_TWO_ITEM_POSITION = lastItemPosition - 1;
            if (BEFORE_TWO_ITEM_POSITION > 0) {
                recyclerView.scrollToPosition(BEFORE_TWO_ITEM_POSITION);
            }
            if (lastItemPosition >= 0) {
                recyclerView.smoothScrollToPosition(lastItemPosition);
            }
        }
    }


    /**
     * Does nothing while a call is busy. Otherwise it reports an "image" input status before
     * opening the camera.
     */
    public void openCamera() {
        if (CallDialogManager.getInstance().isBusyNow())
            return;
        presenter.startInputStatus("image");
        PictureSelectUtil.openCamera();
    }

    /**
     * Removes the oldest chats, but only while the adapter holds more than maxMessageCount items.
     * Each pass removes index 0, and i-- with count-- keeps i at 0, so exactly count items are
     * removed from the front. For example, 1003 items with count 3 removes three head items and
     * leaves 1000. A count of zero or less removes nothing.
     */
    public void trimOldMessages(int count) {
        if (adapter == null)
            return;
        int itemCount = adapter.getItemCount();  // 获取当前列表项数量
        if (itemCount > this.maxMessageCount) {
            for (int i = 0; i < count; i++) {
                if (presenter == null) return;
                if (presenter.getChats() != null) {
                    presenter.removeChatAt(i);  // 移除最旧的消息
                    adapter.notifyItemRemoved(i);  // 通知适配器更新
                    i--;
                    count--;
                }
            }
        }
    }

    /**
     * Moves the presenter's pending chats onto the end of the visible list; it does nothing when
     * there are none. The trim counts only chats already shown, so after addAll the list may hold
     * up to maxMessageCount plus the pending count. The append, the posted insert notice and the
     * clear all happen under the presenter's lock. The insert starts at the size captured before
     * the addAll.
     */
    public final synchronized void appendPendingMessages() {
        if (presenter == null || presenter.getPendingChats() == null || presenter.getPendingChats().isEmpty()) {
            return;
        }
        trimOldMessages(presenter.getChats().size() - maxMessageCount); // 超出限制前删除
        int currentSize = presenter.getChats().size();
        presenter.getLock().lock();
        try {
            presenter.getChats().addAll(presenter.getPendingChats());
            onItemRangeInserted(currentSize, presenter.getPendingChats().size());
            presenter.getPendingChats().clear();
        } finally {
            presenter.getLock().unlock();
        }
    }

    @Override
    public void onDataChanged(final boolean cleared, final boolean scrollToBottom) {
        MLog.i("rowan", "ChatBaseWidget dataChanged");
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (scrollToBottom) {
                        scrollToBottom();
                    }
                }
            });
        }
    }

    @Override
    public void onItemChanged(final int position) {
        if (adapter != null && recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                }
            });
        }
    }

    @Override
    public void onItemRangeInserted(final int positionStart, final int itemCount) {
        if (adapter != null && recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyItemRangeInserted(positionStart, itemCount);
                    }
                }
            });
        }
    }

    @Override
    public void onFastReplyMessage(ChatMsgDM dm) {
        if (fastReplyListView != null)
            fastReplyListView.addMessage(dm);
    }

    /**
     * Only successful results are handled. Code 15 sends every picked media item. Code 909 sends
     * the first image with a width-by-height size string, for example "1080X1920". Code 28 sends
     * the "str" extra as a type-0 text message. Empty results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (presenter == null)
                return;

            if (requestCode == 15) {
                List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
                if (result != null && result.size() > 0) {
                    presenter.sendMediaList(result);
                }
            } else if (requestCode == 909) {
                List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
                if (result == null || result.size() <= 0)
                    return;
                LocalMedia media = result.get(0);
                String fileSize = media.getWidth() + "X" + media.getHeight();
                presenter.sendImage(media.getPath(), fileSize);
            } else if (requestCode == 28) {
                String json = data.getStringExtra("str");
                if (TextUtils.isEmpty(json))
                    return;
                presenter.sendTextMessage(json, 0);
            }
        }
    }

    /**
     * The adapter needs the presenter, so it is built here rather than in onCreateContent.
     * loadGroupChat runs last because it sets the gift view's option id after the gift view has
     * been initialized.
     */
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        adapter = new ChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        chatInput.initVoice(getActivity(), FileUtil.getCachePath());
        chatInput.setMorePanelData(presenter.getExtensionList(), chatInputActionListener);
        chatInput.setHaveSwitchButton(true);
        if (topMessageView != null)
            topMessageView.setCallback(topMessageItemListener);
        // 礼物页面
        giftView.init(mActivity, -1, "groupchat", false);
        loadGroupChat();
    }

    /**
     * Exits the room and unregisters from EventBus first, then releases the child views and sets
     * them to null. Later callbacks that check giftView, chatInput, topMessageView or banner for
     * null then simply return.
     */
    @Override
    public void onDestroy() {
        presenter.exitGroupChat();
        EventBus.getDefault().unregister(this);
        if (memberComingView != null)
            memberComingView.stopSvgas();
        if (topMessageView != null)
            topMessageView.releaseResources();
        ApiLocator.getLocator().releaseGroupChat();
        if (giftView != null)
            giftView.release();
        giftView = null;
        memberComingView = null;
        topMessageView = null;
        fastReplyListView = null;
        if (chatInput != null)
            chatInput.releaseListeners();
        chatInput = null;
        layoutCompleteListener = null;
        removeAllViews();
        if (presenter != null)
            presenter.detach();
        if (adapter != null)
            adapter.release();
        if (mentionHelper != null)
            mentionHelper.destroy();
        if (tvNewsView != null) {
            tvNewsView.clear();
        }
        if (banner != null) {
            banner.destroy();
            banner=null;
        }

    }

    /**
     * Receives RedPacket events posted on EventBus while the widget is registered. Only packets
     * with scene "group" are passed to the presenter.
     */
    @Subscribe
    public void onEventMainThread(RedPacket redPacket) {
        if ("group".equals(redPacket.getScene())) {
            if (presenter != null) {
                presenter.onRedPacketUpdated(redPacket);
            }
        }
    }

    /**
     * Leaves the current room before loadGroupChat reads the newly stored group and enters it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.exitGroupChat();
        loadGroupChat();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pauseChat();
        if (memberComingView != null)
            memberComingView.hideAll();
        if (topMessageView != null)
            topMessageView.hide();
    }

    /**
     * Pulling down the refresh layout asks the presenter for older history; requestDataFinish ends
     * the refresh animation.
     */
    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        presenter.loadMoreHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resumeChat();
        presenter.checkGroupStatus();
        refreshFastReplyList();
        if (topMessageView != null) {
            topMessageView.show();
        }
        if (chatInput != null) {
            chatInput.resetVoiceButton();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void resetAdapterState() {
        if (adapter != null) {
            adapter.resetState();  // 重置状态
        }
    }

    /**
     * 预览图片
     */
    public final void previewImage(int position) {
        if (chatInput != null) {
            chatInput.hideSoftInput();
        }
        final List<LocalMedia> previewImages = new ArrayList<>();
        int currentIndex = 0;
        for (int i = 0; i < presenter.getChats().size(); i++) {
            Chat chat = presenter.getChat(i);
            if (chat != null && chat.isImage()) {
                if (chat == presenter.getChat(position)) {
                    currentIndex = previewImages.size();
                }
                LocalMedia media = new LocalMedia();
                media.setMimeType("image/jpeg");
                //预览为原图
                String url = chat.getImage().getBig_url();
                media.setPath(url);
                previewImages.add(media);

            }
        }
        PictureSelectUtil.preview(currentIndex, previewImages);
    }

    public void bindGroupChatInfo(GroupChat chat) {
        setText(R.id.txt_top_center, chat.getName());
        loadContributeAvatar(chat.getContribute_avatar_url(), chat.isIs_contribute());
        setBanners(chat.getBanners());
    }

    /**
     * A null or empty list hides the banner. The first non-empty call creates the adapter,
     * lifecycle observer, indicator and click listener, and later calls only swap the data, so the
     * observers are not added twice. The activity is cast to LifecycleOwner, so it must implement
     * that interface.
     */
    public void setBanners(final List<com.app.model.protocol.bean.Banner> banners) {
        if (banner == null) return;
        if (banners == null || banners.size() < 1) {
            banner.setVisibility(GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        if (bannerAdapter != null) {
            bannerAdapter.setBanners(banners);
        } else {
            bannerAdapter = new BannerAdapter2(banners);
            banner.setAdapter(bannerAdapter);
            banner.addBannerLifecycleObserver((androidx.lifecycle.LifecycleOwner) getActivity());
            banner.setIndicator(new CircleIndicator(getActivity()));
            bannerAdapter.setOnBannerListener((data, position) -> onBannerClick(data, position));
        }
    }

    /**
     * Hides the at-me view on the UI thread and clears the presenter's mention state and its list
     * of mention chats, so the next mention starts fresh.
     */
    @Override
    public void resetChatHistory() {
        if (newMessageView != null) {
            newMessageView.post(new Runnable() {
                @Override
                public void run() {
                    setViewVisibilityAt(SnqkGroupChatWidget.this, getNewMessageView(SnqkGroupChatWidget.this), View.GONE);
                }
            });
        }
        presenter.resetMentionState();
        presenter.getMentionChats().clear();
    }

    /**
     * Away from the bottom, new chats are queued without touching the list. Near the bottom, they
     * are appended in a posted runnable after any pending chats, so their order is kept.
     */
    @Override
    public void onChatsReceived(final List<Chat> chatList) {
        if (recyclerView == null) return;

        // 如果 RecyclerView 不接近底部，则将消息添加到待加载队列中
        if (!isNearBottom()) {
            presenter.getLock().lock();
            // 限制待加载消息的最大数量
            int overflowSize = presenter.getPendingChats().size() - trimCount;
            for (int i = 0; i < overflowSize; i++) {
                presenter.removeChat(presenter.getPendingChats().remove(0)); // 删除最旧的消息
            }
            presenter.getPendingChats().addAll(chatList); // 添加新消息
            presenter.clearSentChats();
            presenter.getLock().unlock();
            presenter.setFlushEnabled(true); // 启用定期刷新
            return; // 不更新列表，直接返回
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (presenter == null) return;
                // The near-bottom state is read before appending, because the insertions change
                // the last visible position. Periodic flushing is paused while this runnable edits
                // the list.
                boolean isAtBottom = isNearBottom();  // 在调用之前先存储状态
                presenter.setFlushEnabled(false); // 暂停刷新
                appendPendingMessages(); // 追加待加载消息
                int addedCount = chatList.size();
                trimOldMessages(presenter.getChats().size() - maxMessageCount); // 新增消息前删除老消息
                int currentSize = presenter.getChats().size();
                // 将新消息追加到列表中
                presenter.getLock().lock();
                presenter.getChats().addAll(chatList);
                presenter.clearSentChats();
                presenter.getLock().unlock();
                onItemRangeInserted(currentSize, addedCount); // 更新 UI
                // At the bottom, the scroll runs 100 ms later and flushing stays off for 1000 ms
                // while it runs. Otherwise, flushing resumes at once.
                if (isAtBottom) {
                    // 用户在底部，滚动到底部
                    AppExecutors.getInstance().mainThread().executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom();
                        }
                    }, 100);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter != null)
                                presenter.setFlushEnabled(true); // 启用定期刷新
                        }
                    }, 1000);
                } else {
                    if (presenter != null)
                        presenter.setFlushEnabled(true); // 启用定期刷新
                }
            }
        });
    }

    @Override
    public void onSessionReset() {
    }

    /**
     * A pinned chat (top == 1) clears the input once it has been sent, which is the reverse of
     * onChatSelected.
     */
    @Override
    public void onChatSent(Chat chat) {
        hideInputIfNotText(chat);
        if (chat.getTop() == 1) {
            if (chatInput != null) {
                chatInput.setContent("");
            }
        }
    }

    /**
     * The reload is posted, so it runs on the UI thread after pending layout work.
     */
    public final void refreshFastReplyList() {
        if (fastReplyListView != null) {
            fastReplyListView.post(new Runnable() {
                @Override
                public void run() {
                    getFastReplyListView(SnqkGroupChatWidget.this).reload();
                }
            });
        }
    }

    /**
     * If the group has no "mention" ability, nothing happens. If the ability is unavailable, the
     * recharge page opens instead. A user whose id already appears in a MentionUser span is
     * skipped; for example, a span with id "42" blocks a second mention of user 42. Otherwise, the
     * rendered span in the group's mention color is appended with a trailing space, and nothing is
     * appended if the mention helper was never attached.
     */
    @Override
    public void mentionUser(User user) {
        GroupAbilitie groupAbilitie = presenter.getAbility("mention");
        if (groupAbilitie == null)
            return;
        if (!groupAbilitie.isIs_available()) {
            ApiLocator.getLocator().openRecharge(groupAbilitie.getRecharge());
            return;
        }
        if (chatInput != null && user != null && !TextUtils.isEmpty(user.getNickname())) {
            EditText etContent = chatInput.getEtContent();
            Editable editable = etContent.getText();
            MentionUser[] mentionUsers = editable.getSpans(0, etContent.length(), MentionUser.class);
            for (MentionUser item : mentionUsers) {
                if (TextUtils.equals(item.getId(), String.valueOf(user.getId()))) {
                    return;
                }
            }
            chatInput.hideQuickReplies();
            if (mentionHelper == null)
                return;
            MentionUser model = new MentionUser(String.valueOf(user.getId()), user.getNickname(), presenter.getGroupChat().getMention_color());
            Spannable spannable = mentionHelper.render(model);
            chatInput.getEtContent().getText().append(spannable).append(" ");
        }
    }

    /**
     * Gift, private message and @ are always offered. Forbid or unforbid, which depends on the
     * user's current state, and kick out appear only when the user's flags allow them, each with
     * an optional count text. The titles must match the strings compared in userActionListener,
     * and no new dialog opens while one is showing.
     */
    @Override
    public void onUserLongPress(User user) {
        if (presenter == null)return;
        List<DialogItem> items = new ArrayList<>();
        items.add(new DialogItem(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
        items.add(new DialogItem(getString(R.string.private_message), -1, R.mipmap.icon_voice_room_category_chat));
        items.add(new DialogItem(getString(R.string.at), -1, R.mipmap.icon_voice_room_category_at));

        List<DialogItem> actions = new ArrayList<>();
        if (user.isCan_forbidden()) {
            actions.add(new DialogItem(user.isForbidden() ? getString(R.string.cancel_forbidden) : getString(R.string.forbidden), -1, TextUtils.isEmpty(user.getPunish_free_num_text()) ? "" : user.getPunish_free_num_text()));
        }
        if (user.isCan_kick()) {
            actions.add(new DialogItem(getString(R.string.family_kickout), -1, !TextUtils.isEmpty(user.getKick_surplus_num_text()) ? user.getKick_surplus_num_text() : ""));
        }
        if (userActionDialog != null && userActionDialog.isShowing()) {
            return;
        }
        userActionDialog = new MemberOptionsDialog(getContext(), items, actions, user);
        userActionDialog.setOptionListener(userActionListener);
        userActionDialog.show();
    }


    /**
     * The description is the user's own kick tip when present, and otherwise a default text. The
     * confirm callback kicks the user only when it returns the "kick_out" tag given here.
     */
    public void showKickOutDialog(User user) {
        if (user == null)
            return;
        String message = "您确定将" + user.getNickname() + "踢出广场吗？";
        String description = TextUtils.isEmpty(user.getKick_tip()) ? "踢出后，此用户30分钟内不可进入广场" : user.getKick_tip();
        confirmDialog = new ConfirmDialog(getActivity(), message, description, "", "再想想", "kick_out", new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(String tag, String extra) {
                if (TextUtils.equals(tag, "kick_out")) {
                    getChatPresenter(SnqkGroupChatWidget.this).kickOutUser(user.getId());
                }
            }
        });
        confirmDialog.setConfirmTextColor(getActivity().getResources().getColor(R.color.body_color));
        confirmDialog.show();
    }



    /**
     * 底部扩展面板回调
     */
    public MorePanelAdapter.OnItemClickListener chatInputActionListener = new MorePanelAdapter.OnItemClickListener() {
        // Dispatches the more-panel actions by id. "image" opens the picker with request code 15,
        // which onActivityResult handles.
        @Override
        public void onItemClick(String actionId) {
            if (TextUtils.equals(actionId, "image")) {
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(actionId, "camera")) {
                openCamera();
            } else if (TextUtils.equals(actionId, "guessing_game")) {
                startGuessingGame();
            } else if (TextUtils.equals(actionId, "dice")) {
                openDiceGame(SnqkGroupChatWidget.this);
            } else if (TextUtils.equals("gift", actionId)) {
                // If no panel is open, the batch gift view opens right away. Otherwise, batch mode
                // is set and the input is hidden, so onPanelHidden opens the gift view after the
                // panel closes.
                if (chatInput == null)
                    return;
                chatInput.hideKeyboard();
                if (!chatInput.isAnyPanelOpen()) {
                    clearGiftOption();
                } else {
                    setGiftBatchMode(SnqkGroupChatWidget.this, true);
                    chatInput.hideSoftInput();
                }
            } else if (TextUtils.equals("send_redpacket", actionId)) {
                ApiLocator.getLocator().openRedPacket(new RedPacket("send_redpacket", "group", String.valueOf(getChatPresenter(SnqkGroupChatWidget.this).getGroupChat().getId())));
            }
        }
    };

    public VoiceRecordListener voiceListener = new VoiceRecordListener() {

        // Recording is refused while a call is busy.
        @Override
        public boolean canStartRecord() {
            // 语音开始录制前检测一下，用于检测是否忙的检测
            if (CallDialogManager.getInstance().isBusyNow())
                return false;
            return true;
        }

        // The "audio" input status started here is stopped on finish, error and cancel, but not
        // when a recording is too short.
        @Override
        public void onRecordStart() {
            presenter.startInputStatus("audio");
            VoiceRecordListener recordListener = voiceRecordListener;
        }

        @Override
        public void onRecordStop() {

        }

        @Override
        public void onRecordReset() {

        }

        @Override
        public void onRecordPause() {

        }

        @Override
        public boolean requestRecordPermission() {
            if (PermissionChecker.getInstance().hasPermission(android.Manifest.permission.RECORD_AUDIO)) {
                return false;
            }
            PermissionRequester.getInstance().requestRecordAudio(null, true);
            return true;
        }

        @Override
        public void onRecordFinished(String filePath, long timeSec) {
            MLog.i("rowan", "录音完成");
            presenter.stopInputStatus("audio");
            presenter.sendAudio(filePath, timeSec);
        }

        @Override
        public void onRecordError(String msg) {
            MLog.i("rowan", "录音出错啦!");
            showToast(R.string.record_error);
            presenter.stopInputStatus("audio");

        }

        @Override
        public void onRecordTooShort() {
            MLog.i("rowan", "录音时间太短了。。。");
        }

        @Override
        public void onRecordToast(String msg) {
            showToast(msg);

        }

        @Override
        public void onRecordCancel() {
            presenter.stopInputStatus("audio");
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
        public void onTextChanged2(CharSequence charSequence) {
            if (System.currentTimeMillis() / 1000 - getLastSendTime(SnqkGroupChatWidget.this) >= 5) {
                setLastSendTime(SnqkGroupChatWidget.this, System.currentTimeMillis() / 1000);
                getChatPresenter(SnqkGroupChatWidget.this).startInputStatus("text");
            }
        }

        @Override
        public void onInitialized() {
            if (getChatInput(SnqkGroupChatWidget.this) == null
                    || getChatInput(SnqkGroupChatWidget.this).getEtContent() == null
                    || getChatInput(SnqkGroupChatWidget.this).getEtContent().getLayout() == null)
                return;
            ensureMentionHelper(SnqkGroupChatWidget.this);
        }

        @Override
        public void onEmoticonImageSelected(EmoticonImage data) {
            getChatPresenter(SnqkGroupChatWidget.this).sendEmoticon(data);
        }

        @Override
        public void onPanelHidden() {
            if (isGiftBatchMode(SnqkGroupChatWidget.this)) {
                setGiftBatchMode(SnqkGroupChatWidget.this, false);
                clearGiftOption();
            }
            scrollToBottomDelayed();
            if (getBanner(SnqkGroupChatWidget.this) != null && getBanner(SnqkGroupChatWidget.this).getRealCount() > 1) {
                getBannerLayout(SnqkGroupChatWidget.this).setVisibility(VISIBLE);
            }
        }

        @Override
        public void onSend(int type, String content) {
            if (ClickGuard.isFastClick()) return;
            // 文字消息在此发送
            EditText editText = getChatInput(SnqkGroupChatWidget.this).getEtContent();
            Editable text = editText.getText();
            int len = editText.length();
            MentionUser[] mentionUsers = text.getSpans(0, len, MentionUser.class);
            // 如果有用户信息,就要将艾特信息一同发送
            if (mentionUsers != null && mentionUsers.length > 0) {
                StringBuilder result = new StringBuilder();
                for (int index = 0; index < mentionUsers.length; index++) {
                    if (index == mentionUsers.length - 1) {
                        result.append(mentionUsers[index].getId());
                    } else {
                        result.append(mentionUsers[index].getId()).append(",");
                    }
                }
                getChatPresenter(SnqkGroupChatWidget.this).sendMentionMessage(content, type, result.toString());
            } else {
                getChatPresenter(SnqkGroupChatWidget.this).sendTextMessage(content, type);
            }
            if (getChatInput(SnqkGroupChatWidget.this) != null && type != 1) {
                getChatInput(SnqkGroupChatWidget.this).getEtContent().setText("");
            }
        }

        @Override
        public void onPanelShown(View view) {
            if (view.getId() == R.id.el_emoticon_panel) {
                getChatPresenter(SnqkGroupChatWidget.this).startInputStatus("text");
            }
            scrollToBottomDelayed();
        }

        @Override
        public void onCommonWordsClick() {
            if (getChatPresenter(SnqkGroupChatWidget.this) != null) {
                getChatPresenter(SnqkGroupChatWidget.this).getRouter().openCommonWords();
            }
        }

        @Override
        public void onKeyboardShow() {
            getChatPresenter(SnqkGroupChatWidget.this).startInputStatus("text");
            scrollToBottomDelayed();
        }
    };

    @Override
    public void checkScrollBottom() {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (!isNearBottom()) {
                    setIdVisibilityNow(SnqkGroupChatWidget.this, R.id.atv_new_message, View.VISIBLE);
                }
            }
        });
    }

    /**
     * When the gift is updated, the gift view is hidden and a combo effect is shown for the
     * current group, receiver and option type. Sending and closing are delegated to GiftActionsKt,
     * which receives this callback.
     */
    public GiftView.GiftViewCallback giftCallback = new GiftView.GiftViewCallback() {

        @Override
        public void onGiftUpdated(Gift gift) {
            if (getGiftView(SnqkGroupChatWidget.this) != null
                    && getChatPresenter(SnqkGroupChatWidget.this) != null) {
                setViewVisibility(SnqkGroupChatWidget.this, getGiftView(SnqkGroupChatWidget.this), GONE);
                GiftComboUtils.showGiftComboAt(gift, String.valueOf(getChatPresenter(SnqkGroupChatWidget.this).getGroupChat().getId()), "groupchat", gift.getReceiver_id(),
                        getGiftView(SnqkGroupChatWidget.this).getOptionType());
            }
        }

        @Override
        public void onGiftSentTo(Gift gift, String conversable) {
            GiftActionsKt.sendGiftAction(this, gift, conversable);
        }

        @Override
        public void onClosed() {
            GiftActionsKt.resetGiftView(this);
        }
    };

    /**
     * Limit on the number of items kept in the visible list; trimOldMessages removes the oldest
     * items beyond it.
     */
    public int maxMessageCount = 1000; // 最大消息数量
    /**
     * Limit on the number of queued pending chats; onChatsReceived drops the oldest beyond it.
     */
    public int trimCount=500; // 待加载消息上限

    /**
     * Flushes pending chats when the list reports that it has reached the bottom and the queue is
     * not empty. The posted flush runs only while autoScroll is set, and clears it, so repeated
     * bottom reports before the next layout or idle state flush only once.
     */
    public SnqkGroupRecyclerView.OnBottomListener recyclerEventListener = new SnqkGroupRecyclerView.OnBottomListener() {
        @Override
        public void onBottomChanged(boolean isAtBottom) {
            // 只有在滚动到底部时才会触发这里
            if (isAtBottom && presenter != null && presenter.getPendingChats() != null && presenter.getPendingChats().size() > 0) {
                getRecyclerView(SnqkGroupChatWidget.this).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAutoScroll(SnqkGroupChatWidget.this)) {
                            // 确保只有在自动滚动时才会刷新消息
                            setAutoScroll(SnqkGroupChatWidget.this, false);
                            flushPendingMessages(SnqkGroupChatWidget.this);
                        }
                    }
                });
            }
        }
    };

    /**
     * After every layout pass, autoScroll and the presenter's periodic flushing are re-enabled.
     */
    public ChatScrollLayoutManager.LayoutCompletedListener layoutCompleteListener = new ChatScrollLayoutManager.LayoutCompletedListener() {

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            MLog.d("elio", "onLayoutCompleted " + state);
            // 处理 布局完成-自动滚动
            setAutoScroll(SnqkGroupChatWidget.this, true);
            if (getChatPresenter(SnqkGroupChatWidget.this) != null) {
                getChatPresenter(SnqkGroupChatWidget.this).setFlushEnabled(true);
            }
        }
    };

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // On idle, flushing is re-armed and the new-message view is hidden if the list is at the
        // bottom. If a large scroll was in progress and no input panel is open, the banner layout
        // slides back in when there are banners.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                setAutoScroll(SnqkGroupChatWidget.this, true);
                if (getChatPresenter(SnqkGroupChatWidget.this) != null) {
                    getChatPresenter(SnqkGroupChatWidget.this).setFlushEnabled(true);
                }
                if (isAtBottom()) {
                    setIdVisibilityOnScroll(SnqkGroupChatWidget.this, R.id.atv_new_message, View.GONE);
                }
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrolling(SnqkGroupChatWidget.this)) {
                if (getChatInput(SnqkGroupChatWidget.this) == null || getChatInput(SnqkGroupChatWidget.this).isAnyPanelOpen())
                    return;
                setScrolling(SnqkGroupChatWidget.this, false);

                if (getBanner(SnqkGroupChatWidget.this) != null && getBanner(SnqkGroupChatWidget.this).getRealCount() > 0) {
                    ChatViewUtils.slideViewSimple(getBannerLayout(SnqkGroupChatWidget.this), true);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (Math.abs(dx - dy) > 50) {
                if (!isScrolling(SnqkGroupChatWidget.this)) {
                    setScrolling(SnqkGroupChatWidget.this, true);
                    ChatViewUtils.slideViewSimple(getBannerLayout(SnqkGroupChatWidget.this), false);
                    if (getBanner(SnqkGroupChatWidget.this) != null && getBanner(SnqkGroupChatWidget.this).getRealCount() > 0) {
                        ChatViewUtils.slideViewSimple(getBannerLayout(SnqkGroupChatWidget.this), false);
                    }
                }
            }
        }
    };

}
