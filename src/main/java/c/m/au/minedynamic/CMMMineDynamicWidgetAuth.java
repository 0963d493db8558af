/*
 * Lists the user's own dynamics in a swipeable list with pull-to-refresh and load-more, backed by
 * a MineDynamicPresenter. The list reloads on every resume and also when EventBus posts the
 * integer 18. When scrolling stops, the first fully visible video row starts playing: the
 * inherited videoView is moved into that row's prepare view and played there. playPosition and
 * currentHolder track which row owns the player, so the same row is not restarted and the previous
 * row's play icon is shown again. The EventBus registration in onCreateContent is undone in
 * onDestroy.
 */
package c.m.au.minedynamic;

import c.m.au.dynamiclist.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import listener.ClickListener;

import outline.RoundOutlineProvider;

import app.image.BasePresenter2;
import app.ui.adapter.BaseViewHolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.au.RecyclerViewVideoWidgetAuth;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.Dynamic;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.util.DisplayHelper;
import xyz.doikki.videoplayer.player.VideoViewManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import dynamiclist.FamilyRoomView;
import dynamiclist.MineDynamicPresenter;
import dynamiclist.MineDynamicView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CMMMineDynamicWidgetAuth extends RecyclerViewVideoWidgetAuth implements MineDynamicView {

    public Group emptyGroup;
    public ImageView                   createButton;
    public FamilyRoomView           adapter;
    public MineDynamicPresenter     presenter;
    /**
     * Holder of the row that currently hosts the player; its iv_video icon is hidden while it
     * plays.
     */
    public BaseViewHolder currentHolder;

    public CMMMineDynamicWidgetAuth(Context context) {
        super(context);
    }

    public CMMMineDynamicWidgetAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMMineDynamicWidgetAuth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Updates the like count and like icon from the presenter's data, not from isLike, and only
     * when the row is on screen; off-screen rows are skipped.
     */
    @Override
    public void setLikeState(boolean isLike, int position) {
        if (recyclerView != null) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                AnsenImageView likeImageView = view.findViewById(R.id.iv_like);
                AnsenTextView likeTv = view.findViewById(R.id.tv_like);
                likeTv.setText(presenter.getDynamic(position).getLike_num());
                likeImageView.setSelected(presenter.getDynamic(position).isIs_like());
            }
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // This widget handles both refresh and load-more, and the scroll listener drives autoplay.
        if (smartRefreshLayout != null) smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        setViewOnClick(createButton, clickListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void setupList() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // A null animator turns off item animations, so single-row updates redraw in place.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new FamilyRoomView(getContext(), presenter));
    }

    @Override
    public void finish() {
        // The presenter is released before the base finish runs.
        presenter.release();
        super.finish();
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) presenter = new MineDynamicPresenter(this);
        return presenter;
    }

    public final void refreshData() {
        if (presenter == null) getPresenter();
        presenter.refresh();
    }

    /**
     * A position of -1 redraws every row, while any other value redraws only that row; for example
     * updateList(false, 3) redraws row 3. The empty group and the load-more state are updated even
     * when no adapter exists yet.
     */
    @Override
    public void updateList(boolean empty, int position) {
        setVisibility(emptyGroup, empty);
        requestDataFinish(presenter.getPageInfo().isLastPaged());
        if (adapter == null) return;
        if (position == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onCreateContent() {
        // The layout is loaded before super.onCreateContent so that the base class and the lookups
        // below can find its views.
        loadLayout(R.layout.cmm_wiget_mine_dynamic_auth);
        super.onCreateContent();
        createButton = (ImageView) findViewById(R.id.iv_create_dynamic);
        emptyGroup = (Group) findViewById(R.id.g_empty);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) adapter.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the value 18 reloads the data and redraws the list, other integers are ignored, and
     * nothing happens before the adapter exists.
     */
    @Subscribe
    public void onEventMainThread(Integer integer) {
        if (integer == 18 && adapter != null) {
            presenter.reload();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadMore();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null && adapter.isPlaying()) adapter.pauseVideo();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.refresh();
    }


    @Override
    public void onResume() {
        // Reloads the list on every resume, then lets the presenter finish a pending action when
        // its pending position is not -1.
        super.onResume();
        refreshData();
        if (presenter.getPendingPosition() != -1) presenter.resumePending();
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Scans fully visible rows from first to last and plays only the first video it finds. For
        // example, with rows 2 to 4 visible and row 3 the first video, row 3 plays. Rows without
        // data are skipped.
        public final void checkVisibleVideo(RecyclerView recyclerView) {
            if (recyclerView == null) return;
            LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            int firstVisibleIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisibleIndex = layoutManager.findLastCompletelyVisibleItemPosition();
            for (int i = firstVisibleIndex; i <= lastVisibleIndex; i++) {
                Dynamic dynamic = presenter.getDynamic(i);
                if (dynamic == null) continue;
                if (dynamic.isVideo()) {
                    playVideo(recyclerView, dynamic, i);
                    break;
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Checks only once scrolling has stopped, not on every scroll step.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkVisibleVideo(recyclerView);
            }
        }
    };

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if(v.getId()==R.id.iv_create_dynamic){
                presenter.getRouter().openCreateDynamic();
            }
        }
    };

    /**
     * Returns early if this row already has the player or if its view or holder is unavailable;
     * the holder is read from the row view's tag. The rest is posted, so it runs on a later pass
     * of the UI thread instead of inside the scroll callback.
     */
    public final void playVideo(RecyclerView recyclerView, Dynamic dynamic, final int position) {
        if (playPosition == position) return;
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView == null) return;
        final BaseViewHolder holder = (BaseViewHolder) itemView.getTag();
        if (holder == null) return;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The previous row's play icon comes back before the player is released and moved.
                if (currentHolder != null) currentHolder.setViewVisibility(R.id.iv_video, View.VISIBLE);
                releaseVideo();
                currentHolder = holder;
                if (currentHolder != null) currentHolder.setViewVisibility(R.id.iv_video, View.GONE);
                videoView.setUrl(dynamic.getVideoForm().url);
                PrepareView prepareView = (PrepareView) currentHolder.findView(R.id.prepare_view);
                // Clips the prepare view to corners with a 5 dp radius.
                prepareView.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                prepareView.setClipToOutline(true);
                controller.addControlComponent(prepareView, true);
                // A view can have only one parent, and addView throws if videoView is still
                // attached elsewhere.
                removeFromParent(videoView);
                // Index 0 places the video beneath the prepare view's other children.
                prepareView.addView(videoView, 0);
                VideoViewManager.instance().add(videoView, "list");
                RelativeLayout relativeLayout = (RelativeLayout) currentHolder.findView(R.id.player_container);
                relativeLayout.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                relativeLayout.setClipToOutline(true);
                videoView.setPlayerContainer(relativeLayout, false);
                videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {
                    @Override
                    public void onCompletion() {
                        // When playback completes, the play icon is shown again on the row that
                        // currentHolder points to at that moment.
                        ImageView imageView = (ImageView) currentHolder.findView(R.id.iv_video);
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPlayerStateChanged(IjkVideoView ijkVideoView, int playerState) {

                    }

                    @Override
                    public void onPlayStateChanged(IjkVideoView ijkVideoView, int playerMode) {

                    }
                });
                videoView.start();
                // The position is recorded only after start, so the early return in playVideo
                // stops repeat plays of this row.
                playPosition = position;
            }
        });
    }
}
