/*
 * Shows a list of posts with pull-to-refresh and paging, and after scrolling stops plays the first
 * fully visible video row in place. A presenter, created lazily, loads pages and calls back
 * onDataLoaded and showLikeAnimation with item indexes, and the adapter shares that presenter.
 * onCreateContent registers with EventBus and onDestroy unregisters, while onResume reloads the
 * first page and onPause pauses playback. One shared video view moves from row to row, and
 * currentHolder and currentPosition track the row that holds it.
 */
package c.m.minedynamic;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import dynamiclist.FamilyRoomView;
import dynamiclist.MineDynamicPresenter;
import dynamiclist.MineDynamicView;

import app.image.BasePresenter2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BaseViewHolder;

import c.m.RecyclerViewVideoWidget;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.Dynamic;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import xyz.doikki.videoplayer.player.VideoViewManager;
import com.module.dynamiclist.R;

import listener.ClickListener;

import outline.RoundOutlineProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.opensource.svgaplayer.SVGACallback;

/**
 * 我的动态
 */
public class CMMMineDynamicWidget extends RecyclerViewVideoWidget implements MineDynamicView {
    /**
     * Many methods use this field directly, so getPresenter or refreshData must run before them or
     * they throw NullPointerException.
     */
    public MineDynamicPresenter presenter;
    public FamilyRoomView adapter;
    public ImageView createButton;
    public Group emptyGroup;
    public BaseViewHolder currentHolder;
    
    public CMMMineDynamicWidget(Context context) {
        super(context);
    }

    public CMMMineDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMMineDynamicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new MineDynamicPresenter(this);
        }
        return presenter;
    }

    public final void refreshData(){
        if(presenter == null){
            getPresenter();
        }
        presenter.getFirstPage();
    }

    /**
     * 完成请求
     */
    @Override
    public void onDataLoaded(boolean success, int isRefresh) {
        setVisibility(emptyGroup,success);
        // Tells the refresh layout whether the loaded page was the last, so paging can stop.
        requestDataFinish(presenter.getListProtocol().isLastPaged());
        if (adapter == null) {
            return;
        }

        // isRefresh is -1 for a full redraw, otherwise the index of one changed row, e.g. 3
        // redraws only row 3.
        if (isRefresh == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(isRefresh);
        }
    }

    @Override
    public void showLikeAnimation(boolean success, int isRefresh) {
        if(recyclerView==null)return;
        // isRefresh is the item index; findViewByPosition returns null for rows off screen, so no
        // animation runs for them.
        View view = recyclerView.getLayoutManager().findViewByPosition(isRefresh);
        if(view==null)return;
        SVGAImageView animationImageView = view.findViewById(R.id.svga_like);
        AnsenImageView likeImageView = view.findViewById(R.id.iv_like);
        AnsenTextView likeNumTextView = view.findViewById(R.id.tv_like);
        likeNumTextView.setText(presenter.getDynamic(isRefresh).getLike_num());
        // The static like icon is hidden while the one-shot SVGA animation plays, then shown
        // selected in onFinished.
        likeImageView.setSelected(false);
        likeImageView.setVisibility(View.INVISIBLE);
        animationImageView.setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {

            }

            @Override
            public void onFinished() {
                likeImageView.setVisibility(View.VISIBLE);
                likeImageView.setSelected(true);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int percentage, double currentFrame) {

            }
        });
        animationImageView.setLoops(1);
        animationImageView.loadSource("svag_dynamic_like.svga");
    }

    @Override
    public void onCreateContent() {
        // The layout must be inflated before super.onCreateContent and the findViewById calls,
        // which look up views inside it.
        loadLayout(R.layout.cmm_wiget_mine_dynamic);
        super.onCreateContent();
        createButton = findViewById(R.id.iv_create_dynamic);
        emptyGroup = findViewById(R.id.g_empty);
        smartRefreshLayout=findViewById(R.id.refreshLayout);
        // This registration is paired with the unregister in onDestroy; EventBus throws if the
        // same object registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.getFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.getNextPage();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        if(smartRefreshLayout!=null)smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        setViewOnClick(createButton,createClickListener);
        // Adds auto-play on scroll stop next to the listeners the superclass sets up.
        recyclerView.addOnScrollListener(autoPlayListener);
    }

    @Override
    public void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged rebinds a row without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the presenter reference as it is at this moment, so the presenter
        // has to exist before this runs.
        adapter = new FamilyRoomView(getContext(),presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void finish() {
        presenter.onFinish();
        super.finish();
    }

    @Subscribe
    public void onEventMainThread(Integer event){
        // Only the integer event 18 is handled: the presenter's data is updated with
        // updateDeletedDynamic, then the whole list is redrawn.
        if(event == 18){
            if(adapter!=null){
                presenter.updateDeletedDynamic();
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page, then refreshes the selected item when the presenter
        // reports one other than -1.
        refreshData();
        if(presenter.getSelectedPosition()!=-1){
            presenter.refreshSelectedItem();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adapter!=null&& adapter.isPlaying()){
            adapter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adapter!=null){
            adapter.release();
        }
        EventBus.getDefault().unregister(this);
    }

    public ClickListener createClickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if(v.getId()== R.id.iv_create_dynamic){
                presenter.getAppController().openCreateDynamic();
            }
        }
    };

    /**
     * 视频自动播放
     */
    public RecyclerView.OnScrollListener autoPlayListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkVisibleVideo(recyclerView);
            }
        }

        public final void checkVisibleVideo(RecyclerView recyclerView) {
            if (recyclerView == null) return;
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Only fully visible rows count; the loop plays the first video among them, e.g. fully
            // visible rows 2 to 4 where rows 3 and 4 are videos plays row 3.
            int firstVisibleItemPosition = llm.findFirstCompletelyVisibleItemPosition();
            int lastVisibleItemPosition = llm.findLastCompletelyVisibleItemPosition();

            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                Dynamic params = presenter.getDynamic(i);
                if (params != null && params.isVideo()) {
                    playVideo(recyclerView, params, i);
                    break;
                }
            }
        }
    };

    /**
     * 播放指定位置的视频。
     */
    public final void playVideo(final RecyclerView recyclerView, final Dynamic data, final int position) {
        // currentPosition comes from the superclass and is set only at the end of the posted
        // runnable, so a repeat request for the row already playing does nothing.
        if (currentPosition == position) {//直接过滤掉重复播放
            return;
        }
        final View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (view == null) {
            return;
        }
        // The row's holder is read from the item view's tag; a row without one is skipped.
        final BaseViewHolder holder = (BaseViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        // The swap is posted to the RecyclerView's queue, so it runs after the current scroll
        // callback returns.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                //1.先复原上一个
                if (currentHolder != null) {
                    currentHolder.setViewVisibility(R.id.iv_video, View.VISIBLE);
                }
                // The previous row gets its cover image back and the player is reset before the
                // view moves to the new row.
                resetVideo();
                //2.播放现在的
                currentHolder = holder;
                if (currentHolder != null) {
                    currentHolder.setViewVisibility(R.id.iv_video, View.GONE);
                }
                videoView.setUrl(data.getVideoForm().url);
                PrepareView preView = (PrepareView) currentHolder.findView(R.id.prepare_view);
                preView.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                preView.setClipToOutline(true);
                videoController.addControlComponent(preView, true);
                // A View can have only one parent, so the shared video view is detached from its
                // old row before it is added at index 0 of the new row's prepare view.
                detachVideoView(videoView);
                preView.addView(videoView, 0);
                VideoViewManager.instance().add(videoView, "list");
                RelativeLayout videoContainer = (RelativeLayout) currentHolder.findView(R.id.player_container);
                videoContainer.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                videoContainer.setClipToOutline(true);
                videoView.setPlayerContainer(videoContainer, false);
                videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {
                    @Override
                    public void onPlayStateChanged(IjkVideoView videoView, int state) {
                    }

                    @Override
                    public void onPlayerStateChanged(IjkVideoView videoView, int state) {
                    }

                    @Override
                    public void onCompletion() {
                        // On completion the cover is shown again on whichever holder is current at
                        // that time.
                        ImageView manipulatinView = (ImageView) currentHolder.findView(R.id.iv_video);
                        manipulatinView.setVisibility(View.VISIBLE);
                    }
                });
                videoView.start();
                currentPosition = position;
            }
        });

    }

}
