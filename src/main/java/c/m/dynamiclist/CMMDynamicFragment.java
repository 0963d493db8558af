/*
 * Shows a scrollable feed of posts in a fragment, with a header row that can auto-scroll stories,
 * inline video that plays as the list settles, a gift panel, a more-actions menu, and like and
 * greeting animations. The presenter loads data, either from a stored copy for the selected tab or
 * from feedUrl, and calls back through the view interface so this class can refresh the adapter
 * and stop the refresh layout. Scroll state drives video: going idle picks a video to play, and
 * dragging releases the player once its item leaves the screen. playingPosition and currentHolder
 * track the item that owns the one shared video view. The header shifts every list position one
 * past its data index. Numeric codes sent to the parent fragment mark when scrolling starts and
 * stops and when the gift panel opens and closes.
 */
package c.m.dynamiclist;

import feed.DynamicAdapter;
import feed.DynamicPresenter;
import feed.DynamicView;

import tab.TabMenuCallback;

import app.dialog.PopupMenuDialog;

import app.image.BasePresenter;
import app.image.ImageLoader;

import app.bridge.BridgeFactory;
import app.gift2.GiftActionsKt;
import app.ui.adapter.BaseViewHolder;
import lovestory.LoveStoryAdapter;
import outline.RoundOutlineProvider;

import menu.DialogItem;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import listener.ClickListener;

import com.opensource.svgaplayer.SVGACallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.LoveStoryListP;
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
import com.module.dynamiclist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.view.AutoPollRecyclerView;
import com.bravatro.kiwi.view.RecyclerViewVideoFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CMMDynamicFragment extends RecyclerViewVideoFragment implements DynamicView, GiftView.GiftViewCallback,TabMenuCallback {

    /**
     * Built in initRecyclerView with the presenter, so the presenter must exist before the list is
     * set up.
     */
    public DynamicAdapter adapter;
    public DynamicPresenter presenter;
    /**
     * The post whose gift panel or more-actions menu was opened last; onGiftUpdated and
     * menuItemListener act on it.
     */
    public Dynamic currentDynamic;

    /**
     * Set only by the three-argument constructor; when null, no tab URL is passed to the presenter
     * and no stored list is read.
     */
    public TabMenu tabMenu;

    /**
     * Replaced in onCreateContent by the "dynamic_type_key" argument, or reset to this default
     * when the fragment has no arguments.
     */
    public String feedUrl = "/api/feeds";
    public View headerView;
    public View loveStoryContainer;
    public AutoPollRecyclerView loveStoryRecycler;
    public LoveStoryAdapter loveStoryAdapter;
    public ImageView titleIcon;
    public ImageLoader imageLoader;
    /**
     * Holder of the item that the shared video view is attached to. Its thumbnail and play icon
     * are reset when playback moves elsewhere or scrolls away.
     */
    public BaseViewHolder currentHolder;
    public BaseFragment parentFragment;

    /**
     * Set once a scroll step moves more than 50 px, and cleared when the list goes idle, so each
     * start and stop is reported to the parent only once.
     */
    public boolean scrolling;//记录是否为滑动状态

    /**
     * Stores the feed key in the arguments bundle, where onCreateContent reads it back into
     * feedUrl.
     */
    public static CMMDynamicFragment newInstance(String dynamicKey) {
        CMMDynamicFragment dynamicFragment = new CMMDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dynamic_type_key", dynamicKey);
        dynamicFragment.setArguments(bundle);
        return dynamicFragment;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Keeps a parent passed to the constructor; otherwise uses the real parent fragment, but
        // only when it is a BaseFragment.
        if (parentFragment == null && getParentFragment() instanceof BaseFragment) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        // The layout must be set before the findViewById calls below, which look up the refresh
        // layout and gift views in it.
        setContentView(R.layout.cmm_fragment_dynamic);
        super.onCreateContent(savedInstanceState);
        // Registration is matched by the unregister in onDestroy; onEventMainThread receives the
        // posted events.
        EventBus.getDefault().register(this);
        feedUrl = getArguments() == null ? "/api/feeds" : getArguments().getString("dynamic_type_key");
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-down refresh is turned off here, although the refresh and load-more listeners are
        // still set in addViewAction.
        smartRefreshLayout.setEnableRefresh(false);

        giftComboView = (GiftComboView) findViewById(R.id.gift_combo_view);
        giftView = (GiftView) findViewById(R.id.giftview);
        giftView.setCallback(this);

        imageLoader = new ImageLoader(-1);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first use, so onFirstLoad, initRecyclerView and the header can all rely on
        // one presenter instance.
        if (presenter == null) {
            presenter = new DynamicPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onFirstLoad() {
        className = "DynamicFragment";
        super.onFirstLoad();
        // Ensures the presenter field is set before it is used directly below.
        getPresenter();

        DynamicListP dynamicListP = null;
        if (tabMenu != null) {
            presenter.setTabUrl(tabMenu.getUrl());
            // A stored list is read only for the tab marked as selected; every other tab goes to
            // the network through refreshData.
            if (tabMenu.isIs_select())
                dynamicListP = (DynamicListP) BridgeFactory.createAppHost().readStoredValue("dynamictab", true);
        }

        if (dynamicListP != null) {
            // Tells the presenter which URL the stored list belongs to. An empty string is passed
            // when there is no tab.
            presenter.setCacheUrl(tabMenu != null ? tabMenu.getUrl() : "");
            presenter.loadFromCache(dynamicListP);

        } else {
            presenter.refreshData(feedUrl);
        }
    }

    /**
     * Same choice as onFirstLoad between the stored list and a fresh request, but without setting
     * the cache URL. The presenter must already exist when this is called.
     */
    public void loadTabData() {
        DynamicListP dynamicListP = null;
        if (tabMenu != null) {
            presenter.setTabUrl(tabMenu.getUrl());
            if (tabMenu.isIs_select())
                dynamicListP = (DynamicListP) BridgeFactory.createAppHost().readStoredValue("dynamictab", true);
        }

        if (dynamicListP != null) {
            presenter.loadFromCache(dynamicListP);
        } else {
            presenter.refreshData(feedUrl);
        }
    }

    @Override
    public void initRecyclerView() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // No item animator, so the frequent notifyItemChanged calls redraw rows in place without a
        // fade.
        recyclerView.setItemAnimator(null);
        // One span, so the grid behaves as a single-column list. The video code casts the layout
        // manager to LinearLayoutManager, so this type must stay compatible with that cast.
        CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new DynamicAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));

        // The header is added after the adapter is set, which places it at layout position 0 and
        // moves each post down by one.
        initHeader();
    }

    public final void initHeader() {
        // Inflated against the list without attaching it, so it gets the list's layout params
        // before addHeaderView adds it.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.cmm_fragment_tab_header, recyclerView, false);
        recyclerView.addHeaderView(headerView);
        loveStoryContainer = headerView.findViewById(R.id.ll_love_story_container);
        titleIcon = headerView.findViewById(R.id.iv_title);
        loveStoryRecycler = headerView.findViewById(R.id.auto_recyclerview);
        loveStoryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        loveStoryAdapter = new LoveStoryAdapter(presenter);
        loveStoryRecycler.setAdapter(loveStoryAdapter);
        setViewClickListener(headerView.findViewById(R.id.tv_more), new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Opens the "more" link only when the loaded story list has a non-empty client
                // URL.
                if (!TextUtils.isEmpty(presenter.getLoveStoryListP().getClient_url())) {
                    presenter.openUrl(presenter.getLoveStoryListP().getClient_url());
                }
            }
        });
    }

    @Override
    public void onLoveStoryLoaded() {
        // Ignored until initHeader has found the container.
        if (loveStoryContainer == null) return;
        if (presenter.getLoveStoryCount() == 0) {
            setVisibility(loveStoryContainer, View.GONE);
        } else {
            setVisibility(loveStoryContainer, View.VISIBLE);
            if (loveStoryAdapter != null) {
                loveStoryAdapter.notifyDataSetChanged();
                // Auto-scroll runs only with more than three stories. For example, a count of 4
                // starts polling, and a count of 3 stops it, so a short list stays still.
                if (presenter.getLoveStoryCount() > 3) {
                    loveStoryRecycler.start();
                } else {
                    loveStoryRecycler.stop();
                }
            }

            LoveStoryListP loveStoryListP = presenter.getLoveStoryListP();
            setText(R.id.tv_title, loveStoryListP.getTitle());
            setVisibility(titleIcon, View.VISIBLE);
            setVisibility(R.id.tv_title, View.VISIBLE);
            setVisibility(R.id.tv_more, View.VISIBLE);
            setVisibility(R.id.auto_recyclerview, View.VISIBLE);
            // Only reached when at least one story exists, so the title, icon and link are shown
            // only together with the carousel.
            imageLoader.displayImage(loveStoryListP.getIcon(), titleIcon);

        }
    }

    @Override
    public void onTabMenuList(List<TabMenu> list) {
        if (list != null) {
            list.size();
        }
    }

    @Override
    public void requestDataCallback(boolean isEmpty, int to) {
        setVisibility(R.id.rl_empty, isEmpty);
        // Passes the presenter's last-page flag so the footer shows "no more data" instead of
        // staying ready to load more.
        requestDataFinish(presenter.getDynamicListP().isLastPaged());
        if (adapter == null)
            return;
        // -1 和 -2 刷新整个列表，其余值只刷新该位置
        if (to == -1 || to == -2) {
            adapter.notifyDataSetChanged();
        } else
            adapter.notifyItemChanged(to);

        // After a full reload with -2, the list waits 50 ms for the new rows to be laid out. It
        // clears playingPosition so that playFirstVisibleVideo does not skip the item that was
        // playing before.
        if (-2 == to && recyclerView != null) {

            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playingPosition = -1;
                    playFirstVisibleVideo(recyclerView);
                }
            }, 50);
        }
    }

    @Override
    public void addViewAction() {
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        // The gift view needs the host activity before showGiftView can fill and show it.
        giftView.init(activity, -1, null, false);
    }

    @Override
    public void requestDataFinish(boolean isLast) {
        // Calls the superclass's no-argument version directly, not this class's override below,
        // and then ends both the refresh and the load-more states.
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            // On the last page, further load-more gestures are disabled.
            if (isLast)
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            else
                smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (parentFragment != null) {
            parentFragment.onFinishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refresh) {
        // Both gestures use feedUrl; the presenter decides whether to start over or to add the
        // next page.
        presenter.refreshData(feedUrl);
    }

    @Override
    public void onLoadMore(RefreshLayout refresh) {
        presenter.loadMoreData(feedUrl);
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Reports the end of scrolling (31) only if a start (32) was sent earlier.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolling) {
                scrolling = false;
                sendCustomBus(31);
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                playFirstVisibleVideo(recyclerView);
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // 如果不是播放的状态
                if (playingPosition == -1)
                    return;
                // 获取加载的position的区间
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null)
                    return;
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                int endPosition = layoutManager.findLastVisibleItemPosition();
                // When the playing row is outside the visible range, the thumbnail and play icon
                // come back on that row and the shared player is paused and released.
                if (playingPosition < firstPosition || playingPosition > endPosition) {
                    playingPosition = -1;

                    if (currentHolder != null) {
                        PrepareView targetPV = (PrepareView) currentHolder.findView(R.id.prepare_view);
                        if (targetPV != null) {
                            targetPV.getThumbView().setVisibility(View.VISIBLE);
                        }
                        currentHolder.setViewVisibility(R.id.iv_video, View.VISIBLE);
                    }
                    videoView.pause();
                    videoView.release();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Small steps of 50 px or less are ignored, so slight movements do not report a scroll
            // start.
            if (Math.abs(dy) > 50) {//判断是否为滑动状态
                if (!scrolling) {
                    scrolling = true;
                    sendCustomBus(32);
                }
            }
        }
    };

    /**
     * 播放第一个可见的视频item
     *
     * @param recyclerView
     */
    public final void playFirstVisibleVideo(RecyclerView recyclerView) {
        if (recyclerView == null)
            return;
        // The cast assumes the layout manager extends LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null)
            return;
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();

        Dynamic currentDynamic;
        Dynamic nextDynamic;
        // Scans the visible rows and plays at most one video. It prefers the next row when that
        // row is fully on screen. For example, with visible rows 0 to 3 and fully visible rows 1
        // to 2, at i = 0 the next row 1 qualifies, so data item 0 plays at row 1 if it is a video.
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            // 列表有头部：布局位置 i 对应数据 i - 1
            currentDynamic = presenter.getDynamic(i - 1);
            int nextPosition = i + 1;
            if (nextPosition >= firstCompletelyVisiblePosition && nextPosition <= lastVisiblePosition && nextPosition <= lastCompletelyVisiblePosition) {
                // Data index i is the post shown at layout row i + 1, because of the header.
                nextDynamic = presenter.getDynamic(i);
            } else {
                nextDynamic = null;
            }
            if (nextDynamic != null && nextDynamic.isVideo()) {//播放下一个
                // When the chosen video is already playing, the loop still stops without
                // restarting it.
                if (playingPosition != i + 1) {
                    playVideoAt(recyclerView, nextDynamic, nextPosition);
                }
                break;
            } else if (currentDynamic != null && currentDynamic.isVideo() && playingPosition != i) {//播放当前的
                playVideoAt(recyclerView, currentDynamic, i);
                break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.release();
        if (giftView != null)
            giftView.release();
        // Cleared after release so that onFragmentVisibleChange no longer touches the gift view.
        giftView = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("zyc", "onActivityResult");
        // Acts only on request code 25 with result 200 and extras present. The returned position
        // is used as the data index and also as the adapter position to refresh.
        if (25 == requestCode && 200 == resultCode && data.getExtras() != null) {
            int position = data.getExtras().getInt("ADAPTER_POSITION");
            String likeNum = data.getExtras().getString("LIKE_NUM");
            boolean isLike = data.getExtras().getBoolean("IS_LIKE");
            // Stops if the presenter has no post at that position.
            if (presenter.getDynamic(position) == null) return;
            presenter.getDynamic(position).setIs_like(isLike);
            presenter.getDynamic(position).setLike_num(likeNum);
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    public final void playVideoAt(final RecyclerView recyclerView, final Dynamic dynamic, final int position) {
        MLog.i("ansen", "开始播放:" + position);
        // Returns before touching the list unless the post is a video and its row is laid out with
        // a BaseViewHolder in its tag.
        if (dynamic == null || !dynamic.isVideo()) return;

        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView == null) return;
        final BaseViewHolder bh = (BaseViewHolder) itemView.getTag();
        if (bh == null) return;

        // Posted so the swap runs after the current layout pass; playingPosition is updated only
        // when this runnable runs.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The shared player is released and the previous holder gets its thumbnail back
                // before the player moves to the new row.
                releaseVideoView();
                if (currentHolder != null) {
                    PrepareView targetView = (PrepareView) currentHolder.findView(R.id.prepare_view);
                    if (targetView != null) {
                        targetView.getThumbView().setVisibility(View.VISIBLE);
                    }
                }
                currentHolder = bh;
                if (currentHolder != null) {
                    currentHolder.setViewVisibility(R.id.iv_video, View.GONE);
                    PrepareView targetView = (PrepareView) currentHolder.findView(R.id.prepare_view);
                    targetView.getThumbView().setVisibility(View.VISIBLE);
                }
                videoView.setUrl(dynamic.getVideoForm().url);
                PrepareView prepareView = (PrepareView) currentHolder.findView(R.id.prepare_view);
                prepareView.setClipToOutline(true);
                videoController.addControlComponent(prepareView, true);
                // A view can have only one parent, so the player is detached from the old row
                // before it is added under this row's prepare view at index 0.
                removeFromParent(videoView);
                prepareView.addView(videoView, 0);
                VideoViewManager.instance().add(videoView, "list");
                RelativeLayout playCons = (RelativeLayout) currentHolder.findView(R.id.player_container);
                // Rounds the player container's outline with a radius of 5 dp to match the card.
                playCons.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                videoView.setPlayerContainer(playCons, false);
                videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {
                    @Override
                    public void onPlayStateChanged(IjkVideoView view, int playstate) {

                    }

                    @Override
                    public void onCompletion() {
                        // Brings the play icon back when the clip ends. The row stays recorded as
                        // playing until another row takes the player.
                        currentHolder.findView(R.id.iv_video).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPlayerStateChanged(IjkVideoView view, int playstate) {

                    }
                });
                MLog.i("ansen", "111 开始播放:" + position);

                videoView.start();
                playingPosition = position;
            }
        });

    }

    public void sendCustomBus(int what) {
        CustomBus cb = new CustomBus(what);
        // Sends the code only when the parent is a fragment, and casts it to BaseFragment without
        // checking. Without a parent the code is only logged.
        if (getParentFragment() != null) {
            ((BaseFragment) getParentFragment()).customBus(cb);
        } else {
            MLog.d("snn", "sendCustomBus getParentFragment() == null");
        }
    }

    @Subscribe
    public void onEventMainThread(Integer message) {
        // Only the integer 18 is handled. The presenter rebuilds its local data, and then the
        // whole list is redrawn.
        if (message == 18 && adapter != null) {
            presenter.refreshLocalData();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the presenter act again on each resume; onPause only pauses the adapter's video.
        presenter.onPageResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null)
            adapter.pauseVideo();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // When the presenter asks for a refresh and the page becomes visible, the list jumps to
        // the top (only if it has posts), updates the tab URL when it is non-empty, and reloads
        // feedUrl.
        if (presenter != null && presenter.needsRefresh() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getDynamics().size() > 0)
                recyclerView.scrollToPosition(0);

            if (tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl()))
                presenter.setTabUrl(tabMenu.getUrl());
            presenter.refreshData(feedUrl);
        } else {
            // When the page is hidden and a video plays, that video is paused. When it is shown,
            // the play icon is hidden only if playingPosition is above 0, and then autoplay runs
            // again.
            if (adapter != null && !isVisible && adapter.isPlaying()) {
                adapter.pauseVideo();
            } else if (isVisible && presenter != null) {
                if (currentHolder != null && playingPosition > 0)
                    currentHolder.setViewVisibility(R.id.iv_video, View.GONE);
                else if (currentHolder != null)
                    currentHolder.setViewVisibility(R.id.iv_video, View.VISIBLE);

                playFirstVisibleVideo(recyclerView);
                presenter.onPageResume();
            }
        }


        // An open gift panel is closed when the page hides, and the parent gets the same close
        // code (24) as in onClosed.
        if (!isVisible && giftView != null && giftView.getVisibility() == View.VISIBLE) {
            giftView.setVisibility(View.GONE);
            sendCustomBus(24);
        }
    }

    public GiftView giftView;
    public GiftComboView giftComboView;

    @Override
    public void onClosed() {
        sendCustomBus(24);
    }

    @Override
    public void showGiftView(Dynamic dynamic) {
        // Kept so that onGiftUpdated can find the recipient after the panel closes.
        currentDynamic = dynamic;
        // Code 23 announces the gift panel opening; 24 is sent when it closes.
        sendCustomBus(23);
        giftView.setUserId(dynamic.getUser().getId());
        giftView.pullData();
        giftView.show();
    }

    @Override
    public void onGiftSentTo(Gift gift, String selectUserId) {
        GiftActionsKt.sendGiftAction(this, gift, selectUserId);
    }

    @Override
    public void onGiftUpdated(Gift gift) {
        // Closes the panel, reports the close, and shows the combo for the recipient of the
        // current post.
        giftView.setVisibility(View.GONE);
        sendCustomBus(24);
        giftComboView.show(gift, null, null,
                currentDynamic.getUser().getId());
    }

    public PopupMenuDialog.PopupMenuListener menuItemListener = new PopupMenuDialog.PopupMenuListener() {
        @Override
        public void onItemClick(int position, DialogItem item) {
            // Each type string matches one built in showMoreMenu. An item with any other type,
            // such as the cancel entry, runs no action.
            if (TextUtils.equals(item.getType(), "report")) {
                presenter.report(currentDynamic.getId(), currentDynamic.getUser().getId() + "");
            } else if (TextUtils.equals(item.getType(), "change_black")) {
                presenter.changeBlack(currentDynamic.getUser());
            } else if (TextUtils.equals(item.getType(), "change_follow")) {
                presenter.changeFollow(currentDynamic.getUser());
            } else if (TextUtils.equals(item.getType(), "look_person_info")) {
                presenter.getRouter().openUserDetail(currentDynamic.getUser().getId());
            }
        }
    };

    @Override
    public void showMoreMenu(Dynamic dynamic) {
        currentDynamic = dynamic;
        List<DialogItem> items = new ArrayList<>();
        // The label follows the current follow state, and so does the blacklist label two lines
        // below. Both items use the same type whatever their label shows.
        items.add(new DialogItem(getString(dynamic.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        items.add(new DialogItem(getString(R.string.report), "report", -1));
        items.add(new DialogItem(getString(dynamic.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));

        items.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        PopupMenuDialog dialog = new PopupMenuDialog(getActivity(), items);
        dialog.setListener(menuItemListener);
        dialog.show();
    }

    @Override
    public void onRegisterActivityResult(SimpleCoreActivity activity) {

        // Hands this fragment to the activity's result handling, which is how onActivityResult is
        // reached.
        activity.registerActivityResult(this);
    }

    @Override
    public void showAccostAnimation(boolean isLike, int position) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null)
            return;
        // The row view is at position + 1 because the header sits at layout position 0. The
        // animation is skipped if that row is not laid out.
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position + 1);
        if (itemView == null)
            return;
        SVGAImageView accost = itemView.findViewById(R.id.svga_accost);
        AnsenTextView accostText = itemView.findViewById(R.id.iv_svga_container);
        // The label is cleared while the animation plays and set again in onFinished, once the
        // single loop ends.
        accostText.setSelected(false);
        accost.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                accostText.setSelected(true);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        accost.setLoops(1);
        accost.loadSource("svag_dynamic_accost.svga");
    }

    public CMMDynamicFragment() {

    }

    public CMMDynamicFragment(TabMenu tabMenu, BaseFragment parentFragment, String dynamicKey) {
        // Only the tab and the parent are stored; feedUrl is taken from the arguments later in
        // onCreateContent.
        this.tabMenu = tabMenu;
        this.parentFragment = parentFragment;
    }

    @Override
    public void showLikeAnimation(boolean isLike, int position) {
        if (recyclerView == null)
            return;
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position + 1);
        if (itemView == null)
            return;
        final SVGAImageView likeSvga = itemView.findViewById(R.id.svga_like);
        AnsenImageView likeIcon = itemView.findViewById(R.id.iv_like);
        AnsenTextView likeText = itemView.findViewById(R.id.tv_like);
        // The count comes from the presenter's data at position, while the row view is looked up
        // at position + 1.
        likeText.setText(presenter.getDynamic(position).getLike_num());
        likeIcon.setSelected(false);
        // The static icon is hidden while the animation plays, and is shown again in the selected
        // state when the animation finishes after one loop.
        likeIcon.setVisibility(View.INVISIBLE);
        likeSvga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                likeIcon.setVisibility(View.VISIBLE);
                likeIcon.setSelected(true);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        likeSvga.setLoops(1);
        likeSvga.loadSource("svag_dynamic_like.svga");
    }
}
