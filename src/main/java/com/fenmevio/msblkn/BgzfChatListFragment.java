/*
 * Shows the conversation list with a grid header of menu entries above it. ChatListPresenter loads
 * and holds the data, and this fragment renders it through the ChatListView callbacks. The page
 * mode read from the arguments decides the layout, the family-mode filtering and which loads run.
 * onCreateContent builds the views and registers with EventBus, addViewAction wires the listeners,
 * and onFirstLoad, onResume and visibility changes start the presenter loads. The presenter
 * answers through refreshChatList, the menu-list callback, showPurviewNotify and
 * showOnlineMatching. The scroll listener drives paging through trimChatList and loadMoreChats,
 * and it slides the floating encounter and matching views out while the list moves.
 */
package com.fenmevio.msblkn;

import dialog.ChatOptionsDialog;

import dialog.OnlineMatchingDialog;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import permission.FloatPermissions;

import common.BaseOptionDialog;

import app.dialog.TipDialog;

import listener.ConfirmCallback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.image.BasePresenter2;

import app.bridge.ApiLocator;

import app.chat.widget.ChatViewUtils;

import app.chat.widget.GiftComboUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.form.UserForm;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.NotificationUtil;
import com.app.util.SPManager;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.kiwi.view.WsTipView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import chatlist.ChatAdapter;
import chatlist.ChatListView;
import chatlist.HeaderAdapter;

public class BgzfChatListFragment extends BaseFragment implements ChatListView, View.OnClickListener {
    /**
     * Stores the page mode under the "from" key, and onBeforeCreate reads it back with the same
     * key, so the two must match.
     */
    public static BgzfChatListFragment newInstance(ChatListPresenter.PageMode from) {
        Bundle args = new Bundle();
        args.putSerializable("from", from);
        BgzfChatListFragment fragment = new BgzfChatListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SwipeRecyclerView recyclerView;
    public ChatAdapter chatAdapter;
    public ChatListPresenter presenter;
    public WsTipView wsTipView;
    public ZjypMailboxFragment mailboxFragment;
    public ImageView noticeCancelView;
    public View encounterView;
    public OnlineMatchingDialog onlineMatchingDialog;
    /**
     * Holds the result most recently passed to showOnlineMatching. The dialog's send callback
     * reads this field when it fires, so it always sends with the latest data, not the data from
     * when the dialog was created.
     */
    private OnlineMatching onlineMatching;
    /**
     * Starts false and is overwritten from the menu list's meet-chance status whenever the menu
     * callback runs with show true.
     */
    public boolean meetChanceOpen = false;
    /**
     * Starts true, is overwritten from the menu list's pairing status, and is forced false by
     * onInterAction when pairing is closed.
     */
    public boolean onlinePairingOpen = true;
    public View onlineMatchingView;
    /**
     * Set by a refresh event that arrives while the page is hidden, and by a chat click. While it
     * is set, the next refresh event redraws even if the page is hidden, and onPageStart clears it
     * after redrawing.
     */
    public boolean needRefresh = false;
    /**
     * Makes the first onResume skip loadMenus. Every later resume reloads the menus.
     */
    public boolean firstResume = true;
    /**
     * Lets the floating views be hidden once per scroll gesture and restored only when the list
     * becomes idle again.
     */
    public boolean scrolling;
    /**
     * Remembers the last visible position, so the presenter is asked to trim or load only when
     * that position changes.
     */
    public int lastVisiblePosition = -1;
    public boolean refreshing = false;
    public LinearLayoutManager layoutManager;
    public RecyclerView headerRecyclerView;
    public WGridLayoutManager headerLayoutManager;
    public HeaderAdapter headerAdapter;
    public View headerView;
    /**
     * Hides the floating views on a fast scroll and pages the chat data by the last visible row.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only a step of more than 50 pixels in one event starts hiding, so dy=60 hides the
            // views and a drift of dy=10 does not.
            if (Math.abs(dy) > 50 && !scrolling) {
                scrolling = true;
                if (isEncounterVisible()) {
                    ChatViewUtils.slideViewToggle(encounterView, false, false);
                }
                updateOnlineMatchingVisibility(false);
            }
            int pos = layoutManager.findLastVisibleItemPosition();
            // A position of -1 (no visible rows) is never treated as unchanged, so it always
            // reaches the presenter.
            if (pos != -1 && pos == lastVisiblePosition) {
                return;
            }
            lastVisiblePosition = pos;
            // Scrolling up (dy<0) trims the list at the last visible row. Scrolling down, or dy of
            // 0, asks for more chats from that row.
            if (dy < 0) {
                presenter.trimChatList(pos);
            } else {
                presenter.loadMoreChats(pos);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Restores the views only if this gesture hid them, so an idle state after a small
                // scroll changes nothing.
                if (scrolling) {
                    scrolling = false;
                    if (isEncounterVisible()) {
                        ChatViewUtils.slideViewToggle(encounterView, true, false);
                    }
                    updateOnlineMatchingVisibility(true);
                }
            }
        }
    };

    /**
     * Slides the matching button in or out only when three things hold: menu data has loaded,
     * pairing is open outside family mode, and the loaded menu data still reports pairing status
     * 1.
     */
    public final void updateOnlineMatchingVisibility(boolean show) {
        if (presenter.getMenuListData() == null) {
            return;
        }
        if (!isOnlineMatchingVisible()) {
            return;
        }
        if (presenter.getMenuListData().getOnline_pairing_status() != 1) {
            return;
        }
        ChatViewUtils.slideViewToggle(onlineMatchingView, show, false);
    }

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments the page falls back to MAIN mode.
        if (args == null) {
            presenter.setPageMode(ChatListPresenter.PageMode.MAIN);
        } else {
            presenter.setPageMode((ChatListPresenter.PageMode) args.getSerializable("from"));
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is chosen from the presenter's page mode and set before super.onCreateContent
        // and before any findViewById call, because those lookups need the inflated layout.
        if (isNewStyleLayout()) {
            setContentView(R.layout.fragment_chat_list_razpep);
        } else {
            setContentView(R.layout.fragment_chat_list_dialog);
        }
        super.onCreateContent(savedInstanceState);
        // Paired with the unregister in onDestroyView. A second register without an unregister
        // would make EventBus reject the subscriber as already registered.
        EventBus.getDefault().register(this);
        wsTipView = (WsTipView) this.findViewById(R.id.view_ws_tip);
        noticeCancelView = (ImageView) this.findViewById(R.id.iv_notice_cancel);
        encounterView = this.findViewById(R.id.rl_encounter);
        onlineMatchingView = this.findViewById(R.id.tv_online_matching);
        smartRefreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        // With auto load-more off, onLoadMore runs only on an explicit pull-up of the 80-pixel
        // footer.
        smartRefreshLayout.setEnableAutoLoadMore(false);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setFooterHeight(80);
        // Does nothing until setMailboxFragment has supplied the mailbox. After that, refresh
        // events with flag 10 keep its count current.
        refreshMailboxUnreadCount();
        recyclerView = (SwipeRecyclerView) this.findViewById(R.id.recyclerview);
        // With no item animator, the frequent notifyDataSetChanged calls redraw rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        WLinearLayoutManager linearLayoutManager = new WLinearLayoutManager(getActivity());
        layoutManager = linearLayoutManager;
        recyclerView.setLayoutManager(linearLayoutManager);

        // Inflating with the list as parent but not attaching gives the header the list's layout
        // params. The 3-column grid is a starting value that the menu callback replaces.
        headerView = (LayoutInflater.from(getContext()).inflate(R.layout.header_fragment_chat_list_whqj, recyclerView, false));
        headerRecyclerView = headerView.findViewById(R.id.rv_header);
        headerLayoutManager = new WGridLayoutManager(getActivity(), 3);
        headerRecyclerView.setLayoutManager(headerLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        // The adapter gets the presenter as its data source, so both read the same chat data.
        chatAdapter = new ChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(chatAdapter);
        chatAdapter.setFamilyMode(isFamilyMode());
        // adds the menu header above the chat list
        recyclerView.addHeaderView(headerView);
        // Family mode hides the contact button and the fans tip on creation.
        if (isFamilyMode()) {
            hideContactViews();
        }
    }

    /**
     * Reports to the presenter whether background delivery is fully enabled. The first argument is
     * 1 only when notifications, battery optimization, overlay permission and the stored
     * "back_authority_setting" flag are all true, and the second reflects notifications alone.
     * Example: notifications on with overlay off sends (0, 1).
     */
    public void updateBackAuthority() {
        boolean pushEnable = getContext() != null ? NotificationUtil.isNotifyEnabled(getContext()) : false;
        boolean backgroundEnable = BaseUtil.isOpenBatteryOptimization(getContext());
        boolean floatEnable = FloatPermissions.canDrawOverlays(getContext());
        boolean showSetting = SPManager.getInstance().getBoolean("back_authority_setting", false);
        boolean online = pushEnable && backgroundEnable && floatEnable && showSetting;
        presenter.loadPurviewNotify(online ? 1 : 0, pushEnable ? 1 : 0);
    }

    @Override
    public void addViewAction() {
        setViewClickListener(R.id.tv_go_open, this);
        setViewClickListener(R.id.tv_online_matching, this);
        noticeCancelView.setOnClickListener(this);
        setViewClickListener(R.id.rl_encounter, this);
        // Pull-to-refresh reloads page one and fetches menus only when they are empty. Pull-up
        // requests the next page.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshing = true;
                presenter.loadFirstPage();
                presenter.loadMenusIfEmpty();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.loadNextPage();
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // Banners, menus and the new-follower tip load only on the main page. The tip appears when
        // the current user's new-follower count is above zero.
        presenter.loadFirstPage();
        if (isNewStyleLayout()) {
            presenter.loadBanners();
            presenter.loadMenus();
            if (ApiLocator.getAccountApi().getCurrentUser().getNew_follow_me_num() > 0) {
                setVisibility(R.id.tv_fans_tip, View.VISIBLE);
            }
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // getPresenter runs first so the presenter exists before loadMenus is called.
            getPresenter();
            presenter.loadMenus();
        }
    }

    public final boolean isNewStyleLayout() {
        return presenter.isMainPage();
    }

    public final boolean isFamilyMode() {
        return presenter.isDialogPage();
    }

    @Subscribe
    public void onEventMainThread(Integer flag) {
        if (flag == 24) {
            MLog.i("chatlist", "onEventMainThread flag=" + flag + " isFragmentVisible()=" + isFragmentVisible() + " needRefresh=" + needRefresh);
            // When the page is visible or a refresh is already pending, it redraws now. Otherwise
            // it only marks a refresh as pending, so a first hidden event waits and a second
            // hidden event redraws at once.
            if (isFragmentVisible() || needRefresh) {
                refreshChatList(false);
            } else {
                needRefresh = true;
            }
        } else if (flag == 10) {
            refreshMailboxUnreadCount();
        } else if (flag == 40) {
            // Deletes the entry that getFamilyChatList returns, through the presenter.
            ChatListDM chatUser = ChatListDM.getFamilyChatList();
            presenter.deleteChat(chatUser);
        }
    }

    public final void refreshMailboxUnreadCount() {
        // Family mode counts unread messages outside the family chats, and other modes count every
        // chat.
        int count = isFamilyMode() ? ChatListDM.getNoFamilyUnReadCount() : ChatListDM.getTotalUnReadCount();
        if (mailboxFragment != null) {
            mailboxFragment.setUnreadCount(count);
        }
    }

    public void setMailboxFragment(ZjypMailboxFragment mailboxFragment) {
        this.mailboxFragment = mailboxFragment;
    }

    @Override
    public void refreshChatList(boolean full) {
        if (chatAdapter == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothCloseMenu();
            }
        });
        if (recyclerView.isComputingLayout()) {
            GiftComboUtils.runWhenAttached(recyclerView, new Runnable() {
                @Override
                public void run() {
                    notifyChatDataChanged();
                }
            }, 100);
        } else {
            GiftComboUtils.runWhenAttached(recyclerView, new Runnable() {
                @Override
                public void run() {
                    notifyChatDataChanged();
                }
            }, 100);
        }
    }

    public final void notifyChatDataChanged() {
        MLog.i("chatlist", "datachanged:" + Thread.currentThread().getId());
        chatAdapter.notifyDataSetChanged();
    }

    public void refreshPresenterData() {
        if (presenter != null) {
            // Does nothing while the presenter is not yet created.
            presenter.clearChatData();
        }
    }

    /**
     * Runs only on the main thread with a linear layout manager. ChatListDM.unreadAtScroll gets
     * the fully visible range, for example first=2 and last=8, and returns -1 when nothing should
     * be scrolled to. Otherwise the found row is placed at the top with offset 0.
     */
    public void scrollToUnread() {
        if (recyclerView == null) {
            return;
        }
        if (!Util.isMainThread()) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        int first = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        int firstUnreadIndex = ChatListDM.unreadAtScroll(first, 1, last);
        if (firstUnreadIndex != -1) {
            chatAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(firstUnreadIndex);
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            llm.scrollToPositionWithOffset(firstUnreadIndex, 0);
        }
    }

    public void scrollToUnreadOnResume() {
        scrollToUnread();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resumed flag gates onResumeRefreshMenu. updateBackAuthority runs on every resume, so
        // permission changes made in system settings show up on return.
        resumed = true;
        updateBackAuthority();
        if (!firstResume) {
            presenter.loadMenus();
        }
        firstResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    public boolean resumed = false;


    @Override
    public void onResumeRefreshMenu() {
        // Menu reloads requested while the fragment is paused are dropped.
        if (resumed) {
            presenter.loadMenus();
            MLog.i("shizhe", "menu refreshMenu");
        }
    }

    @Override
    public synchronized void onPageStart() {
        super.onPageStart();
        MLog.i("chatlist", "onPageStart " + isFragmentVisible() + " " + presenter);
        // Redraws only when the page is visible and the presenter exists, then clears the pending
        // flag that hidden refresh events set.
        if (isFragmentVisible() && presenter != null) {
            refreshChatList(false);
            needRefresh = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Only a pull-to-refresh finishes the refresh animation. resetNoMoreData lets the
        // load-more footer work again after a fresh first page.
        if (smartRefreshLayout != null && refreshing) {
            smartRefreshLayout.resetNoMoreData();
            smartRefreshLayout.finishRefresh();
        }
        refreshing = false;
    }

    @Override
    public void onChatClick(ChatListDM chatUser) {
        // Marks a refresh as pending so the list redraws on the next refresh event after
        // returning.
        needRefresh = true;
        if (chatUser.isFamily() || chatUser.isFamilyTourist()) {
            if (chatUser.isFamily()) {
                // A family or tourist row is swapped for the stored entry of that kind, and a
                // missing entry stops the open.
                chatUser = ChatListDM.getFamilyChatList();
            } else if (chatUser.isFamilyTourist()) {
                chatUser = ChatListDM.getFamilyTourist();
            }
            if (chatUser == null) {
                MLog.i("chatlist"," chatUser is null");
                return;
            }
            ExtInfo extInfo = chatUser.getExtInfo();
            if (extInfo.getAtCount() > 0) {
                // The @ count is cleared and the entry's ext info is written back to its JSON
                // form.
                chatUser.resetAtCount(0);
                chatUser.extInfoToJsonString();
            }
            if (extInfo.getAtCount() > 0 || chatUser.getUnReadCount() > 0) {
                chatUser.resetUnReadCount();
            }
            Family family = new Family();
            // User ids 3 and 4 take the family id from the ext info, and id 4 also gets role 4.
            // Any id of 5 or more is used directly as the family id, so id 12 opens family 12,
            // while ids below 3 open with no id set.
            if (chatUser.getUserId() == 3 || chatUser.getUserId() == 4) {
                family.setId(extInfo.getFamily_id());
                if (chatUser.getUserId() == 4) {
                    family.setRole(4);
                }
            } else if (chatUser.getUserId() > 3) {
                family.setId(chatUser.getUserId());
            }
            family.setAvatar_url(chatUser.getAvatar_url());
            ApiLocator.getLocator().openFamily(family);
        } else {
            // Any other row opens the user's profile with id, avatar and display name.
            UserForm form = new UserForm();
            form.setUserid(chatUser.getUserId());
            form.setAvatar_url(chatUser.getAvatar_url());
            form.setNickName(chatUser.getShowName());
            ApiLocator.getLocator().openUserForm(form);
        }
    }

    @Override
    public void onAvatarClick(ChatListDM chatUser) {
        // An avatar tap opens the profile with blank name fields and secretlySee set to true.
        UserForm form = new UserForm(chatUser.getUserId(), "", "");
        form.setAvatar_url(chatUser.getAvatar_url());
        form.setSecretlySee(true);
        ApiLocator.getLocator().openUserForm(form);
    }

    @Override
    public void onMenuClick(int position) {
        List<Menu> menus = presenter.getMenuItems();
        if (menus == null) {
            return;
        }
        // Guards the index on both sides, so with 3 menus positions 3 and -1 return without
        // opening anything.
        if (menus.size() <= position) {
            return;
        }
        if (position < 0) {
            return;
        }
        Menu menu = menus.get(position);
        ApiLocator.getLocator().openMenuUrl(menu.getClick_url());
    }

    @Override
    public void onChatLongClick(ChatListDM chatListDM) {
        if (getActivity() == null){
            return;
        }
        // The dialog's success callback deletes this row, and a failure leaves the list as it is.
        final ChatListDM target = chatListDM;
        ChatOptionsDialog dialog = new ChatOptionsDialog(getContext(), chatListDM, new BaseOptionDialog.ApiCallback() {

            @Override
            public void onSuccess(String s1, String s2) {
                presenter.deleteChat(target);
            }

            @Override
            public void onFailure(String s) {

            }
        });
        dialog.show();
    }

    @Override
    public void showPurviewNotify(PurviewNotify showPurviewNotify) {
        // Only the main page shows the banner. A missing notice or an empty title hides the
        // banner.
        if (isNewStyleLayout()) {
            if (showPurviewNotify == null || TextUtils.isEmpty(showPurviewNotify.getTitle())) {

                setVisibility(R.id.ll_open_notice, View.GONE);
                return;
            }
            setVisibility(R.id.ll_open_notice, View.VISIBLE);
            setText(R.id.tv_notice_tip, showPurviewNotify.getTitle());
            setText(R.id.tv_notice_content, showPurviewNotify.getSub_title());
            setText(R.id.tv_go_open, showPurviewNotify.getButton_content());

            // When a nested dialog_info is present, each call shows a new tip dialog whose confirm
            // button opens the permission settings.
            if (showPurviewNotify.getDialog_info() != null) {
                PurviewNotify purviewNotify = showPurviewNotify.getDialog_info();
                TipDialog tipDialog = new TipDialog(activity, "", purviewNotify.getContent());
                tipDialog.setConfirmCallback(new ConfirmCallback() {
                    @Override
                    public void confirm(Dialog dialog) {
                        ApiLocator.getLocator().openPurviewSetting();
                    }
                });
                tipDialog.setConfirmText(purviewNotify.getButton_content());
                tipDialog.setCancelable(true);
                tipDialog.setCanceledOnTouchOutside(true);
                tipDialog.show();
            }
        } else {
            setVisibility(R.id.ll_open_notice, View.GONE);
        }
    }

    @Override
    public void showOnlineMatching(OnlineMatching user) {
        List<User> users = user.getUsers();
        // An empty or missing user list shows a toast instead of the dialog.
        if (users == null || users.size() <= 0) {
            showToast("暂无匹配的小哥哥");
        } else {
            // The dialog is attached to the current activity from RuntimeData and is created once,
            // then reused with new data on later calls.
            AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
            if (currentActivity == null) {
                return;
            }
            if (onlineMatchingDialog == null) {
                onlineMatchingDialog = new OnlineMatchingDialog(currentActivity, new OnlineMatchingDialog.Callback() {
                    @Override
                    public void onSend(String text, int position) {
                        presenter.uploadFileAndSend(text, position, onlineMatching);
                    }
                });
            }
            onlineMatching = user;
            onlineMatchingDialog.setData(user);
            onlineMatchingDialog.show();
        }
    }

    @Override
    public void dismissOnlineMatching() {
        if (onlineMatchingDialog != null) {
            onlineMatchingDialog.dismiss();
        }
    }


    @Override
    public void showWsTipInfo() {
        if (wsTipView != null) {
            // Sets the tip view's state, or does nothing when the view is absent.
            wsTipView.setState(1, -1);
        }
    }

    @Override
    public void showWsTipWarning() {
        if (wsTipView != null) {
            wsTipView.setState(2, 0);
        }
    }

    @Override
    public void hideWsTip(int code) {
        // Hides the tip view whatever code is passed.
        if (wsTipView != null) {
            wsTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The open button does nothing until the presenter holds a notice, and then it opens that
        // notice's client URL.
        if (v.getId() == R.id.tv_go_open) {
            if (presenter.getPurviewNotify() == null) {
                return;
            }
            presenter.openUrl(presenter.getPurviewNotify().getClient_url());
        } else if (v.getId() == R.id.iv_notice_cancel) {
            findViewById(R.id.ll_open_notice).setVisibility(View.GONE);
            // Hides the banner locally and then reports the close to the presenter with 0.
            presenter.closePurviewSetting(0);
        } else if (v.getId() == R.id.rl_encounter) {
            ApiLocator.getLocator().openSettings();
        } else if (v.getId() == R.id.tv_online_matching) {
            presenter.subscribeOnlineMatching();
        }
    }

    @Override
    public void onInterAction(InterAction interAction) {
        // Closing pairing turns the flag off and hides the button; nothing here turns it back on.
        if (interAction.isCloseOnlineParing()) {
            onlinePairingOpen = false;
            setVisibility(R.id.tv_online_matching, View.GONE);
        }
    }

    public final boolean isOnlineMatchingVisible() {
        // Family mode never shows the matching button, whatever the pairing flag holds.
        if (isFamilyMode()) {
            return false;
        }
        return onlinePairingOpen;
    }

    public final boolean isEncounterVisible() {
        // Family mode never shows the encounter view, whatever the meet-chance flag holds.
        if (isFamilyMode()) {
            return false;
        }
        return meetChanceOpen;
    }

    public final void hideContactViews() {
        setVisibility(R.id.iv_contact_person, View.GONE);
        setVisibility(R.id.tv_fans_tip, View.GONE);
    }

    @Override
    public void onEventMainThread(MenuListP p, boolean show) {
        if (!Util.isActivityUseable(getActivity())) {
            return;
        }
        if (show) {
            meetChanceOpen = p.getMeet_chance_status() == 1;
            onlinePairingOpen = p.getOnline_pairing_status() == 1;
            setVisibility(R.id.rl_encounter, isEncounterVisible());
            setVisibility(R.id.tv_online_matching, isOnlineMatchingVisible());
        }
        if (presenter.getMenuItems() == null || presenter.getMenuItems().isEmpty()) {
            setVisibility(R.id.ll_empty, View.VISIBLE);
            return;
        } else {
            setVisibility(R.id.ll_empty, View.GONE);
        }
        // With a banner and more than one item, the column count is items minus one, so 5 items
        // give 4 columns: item 0 fills a full row and items 1 to 4 share the next row. Without a
        // banner, 5 items give 5 columns.
        final int columns = presenter.isBannerAdded() && (presenter.getMenuItems().size()) > 1 ? presenter.getMenuItems().size() - 1
                : presenter.getMenuItems().size();
        headerLayoutManager.setSpanCount(columns);
        headerLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? columns : 1;
            }
        });
        headerAdapter = new HeaderAdapter(presenter);
        headerRecyclerView.setAdapter(headerAdapter);
        // The chat list is redrawn after 200 ms, so the list picks up the header's new height.
        headerRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatAdapter.notifyDataSetChanged();
            }
        }, 200);
    }

    @Override
    public void scrollToAssistant() {
        headerRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (headerAdapter == null) {
                    return;
                }
                int position = presenter.findSystemMenuIndex();
                if (position == -1) {
                    return;
                }
                View view = headerRecyclerView.getLayoutManager().findViewByPosition(position);
                if (view == null) {
                    return;
                }

                TextView mTvUnreadTotal = (TextView) view.findViewById(R.id.tv_unread_count);

                if (mTvUnreadTotal == null) {
                    return;
                }
                ChatListDM systemMessage = ChatListDM.getAssistant();
                if (systemMessage == null) {
                    return;
                }

                headerAdapter.setCategoryBadge(mTvUnreadTotal, systemMessage.getUnReadCount());
            }
        });
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new ChatListPresenter(this);
        }
        return presenter;
    }
}
