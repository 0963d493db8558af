/*
 * Fragment for one background tab. It lists that tab's room modes in a two-column grid with
 * pull-to-refresh and load-more, and lets the user pick, buy, preview or apply one. newInstance
 * packs the tab url, tab type and room id into arguments, and onCreateContent copies them into the
 * presenter before binding views. The presenter pages the data and calls back onModesLoaded,
 * requestDataFinish and finishDelayed. Confirm then applies the selected mode's id.
 */
package com.module.lantaren.dialog.setting.setbackground;

import roommode.VoiceRoomSetBgPresenter;
import roommode.VoiceRoomSetBgView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import listener.ClickListener;

import purchase.BuyRoomModeDialog;

import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.RoomMode;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.module.lantaren.R;
import com.module.lantaren.adapter.LantaRenModeAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class LantaRenSetBgFragment extends BaseFragment implements VoiceRoomSetBgView {

    public RecyclerView recyclerView;
    public VoiceRoomSetBgPresenter presenter;
    public LantaRenModeAdapter adapter;
    public TextView confirmButton;
    /**
     * Set by a tap on a mode or, on load, by a mode marked selected in the loaded data. Confirm
     * sends its id.
     */
    public RoomMode selectedMode;
    /**
     * Tab type read from the arguments. Only "available" shows the confirm button, and the adapter
     * receives the type with every mode list.
     */
    public String tabType;

    @Override
    public VoiceRoomSetBgPresenter getPresenter() {

        if (presenter == null) {
            presenter = new VoiceRoomSetBgPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onModesLoaded() {

        // If several modes are marked selected, the last one wins. If none is, selectedMode keeps
        // its earlier value.
        for (RoomMode mode : presenter.getModes()) {
            if (mode.isIs_selected()) {
                selectedMode = mode;
            }
        }
        if (adapter != null) {
            adapter.setModes(presenter.getModes(), tabType);
        }
    }

    /**
     * The keys url_key, tab_type and lantaren_id must match the ones onCreateContent reads back.
     */
    public static LantaRenSetBgFragment newInstance(String url, String type, int roomId) {

        LantaRenSetBgFragment fragment = new LantaRenSetBgFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url_key", url);
        bundle.putString("tab_type", type);
        bundle.putInt("lantaren_id", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onFirstLoad() {

        super.onFirstLoad();
        // Both the first load and every later moment the fragment becomes visible call refresh on
        // the presenter.
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean visible) {

        super.onFragmentVisibleChange(visible);
        if (visible) {
            presenter.refresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
            smartRefreshLayout.setEnableRefresh(true);
            smartRefreshLayout.setEnableLoadMore(true);
        }
        confirmButton.setOnClickListener(clickListener);
    }

    @Override
    public void onAfterCreate(Bundle bundle) {
        super.onAfterCreate(bundle);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(5), 0, 1));
        LantaRenModeAdapter modeAdapter = new LantaRenModeAdapter(activity);

        adapter = modeAdapter;
        recyclerView.setAdapter(modeAdapter);
        adapter.setListener(adapterListener);
    }

    @Override
    public void requestDataFinish() {

        super.requestDataFinish();
        // Turns off load-more once the presenter's paging reports its last page. Otherwise it only
        // ends the current load-more.
        if (presenter.getPaging().isLastPaged()) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            smartRefreshLayout.finishLoadMore();

        }
    }

    /**
     * Select stores the choice and redraws the list, and buy opens the purchase dialog. Preview
     * sends a code 60 CustomBus carrying the mode to the host activity, which the background
     * dialog shows as its preview image.
     */
    public LantaRenModeAdapter.ModeActionListener adapterListener = new LantaRenModeAdapter.ModeActionListener() {
        @Override
        public void onSelect(RoomMode mode) {
            selectedMode = mode;
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onBuy(RoomMode mode) {
            /**
             * 购买功能
             *
             * */

            BuyRoomModeDialog buyRoomModeDialog = new BuyRoomModeDialog(getContext(), presenter.getLantaRenId(), mode.getId());

            buyRoomModeDialog.show();

        }

        /**
         * 预览，交给宿主Activity的customBus处理
         * */
        @Override
        public void onPreview(RoomMode mode) {
            ((BaseActivity) getActivity()).customBus(new CustomBus(60, "", mode));

        }
    };
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.tv_confirm) {

                // Nothing is applied until a mode has been tapped or was marked selected in the
                // loaded data.
                if (selectedMode == null) {
                    return;
                }

                presenter.applyMode(selectedMode.getId());
            }

        }
    };

    @Override
    public void finishDelayed() {
        // Waits 300 ms on the button's handler, then finishes the host activity if the fragment
        // still has one.
        confirmButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.finish();
                }
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_voice_room_set_bg);
        // Without arguments the views are never looked up, so confirmButton, recyclerView and
        // smartRefreshLayout stay null for addViewAction and onAfterCreate.
        if (getArguments() == null) {
            return;
        }

        String url = getArguments().getString("url_key");
        // presenter is used directly here, so it must already have been created through
        // getPresenter.
        presenter.setUrl(url);
        tabType = getArguments().getString("tab_type");
        presenter.setLantaRenId(getArguments().getInt("lantaren_id", 0));
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        // The button is made visible only on the available tab; on other tabs it keeps its layout
        // visibility.
        if (TextUtils.equals("available", tabType)) {
            confirmButton.setVisibility(View.VISIBLE);
        }

    }
}
