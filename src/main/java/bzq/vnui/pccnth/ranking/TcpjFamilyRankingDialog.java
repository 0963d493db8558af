/*
 * Shows a family ranking as a bottom-anchored dialog with three tabs: fortune, charm and love. A
 * tab click sets the presenter's tab type, then resetTabs clears the presenter's lists and shows
 * the matching list, then loadFirst starts a fresh request. Fortune and charm share
 * userRecyclerView, whose header shows the top three users as gold, silver and bronze medals. Love
 * uses loveRecyclerView with a TcpjLoveRankingHeaderView header. The presenter's tab type decides
 * which result callback acts (setUserEmpty or setLoveEmpty), and the current paging response
 * decides whether the footer reports that no more data remains.
 */
package bzq.vnui.pccnth.ranking;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.dialog.CoreDialog;

import app.image.BasePresenter2;
import app.image.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;

import bzq.vnui.pccnth.R;
import com.app.model.protocol.BaseProtocol;
import com.app.model.net.RequestDataCallback;
import app.bridge.ApiLocator;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.Love;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import app.chat.widget.ChatViewUtils;

import family.ranking.LoveRankingAdapter;
import family.ranking.RankingPresenter;
import family.ranking.RankingView;
import family.ranking.UserRankingAdapter;

/**
 * Acts as the RankingView for RankingPresenter and as the pull-to-refresh and load-more listener
 * of its SmartRefreshLayout.
 */
public class TcpjFamilyRankingDialog extends CoreDialog implements RankingView, OnRefreshLoadMoreListener {

    public View rootView;
    public TextView fortuneTab, charmTab, loveTab;

    /**
     * Header inflated into userRecyclerView that holds the three medal slots; bindMedals refills
     * it after each user-list result.
     */
    public View medalHeaderView;
    /**
     * Each medal group shows or hides one whole slot at once, so bindMedals only needs to toggle
     * the group to drop a slot that has no user.
     */
    public Group goldMedalGroup;
    public Group silverMedalGroup;
    public Group bronzeMedalGroup;
    public ImageView goldAvatarView;
    public ImageView silverAvatarView;
    public ImageView bronzeAvatarView;
    public LevelView goldLevelView;
    public LevelView silverLevelView;
    public LevelView bronzeLevelView;
    public SVGAImageView goldNameplateSvga;
    public SVGAImageView silverNameplateSvga;
    public SVGAImageView bronzeNameplateSvga;
    public TextView goldNicknameText;
    public TextView silverNicknameText;
    public TextView bronzeNicknameText;
    public TextView silverCharmText;
    public TextView goldCharmText;
    public TextView bronzeCharmText;
    public AnsenImageView goldNobleView;
    public AnsenImageView silverNobleView;
    public AnsenImageView bronzeNobleView;
    public AnsenTextView goldAgeText;
    public AnsenTextView silverAgeText;
    public AnsenTextView bronzeAgeText;

    public SwipeRecyclerView userRecyclerView;
    public SwipeRecyclerView loveRecyclerView;
    public SmartRefreshLayout refreshLayout;
    /**
     * Empty-state views, toggled only by the callback that matches the current tab type.
     */
    public Group emptyGroup;

    public UserRankingAdapter userAdapter;
    public LoveRankingAdapter loveAdapter;

    /**
     * Owns the user and love lists, the tab type and the paging responses that every binding
     * method here reads.
     */
    public RankingPresenter presenter;

    //header相关参数
    public TcpjLoveRankingHeaderView loveHeaderView;

    /**
     * Used by bindMedals for avatars and noble icons; a new instance is created on each
     * getController call.
     */
    public ImageLoader imageLoader;

    /**
     * Builds a full-width dialog pinned to the bottom edge, with height sized to its content, that
     * closes on back or on an outside touch, then wires all views.
     */
    public TcpjFamilyRankingDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_family_ranking_joco);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // initViews runs last because it needs the content view set above for every findViewById.
        initViews();
    }

    /**
     * Finds the tabs, both lists and the refresh layout, and attaches the one shared clickListener
     * to the root and the three tabs. Item animators are removed from both lists, so full
     * notifyDataSetChanged refreshes apply without animation.
     */
    public void initViews() {
        rootView = findViewById(R.id.rl_root);
        fortuneTab = (TextView) findViewById(R.id.tv_fortune);
        charmTab = (TextView) findViewById(R.id.tv_charm);
        loveTab = (TextView) findViewById(R.id.tv_love);

        userRecyclerView = (SwipeRecyclerView) findViewById(R.id.user_recyclerview);
        loveRecyclerView = (SwipeRecyclerView) findViewById(R.id.love_recyclerview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        emptyGroup = (Group) findViewById(R.id.g_empty);

        refreshLayout.setOnRefreshLoadMoreListener(this);
        userRecyclerView.setItemAnimator(null);
        userRecyclerView.setHasFixedSize(true);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loveRecyclerView.setItemAnimator(null);
        loveRecyclerView.setHasFixedSize(true);
        loveRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        initHeaders();

        rootView.setOnClickListener(clickListener);
        fortuneTab.setOnClickListener(clickListener);
        charmTab.setOnClickListener(clickListener);
        loveTab.setOnClickListener(clickListener);
    }

    /**
     * Both headers and both adapters receive the presenter field as it is at this moment, and
     * nothing here passes it to them again later. Inflating with the list as parent but without
     * attaching keeps the list's layout params, and addHeaderView then places the header above the
     * adapter rows.
     */
    public void initHeaders() {
        medalHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_family_ranking_mwlz, userRecyclerView, false);

        View headerContainer = LayoutInflater.from(getContext()).inflate(R.layout.layout_header_container_wpgo, loveRecyclerView, false);
        loveHeaderView = (TcpjLoveRankingHeaderView) headerContainer.findViewById(R.id.love_ranking_header_view);
        loveHeaderView.setPresenter(presenter);

        goldMedalGroup = (Group) medalHeaderView.findViewById(R.id.g_gold_medal);
        silverMedalGroup = (Group) medalHeaderView.findViewById(R.id.g_silver_medal);
        bronzeMedalGroup = (Group) medalHeaderView.findViewById(R.id.g_bronze_medal);

        goldAvatarView = (ImageView) medalHeaderView.findViewById(R.id.iv_gold_medal);
        silverAvatarView = (ImageView) medalHeaderView.findViewById(R.id.iv_silver_medal);
        bronzeAvatarView = (ImageView) medalHeaderView.findViewById(R.id.iv_bronze_medal);

        goldLevelView = (LevelView) medalHeaderView.findViewById(R.id.lv_gold_medal);
        silverLevelView = (LevelView) medalHeaderView.findViewById(R.id.lv_silver_medal);
        bronzeLevelView = (LevelView) medalHeaderView.findViewById(R.id.lv_bronze_medal);

        AutoSvgaImageView goldTagSvga = (AutoSvgaImageView) medalHeaderView.findViewById(R.id.svga_gold_tag);
        AutoSvgaImageView silverTagSvga = (AutoSvgaImageView) medalHeaderView.findViewById(R.id.svga_silver_tag);
        AutoSvgaImageView bronzeTagSvga = (AutoSvgaImageView) medalHeaderView.findViewById(R.id.svga_bronze_tag);
        goldNameplateSvga = (SVGAImageView) medalHeaderView.findViewById(R.id.svga_gold_nameplate_tag);
        silverNameplateSvga = (SVGAImageView) medalHeaderView.findViewById(R.id.svga_silver_nameplate_tag);
        bronzeNameplateSvga = (SVGAImageView) medalHeaderView.findViewById(R.id.svga_bronze_nameplate_tag);
        goldNicknameText = (TextView) medalHeaderView.findViewById(R.id.tv_gold_medal_nickname);
        silverNicknameText = (TextView) medalHeaderView.findViewById(R.id.tv_silver_medal_nickname);
        bronzeNicknameText = (TextView) medalHeaderView.findViewById(R.id.tv_bronze_medal_nickname);
        silverCharmText = (TextView) medalHeaderView.findViewById(R.id.tv_silver_medal_charm_value);
        goldCharmText = (TextView) medalHeaderView.findViewById(R.id.tv_gold_medal_charm_value);
        bronzeCharmText = (TextView) medalHeaderView.findViewById(R.id.tv_bronze_medal_charm_value);
        goldNobleView = (AnsenImageView) medalHeaderView.findViewById(R.id.iv_gold_noble);
        silverNobleView = (AnsenImageView) medalHeaderView.findViewById(R.id.iv_silver_noble);
        bronzeNobleView = (AnsenImageView) medalHeaderView.findViewById(R.id.iv_bronze_noble);
        goldAgeText = (AnsenTextView) medalHeaderView.findViewById(R.id.tv_gold_medal_age);
        silverAgeText = (AnsenTextView) medalHeaderView.findViewById(R.id.tv_silver_medal_age);
        bronzeAgeText = (AnsenTextView) medalHeaderView.findViewById(R.id.tv_bronze_medal_age);

        userRecyclerView.addHeaderView(medalHeaderView);
        userRecyclerView.setAdapter(userAdapter = new UserRankingAdapter(presenter));
        loveRecyclerView.addHeaderView(headerContainer);
        loveRecyclerView.setAdapter(loveAdapter = new LoveRankingAdapter(presenter));
    }

    /**
     * Clears both presenter lists and tells both adapters to refresh, so the old tab's rows never
     * show while the new tab loads. resetNoMoreData re-enables load-more after an earlier last
     * page.
     */
    public void resetTabs() {
        this.presenter.getLoves().clear();
        this.presenter.getUsers().clear();
        if(refreshLayout != null) {
            refreshLayout.resetNoMoreData();
        }
        if(userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        }
        if(loveAdapter != null) {
            loveAdapter.notifyDataSetChanged();
        }

        fortuneTab.setSelected(false);
        charmTab.setSelected(false);
        loveTab.setSelected(false);

        // Lists are made INVISIBLE rather than GONE, so they keep their layout space; only the
        // list for the current tab is then shown. If the tab type matches none of the three
        // constants, both lists stay hidden and no tab is selected.
        if(userRecyclerView != null) {
            userRecyclerView.setVisibility(View.INVISIBLE);
        }
        if(loveRecyclerView != null) {
            loveRecyclerView.setVisibility(View.INVISIBLE);
        }

        // Fortune and charm both reveal userRecyclerView, since they differ only in data and in
        // which level bindMedals shows.
        if(TextUtils.equals(presenter.getTabType(), RankingPresenter.TYPE_FORTUNE)) {
            fortuneTab.setSelected(true);
            if(userRecyclerView != null) {
                userRecyclerView.setVisibility(View.VISIBLE);
            }
        }
        else if(TextUtils.equals(presenter.getTabType(), RankingPresenter.TYPE_CHARM)) {
            charmTab.setSelected(true);
            if(userRecyclerView != null) {
                userRecyclerView.setVisibility(View.VISIBLE);
            }
        }
        else if(TextUtils.equals(presenter.getTabType(), RankingPresenter.TYPE_LOVE)) {
            loveTab.setSelected(true);
            if(loveRecyclerView != null) {
                loveRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showTabs(List<TabMenu> tabList) {
        // A null or empty menu returns early, leaving the tabs as they were instead of hiding all
        // three.
        if(tabList == null || tabList.size() == 0) {
            return;
        }

        setViewVisibility(fortuneTab, View.GONE);
        setViewVisibility(charmTab, View.GONE);
        setViewVisibility(loveTab, View.GONE);

        // Each tab shows only if a menu URL contains its keyword, and the checks run in this
        // order. For example, a URL containing "charm" shows charmTab, and a URL holding both
        // "fortune" and "charm" shows only fortuneTab. Entries with an empty URL are skipped.
        for (TabMenu tabMenu : tabList) {
            if(TextUtils.isEmpty(tabMenu.getUrl())) {
                continue;
            }
            if(tabMenu.getUrl().contains("fortune")) {
                setViewVisibility(fortuneTab, View.VISIBLE);
            } else if(tabMenu.getUrl().contains("charm")) {
                setViewVisibility(charmTab, View.VISIBLE);
            } else if(tabMenu.getUrl().contains("love")) {
                setViewVisibility(loveTab, View.VISIBLE);
            }
        }
    }

    /**
     * Hands the whole love list to the header view, which decides what to show of it.
     */
    public void bindLoveRanking(List<Love> loves) {
        loveHeaderView.setData(loves);
    }

    @Override
    public void setLoveEmpty(boolean isEmpty) {
        // Results that arrive while a user tab is open are ignored here, so the love callback
        // never touches the shared empty group or footer for another tab.
        if(!RankingPresenter.TYPE_LOVE.equals(presenter.getTabType())) {
            return;
        }

        setViewVisible(this.emptyGroup, isEmpty);
        // Closes the load-more footer, switching it to no-more-data when the love response is the
        // last page. Unlike setUserEmpty, this path does not call finishRefresh.
        if(presenter.getLoveListResp().isLastPaged()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
        if(loveRecyclerView != null) {
            bindLoveRanking(presenter.getLoves());
        }
        if(loveAdapter != null) {
            loveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides every slot and every optional badge first, then fills slot N only when the user list
     * has more than N entries. For example, with two users the gold and silver slots are filled
     * and the bronze group stays GONE. A null list returns with all slots hidden.
     */
    public void bindMedals(){
        if(goldMedalGroup == null || silverMedalGroup == null || bronzeMedalGroup == null) {
            return;
        }
        goldMedalGroup.setVisibility(View.GONE);
        silverMedalGroup.setVisibility(View.GONE);
        bronzeMedalGroup.setVisibility(View.GONE);

        goldLevelView.setVisibility(View.GONE);
        silverLevelView.setVisibility(View.GONE);
        bronzeLevelView.setVisibility(View.GONE);

        goldNobleView.setVisibility(View.GONE);
        silverNobleView.setVisibility(View.GONE);
        bronzeNobleView.setVisibility(View.GONE);

        goldAgeText.setVisibility(View.GONE);
        silverAgeText.setVisibility(View.GONE);
        bronzeAgeText.setVisibility(View.GONE);

        goldNameplateSvga.setVisibility(View.GONE);
        silverNameplateSvga.setVisibility(View.GONE);
        bronzeNameplateSvga.setVisibility(View.GONE);

        List<User> users = presenter.getUsers();
        if(users == null) {
            return;
        }
        if (users.size() > 0) {
            goldMedalGroup.setVisibility(View.VISIBLE);
            final User user = users.get(0);
            // Each slot repeats the same steps: avatar with a default placeholder, then nickname
            // and rank text. The rank text is INVISIBLE when empty, so it keeps its space. The
            // level shows fortune info on the fortune tab and charm info otherwise. The avatar
            // click goes to followUser with this slot's index.
            imageLoader.loadAvatar(user.getAvatar_url(), goldAvatarView, R.mipmap.icon_circle_avatar_default);
            goldNicknameText.setText(user.getNickname());
            goldCharmText.setVisibility(TextUtils.isEmpty(user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            goldCharmText.setText(user.getRank_value_text());
            goldLevelView.setLevel(TextUtils.equals(presenter.getTabType(), RankingPresenter.TYPE_FORTUNE) ? user.getFortune_level_info() : user.getCharm_level_info());
            goldAvatarView.setOnClickListener(clickListener);
            // The noble badge shows only when the static icon URL is set. It then loads the SVGA
            // URL if present, falling back to the static icon.
            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                goldNobleView.setVisibility(View.VISIBLE);
                imageLoader.loadNobleIcon(TextUtils.isEmpty(user.getNoble_icon_svga_url()) ? user.getNoble_icon_url() : user.getNoble_icon_svga_url(), goldNobleView);
            } else {
                goldNobleView.setVisibility(View.GONE);
            }
            // Age shows only when present. setSelectedState gets the user's isMan flag together
            // with the age.
            if (!TextUtils.isEmpty(user.getAge())) {
                goldAgeText.setVisibility(View.VISIBLE);
                goldAgeText.setSelectedState(user.isMan(), true);
                goldAgeText.setText(user.getAge());
            } else {
                goldAgeText.setVisibility(View.GONE);
            }
            ChatViewUtils.showGiftMedia(goldNameplateSvga, user.getNameplate_url());
        }

        if (users.size() > 1) {
            silverMedalGroup.setVisibility(View.VISIBLE);
            final User user = users.get(1);
            imageLoader.loadAvatar(user.getAvatar_url(), silverAvatarView, R.mipmap.icon_circle_avatar_default);
            silverNicknameText.setText(user.getNickname());
            silverCharmText.setVisibility(TextUtils.isEmpty(user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            silverCharmText.setText(user.getRank_value_text());
            silverLevelView.setLevel(TextUtils.equals(presenter.getTabType(), RankingPresenter.TYPE_FORTUNE) ? user.getFortune_level_info() : user.getCharm_level_info());
            silverAvatarView.setOnClickListener(clickListener);
            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                silverNobleView.setVisibility(View.VISIBLE);
                imageLoader.loadNobleIcon(TextUtils.isEmpty(user.getNoble_icon_svga_url()) ? user.getNoble_icon_url() : user.getNoble_icon_svga_url(), silverNobleView);
            } else {
                silverNobleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getAge())) {
                silverAgeText.setVisibility(View.VISIBLE);
                silverAgeText.setSelectedState(user.isMan(), true);
                silverAgeText.setText(user.getAge());
            } else {
                silverAgeText.setVisibility(View.GONE);
            }
            ChatViewUtils.showGiftMedia(silverNameplateSvga, user.getNameplate_url());
        }

        if (users.size() > 2) {
            bronzeMedalGroup.setVisibility(View.VISIBLE);
            final User user = users.get(2);
            imageLoader.loadAvatar(user.getAvatar_url(), bronzeAvatarView, R.mipmap.icon_circle_avatar_default);
            bronzeNicknameText.setText(user.getNickname());
            bronzeCharmText.setVisibility(TextUtils.isEmpty(user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            bronzeCharmText.setText(user.getRank_value_text());
            bronzeLevelView.setLevel(TextUtils.equals(presenter.getTabType(), RankingPresenter.TYPE_FORTUNE) ? user.getFortune_level_info() : user.getCharm_level_info());
            bronzeAvatarView.setOnClickListener(clickListener);
            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                bronzeNobleView.setVisibility(View.VISIBLE);
                imageLoader.loadNobleIcon(TextUtils.isEmpty(user.getNoble_icon_svga_url()) ? user.getNoble_icon_url() : user.getNoble_icon_svga_url(), bronzeNobleView);
            } else {
                bronzeNobleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getAge())) {
                bronzeAgeText.setVisibility(View.VISIBLE);
                bronzeAgeText.setSelectedState(user.isMan(), true);
                bronzeAgeText.setText(user.getAge());
            } else {
                bronzeAgeText.setVisibility(View.GONE);
            }
            ChatViewUtils.showGiftMedia(bronzeNameplateSvga, user.getNameplate_url());
        }
        // The rank texts are marked selected after binding, and this also runs when the list is
        // empty but not null.
        goldCharmText.setSelected(true);
        silverCharmText.setSelected(true);
        bronzeCharmText.setSelected(true);
    }

    @Override
    public void setUserEmpty(boolean isEmpty) {
        // The mirror of setLoveEmpty: it acts only on fortune and charm, and returns on the love
        // tab.
        if(RankingPresenter.TYPE_LOVE.equals(presenter.getTabType())) {
            return;
        }

        setViewVisible(this.emptyGroup, isEmpty);
        // Ends both refresh and load-more. The footer becomes no-more-data when the user-list
        // response is the last page, so onLoadMore stops firing.
        if(refreshLayout != null) {
            refreshLayout.finishRefresh();
            if(presenter.getUserListResp().isLastPaged()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        // The medal header is rebound before the adapter refresh, so the top three and the rows
        // come from the same list.
        if(userRecyclerView != null) {
            bindMedals();
        }
        if(userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the given index through setPage and always switches to the fortune tab before
     * reloading. The caller's index is therefore paired with the fortune ranking, whatever tab was
     * open before.
     */
    public void selectRankingIndex(int index) {
        presenter.setPage(index);
        presenter.setTabType(RankingPresenter.TYPE_FORTUNE);
        resetTabs();
        this.presenter.loadFirst();
    }

    /**
     * Routes clicks by view id. A click on the root view itself dismisses the dialog. Each tab
     * sets its type, then resets, then loads in that order, because resetTabs reads the new type
     * to pick the visible list. Medal avatars follow the user in that slot.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.rl_root) {
                TcpjFamilyRankingDialog.this.dismiss();
            }
            else if(v.getId() == R.id.tv_fortune) {
                presenter.setTabType(RankingPresenter.TYPE_FORTUNE);
                resetTabs();
                TcpjFamilyRankingDialog.this.presenter.loadFirst();
            }
            else if(v.getId() == R.id.tv_charm) {
                presenter.setTabType(RankingPresenter.TYPE_CHARM);
                resetTabs();
                TcpjFamilyRankingDialog.this.presenter.loadFirst();
            }
            else if(v.getId() == R.id.tv_love) {
                presenter.setTabType(RankingPresenter.TYPE_LOVE);
                resetTabs();
                TcpjFamilyRankingDialog.this.presenter.loadFirst();
            } else if(v.getId() == R.id.iv_gold_medal) {
                followUser(0);
            } else if(v.getId() == R.id.iv_silver_medal) {
                followUser(1);
            } else if(v.getId() == R.id.iv_bronze_medal) {
                followUser(2);
            }
        }
    };

    /**
     * Sends a follow request for the user at index p in the presenter's list, and returns early on
     * a null or empty list or a null entry. Any non-null response shows its error_reason text as a
     * toast, whether or not the follow succeeded.
     */
    public final void followUser(int p) {
        List<User> users = presenter.getUsers();
        if(users == null || users.isEmpty()) {
            return;
        }
        User user = users.get(p);
        if(user == null) {
            return;
        }
        // The id is sent as a string because the account API takes the user id in that form.
        ApiLocator.getAccountApi().followUser(String.valueOf(user.getId()), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (result != null) {
                    showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * Creates the presenter only once, so later calls return the same instance. The image loader
     * is replaced on every call.
     */
    @Override
    public BasePresenter2 getController() {
        if(presenter == null) {
            presenter = new RankingPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    /**
     * 顶部下拉刷新事件
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh starts no request. It only closes the refresh header after 200 ms,
        // posted on rootView so it runs on the main thread once the gesture has been handled.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                TcpjFamilyRankingDialog.this.refreshLayout.finishRefresh();
            }
        }, 200);

    }

    /**
     * 底部加载更多事件
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more asks the presenter for the next page, and the tab-specific callback closes the
        // footer when the result arrives.
        this.presenter.loadMore();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Chooses the love response on the love tab and the user response otherwise, then sets the
        // footer to match. This keeps load-more closed even when a request ends without reaching
        // setUserEmpty or setLoveEmpty.
        boolean lastPage = RankingPresenter.TYPE_LOVE.equals(presenter.getTabType())
                ? presenter.getLoveListResp().isLastPaged() : presenter.getUserListResp().isLastPaged();
        if(lastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }
}
