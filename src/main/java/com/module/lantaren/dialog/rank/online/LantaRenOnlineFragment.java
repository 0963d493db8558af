/*
 * Lists the users currently online in a voice room as the third page of the ranking dialog, with
 * paging handled by an OnlinePresenter. onCreateContent loads the room's users once, and the list
 * refreshes again on first load, each time the page becomes visible and on pull-down, while
 * pull-up fetches the next page. After each request the presenter's paging state decides whether
 * load-more stays enabled. Clicking a user posts it on the default EventBus, which closes the
 * hosting dialog.
 */
package com.module.lantaren.dialog.rank.online;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.User;
import com.module.lantaren.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import onlinelist.FamilyRoomView;
import onlinelist.OnlineAdapter;
import onlinelist.OnlinePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LantaRenOnlineFragment extends BaseFragment implements FamilyRoomView {
    public RecyclerView recyclerView;
    public OnlineAdapter adapter;
    public OnlinePresenter presenter;

        /**
         * Created once and then reused, so paging state lives in one presenter for the fragment's
         * lifetime.
         */
        @Override
        public OnlinePresenter getPresenter() {
            if (presenter == null) {
                presenter = new OnlinePresenter(this);
            }
            return presenter;
        }

        @Override
        public void onCreateContent(Bundle savedInstanceState) {
            super.onCreateContent(savedInstanceState);
            setContentView(R.layout.fragment_voice_room_ranking_online);
            EventBus.getDefault().register(this);
            Bundle bundle = getArguments();
            // Must match the key written by newInstance; a fragment built any other way has null
            // arguments and throws here.
            int roomId = bundle.getInt("room_id");
            recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
            smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
            adapter = new OnlineAdapter(presenter);
            recyclerView.setAdapter(adapter);
            // Only this first load passes the room id; later refresh and loadMore calls take no
            // id.
            presenter.loadOnlineUsers(roomId);
        }

        @Override
        public void onDestroy() {
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        }

        @Override
        public void addViewAction() {
            if (smartRefreshLayout != null) {
                // Both gestures report to this fragment through the onRefresh and onLoadMore
                // overrides.
                smartRefreshLayout.setOnRefreshLoadMoreListener(this);
                smartRefreshLayout.setEnableLoadMore(true);
                smartRefreshLayout.setEnableRefresh(true);
            }
        }

        @Override
        public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
            presenter.loadMore();
        }

        @Override
        public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
            presenter.refreshData();
        }

        @Override
        public void onFragmentVisibleChange(boolean isVisible) {
            super.onFragmentVisibleChange(isVisible);
            // The dialog keeps this page alive offscreen, so onCreateContent does not run again;
            // reloading here keeps the list current each time the user returns to the tab.
            if (isVisible) {
                presenter.refreshData();
            }
        }

        @Override
        public void onFirstLoad() {
            super.onFirstLoad();
            presenter.refreshData();
        }

        @Override
        public void onDataChanged(boolean success) {
            // The whole list is redrawn whether the request succeeded or failed.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void requestDataFinish() {
            super.requestDataFinish();
            // On the last page, load-more is switched to the no-more-data state so further
            // pull-ups do not ask for more.
            if (presenter.getPagedUsers().isLastPaged()) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                smartRefreshLayout.finishLoadMore();
            }
        }

        @Override
        public void postUserEvent(User user) {
            // The hosting dialog closes on receiving this User.
            EventBus.getDefault().post(user);
        }

        public static LantaRenOnlineFragment newInstance(int roomId) {
            Bundle args = new Bundle();
            args.putInt("room_id", roomId);
            LantaRenOnlineFragment fragment = new LantaRenOnlineFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Subscribe
        public void onEventMainThread(String event) {
        }

        public void refreshList() {
        }
}
