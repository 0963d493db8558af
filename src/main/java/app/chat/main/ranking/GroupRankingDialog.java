/*
 * Shows a bottom-anchored ranking dialog with fortune, charm and love tabs and serves as the view
 * for a RankingPresenter. A tab click sets the presenter's rank type. refreshTabs then clears both
 * lists and chooses which of the two recyclers is visible, and the presenter loads the first page.
 * The presenter's callbacks, showUserEmpty and showLoveEmpty, update the empty state, the
 * load-more footer and the headers. The user recycler carries a podium header that bindTopThree
 * fills from the first three users, and the love recycler carries a header view fed with the love
 * list. Every method reads the shared presenter field, so it must exist before a tab click or
 * callback reaches it.
 */
package app.chat.main.ranking;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.widget.ChatViewUtils;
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

import app.chat.main.R;

import app.ranking.RankingView;
import osb.yzxo.pnckmh.ranking.GjpyLoveRankingHeaderView;
import app.ranking.RankingPresenter;
import family.ranking.LoveRankingAdapter;
import app.ranking.RankingAdapter;

/**
 * Implements RankingView so the presenter can push tabs and list results back here. It also
 * implements OnRefreshLoadMoreListener so the pull gestures of the SmartRefreshLayout reach
 * onRefresh and onLoadMore.
 */
public class GroupRankingDialog extends CoreDialog implements RankingView, OnRefreshLoadMoreListener {
    /**
     * Created on the first getController call. It holds the rank type, page, user list and love
     * list that the other methods read.
     */
    public RankingPresenter presenter;

    public View rootView;
    public SwipeRecyclerView userRecycler;
    public SwipeRecyclerView loveRecycler;
    public SmartRefreshLayout refreshLayout;
    public Group emptyGroup;
    public TextView tabFortune;
    public TextView tabCharm;
    public TextView tabLove;

    /**
     * Rows for both the fortune and the charm ranking; the two tabs share this adapter and
     * userRecycler.
     */
    public RankingAdapter userAdapter;
    /**
     * Rows for the love ranking, shown only while the rank type is LOVE_TYPE.
     */
    public LoveRankingAdapter loveAdapter;


    /**
     * Header of the user recycler that holds the three podium slots filled by bindTopThree.
     */
    public View rankHeader;

    /**
     * Inner view of the love header; setLoveRanking passes the love list to it.
     */
    public GjpyLoveRankingHeaderView headerView;

    /**
     * Each group shows or hides one podium slot as a whole; bindTopThree hides all three, then
     * shows one per available user.
     */
    public Group goldMedalGroup;
    public Group silverMedalGroup;
    public Group bronzeMedalGroup;

    public ImageView goldMedalIcon;
    public ImageView silverMedalIcon;
    public ImageView bronzeMedalIcon;

    public LevelView goldLevel;
    public LevelView silverLevel;
    public LevelView bronzeLevel;

    public AnsenImageView goldNoble;
    public AnsenImageView silverNoble;
    public AnsenImageView bronzeNoble;

    public AnsenTextView goldMedalAge;
    public AnsenTextView silverMedalAge;
    public AnsenTextView bronzeMedalAge;

    public SVGAImageView goldNameplate;
    public SVGAImageView silverNameplate;
    public SVGAImageView bronzeNameplate;

    public TextView goldMedalNickname;
    public TextView silverMedalNickname;
    public TextView bronzeMedalNickname;

    /**
     * Each value view shows one user's rank_value_text and becomes INVISIBLE rather than GONE when
     * that text is empty, so the slot keeps its space.
     */
    public TextView silverCharmValue;

    public TextView goldCharmValue;

    public TextView bronzeCharmValue;

    /**
     * Assigned in getController, not in the constructor; bindTopThree uses it for avatars and
     * noble icons.
     */
    public ImageLoader imageLoader;

    /**
     * Uses the bottom_dialog style and stretches the window to full width with wrap-content
     * height, pinned to the bottom; back and outside touches cancel it.
     */
    public GroupRankingDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_group_ranking_scxn);

        // 初始化弹窗样式
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Runs after setContentView because every lookup in initViews searches that layout.
        initViews();
    }

    public void initViews() {
        rootView = findViewById(R.id.rl_root);
        tabFortune = findViewById(R.id.tv_fortune);
        tabCharm = findViewById(R.id.tv_charm);
        tabLove = findViewById(R.id.tv_love);

        userRecycler = findViewById(R.id.user_recyclerview);
        loveRecycler = findViewById(R.id.love_recyclerview);
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyGroup = findViewById(R.id.g_empty);
        // This dialog receives both pull-to-refresh and load-more events from the layout.
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // Item animations are off, so notifyDataSetChanged swaps whole lists without animating;
        // fixed size means adapter changes do not resize the recycler itself.
        userRecycler.setItemAnimator(null);
        userRecycler.setHasFixedSize(true);
        userRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        loveRecycler.setItemAnimator(null);
        loveRecycler.setHasFixedSize(true);
        loveRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // Needs userRecycler and loveRecycler found above, since headers are added to them.
        initHeaders();

        // A click on the root dismisses the dialog; clickListener tells every source apart by view
        // id.
        rootView.setOnClickListener(clickListener);
        tabFortune.setOnClickListener(clickListener);
        tabCharm.setOnClickListener(clickListener);
        tabLove.setOnClickListener(clickListener);
    }

    /**
     * Inflates both headers with their recycler as parent but not attached, so layout params suit
     * that recycler; addHeaderView attaches them below. The adapters and love header receive the
     * presenter field's value at this moment.
     */
    public void initHeaders() {
        rankHeader = LayoutInflater.from(getContext()).inflate(R.layout.header_group_ranking_nsww, userRecycler, false);

        // Only the inner GjpyLoveRankingHeaderView of this container is kept as a field.
        View loveRankHeader = LayoutInflater.from(getContext()).inflate(R.layout.layout_group_header_container_wlpv, loveRecycler, false);
        headerView = loveRankHeader.findViewById(R.id.love_ranking_header_view);
        headerView.setPresenter(presenter);


        goldMedalGroup = rankHeader.findViewById(R.id.g_gold_medal);
        silverMedalGroup = rankHeader.findViewById(R.id.g_silver_medal);
        bronzeMedalGroup = rankHeader.findViewById(R.id.g_bronze_medal);

        goldMedalIcon = rankHeader.findViewById(R.id.iv_gold_medal);
        silverMedalIcon = rankHeader.findViewById(R.id.iv_silver_medal);
        bronzeMedalIcon = rankHeader.findViewById(R.id.iv_bronze_medal);


        goldLevel = rankHeader.findViewById(R.id.lv_gold_medal);
        silverLevel = rankHeader.findViewById(R.id.lv_silver_medal);
        bronzeLevel = rankHeader.findViewById(R.id.lv_bronze_medal);

        AutoSvgaImageView goldMedal = rankHeader.findViewById(R.id.svga_gold_tag);
        AutoSvgaImageView silverMedal = rankHeader.findViewById(R.id.svga_silver_tag);
        AutoSvgaImageView bronzeMedal = rankHeader.findViewById(R.id.svga_bronze_tag);

        goldNameplate = rankHeader.findViewById(R.id.svga_gold_nameplate_tag);
        silverNameplate = rankHeader.findViewById(R.id.svga_silver_nameplate_tag);
        bronzeNameplate = rankHeader.findViewById(R.id.svga_bronze_nameplate_tag);

        goldMedalNickname = rankHeader.findViewById(R.id.tv_gold_medal_nickname);
        silverMedalNickname = rankHeader.findViewById(R.id.tv_silver_medal_nickname);
        bronzeMedalNickname = rankHeader.findViewById(R.id.tv_bronze_medal_nickname);


        silverCharmValue = rankHeader.findViewById(R.id.tv_silver_medal_charm_value);
        goldCharmValue = rankHeader.findViewById(R.id.tv_gold_medal_charm_value);
        bronzeCharmValue = rankHeader.findViewById(R.id.tv_bronze_medal_charm_value);

        goldNoble = rankHeader.findViewById(R.id.iv_gold_noble);
        silverNoble = rankHeader.findViewById(R.id.iv_silver_noble);
        bronzeNoble = rankHeader.findViewById(R.id.iv_bronze_noble);

        goldMedalAge = (AnsenTextView) rankHeader.findViewById(R.id.tv_gold_medal_age);
        silverMedalAge = (AnsenTextView) rankHeader.findViewById(R.id.tv_silver_medal_age);
        bronzeMedalAge = (AnsenTextView) rankHeader.findViewById(R.id.tv_bronze_medal_age);

        // addHeaderView places the podium above the adapter's rows in the same scrolling list.
        userRecycler.addHeaderView(rankHeader);
        userAdapter = new RankingAdapter(presenter);
        userRecycler.setAdapter(userAdapter);

        loveRecycler.addHeaderView(loveRankHeader);
        loveAdapter = new LoveRankingAdapter(presenter);
        loveRecycler.setAdapter(loveAdapter);
    }

    /**
     * Returns the presenter, creating it on the first call with this dialog as its view; later
     * calls reuse it. The image loader is replaced with a new instance on every call.
     */
    @Override
    public BasePresenter2 getController() {
        if (null == presenter) {
            presenter = new RankingPresenter(this);
        }

        imageLoader = new ImageLoader(-1);

        return presenter;
    }

    /**
     * Resets the screen for the rank type already set on the presenter. It clears both lists,
     * re-enables paging, redraws the emptied adapters and hides both recyclers, then selects one
     * tab and reveals its recycler. Example: with CHARM_TYPE, tabCharm is selected and
     * userRecycler is shown while loveRecycler stays INVISIBLE; a type matching none of the three
     * leaves no tab selected and both recyclers hidden.
     */
    public void refreshTabs() {
        presenter.getLoves().clear();
        presenter.getUsers().clear();

        if (refreshLayout != null) {
            // Undoes an earlier finishLoadMoreWithNoMoreData so the new list can page again.
            refreshLayout.resetNoMoreData();
        }

        // Notifies after clearing so the adapters do not keep row counts for lists that are now
        // empty.
        if (userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        }
        if (loveAdapter != null) {
            loveAdapter.notifyDataSetChanged();
        }

        tabFortune.setSelected(false);
        tabCharm.setSelected(false);
        tabLove.setSelected(false);

        if (userRecycler != null) {
            userRecycler.setVisibility(View.INVISIBLE);
        }

        if (loveRecycler != null) {
            loveRecycler.setVisibility(View.INVISIBLE);
        }

        // Only one branch can match, so exactly one tab ends up selected for a known type.
        if (TextUtils.equals(presenter.getRankType(), RankingPresenter
                .FORTUNE_TYPE)) {
            tabFortune.setSelected(true);

            if (userRecycler != null) {
                userRecycler.setVisibility(View.VISIBLE);
            }

        } else if (TextUtils.equals(presenter.getRankType(),
                RankingPresenter.CHARM_TYPE)) {
            tabCharm.setSelected(true);

            if (userRecycler != null) {
                userRecycler.setVisibility(View.VISIBLE);
            }

        } else if (TextUtils.equals(presenter.getRankType(),
                RankingPresenter.LOVE_TYPE)) {
            tabLove.setSelected(true);

            if (loveRecycler != null) {
                loveRecycler.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows only the tabs whose menu url contains fortune, charm or love, tested in that order. A
     * url containing both fortune and love shows only the fortune tab. A null or empty list
     * returns before anything is hidden, leaving tab visibility unchanged.
     */
    @Override
    public void showTabs(List<TabMenu> tabMenus) {
        if (tabMenus == null || tabMenus.size() == 0) {
            return;
        }

        setViewVisibility(tabFortune, View.GONE);
        setViewVisibility(tabCharm, View.GONE);
        setViewVisibility(tabLove, View.GONE);

        for (TabMenu m : tabMenus) {
            // Entries with an empty url show no tab.
            if (TextUtils.isEmpty(m.getUrl())) {
                continue;
            }

            if (m.getUrl().contains("fortune")) {
                setViewVisibility(tabFortune, View.VISIBLE);
            } else if (m.getUrl().contains("charm")) {
                setViewVisibility(tabCharm, View.VISIBLE);
            } else if (m.getUrl().contains("love")) {
                setViewVisibility(tabLove, View.VISIBLE);
            }

        }
    }

    /**
     * Callback for the love list that does nothing unless the rank type is LOVE_TYPE, so love
     * results never touch the empty view while fortune or charm is active. It sets the empty
     * group, ends load-more with the no-more-data footer when the result is the last page, fills
     * the love header and redraws the rows.
     */
    @Override
    public void showLoveEmpty(boolean isEmpty) {
        if (!RankingPresenter.LOVE_TYPE.equals(presenter.getRankType())) {
            return;
        }

        setViewVisible(emptyGroup, isEmpty);

        if (presenter.getLoveListResult().isLastPaged()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }

        if (loveRecycler != null) {
            setLoveRanking(presenter.getLoves());
        }

        RecyclerView.Adapter adapter = loveAdapter;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 绑定Top3头像、昵称，同时绑定点击事件！！！！！！！
     */
    public void bindTopThree() {

        // Requires the podium views looked up in initHeaders; if any group is missing it changes
        // nothing.
        if (goldMedalGroup == null || silverMedalGroup == null || bronzeMedalGroup == null) {
            return;
        }

        // Every slot and badge is hidden first. A shorter list, such as two users after a list of
        // three, then leaves bronze hidden instead of showing the old third user.
        goldMedalGroup.setVisibility(View.GONE);
        silverMedalGroup.setVisibility(View.GONE);
        bronzeMedalGroup.setVisibility(View.GONE);

        goldLevel.setVisibility(View.GONE);
        silverLevel.setVisibility(View.GONE);
        bronzeLevel.setVisibility(View.GONE);

        goldNoble.setVisibility(View.GONE);
        silverNoble.setVisibility(View.GONE);
        bronzeNoble.setVisibility(View.GONE);

        goldMedalAge.setVisibility(View.GONE);
        silverMedalAge.setVisibility(View.GONE);
        bronzeMedalAge.setVisibility(View.GONE);


        goldNameplate.setVisibility(View.GONE);
        silverNameplate.setVisibility(View.GONE);
        bronzeNameplate.setVisibility(View.GONE);


        // The podium reads the same user list the adapter shows, at indices 0, 1 and 2.
        List<User> u1 = presenter.getUsers();

        // A null list leaves every slot hidden.
        if (u1 == null) {
            return;
        }

        int size = u1.size();

        // Slots follow list size: size 1 shows gold only, size 2 shows gold and silver, and size 3
        // or more shows all three.
        if (size > 0) {
            goldMedalGroup.setVisibility(View.VISIBLE);

            User uFirst = u1.get(0);
            imageLoader.displayImage(uFirst.getAvatar_url(),
                    goldMedalIcon, R.mipmap.icon_circle_avatar_default);
            goldMedalNickname.setText(uFirst.getNickname());
            // Hidden with INVISIBLE when the text is empty, which keeps the slot's layout space.
            goldCharmValue.setVisibility(TextUtils.isEmpty(uFirst
                    .getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            goldCharmValue.setText(uFirst.getRank_value_text());

            LevelView llevellevel = goldLevel;

            // The fortune ranking shows the fortune level; any other type, such as charm, shows
            // the charm level.
            if (TextUtils.equals(presenter.getRankType(), RankingPresenter.FORTUNE_TYPE)) {
                llevellevel.setLevel(uFirst.getFortune_level_info());
            } else {
                llevellevel.setLevel(uFirst.getCharm_level_info());
            }

            // Avatar clicks reach clickListener, which maps this view id to index 0 for
            // selectUser.
            goldMedalIcon.setOnClickListener(clickListener);

            // The badge appears only when a static noble icon url exists; the svga url is
            // preferred when present, otherwise the static url is shown.
            if (!TextUtils.isEmpty(uFirst.getNoble_icon_url())) {
                goldNoble.setVisibility(View.VISIBLE);
                String url = TextUtils.isEmpty(uFirst.getNoble_icon_svga_url()) ? uFirst.getNoble_icon_url() : uFirst.getNoble_icon_svga_url();
                imageLoader.displayMedia(url, goldNoble);
            } else {
                goldNoble.setVisibility(View.GONE);
            }

            // The age badge takes its selected state from isMan and stays hidden when age is
            // empty.
            if (!TextUtils.isEmpty(uFirst.getAge())) {
                goldMedalAge.setVisibility(View.VISIBLE);
                goldMedalAge.setSelectedState(uFirst.isMan(), true);
                goldMedalAge.setText(uFirst.getAge());
            } else {
                goldMedalAge.setVisibility(View.GONE);
            }

            // The nameplate, set to GONE above, is passed to showGiftMedia with this user's
            // nameplate url.
            ChatViewUtils.showGiftMedia(goldNameplate, uFirst.getNameplate_url());
        }

        // The second user fills the silver slot with the same steps as gold; its avatar maps to
        // index 1.
        if (size > 1) {
            silverMedalGroup.setVisibility(View.VISIBLE);
            User uSecond = u1.get(1);
            imageLoader.displayImage(uSecond.getAvatar_url(),
                    silverMedalIcon, R.mipmap.icon_circle_avatar_default);
            silverMedalNickname.setText(uSecond.getNickname());
            silverCharmValue.setVisibility(TextUtils.isEmpty(uSecond
                    .getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            silverCharmValue.setText(uSecond.getRank_value_text());

            LevelView lsilverlevel = silverLevel;

            if (TextUtils.equals(presenter.getRankType(), RankingPresenter
                    .FORTUNE_TYPE)) {
                lsilverlevel.setLevel(uSecond.getFortune_level_info());
            } else {
                lsilverlevel.setLevel(uSecond.getCharm_level_info());
            }

            silverMedalIcon.setOnClickListener(clickListener);

            if (!TextUtils.isEmpty(uSecond.getNoble_icon_url())) {
                silverNoble.setVisibility(View.VISIBLE);
                String url = TextUtils.isEmpty(uSecond.getNoble_icon_svga_url()) ? uSecond.getNoble_icon_url() : uSecond.getNoble_icon_svga_url();
                imageLoader.displayMedia(url, silverNoble);
            } else {
                silverNoble.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(uSecond.getAge())) {
                silverMedalAge.setVisibility(View.VISIBLE);
                silverMedalAge.setSelectedState(uSecond.isMan(), true);
                silverMedalAge.setText(uSecond.getAge());
            } else {
                silverMedalAge.setVisibility(View.GONE);
            }
            ChatViewUtils.showGiftMedia(silverNameplate, uSecond.getNameplate_url());
        }

        // The third user fills the bronze slot with the same steps; its avatar maps to index 2.
        if (size > 2) {
            bronzeMedalGroup.setVisibility(View.VISIBLE);
            User uThird = u1.get(2);
            imageLoader.displayImage(uThird.getAvatar_url(),
                    bronzeMedalIcon, R.mipmap.icon_circle_avatar_default);
            bronzeMedalNickname.setText(uThird.getNickname());
            bronzeCharmValue.setVisibility(TextUtils.isEmpty(uThird
                    .getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            bronzeCharmValue.setText(uThird.getRank_value_text());
            LevelView lThridlevel = bronzeLevel;

            if (TextUtils.equals(presenter.getRankType(), RankingPresenter
                    .FORTUNE_TYPE)) {
                lThridlevel.setLevel(uThird.getFortune_level_info());
            } else {
                lThridlevel.setLevel(uThird.getCharm_level_info());
            }

            bronzeMedalIcon.setOnClickListener(clickListener);

            if (!TextUtils.isEmpty(uThird.getNoble_icon_url())) {
                bronzeNoble.setVisibility(View.VISIBLE);
                String url = TextUtils.isEmpty(uThird.getNoble_icon_svga_url()) ? uThird.getNoble_icon_url() : uThird.getNoble_icon_svga_url();
                imageLoader.displayMedia(url, bronzeNoble);
            } else {
                bronzeNoble.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(uThird.getAge())) {
                bronzeMedalAge.setVisibility(View.VISIBLE);
                bronzeMedalAge.setSelectedState(uThird.isMan(), true);
                bronzeMedalAge.setText(uThird.getAge());
            } else {
                bronzeMedalAge.setVisibility(View.GONE);
            }
            ChatViewUtils.showGiftMedia(bronzeNameplate, uThird.getNameplate_url());
        }

        // All three value views are marked selected whatever the list size, including slots left
        // hidden.
        goldCharmValue.setSelected(true);
        silverCharmValue.setSelected(true);
        bronzeCharmValue.setSelected(true);

    }

    /**
     * Callback for the fortune and charm lists that is ignored while the love tab is active. It
     * ends refresh and load-more, using the no-more-data footer when the user result is the last
     * page. It then rebuilds the podium and redraws the rows.
     */
    @Override
    public void showUserEmpty(boolean isEmpty) {
        if (RankingPresenter.LOVE_TYPE.equals(presenter.getRankType())) {
            return;
        }

        setViewVisible(emptyGroup, isEmpty);

        if (null != refreshLayout) {
            refreshLayout.finishRefresh();

            if (presenter.getUserListResult().isLastPaged()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }

        // The podium is rebuilt before notifyDataSetChanged, so header and rows reflect the same
        // list.
        if (userRecycler != null) {
            bindTopThree();
        }

        RecyclerView.Adapter adapter = userAdapter;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the page and always resets the rank type to FORTUNE_TYPE, dropping any earlier tab
     * choice, then clears the screen and loads.
     */
    public void switchRank(int page) {
        presenter.setPage(page);
        presenter.setRankType(RankingPresenter.FORTUNE_TYPE);

        refreshTabs();
        presenter.loadFirstPage();
    }

    /**
     * Asks the presenter for the next page of the current rank type; showUserEmpty, showLoveEmpty
     * or requestDataFinish later ends the footer animation.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    /**
     * Pull-to-refresh requests no data here; it only closes the refresh header 200 ms later,
     * posted through rootView so it runs on the main thread.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The qualified name picks the field, because the method parameter refreshLayout
                // shadows it.
                GroupRankingDialog.this.refreshLayout.finishRefresh();
            }
        }, 200);
    }

    /**
     * Closes refresh and sets the footer from the user list result's last-page flag, whichever tab
     * is active.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();

        refreshLayout.finishRefresh();

        if (presenter.getUserListResult().isLastPaged()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Called from showLoveEmpty on each love result to update the love header.
     */
    public void setLoveRanking(List<Love> own) {
        headerView.setData(own);
    }

    /**
     * Shared handler for the root, the tabs and the podium avatars. A tab click sets the type,
     * then calls refreshTabs to clear lists and switch recyclers, then loads; this order removes
     * old rows before new data arrives.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                dismiss();
            } else if (v.getId() == R.id.tv_fortune) {
                presenter.setRankType(RankingPresenter.FORTUNE_TYPE);
                refreshTabs();
                presenter.loadFirstPage();
            } else if (v.getId() == R.id.tv_charm) {
                presenter.setRankType(RankingPresenter.CHARM_TYPE);
                refreshTabs();
                presenter.loadFirstPage();
            } else if (v.getId() == R.id.tv_love) {
                presenter.setRankType(RankingPresenter.LOVE_TYPE);
                refreshTabs();
                presenter.loadFirstPage();
            } else if (v.getId() == R.id.iv_gold_medal) {
                selectUser(0);
            } else if (v.getId() == R.id.iv_silver_medal) {
                selectUser(1);
            } else if (v.getId() == R.id.iv_bronze_medal) {
                selectUser(2);
            }
        }
    };

    /**
     * Opens the info page for the user at index through the presenter's router. A null or empty
     * list, or a null entry, opens nothing. Callers pass 0, 1 or 2 from the podium avatars.
     */
    public final void selectUser(int index) {
        //选择用户，查看用户信息
        List<User> users = presenter.getUsers();

        if (users != null && !users.isEmpty()) {
            User user = users.get(index);
            if (user == null) {
                return;
            }
            presenter.getRouter().showUserInfo(user.getId());
        }
    }
}
