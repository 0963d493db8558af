/*
 * Implements a slide-up gift picker that is also the view half of a GiftPresenter. init inflates
 * the layout, wires every click source to shared listeners and creates the presenter. pullData, or
 * refreshData, asks the presenter for quantities and gifts, and onGiftDataLoaded then builds one
 * grid page per tab and selects the first tab. Gift, quantity, user and select-all clicks update
 * selectedGift, selectedNumber and the presenter's recipient selection. The give button sends
 * through sendGift, or through sendBagGift on the bag tab, and the presenter reports results back
 * through onGiftUpdated, onBalanceUpdated and updateUserList.
 */
package com.bravatro.giftview;

import app.chat.emoticon.GridPagerAdapter;

import listener.ClickListener;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import numberdialog.NumberDialog;

import app.view.GiftPresenterView;
import baseview.ViewHelper;

import app.bridge.ApiLocator;
import app.gift2.GiftPresenter;
import app.image.ImageLoader;
import app.ui.adapter.SelectNumberAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserItem;
import com.app.svga.SVGAImageView;
import com.app.svga.SVGAParser;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.HtmlTextView;
import com.app.views.NoScrollViewPager;
import com.scwang.smart.refresh.horizontal.SmartRefreshHorizontal;
import com.y.c.m.giftview.R;

import java.util.List;

public class GiftView extends LinearLayout implements GiftPresenterView {
    public GiftUserAdapter userAdapter;
    public SmartRefreshHorizontal refreshLayout;
    public AnsenImageView selectAllIcon;
    public GiftPresenter presenter;
    public RecyclerView usersRecycler;
    /**
     * Quantity sent with the selected gift. resetNumber sets it back to 1 whenever a gift is
     * chosen, and the number dialog's item listener overwrites it.
     */
    public int selectedNumber = 1;
    public ImageLoader imageLoader;
    public View rootView = null;
    public HtmlTextView bottomLeftTip;
    /**
     * animatingPosition and animatingHolder record the grid cell whose SVGA animation is showing,
     * so that playGiftAnimation can stop it when another cell is clicked.
     */
    public int animatingPosition = 0;
    public GridPagerAdapter pagerAdapter;
    public FamilyRoomView.GiftHolder animatingHolder = null;
    /**
     * Set by onGiftDataLoaded. Once it is true, pullData only reconfigures the recipient area and
     * skips the network load, while refreshData always reloads.
     */
    public boolean dataLoaded = false;
    public View nobleBanner;
    public HtmlTextView namingTitle, namingNickname;
    public GiftViewCallback callback;
    public ImageView namingIcon, namingTagIcon;
    public TextView giveButton, redeemedText;
    public AnsenTextView numberText;
    public SVGAParser svgaParser;
    /**
     * optionType selects the recipient mode and is compared against fixed strings in pullData,
     * isSingleChat, isBatchChat and both send methods. friendId is passed to loadGifts and to
     * single-chat sendGift, and it starts as an empty string.
     */
    public String optionType, friendId = "";
    public Gift selectedGift;
    public RelativeLayout tabLayout;
    public NoScrollViewPager pager;
    public TextView diamondText;

    /**
     * Only page selection is handled: it keeps the tab highlight, selected tab and default gift in
     * step with the pager, which changes page only through setCurrentItem because swiping is
     * disabled in init.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * One listener shared by every clickable child, which tells views apart by id or by identity.
     * It does nothing after release because the presenter is null by then.
     */
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (presenter == null) {
                return;
            }
            if (view.getId() == R.id.tv_give) {
                // Bag items go through sendBagGift, which uses sendGiftToRoom in place of the
                // purchase calls in sendGift.
                if (selectedTab != null && selectedTab.isBag()) {
                    sendBagGift();
                    return;
                }
                sendGift();
            } else if (view == redeemedText) {
                ApiLocator.getLocator().navigateTo("", "recharge");
                ApiLocator.getLocator().openRecharge(presenter.getRecharge());
            } else if (view == numberText) {
                if (selectedGift == null) {
                    presenter.showToastRes(R.string.please_select_gift);
                    return;
                }
                // The chip stays in its selected state while the dialog is open, and
                // dismissListener clears it again.
                numberText.setSelected(true);
                // A new dialog is built on every click. resetNumber both resets the quantity to 1
                // and returns the gift's max_num, which the dialog takes as its third argument, so
                // opening the dialog always starts from 1.
                numberDialog = new NumberDialog(getContext(), presenter.getSelectNumbers(), resetNumber());
                numberDialog.setNumbers(presenter.getSelectNumbers());
                numberDialog.setAnchor(giveButton);
                numberDialog.setListener(numberSelectListener);
                numberDialog.setOnDismissListener(dismissListener);
                numberDialog.show();
            } else if (view.getId() == R.id.view_line_top) {
                close();
            } else if (view.getId() == R.id.tv_bottom_left_tip) {
                // Only the group and family batch modes refresh the user list from this tip.
                if (isBatchChat()) {
                    presenter.refreshUsers();
                }
            } else if (view.getId() == R.id.rl_noble_banner) {
                if (presenter.getGiftList() != null) {
                    ApiLocator.getLocator().openUrl(presenter.getGiftList().getNoble_recharge_url());
                }
            } else if (view.getId() == R.id.iv_select_all) {
                // Toggles select-all. The selected state shows the cancel icon, and the unselected
                // icon depends on whether the scene is full_voice_room.
                boolean isSelected = !selectAllIcon.isSelected();
                selectAllIcon.setSelected(isSelected);
                if (!isSelected) {
                    if (TextUtils.equals(presenter.getScene(), "full_voice_room")) {
                        selectAllIcon.setImageResource(R.mipmap.icon_gift_all_select_mic);
                    } else {
                        selectAllIcon.setImageResource(R.mipmap.icon_gift_all_select);
                    }
                } else {
                    selectAllIcon.setImageResource(R.mipmap.icon_gift_all_select_cancle);
                }
                applySelectAll(isSelected);
            }
        }
    };
    /**
     * Both fields are set by selectTab. tabIndex is the pager page that onGiftUpdated refreshes
     * after a bag count changes.
     */
    public GiftP selectedTab = null;
    public int tabIndex = 0;
    public SelectNumberAdapter.OnSelectNumberClickListener numberSelectListener = new SelectNumberAdapter.OnSelectNumberClickListener() {
        @Override
        public void onItemClick(int position, SelectNumber number) {
            // The dialog is dismissed first, which runs dismissListener and unselects the chip
            // before the new quantity is shown.
            numberDialog.dismiss();
            selectedNumber = number.getNum();
            setTextSafe(numberText, String.valueOf(selectedNumber));
        }
    };
    public NumberDialog numberDialog;
    public NumberDialog.DismissListener dismissListener = new NumberDialog.DismissListener() {
        @Override
        public void dismiss() {
            numberText.setSelected(false);
        }
    };
    /**
     * Copies the clicked user's current select flag into the presenter's selected set.
     */
    public GiftUserAdapter.OnUserClickListener userSelectListener = new GiftUserAdapter.OnUserClickListener() {
        @Override
        public void onUserClick(int position, User user) {
            if (presenter == null) {
                return;
            }
            if (user.isSelect()) {
                presenter.addSelectedUser(user);
            } else {
                presenter.removeSelectedUser(user);
            }
            // While select-all is active, an individual pick turns it off. applySelectAll(false)
            // clears the presenter's selection and the all flags, and then the icon is unselected.
            if (presenter.isSending()) {
                applySelectAll(false);
                selectAllIcon.setSelected(false);
            }
        }
    };
    /**
     * Clears the select flag on every gift of the presenter's current page, so that after
     * onGiftClick only the clicked gift is marked.
     */
    public FamilyRoomView.OnGiftClickListener giftSelectListener = new FamilyRoomView.OnGiftClickListener() {
        @Override
        public void onGiftClick(int position, Gift gift, FamilyRoomView.GiftHolder holder) {
            if (presenter == null) {
                return;
            }
            for (int i = 0; i < presenter.getGifts().size(); i++) {
                Gift temGift = presenter.getGift(i);
                if (temGift != null) {
                    temGift.setSelect(false);
                }
            }
            GiftView.this.onGiftClick(position, gift, holder);
        }
    };

    public GiftView(Context context) {
        super(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The callback is told before the panel is hidden. close reaches this only after its 200 ms
     * delay.
     */
    private void hideView() {
        if (callback != null) {
            callback.onClosed();
        }
        setVisibility(View.GONE);
    }

    /**
     * Walks the tab views and marks only the tab at position. It returns as soon as that tab is
     * already selected, so tabs after it are left as they are: with three tabs and tab 1 already
     * selected, tab 0 is cleared and tab 2 is not visited.
     */
    private void setTabSelect(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View view = tabLayout.getChildAt(i);
            View tvTwoType = view.findViewById(R.id.tv_two_type);
            if (i == position) {
                if (view.isSelected()) {
                    return;
                }
                view.setSelected(true);
                tvTwoType.setSelected(true);
            } else {
                view.setSelected(false);
                tvTwoType.setSelected(false);
            }
        }
    }

    /**
     * Puts the select-all icon into its unselected look for the current scene and clears the
     * presenter's all-selection through applySelectAll(false).
     */
    public final void resetSelectAll() {
        selectAllIcon.setSelected(false);
        if (TextUtils.equals(presenter.getScene(), "full_voice_room")) {
            selectAllIcon.setImageResource(R.mipmap.icon_gift_all_select_mic);
        } else {
            selectAllIcon.setImageResource(R.mipmap.icon_gift_all_select);
        }
        applySelectAll(false);
    }

    /**
     * Requires selectedGift to be non-null. Every caller checks or sets it first: the number-chip
     * click, selectDefaultGift and onGiftClick.
     */
    public int resetNumber() {
        selectedNumber = 1;
        numberText.setText("1");
        return selectedGift.getMax_num();
    }

    /**
     * Handles the presenter's result after a send. The new diamond amount is written into the
     * cached user and shown on screen. On the bag tab, the matching item takes the new count and
     * is removed when it reaches 0. The loop breaks right after, so the removal cannot skip an
     * element.
     */
    @Override
    public void onGiftUpdated(Gift gift) {
        if (gift != null && presenter != null) {
            User currentUser = presenter.getUser2();
            if (currentUser != null && currentUser.getDiamond_info() != null) {
                currentUser.getDiamond_info().setAmount(gift.getDiamond_amount());
            }
            setDiamonds(gift.getDiamond_amount());
            if (selectedTab != null && selectedTab.isBag()) {
                List<Gift> bagGifts = selectedTab.getProps();
                for (int i = 0; i < bagGifts.size(); i++) {
                    Gift temGift = bagGifts.get(i);
                    if (temGift != null && TextUtils.equals(temGift.getId(), gift.getId())) {
                        temGift.setNum(gift.getNum());
                        if (gift.getNum() == 0) {
                            bagGifts.remove(temGift);
                        }
                        MLog.d("shizhe", "gift.getNum() " + gift.getNum());
                        gift.setBag(true);
                        temGift.setBag(true);
                        break;
                    }
                }
                // Needs the pages built by loadGifts. tabIndex indexes the same array, because
                // tabs, grids and pages are all created in one loop.
                GridView gridView = pagerAdapter.getPage(tabIndex);
                FamilyRoomView adapter = (FamilyRoomView) gridView.getAdapter();
                adapter.notifyDataSetChanged();
            }
            if (callback != null) {
                // The recipients are reported as the presenter's selected-user id string, followed
                // by the updated gift.
                callback.onGiftSentTo(gift, presenter.getSelectedUserIds());
                callback.onGiftUpdated(gift);
            }
        }
    }

    /**
     * The naming banner's click listener is cleared first, so a gift without guide info never
     * keeps the link of the gift shown before it.
     */
    public final void showGuide(Gift gift) {
        if (presenter == null) {
            return;
        }
        Gift.GuideInfo guideInfo = gift.getGuide_info();
        findViewById(R.id.ll_naming).setOnClickListener(null);
        if (guideInfo == null) {
            setViewVisibility(findViewById(R.id.ll_naming), GONE);
        } else {
            setViewVisibility(findViewById(R.id.ll_naming), VISIBLE);
            imageLoader.displayImage(gift.getImage_url(), namingIcon);
            namingTitle.setHtmlText(gift.getName());
            namingNickname.setHtmlText(guideInfo.getContent());
            if (!TextUtils.isEmpty(guideInfo.getImage_url())) {
                namingTagIcon.setVisibility(VISIBLE);
                imageLoader.displayImage(guideInfo.getImage_url(), namingTagIcon);
            } else {
                namingTagIcon.setVisibility(GONE);
            }
            findViewById(R.id.ll_naming).setOnClickListener(new ClickListener() {
                @Override
                public void onNormalClick(View view) {
                    // A click opens the guide's client_url only when it is non-empty.
                    if (!TextUtils.isEmpty(guideInfo.getClient_url())) {
                        if (presenter == null) {
                            return;
                        }
                        ApiLocator.getLocator().openUrl(guideInfo.getClient_url());
                    }
                }
            });
        }
    }

    /**
     * Rebuilds every tab and page from presenter.getGiftPages(). Index i of the tab strip, the
     * grid array and the pager all refer to the same GiftP, which selectTab and addTypeTab both
     * rely on.
     */
    public final void loadGifts() {
        if (presenter == null) {
            return;
        }
        List<GiftP> banners = presenter.getGiftPages();
        GridView[] gridViewList = new GridView[banners.size()];
        if (tabLayout != null) {
            tabLayout.removeAllViews();
        }
        for (int i = 0; i < banners.size(); i++) {
            GiftP data = banners.get(i);
            addTypeTab(i, data);
            GridView gridView = new GridView(getContext());
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            List<Gift> giftList;
            // Bag pages show the page's props list, and all other pages show its gifts list.
            if (data.isBag()) {
                giftList = data.getProps();
            } else {
                giftList = data.getGifts();
            }
            // Every page adapter shares giftSelectListener, so a click on any page goes through
            // the same selection path.
            FamilyRoomView bagAdapter = new FamilyRoomView(getContext(), giftList, data.isVipGifts(), presenter, data.isBag());
            bagAdapter.setListener(giftSelectListener);
            gridView.setAdapter(bagAdapter);
            // Each page is a four-column grid that fills the pager (-1 is MATCH_PARENT).
            gridView.setNumColumns(4);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            gridViewList[i] = gridView;
        }


        pagerAdapter = new GridPagerAdapter(gridViewList);
        pager.setAdapter(pagerAdapter);
        giveButton.setVisibility(VISIBLE);
    }

    /**
     * Dismisses any open number dialog, plays the exit animation and hides the view 200 ms later,
     * which is when callback.onClosed fires.
     */
    public void close() {
        if (numberDialog != null) {
            numberDialog.dismiss();
        }
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_exit));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hideView();
            }
        }, 200L);
    }

    /**
     * Must run before any setter that forwards to the presenter, because the presenter is created
     * here. When loadData is true, pullData runs at once, so optionType and friendId need to be
     * set before this call.
     */
    public void init(Context mContext, int receiverId, String scene, boolean loadData) {
        // With attachToRoot set to true, LayoutInflater returns this view, so rootView lookups and
        // plain findViewById calls search the same tree.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_gift_view_new, this, true);
        presenter = new GiftPresenter(this);
        presenter.setReceiverId(receiverId);
        imageLoader = new ImageLoader();
        if (!TextUtils.isEmpty(scene)) {
            presenter.setScene(scene);
        }
        nobleBanner = findViewById(R.id.rl_noble_banner);
        tabLayout = findViewById(R.id.rl_types);
        namingIcon = findViewById(R.id.iv_naming_icon);
        namingTitle = findViewById(R.id.tv_naming_title);
        namingTagIcon = findViewById(R.id.iv_naming_tag);
        namingNickname = findViewById(R.id.tv_naming_nickname);
        numberText = rootView.findViewById(R.id.tv_number);
        diamondText = rootView.findViewById(R.id.tv_my_diamond_number);

        bottomLeftTip = rootView.findViewById(R.id.tv_bottom_left_tip);
        bottomLeftTip.setOnClickListener(clickListener);
        nobleBanner.setOnClickListener(clickListener);

        selectAllIcon = findViewById(R.id.iv_select_all);
        selectAllIcon.setOnClickListener(clickListener);
        selectAllIcon.setSelected(false);
        if (TextUtils.equals(presenter.getScene(), "full_voice_room")) {
            selectAllIcon.setImageResource(R.mipmap.icon_gift_all_select_mic);
        } else {
            selectAllIcon.setImageResource(R.mipmap.icon_gift_all_select);
        }
        usersRecycler = findViewById(R.id.recyclerview_users);
        usersRecycler.setItemAnimator(null);
        usersRecycler.setHasFixedSize(true);
        usersRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh is off, and only load-more is active. Each load-more asks the presenter
        // for the next user page, and finishLoadMore ends the indicator.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.loadMoreUsers();
            }
        });

        giveButton = rootView.findViewById(R.id.tv_give);
        giveButton.setOnClickListener(clickListener);
        redeemedText = rootView.findViewById(R.id.tv_redeemed);
        redeemedText.setOnClickListener(clickListener);
        numberText.setOnClickListener(clickListener);

        pager = rootView.findViewById(R.id.viewpager);
        // Swiping is disabled, so pages change only when a tab click calls setCurrentItem or when
        // code sets the page directly.
        pager.setNoScroll(true);
        pager.addOnPageChangeListener(pageChangeListener);

        rootView.findViewById(R.id.view_line_top).setOnClickListener(clickListener);
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        setViewVisibility(diamondText, VISIBLE);
        setViewVisibility(redeemedText, VISIBLE);
        setViewVisibility(numberText, VISIBLE);

        // Deferred loading is left to the caller, which must then call pullData or refreshData.
        if (loadData) {
            pullData();
        }
    }

    /**
     * Clears the previous gift and guide, highlights the tab and hands the page to the presenter.
     * selectDefaultGift runs after setGiftPage, so it reads the gifts of the new page.
     */
    public final void selectTab(int position) {
        selectedGift = null;
        setViewVisibility(findViewById(R.id.ll_naming), GONE);
        setTabSelect(position);
        if (presenter == null) {
            return;
        }
        tabIndex = position;
        GiftP data = presenter.getGiftPages().get(position);
        selectedTab = data;
        presenter.setGiftPage(data);
        selectDefaultGift();
        GridView gridView = pagerAdapter.getPage(position);
        FamilyRoomView adapter = (FamilyRoomView) gridView.getAdapter();
        adapter.notifyDataSetChanged();
        findViewById(R.id.rl_head).setVisibility(View.VISIBLE);

        // The noble recharge banner shows only for a noble tab whose gift list has a non-empty
        // noble_recharge_url.
        if (presenter.getGiftList() != null && selectedTab.isNoble() && !TextUtils.isEmpty(presenter.getGiftList().getNoble_recharge_url())) {
            setViewVisibility(nobleBanner, VISIBLE);
        } else {
            setViewVisibility(nobleBanner, GONE);
        }
        if (selectedTab == null) {
            setVisibilityById(R.id.tv_empty, View.VISIBLE);
            setVisibilityById(R.id.tv_give, View.INVISIBLE);
        } else if (selectedTab.isBag()) {
            // An empty or null list shows the empty label and makes the give button INVISIBLE,
            // which keeps its layout space. For example, a bag with no props leaves only the empty
            // label visible.
            if (selectedTab.getProps() == null || selectedTab.getProps().size() == 0) {
                setVisibilityById(R.id.tv_empty, View.VISIBLE);
                setVisibilityById(R.id.tv_give, View.INVISIBLE);
            } else {
                setVisibilityById(R.id.tv_empty, View.GONE);
                setVisibilityById(R.id.tv_give, View.VISIBLE);
            }
        } else {
            if (selectedTab.getGifts() == null || selectedTab.getGifts().size() == 0) {
                setVisibilityById(R.id.tv_empty, View.VISIBLE);
                setVisibilityById(R.id.tv_give, View.INVISIBLE);
            } else {
                setVisibilityById(R.id.tv_empty, View.GONE);
                setVisibilityById(R.id.tv_give, View.VISIBLE);
            }
        }
        // The quantity chip is hidden on the bag tab, so bag sends use whatever selectedNumber
        // resetNumber last left, which is 1 after a default pick.
        if (selectedTab != null && selectedTab.isBag()) {
            setViewVisibility(numberText, View.INVISIBLE);
        } else {
            setViewVisibility(numberText, View.VISIBLE);
        }
    }

    /**
     * Clears every gift's flag and marks each gift whose is_selected is true. If several are
     * flagged, all stay marked, and selectedGift ends as the last one. If none is flagged,
     * selectedGift stays null from selectTab, and a send shows the please-select toast.
     */
    public void selectDefaultGift() {
        if (presenter == null) {
            return;
        }
        for (Gift gift : presenter.getGifts()) {
            gift.setSelect(false);
            if (gift.isIs_selected()) {
                selectedGift = gift;
                gift.setSelect(true);
                resetNumber();
            }
        }
    }

    @Override
    public void updateUserList(boolean isLoadingFinish) {
        if (presenter == null) {
            return;
        }
        // When loading has finished, both the multi-user and single-user areas are hidden.
        if (isLoadingFinish) {
            setVisibilityById(R.id.ll_more_user, View.GONE);
            setVisibilityById(R.id.ll_single, View.GONE);
            return;
        }
        setVisibilityById(R.id.ll_more_user, View.VISIBLE);
        // The adapter is created once over presenter.getUsers(), and later pages reach it only
        // through notifyDataSetChanged.
        if (userAdapter == null) {
            userAdapter = new GiftUserAdapter(getContext(), presenter.getUsers());
            userAdapter.setListener(userSelectListener);
            usersRecycler.setAdapter(userAdapter);
        }
        // The default recipient is chosen only on the first page, so loading more pages does not
        // add it again.
        if (presenter.getUserListPage() != null && presenter.getUserListPage().isFirstPage()) {
            selectDefaultUser();
        }
        userAdapter.notifyDataSetChanged();
        finishLoadMore(false);
    }

    @Override
    public void finishLoadMore(boolean success) {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore(300);
        }
    }

    public final void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 显示多人选择区域并刷新用户列表
     */
    public final void showMultiUserMode() {
        // Switches to the multi-user area and reloads the recipient list from the presenter.
        setVisibilityById(R.id.ll_more_user, View.VISIBLE);
        setVisibilityById(R.id.ll_single, View.GONE);
        presenter.refreshUsers();
    }

    /**
     * On the bag tab, gifts are reloaded so item counts are current. The diamond label is then
     * refreshed from the presenter's cached user before the enter animation plays.
     */
    public void show() {
        if (presenter == null) {
            return;
        }
        if (selectedTab != null && selectedTab.isBag()) {
            refreshData();
        }
        User currentUser = presenter.getUser2();
        if (currentUser.getDiamond_info() != null) {
            setDiamonds(currentUser.getDiamond_info().getAmount());
        }
        this.setVisibility(View.VISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_enter));
    }

    /**
     * Stops every SVGA view under the pager before detaching its adapter. It then drops listeners,
     * destroys the presenter and clears references, after which the presenter-guarded methods
     * return immediately.
     */
    public void release() {
        removeAllViews();
        if (pager != null) {
            releaseViews(pager);
            pager.setAdapter(null);
            pager.removeAllViews();
            pager = null;
        }
        dismissListener = null;
        numberSelectListener = null;
        giftSelectListener = null;
        animatingHolder = null;
        pagerAdapter = null;
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
        callback = null;
        imageLoader = null;
        rootView = null;
        svgaParser = null;
    }

    /**
     * Stops and releases the previous cell's animation when a different position is clicked, and
     * shows its static cover. The new holder is recorded right away only when none is recorded
     * yet. Example: cell 2 is animating and cell 5 is clicked, so cell 2 gets its cover back, and
     * a successful load of cell 5 stores position 5.
     */
    public final void playGiftAnimation(int position, Gift gift, FamilyRoomView.GiftHolder holder) {
        if (holder == null) {
            return;
        }
        if (animatingHolder != null && animatingPosition != position) {
            if (animatingHolder.svgaView != null) {
                animatingHolder.svgaView.setVisibility(GONE);
                animatingHolder.coverView.setVisibility(VISIBLE);
                animatingHolder.svgaView.release();
            }
        }

        if (animatingHolder == null) {
            animatingPosition = position;
            animatingHolder = holder;
        }
        if (!TextUtils.isEmpty(gift.getAnimation_url())) {
            holder.svgaView.loadUrl(gift.getAnimation_url(), new CustomerCallback() {
                @Override
                public void customerCallback(int state) {
                    // A state of 0 counts as a successful load, which hides the cover so the
                    // animation shows. Any other state restores the static cover.
                    if (state == 0) {
                        animatingPosition = position;
                        animatingHolder = holder;
                        animatingHolder.coverView.setVisibility(INVISIBLE);
                    } else {
                        MLog.d("shizhe", "GiftView parseCompletion onError gift.getAnimation_url()" + gift.getAnimation_url());
                        holder.svgaView.setVisibility(GONE);
                        holder.coverView.setVisibility(VISIBLE);
                    }
                }
            });
        } else {
            holder.svgaView.setVisibility(View.GONE);
            holder.coverView.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets up the recipient area from optionType. Personal modes show the target user. Group and
     * family batch modes reset select-all and reload the user list. groupmember_batch shows the
     * single area, and any other value hides both areas. The network load runs only until
     * dataLoaded is set.
     */
    public void pullData() {
        if (presenter == null) {
            return;
        }
        if ("groupchat_personal".equals(optionType) || "familychat_personal".equals(optionType)) {
            MLog.d("snn", " pullNetData " + optionType);
            selectSingleUser(presenter.getTargetUser());
        } else if ("groupchat_batch".equals(optionType) || "familychat_batch".equals(optionType)) {
            setVisibilityById(R.id.ll_more_user, View.VISIBLE);
            setVisibilityById(R.id.ll_single, View.GONE);
            resetSelectAll();
            showMultiUserMode();
        } else if ("groupmember_batch".equals(optionType)) {
            setVisibilityById(R.id.ll_more_user, View.GONE);
            setVisibilityById(R.id.ll_single, View.VISIBLE);
        } else {
            setVisibilityById(R.id.ll_more_user, View.GONE);
            setVisibilityById(R.id.ll_single, View.GONE);
        }
        if (dataLoaded) {
            return;
        }
        presenter.loadSelectNumbers();
        presenter.loadGifts(friendId);
    }

    /**
     * Red-packet and lucky-draw gifts never become the selection: the panel closes and the action
     * is handed off. Any other gift is selected, its quantity is reset to 1, and then it animates
     * and shows its guide.
     */
    public void onGiftClick(int position, Gift gift, FamilyRoomView.GiftHolder holder) {
        if (presenter == null) {
            return;
        }
        if (gift.isRedPacket()) {
            close();
            ApiLocator.getLocator().sendRedPacket(new RedPacket("send_redpacket", "live", presenter.getOptionId()));
        } else if (gift.isLuckDraw()) {
            close();
            ApiLocator.getLocator().openUrl(gift.getClick_url());
        } else {
            gift.setSelect(true);
            pagerAdapter.notifyDataSetChanged();
            selectedGift = gift;
            resetNumber();
            playGiftAnimation(position, gift, holder);
            showGuide(gift);
        }
    }

    /**
     * Clears the current selection before setting the sending flag and the select-all state. The
     * send methods read isSending as "send to all".
     */
    public final void applySelectAll(boolean isAll) {
        presenter.clearSelectedUsers();
        presenter.setSending(isAll);
        presenter.selectAllUsers(isAll);
        if (userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        }
    }

    public String getOptionType() {
        return optionType;
    }

    /**
     * Routes a normal send. Single chat sends to friendId. groupmember_batch sends to "all" or to
     * the ids from setSelectIds. Other batch modes send to "all_mic" when isFullLantaRen is true,
     * to "all" while select-all is on, or to the selected user ids. Before any batch send, either
     * ids or the sending flag must be present.
     */
    public final void sendGift() {
        if (presenter == null) {
            return;
        }
        if (selectedGift == null) {
            presenter.showToastRes(R.string.please_select_gift);
            return;
        }
        if (isSingleChat()) {
            presenter.sendGift(selectedGift, friendId, selectedNumber);
            return;
        }
        if ("groupmember_batch".equals(optionType)) {
            if (TextUtils.isEmpty(presenter.getSourceTag()) && !presenter.isSending()) {
                presenter.showToastMessage("请选择送礼物对象");
                return;
            }
            if (presenter.isSending()) {
                presenter.sendBatchGift("all", "", selectedGift,
                        selectedNumber);
            } else {
                presenter.sendBatchGift("", presenter.getSourceTag(),
                        selectedGift, selectedNumber);
            }
        } else {
            if (TextUtils.isEmpty(presenter.getSelectedUserIds()) && !presenter.isSending()) {
                presenter.showToastMessage("请选择送礼物对象");
                return;
            }
            // This check runs after the empty-selection check, so even the all_mic send needs ids
            // or the sending flag first.
            if (presenter.isFullLantaRen()) {
                presenter.sendBatchGift("all_mic", "", selectedGift,
                        selectedNumber);
            } else {
                if (presenter.isSending()) {
                    presenter.sendBatchGift("all", "", selectedGift, selectedNumber);
                } else {
                    presenter.sendBatchGift("", presenter.getSelectedUserIds(), selectedGift, selectedNumber);
                }
            }
        }
    }

    /**
     * Always reloads quantities and gifts, whatever dataLoaded is.
     */
    public void refreshData() {
        if (presenter == null) {
            return;
        }
        presenter.loadSelectNumbers();
        presenter.loadGifts(friendId);
    }

    /**
     * A null user leaves the recipient area unchanged. Otherwise the single area shows the user's
     * avatar, with a default placeholder, and the nickname.
     */
    public final void selectSingleUser(User user) {
        if (user == null) {
            MLog.d("snn", " selectSingleUser user == null ");
            return;
        }
        MLog.d("snn", " selectSingleUser ");
        setVisibilityById(R.id.ll_more_user, View.GONE);
        setVisibilityById(R.id.ll_single, View.VISIBLE);
        ImageView iv = (ImageView) findViewById(R.id.iv_single_avatar);
        TextView tv = (TextView) findViewById(R.id.tv_single_nickname);
        imageLoader.displayImageWithPlaceholder(user.getAvatar_url(), iv, R.mipmap.icon_default_avatar);
        tv.setText(user.getNickname());
    }

    @Override
    public void hideProgress() {
        // Progress and toast calls reach the current activity through RuntimeData and do nothing
        // when it is not a BaseActivity.
        AppCompatActivity atyObj = RuntimeData.getInstance().getCurrentActivity();
        if (atyObj != null && atyObj instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) atyObj;
            activity.hideProgress();
        }
    }

    public final void setVisibilityById(int viewId, int visibility) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Unlike isSingleChat, this excludes groupmember_batch, so that mode counts as neither single
     * nor batch here.
     */
    public boolean isBatchChat() {
        return "groupchat_batch".equals(optionType) || "familychat_batch".equals(optionType);
    }

    /**
     * Tabs are placed in a RelativeLayout by start margin alone, 69 dp per position: position 2
     * starts at 138 dp.
     */
    public final void addTypeTab(int position, GiftP data) {
        RelativeLayout rlBanner = this.findViewById(R.id.rl_types);
        int screenWidth = DisplayHelper.dp2px(69) * position;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.giftview_banner_type_item, null);
        AnsenTextView tvTwoType = view.findViewById(R.id.tv_two_type);
        tvTwoType.setText(data.getTitle());

        // The tab icon pair depends on the page type. A page that matches none of the four types
        // keeps the layout's default icons.
        if (data.isNormal()) {
            tvTwoType.setSelectDrawable(R.mipmap.icon_general_gift_select);
            tvTwoType.setUnselectDrawable(R.mipmap.icon_general_gift_normal);
        } else if (data.isNoble()) {
            tvTwoType.setSelectDrawable(R.mipmap.icon_vip_gift_select);
            tvTwoType.setUnselectDrawable(R.mipmap.icon_vip_gift_normal);
        } else if (data.isBag()) {
            tvTwoType.setSelectDrawable(R.mipmap.icon_packet_select);
            tvTwoType.setUnselectDrawable(R.mipmap.icon_packet_normal);
        } else if (data.isMore()) {
            tvTwoType.setSelectDrawable(R.mipmap.icon_giftview_more);
            tvTwoType.setUnselectDrawable(R.mipmap.icon_giftview_more);
        }
        tvTwoType.resetBackground();
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(screenWidth);
        view.setOnClickListener(new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The page is looked up when the tab is clicked. A tab with a client_url opens
                // that link and does not switch the pager.
                GiftP temData = presenter.getGiftPages().get(position);
                if (temData != null && !TextUtils.isEmpty(temData.getClient_url())) {
                    ApiLocator.getLocator().openUrl(temData.getClient_url());
                    return;
                }
                pager.setCurrentItem(position);
            }
        });
        view.setLayoutParams(layoutParams);

        rlBanner.addView(view);
    }


    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    /**
     * The network and request-state callbacks are passed on unchanged to ViewHelper.
     */
    @Override
    public void netUnable() {
        ViewHelper.netUnable(this);
    }

    @Override
    public void netUnablePrompt() {
        ViewHelper.netUnablePrompt(this);
    }

    @Override
    public void requestDataFail(String game) {
        ViewHelper.requestDataFail(this, game);
    }

    @Override
    public void showProgress() {
        ViewHelper.showProgress(this);
    }

    @Override
    public void startRequestData() {
        ViewHelper.startRequestData(this);
    }

    /**
     * Called once the presenter has gifts. It builds the pages and then selects tab 0, which needs
     * at least one page in getGiftPages.
     */
    @Override
    public void onGiftDataLoaded(int diamonds) {
        if (presenter == null) {
            return;
        }
        dataLoaded = true;
        loadGifts();
        selectTab(0);
        setDiamonds(diamonds);
    }

    /**
     * Sets only the presenter's sending flag, leaving the selection list and the select-all icon
     * unchanged.
     */
    public void setAll(boolean is) {
        presenter.setSending(is);
    }

    public void setCallback(GiftViewCallback callback) {
        this.callback = callback;
    }

    public void setDiamonds(int amount) {
        if (diamondText == null) return;
        diamondText.setText(String.valueOf(amount));
    }

    public void setFr(String friendId) {
        this.friendId = friendId;
    }

    /**
     * Reuses the single-user area as a text line, with the avatar hidden.
     */
    public void setLeftBottomTip(String text) {
        setVisibilityById(R.id.ll_more_user, GONE);
        setVisibilityById(R.id.ll_single, VISIBLE);
        setVisibilityById(R.id.iv_single_avatar, GONE);
        ((TextView) findViewById(R.id.tv_single_nickname)).setText(text);
    }

    public void setNickName(String nickName) {
        // Null or empty nicknames are ignored.
        if (!TextUtils.isEmpty(nickName)) {
            setLeftBottomTip(nickName);
        }
    }

    /**
     * These presenter setters do nothing before init, because the presenter does not exist yet.
     */
    public void setOptionId(String optionId) {
        if (presenter != null) presenter.setOptionId(optionId);
    }

    public void setOptionType(String type) {
        optionType = type;
    }

    /**
     * The value is stored as the presenter's source tag, which the groupmember_batch sends use as
     * their recipient list.
     */
    public void setSelectIds(String selectIds) {
        if (presenter == null) {
            return;
        }
        presenter.setSourceTag(selectIds);
    }

    public void setSex(String sex) {
        if (presenter != null) presenter.setExtra(sex);
    }

    public void setSingleUser(User user) {
        if (presenter != null) presenter.setTargetUser(user);
    }

    public void setUserId(int userId) {
        if (presenter != null) presenter.setReceiverId(userId);
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean cancelOutside) {
        AppCompatActivity atyObj = RuntimeData.getInstance().getCurrentActivity();
        if (atyObj != null && atyObj instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) atyObj;
            activity.showProgress(resId, cancelable, cancelOutside);
        }
    }

    @Override
    public void showToast(String res) {
        AppCompatActivity atyObj = RuntimeData.getInstance().getCurrentActivity();
        if (atyObj != null && atyObj instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) atyObj;
            activity.showToast(res);
        }
    }

    /**
     * Any value other than the three batch strings counts as single chat, including null and the
     * personal modes.
     */
    public boolean isSingleChat() {
        return !"groupchat_batch".equals(optionType) && !"groupmember_batch".equals(optionType) && !"familychat_batch".equals(optionType);
    }

    /**
     * Keeps the cached user's diamond amount and the label in step after a balance change.
     */
    @Override
    public void onBalanceUpdated(UserItem balanceObj) {
        if (presenter == null) {
            return;
        }
        User currentUser = presenter.getUser2();
        if (currentUser != null && currentUser.getDiamond_info() != null) {
            currentUser.getDiamond_info().setAmount(balanceObj.getAmount());
        }
        setDiamonds(balanceObj.getAmount());
    }

    /**
     * 礼包赠送
     */
    public final void sendBagGift() {
        if (presenter == null) {
            return;
        }
        if (selectedGift == null) {
            presenter.showToastRes(R.string.please_select_gift);
            return;
        }

        // A single-chat bag send targets the presenter's receiver id, not friendId, which differs
        // from sendGift.
        if (isSingleChat()) {
            presenter.sendGiftToRoom(selectedGift, selectedNumber, String.valueOf(presenter.getReceiverId()), "");
            return;
        }
        // The routing is the same as in sendGift, but the recipient ids and the all-type go as the
        // third and fourth arguments of sendGiftToRoom.
        if ("groupmember_batch".equals(optionType)) {
            if (TextUtils.isEmpty(presenter.getSourceTag()) && !presenter.isSending()) {
                presenter.showToastMessage("请选择送礼物对象");
                return;
            }
            if (presenter.isSending()) {
                presenter.sendGiftToRoom(selectedGift, selectedNumber, "", "all");
            } else {
                presenter.sendGiftToRoom(selectedGift, selectedNumber, presenter.getSourceTag(), "");
            }
        } else {
            if (TextUtils.isEmpty(presenter.getSelectedUserIds()) && !presenter.isSending()) {
                presenter.showToastMessage("请选择送礼物对象");
                return;
            }
            if (presenter.isFullLantaRen()) {
                presenter.sendGiftToRoom(selectedGift, selectedNumber, "", "all_mic");
            } else {
                if (presenter.isSending()) {
                    presenter.sendGiftToRoom(selectedGift, selectedNumber, "", "all");
                } else {
                    presenter.sendGiftToRoom(selectedGift, selectedNumber, presenter.getSelectedUserIds(), "");
                }
            }

        }
    }

    public final void setTextSafe(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * Recursively stops and releases every SVGAImageView in the tree and leaves all other views
     * untouched.
     */
    public final void releaseViews(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                releaseViews(vg.getChildAt(i));
            }
        } else if (view instanceof SVGAImageView) {
            SVGAImageView iv = (SVGAImageView) view;
            iv.stopAnimation(true);
            iv.release();
        }
    }

    /**
     * Preselects the first loaded user, and only in the full_voice_room scene. An empty list is
     * skipped.
     */
    public final void selectDefaultUser() {
        if (TextUtils.equals(presenter.getScene(), "full_voice_room")) {
            User user = presenter.getUser(0);
            if (user == null) {
                return;
            }
            user.setSelect(true);
            presenter.addSelectedUser(user);
        }
    }

    @Override
    public void showToast(int res) {
        AppCompatActivity atyObj = RuntimeData.getInstance().getCurrentActivity();
        if (atyObj != null && atyObj instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) atyObj;
            activity.showToast(getContext().getString(res));
        }
    }

    /**
     * onClosed fires after the close delay. onGiftSentTo receives the presenter's selected-user
     * ids, and onGiftUpdated follows it for every send result.
     */
    public interface GiftViewCallback {
        void onGiftUpdated(Gift gift);

        void onGiftSentTo(Gift gift, String conversable);

        void onClosed();
    }
}
