/*
 * Lists one voice-room ranking, either fortune or charm, with day, week and month period tabs, and
 * leaves loading to a RankingPresenter. The dialog creates it through newInstance with a data tag
 * and room id, and onCreateContent reads those to set up the presenter and load the "day" period.
 * The presenter calls back through the RankingView methods here to fill the tab titles, toggle the
 * empty view, mark the chosen period and end the refresh animations. Clicking a user posts that
 * User on the default EventBus.
 */
package com.module.lantaren.dialog.rank;

import app.lantaren.ranking2.RankingAdapter;
import app.lantaren.ranking2.RankingPresenter;
import app.lantaren.ranking2.RankingView;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.module.lantaren.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Needs its arguments set by newInstance; getArguments() would otherwise be null and
 * onCreateContent would throw.
 */
public class LantaRenRankingFragment extends BaseFragment implements RankingView {
    public RecyclerView recyclerView;
    public RankingAdapter adapter;
    public RankingPresenter presenter;
    /**
     * Day, week and month tabs in that order; showTabs maps server tab i onto entry i, so the
     * order must match the layout.
     */
    public List<AnsenTextView> tabViews;
    public AnsenTextView dayTab;
    public AnsenTextView weekTab;
    public AnsenTextView monthTab;

        @Override
        public RankingPresenter getPresenter() {
            // Created once on first request and then reused, so every caller shares one presenter
            // and its state.
            if (presenter == null) {
                presenter = new RankingPresenter(this);
            }
            return presenter;
        }

        @Override
        public void onCreateContent(Bundle savedInstanceState) {
            super.onCreateContent(savedInstanceState);
            setContentView(R.layout.fragment_voice_room_ranking);
            EventBus.getDefault().register(this);
            Bundle bundle = getArguments();
            // These keys must match the ones written in newInstance, or the tag comes back null
            // and the room id comes back 0.
            String dataTag = bundle.getString("data_tag");
            int roomId = bundle.getInt("room_id");
            tabViews = new ArrayList<>();
            dayTab = (AnsenTextView) findViewById(R.id.atv_day);
            weekTab = (AnsenTextView) findViewById(R.id.atv_week);
            monthTab = (AnsenTextView) findViewById(R.id.atv_month);
            tabViews.add(dayTab);
            tabViews.add(weekTab);
            tabViews.add(monthTab);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
            smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
            adapter = new RankingAdapter(presenter);
            recyclerView.setAdapter(adapter);
            presenter.setPageNum(roomId);
            // A null or empty tag falls back to "fortune", the same rule setRankType uses.
            presenter.setDataTag(TextUtils.isEmpty(dataTag) ? "fortune" : dataTag);
            // The period is set before the first load, so the initial request is for the "day"
            // ranking.
            presenter.changePeriod("day");
            presenter.loadData();
        }

        @Override
        public void onDestroy() {
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        }

        @Override
        public void addViewAction() {
            if (smartRefreshLayout != null) {
                // The fragment is its own listener, so pull-down and pull-up go to onRefresh and
                // onLoadMore below.
                smartRefreshLayout.setOnRefreshLoadMoreListener(this);
                smartRefreshLayout.setEnableLoadMore(true);
                smartRefreshLayout.setEnableRefresh(true);
            }
            if (tabViews != null) {
                for (AnsenTextView textView : tabViews) {
                    // All three tabs share one listener, which tells them apart by view id.
                    textView.setOnClickListener(tabClickListener);
                }
            }
        }

        @Override
        public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
            // Refresh and load-more both go through the same loadData call, so this fragment does
            // not track the page.
            presenter.loadData();
        }

        @Override
        public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
            presenter.loadData();
        }

        public final View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // A click from a view that matches none of these ids changes nothing.
                if (id == R.id.atv_day) {
                    presenter.changePeriod("day");
                } else if (id == R.id.atv_week) {
                    presenter.changePeriod("week");
                } else if (id == R.id.atv_month) {
                    presenter.changePeriod("month");
                }
            }
        };

        @Override
        public void onUserClick(User user) {
            // The hosting dialog closes when it receives this User.
            EventBus.getDefault().post(user);
        }

        @Override
        public void showEmpty(boolean show) {
            // Notifying the adapter even when the list is empty clears any rows left from a
            // previous load.
            setVisibility(R.id.tv_empty, show);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void showTabs(List<TabMenu> tabs) {
            // A null or empty tab list returns early and keeps the tabs and presenter state as
            // they were.
            if (tabs == null || tabs.isEmpty()) {
                return;
            }
            presenter.setTabs(tabs);
            for (AnsenTextView textView : tabViews) {
                // Tabs are first hidden with INVISIBLE, which keeps their layout space, and only
                // those with server data are shown again. For example, 2 server tabs show day and
                // week with the server titles and leave month hidden. Server tabs past the third
                // have no view, but the presenter still gets the full list.
                setVisibility(textView, View.INVISIBLE);
            }
            for (int i = 0; i < tabs.size(); i++) {
                if (i < tabViews.size()) {
                    AnsenTextView textView = tabViews.get(i);
                    if (textView != null) {
                        textView.setText(tabs.get(i).getTitle());
                        setVisibility(textView, View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onPeriodChanged(String type) {
            // Only the tab whose key equals type is marked selected; an unknown key leaves all
            // three unselected.
            dayTab.setSelected(type.equals("day"));
            weekTab.setSelected(type.equals("week"));
            monthTab.setSelected(type.equals("month"));
            int tabColor = Color.parseColor("#000000");
            int normalColor = Color.parseColor("#FFFFFF");
            // The highlight color follows the current data tag: orange for fortune, pink for
            // charm, black for anything else, while unselected tabs are white.
            if (presenter.isFortune()) {
                tabColor = Color.parseColor("#FF8346");
            } else if (presenter.isCharm()) {
                tabColor = Color.parseColor("#FF498F");
            }
            dayTab.setTextColor(normalColor);
            weekTab.setTextColor(normalColor);
            monthTab.setTextColor(normalColor);
            if (type.equals("day")) {
                dayTab.setTextColor(tabColor);
            } else if (type.equals("week")) {
                weekTab.setTextColor(tabColor);
            } else {
                monthTab.setTextColor(tabColor);
            }
        }

        public static LantaRenRankingFragment newInstance(String type, int roomId) {
            Bundle args = new Bundle();
            args.putString("data_tag", type);
            args.putInt("room_id", roomId);
            LantaRenRankingFragment fragment = new LantaRenRankingFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void requestDataFinish() {
            super.requestDataFinish();
            // Both animations are ended because the same callback follows a pull-down and a
            // pull-up alike.
            if (smartRefreshLayout != null) {
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
            }
        }

        /**
         * Called by the dialog each time this page is selected, so the ranking is fetched again on
         * every tab switch.
         */
        public void setRankType(String type) {
            presenter.setDataTag(TextUtils.isEmpty(type) ? "fortune" : type);
            presenter.loadData();
        }

        @Subscribe
        public void onEventMainThread(String event) {
        }
}
