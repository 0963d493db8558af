/*
 * Shows a paged feed of posts in a swipe recycler view and autoplays the video of one visible
 * item. DynamicPresenter holds the list and pages, and it calls back through the DynamicView
 * methods here (onDataChanged, refreshLike, showMenu, showGiftView, playAccostSvga). The scroll
 * listener and checkVisibleVideo choose which visible video item to play. playVideo then moves the
 * single shared videoView into that item's prepare view, and the fields holder and playingPosition
 * record which item is playing. Opening or closing the gift panel, and starting or stopping a
 * scroll, are reported to the parent fragment through sendCustomBus as integer codes.
 */
package c.m.au.dynamiclist;

import app.dialog.PopupMenuDialog;

import app.gift2.GiftActionsKt;
import app.image.BasePresenter2;
import app.image.ImageLoader;
import app.ui.adapter.BaseViewHolder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.TabMenu;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.CustomGridLayoutManager;
import com.app.views.GiftComboView;
import xyz.doikki.videoplayer.player.VideoViewManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.view.RecyclerViewVideoFragment;

import menu.DialogItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import feed.DynamicAdapter;
import feed.DynamicPresenter;
import feed.DynamicView;

import app.bridge.BridgeFactory;

import com.opensource.svgaplayer.SVGACallback;

import outline.RoundOutlineProvider;

/**
 * 动态列表
 */
public class CMMDynamicFragmentAuth extends RecyclerViewVideoFragment implements DynamicView, GiftView.GiftViewCallback {

    /**
     * Built in initView from the current presenter field, so getPresenter must already have run
     * for the adapter to receive a non-null presenter.
     */
    public DynamicAdapter adapter;
    public DynamicPresenter presenter;
    /**
     * Post whose gift panel or menu was opened last; onGiftUpdated and menuListener read its user,
     * so they rely on showGiftView or showMenu having set it.
     */
    public Dynamic dynamic;

    public GiftComboView giftComboView;
    public GiftView giftView;

    // 是否处于滑动中
    public boolean scrolling;

    /**
     * View holder of the item that currently hosts the shared video view; kept so its thumbnail
     * and play icon can be restored when playback moves or stops.
     */
    public BaseViewHolder holder;

    /**
     * Told to finish its refresh in requestDataFinish; comes from the constructor or, failing
     * that, from the parent fragment in onCreateContent.
     */
    public BaseFragment baseFragment;

    /**
     * Request path for loadFirstPage and loadNextPage; onCreateContent replaces it with the
     * argument stored by newInstance.
     */
    public String feedUrl = "/api/feeds";


    /**
     * When set, it supplies the tab URL to the presenter and decides whether a stored list is
     * loaded instead of the network page.
     */
    public TabMenu tabMenu;

    /**
     * Stores the feed type under "dynamic_type_key"; onCreateContent reads it back into feedUrl,
     * so this value becomes the request path.
     */
    public static CMMDynamicFragmentAuth newInstance(String feedType) {
        CMMDynamicFragmentAuth tab_dynamic_fragment = new CMMDynamicFragmentAuth();
        Bundle bundle = new Bundle();
        bundle.putString("dynamic_type_key", feedType);
        tab_dynamic_fragment.setArguments(bundle);
        return tab_dynamic_fragment;
    }

    public CMMDynamicFragmentAuth() {
        super();
    }

    /**
     * Keeps only the tab menu and the fragment that must be told when a refresh ends.
     */
    public CMMDynamicFragmentAuth(TabMenu tabMenu, @Nullable BaseFragment baseFragment, String feedType) {
        this.tabMenu = tabMenu;
        this.baseFragment = baseFragment;
    }


    /**
     * 发送礼物成功
     */
    @Override
    public void onGiftUpdated(Gift gift) {
        // Hides the panel and sends code 24, the same code onClosed sends, so the parent sees the
        // panel as closed before the combo animation starts.
        giftView.setVisibility(View.GONE);
        sendCustomBus(24);
        // The combo is attributed to the author of the post recorded by showGiftView.
        giftComboView.show(gift, null, null, dynamic.getUser().getId());
    }


    /**
     * tabmenu 数据
     */
    @Override
    public void onTabMenus(List<TabMenu> tabMenus) {
        if (null != tabMenus) {
            tabMenus.size();
        }

    }

    @Override
    public void initView() {
        // A one-column grid layout; the item animator is removed so that notifyItemChanged redraws
        // a row without the default change animation.
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(
                getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DynamicAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        // Adds 1dp of spacing between rows.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1f), 0, 0));
    }

    /**
     * Reads the stored list only for the selected tab; otherwise, or when nothing is stored,
     * requests the first page of feedUrl.
     */
    public void loadDynamics() {

        DynamicListP cachedList = null;
        if (null != tabMenu) {
            presenter.setTabUrl(tabMenu.getUrl());
            if (tabMenu.isIs_select())
                cachedList = (DynamicListP) BridgeFactory.createAppHost().readStoredValue(
                        "dynamictab", true);
        }
        if (cachedList != null) {
            presenter.loadWithCache(cachedList);
        } else {
            presenter.loadFirstPage(feedUrl);
        }
    }


    /**
     * 播放视频
     */
    public final void playVideo(RecyclerView recyclerView, final Dynamic dynamic, final int position) {
        MLog.i("player_dev", "开始播放:" + position);
        // Null and non-video posts return at once, so only video items ever take the player.
        if (dynamic == null || !dynamic.isVideo()) {
            return;
        }
        // Only attached rows can host the player; a position that is off screen gives null and the
        // call does nothing.
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (view == null) {
            return;
        }
        final BaseViewHolder holder = (BaseViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        // The swap is posted to the view's queue, so it runs after the current call returns rather
        // than in the middle of a scroll callback.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Previous playback is stopped before the shared view is reused for the new row.
                stopCurrentVideo();

                // The row that last hosted the player shows its thumbnail again, so it does not
                // stay blank.
                if (CMMDynamicFragmentAuth.this.holder != null) {
                    PrepareView oldPrepareView = (PrepareView) CMMDynamicFragmentAuth.this.holder.findView(R.id.prepare_view);

                    if (oldPrepareView != null) {
                        oldPrepareView.getThumbView().setVisibility(View.VISIBLE);
                    }
                }

                CMMDynamicFragmentAuth.this.holder = holder;

                if (CMMDynamicFragmentAuth.this.holder != null) {
                    // The new row's play icon is hidden while its video plays.
                    holder.setViewVisibility(R.id.iv_video, View.GONE);
                    PrepareView oldPrepareView = (PrepareView) CMMDynamicFragmentAuth.this.holder.findView(R.id.prepare_view);

                    oldPrepareView.getThumbView().setVisibility(View.VISIBLE);
                }

                String url = dynamic.getVideoForm().url;
                videoView.setUrl(url);

                PrepareView prepareView = (PrepareView) CMMDynamicFragmentAuth.this.holder.findView(R.id.prepare_view);

                // Clips the prepare view to its outline so the video follows the rounded corners.
                prepareView.setClipToOutline(true);

                videoController.addControlComponent(prepareView, true);
                // The shared view is detached from its old row first, then inserted at index 0 so
                // it sits behind the prepare view's other children.
                removeViewFromParent(videoView);
                prepareView.addView(videoView, 0);
                VideoViewManager.instance().add(videoView, "list");

                RelativeLayout player_container = (RelativeLayout) CMMDynamicFragmentAuth.this.holder.findView(R.id.player_container);
                // Rounds the container's corners by 5dp before it becomes the player container.
                player_container.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                videoView.setPlayerContainer(player_container, false);
                videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {
                    @Override
                    public void onPlayStateChanged(IjkVideoView videoView, int state) {

                    }

                    @Override
                    public void onCompletion() {
                        // Restores the play icon on whichever holder is current when playback
                        // completes.
                        CMMDynamicFragmentAuth.this.holder.findView(R.id.iv_video).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPlayerStateChanged(IjkVideoView videoView, int state) {

                    }
                });
                MLog.i("player_dev", "111 开始播放:" + position);
                videoView.start();
                // Recorded so that checkVisibleVideo skips the item already playing and the scroll
                // listener can tell when it leaves the screen.
                playingPosition = position;
            }
        });
    }

    /**
     * recyclerView 滑动监听,来控制视频播放和停止
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // At idle, code 31 is sent once per gesture and a video is chosen; on drag start, playback
        // stops only if the playing row has left the visible range.
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 停止滑动,检测哪一个是视频,并播放视频
                if (scrolling) {
                    scrolling = false;
                    sendCustomBus(31);
                }

                checkVisibleVideo(recyclerView);
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (playingPosition == -1) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (layoutManager == null) {
                    return;
                }

                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // Example: playing 3 with rows 5 to 8 visible stops the video; playing 6 keeps it.
                if (playingPosition < firstVisibleItemPosition || playingPosition > lastVisibleItemPosition) {
                    // 当前播放的位置已经不在可见范围内，停止播放
                    playingPosition = -1;

                    if (holder != null) {
                        PrepareView prepareView = (PrepareView) holder.findView(R.id.prepare_view);
                        if (prepareView != null) {
                            prepareView.getThumbView().setVisibility(View.VISIBLE);
                        }
                        holder.setViewVisibility(R.id.iv_video, View.VISIBLE);
                    }

                    // The thumbnail and play icon come back first, so the row does not look empty
                    // once the player is released.
                    videoView.pause();
                    videoView.release();
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only steps larger than 50px mark a scroll, so a dy of 30 sends nothing; code 32 is
            // sent once, until idle clears the flag.
            if (Math.abs(dy) > 50) {
                if (!scrolling) {
                    scrolling = true;
                    sendCustomBus(32);
                }

            }
        }
    };

    /**
     * 计算精确的视频停止,播放
     */
    public final void checkVisibleVideo(RecyclerView recyclerView) {

        // Walks the visible rows from the top and plays the first eligible video, then stops.
        if (recyclerView == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (layoutManager == null) {
            return;
        }

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

        for (int visiblePosition = firstVisibleItemPosition; visiblePosition <= lastVisibleItemPosition; visiblePosition++) {
            Dynamic currentDynamic = presenter.getDynamicAt(visiblePosition);

            Dynamic nextDynamic = null;
            // The next row counts only if it lies inside the fully visible range and before the
            // last visible row.
            if ((visiblePosition + 1) >= firstCompletelyVisibleItemPosition &&
                    (visiblePosition + 1) <= lastVisibleItemPosition &&
                    (visiblePosition + 1) <= lastCompletelyVisibleItemPosition) {
                // 下一个position也要显示出来,再判断是否是视频.
                int next = visiblePosition + 1;
                nextDynamic = presenter.getDynamicAt(next);
            }

            // A fully visible next video wins over the current row. Example: row 2 partly shown
            // and rows 3 to 4 fully shown, with 3 a video, plays 3 even if 2 is a video. If 3 is
            // already playing, nothing changes.
            if (nextDynamic != null && nextDynamic.isVideo()) {
                int next = visiblePosition + 1;
                if (playingPosition == next) {
                    // 已经在播放
                } else {
                    // 执行播放动作
                    playVideo(recyclerView, nextDynamic, next);
                }
                break;
            } else if (currentDynamic != null && currentDynamic.isVideo() && playingPosition != visiblePosition) {
                // 执行播放动作
                playVideo(recyclerView, currentDynamic, visiblePosition);
                break;
            }
        }
    }

    /**
     * 页面回调
     *
     * @param needClear 是否显示空页面
     * @param event     刷新的位置
     *                  -1, -2 刷新整个界面
     */
    @Override
    public void onDataChanged(boolean needClear, int event) {
        // Shows the empty view when needClear is true and tells the refresh layout whether the
        // last page has been reached.
        setVisibility(R.id.rl_empty, needClear);
        requestDataFinish(presenter.getPageInfo().isLastPaged());

        if (adapter == null)
            return;
        // For codes -1 and -2 the whole list is redrawn; any other value is taken as the index of
        // a single row.
        if (event == -1 || event == -2) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(event);
        }

        if (event == -2) {
            // 检查是否有视频需要播放
            if (recyclerView != null) {
                // For -2, playingPosition is reset so that a video at the same index as before
                // counts as new. The 50ms delay gives the adapter time to lay out rows before
                // positions are looked up.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playingPosition = -1;
                        checkVisibleVideo(recyclerView);
                    }
                }, 50);
            }
        }
    }

    /**
     * 显示礼物面板
     */
    @Override
    public void showGiftView(Dynamic dynamic) {
        // The post is recorded for onGiftUpdated, code 23 is sent to the parent, and gifts are
        // loaded for the author before the panel opens.
        this.dynamic = dynamic;
        sendCustomBus(23);
        giftView.setUserId(dynamic.getUser().getId());
        giftView.pullData();
        giftView.show();
    }

    /**
     * 刷新赞赞点击喜欢
     */
    @Override
    public void refreshLike(boolean isLike, int position) {
        // Updates only the like icon and count of an attached row. Values are read back from the
        // presenter's item, so the presenter must already hold the new state. Rows off screen are
        // skipped and pick up the state when rebound.
        if (recyclerView != null) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view == null) {
                return;
            }
            AnsenImageView iv_like = view.findViewById(R.id.iv_like);
            AnsenTextView tv_like = view.findViewById(R.id.tv_like);
            tv_like.setText(presenter.getDynamicAt(position).getLike_num());
            iv_like.setSelected(presenter.getDynamicAt(position).isIs_like());
        }
    }

    /**
     * 显示二级菜单
     */
    @Override
    public void showMenu(Dynamic dynamic) {
        // Labels follow the author's current follow and block state. The type strings are what
        // menuListener matches on.
        this.dynamic = dynamic;

        final List<DialogItem> menus = new ArrayList<DialogItem>();
        menus.add(new DialogItem(getString(dynamic.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        menus.add(new DialogItem(getString(R.string.report), "report", -1));
        menus.add(new DialogItem(getString(dynamic.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        menus.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        PopupMenuDialog dialog = new PopupMenuDialog(getActivity(), menus);
        dialog.setListener(menuListener);
        dialog.show();
    }

    /**
     * 二级菜单item点击监听
     */
    public PopupMenuDialog.PopupMenuListener menuListener = new PopupMenuDialog.PopupMenuListener() {
        @Override
        public void onItemClick(int position, DialogItem item) {
            // Dispatches on the item type string; any other type, including the cancel item, does
            // nothing here.
            if (TextUtils.equals(item.getType(), "report")) {
                presenter.getReporter().report(dynamic.getUser().getId());
            } else if (TextUtils.equals(item.getType(), "change_black")) {
                presenter.changeBlack(dynamic.getUser());
            } else if (TextUtils.equals(item.getType(), "change_follow")) {
                presenter.changeFollow(dynamic.getUser());
            } else if (TextUtils.equals(item.getType(), "look_person_info")) {
                presenter.getReporter().openPersonInfo(dynamic.getUser().getId());
            }
        }
    };

    /**
     * 动态搭讪svag
     */
    @Override
    public void playAccostSvga(boolean startPlay, int position) {
        // Any missing piece (recycler, layout manager or attached row) ends the call quietly.
        if (recyclerView == null) {
            return;
        }

        if (recyclerView.getLayoutManager() == null) {
            return;
        }

        View convertView = recyclerView.getLayoutManager().findViewByPosition(position);

        if (convertView == null) {
            return;
        }

        SVGAImageView svgaImageView = convertView.findViewById(R.id.svga_accost);
        AnsenTextView dynamic_svga_container = convertView.findViewById(R.id.iv_svga_container);
        // The container stays unselected while the animation plays and becomes selected when its
        // single loop finishes.
        dynamic_svga_container.setSelected(false);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                dynamic_svga_container.setSelected(true);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
        svgaImageView.setLoops(1);
        // Plays the named SVGA asset once, as set by setLoops(1).
        svgaImageView.loadSource("svag_dynamic_accost.svga");
    }

    @Override
    public void addViewAction() {
        // Wires pull-to-refresh and load-more to this fragment, attaches the video scroll listener
        // and prepares the gift panel.
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView.addOnScrollListener(scrollListener);

        giftView.init(activity, -1, null, false);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Created on first call and reused afterwards, so every caller shares one presenter.
        if (presenter == null)
            presenter = new DynamicPresenter(this);
        return presenter;
    }

    @Override
    public void onFirstLoad() {
        // className is set before super.onFirstLoad runs, and the presenter is created before the
        // same cache-or-network choice that loadDynamics makes.
        className = "DynamicFragment";
        super.onFirstLoad();
        getPresenter();

        DynamicListP cachedList = null;
        if (null != tabMenu) {
            presenter.setTabUrl(tabMenu.getUrl());
            if (tabMenu.isIs_select())
                cachedList = (DynamicListP) BridgeFactory.createAppHost().readStoredValue(
                        "dynamictab", true);
        }
        if (cachedList != null) {
            presenter.loadWithCache(cachedList);
        } else {
            presenter.loadFirstPage(feedUrl);
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Falls back to the parent fragment when none was given to the constructor.
        if (null == baseFragment && getParentFragment() instanceof BaseFragment)
            baseFragment = (BaseFragment) getParentFragment();

        // The layout must be set before super.onCreateContent and before any findViewById below.
        setContentView(R.layout.cmm_fragment_dynamic_auth);
        super.onCreateContent(savedInstanceState);

        // Registration is needed for onEventMainThread to receive events; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);

        Bundle bundle = getArguments();
        // Without arguments the default path is kept; otherwise the stored feed type is used.
        feedUrl = bundle == null ? "/api/feeds" : bundle.getString("dynamic_type_key");

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        giftComboView = (GiftComboView) findViewById(R.id.gift_combo_view);
        
        giftView = (GiftView) findViewById(R.id.giftview);
        giftView.setCallback(this);

        new ImageLoader(-1);
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Three cases. On the presenter's first load while becoming visible, the list returns to
        // the top and reloads. When hidden during playback, the adapter pauses. When it becomes
        // visible again, the play icon is set from whether a row is playing, a video is chosen
        // again and the presenter resumes.
        if (null != presenter && presenter.isFirstLoad() && isVisible) {
            if (null != recyclerView && adapter != null && presenter.getDynamics().size() > 0)
                recyclerView.scrollToPosition(0);
            if (null != tabMenu && !TextUtils.isEmpty(tabMenu.getUrl()))
                presenter.setTabUrl(tabMenu.getUrl());

            presenter.loadFirstPage(feedUrl);
        } else if (adapter != null && !isVisible && adapter.isVideoPlaying()) {
            adapter.pause();
        } else if (isVisible && presenter != null) {
            if (null != holder && playingPosition >= 0) {
                holder.setViewVisibility(R.id.iv_video, View.GONE);
            } else if (holder != null)
                holder.setViewVisibility(R.id.iv_video, View.VISIBLE);
            checkVisibleVideo(recyclerView);
            presenter.resume();
        }
        // A gift panel left open when the fragment is hidden is closed, and code 24 is sent as in
        // onClosed.
        if (!isVisible && null != giftView && giftView.getVisibility() == View.VISIBLE) {
            giftView.setVisibility(View.GONE);
            sendCustomBus(24);
        }
    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the first page of feedUrl, and load-more requests the next page
        // of the same path.
        presenter.loadFirstPage(feedUrl);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage(feedUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses any playback in the adapter when the fragment pauses.
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    /**
     * 关闭刷新动画
     */
    @Override
    public void requestDataFinish() {
        // Also tells the parent fragment to finish its own refresh, when one is known.
        super.requestDataFinish();
        if (null != baseFragment) {
            baseFragment.onFinishRefresh();
        }
    }

    /***
     * 发送自定义事件给父 Fragment
     *
     * @param what
     */
    public void sendCustomBus(int what) {
        // Codes go to the parent fragment, which is cast to BaseFragment. Without a parent the
        // code is only logged.
        CustomBus bus = new CustomBus(what);
        if (getParentFragment() != null) {
            ((BaseFragment) getParentFragment()).customBus(bus);
        } else {
            MLog.d("bus_dev", "sendCustomBus getParentFragment() == null");
        }
    }

    @Override
    public void onClosed() {
        sendCustomBus(24);
    }


    @Override
    public void onGiftSentTo(Gift gift, String s) {
        // Hands the gift and target string to the shared gift action, with this fragment as the
        // caller.
        GiftActionsKt.sendGiftAction(this, gift, s);
    }


    @Subscribe
    public void onEventMainThread(Integer message) {
        // Only event 18 is handled: it clears the presenter's cache and redraws the list; other
        // values are ignored.
        switch (message) {
            case 18:
                if (null == adapter) return;
                presenter.clearCache();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter and gift panel are released and giftView is nulled, so the null check in
        // onFragmentVisibleChange skips it afterwards.
        if (null != adapter) adapter.release();
        if (null != giftView) giftView.release();
        giftView = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("result_dev", "onActivityResult");
        // 返回时刷新点赞数据
        if (25 == requestCode && resultCode == 200 && data.getExtras() != null) {
            int position = data.getExtras().getInt("ADAPTER_POSITION");
            String likeNum = data.getExtras().getString("LIKE_NUM");
            boolean isLike = data.getExtras().getBoolean("IS_LIKE");
            // An index with no matching item ends the call without changes.
            if (presenter.getDynamicAt(position) == null) {
                return;
            }
            presenter.getDynamicAt(position).setIs_like(isLike);
            presenter.getDynamicAt(position).setLike_num(likeNum);
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        }
    }


    @Override
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
        // Registers this fragment with the host activity so that onActivityResult receives
        // results.
        activity.registerActivityResult(this);
    }

}
