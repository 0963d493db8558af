/*
 * Shows a looping, full-screen pager of user cards that plays each user's cover video (or shows a
 * cover image), overlays guide and tip animations, and opens a profile or private message for a
 * card. onCreateContent reads a stored key, restores the user list into the presenter and starts
 * the pager far inside a large virtual range, so each page position is reduced modulo the list
 * size to find its user. onPageSelected then loads more users near the end of the list, moves the
 * one shared videoView into the selected page and starts that user's guide animation. The
 * presenter, the cached guide animation entity and the current page's guide and follow views are
 * shared across these methods. EventBus registration in onCreateContent is paired with
 * unregistration in onDestroy.
 */
package c.m.m.usertransition;

import app.image.BasePresenter2;
import app.image.ImageLoader;

import app.bridge.ApiLocator;

import app.transition.DialogUserPresenter;
import app.transition.TransitionView;
import transition.UserTransitionListAdapter;

import app.ui.adapter.BaseViewHolder;

import com.opensource.svgaplayer.SVGAVideoEntity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.model.CustomerCallback;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.app.player.MyVideoView;
import com.app.player.TikTokView;
import com.app.player.VideoViewWidget;
import com.app.player.ikj.IjkVideoView;
import com.app.svga.SVGAImageView;
import com.app.util.StatusBarHelper;
import xyz.doikki.videoplayer.player.VideoView;
import com.module.usertransition.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserTransitionWidgetCMM extends VideoViewWidget implements TransitionView {

    public UserTransitionListAdapter adapter;
    public DialogUserPresenter presenter;
    public ImageLoader imageLoader;
    public SVGAImageView followView;
    public SVGAImageView tipView;
    /**
     * Parsed guide animation, kept after its first load so later pages reuse it instead of parsing
     * the asset again.
     */
    public SVGAVideoEntity guideVideoEntity;
    public SVGAImageView guideView;
    public View transBgView;

    public int messageWhat = 1;
    /**
     * Counts the consecutive forward jumps made in onPageSelected; it is reset once a child lies
     * outside the offscreen limit.
     */
    public int preloadCount;
    /**
     * Receives the delayed message queued by onAfterCreate, records that the first show happened,
     * then reveals the tip overlay and its background.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == messageWhat) {
                presenter.markFirstShown();
                setVisibility(tipView, View.VISIBLE);
                setVisibility(transBgView, View.VISIBLE);
                playTipAnimation();
            }
        }
    };

    /**
     * Hides the first-show tip overlay once the player reports state 4.
     */
    public VideoView.OnStateChangeListener stateListener = new VideoView.OnStateChangeListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            if (playState == 4) {
                setVisibility(tipView, View.GONE);
                setVisibility(transBgView, View.GONE);
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {

        }
    };

    /**
     * Playback is allowed only while ApiLocator reports that video can play.
     */
    public MyVideoView.PlayCallback playCallback = new MyVideoView.PlayCallback() {
        @Override
        public boolean canPlay() {
            return ApiLocator.getLocator().canPlayVideo();
        }
    };

    public UserTransitionWidgetCMM(Context context) {
        super(context);
    }

    public UserTransitionWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserTransitionWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The flag is ignored and the adapter is only refreshed; the null check covers calls made
     * before initAdapter has created it.
     */
    @Override
    public void showEmptyState(boolean show) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Position is virtual, so the modulo gives the real index: with 20 users and position 1000017,
     * 1000017 % 20 = 17 ≥ 15, so the next page loads unless this is the last page. With fewer than
     * five users the threshold is negative and every position qualifies.
     */
    public final void loadMoreIfNeeded(int position) {
        if (position % presenter.getUsers().size() >= presenter.getUsers().size() - 5) {
            if (!presenter.isLastPage()) {
                // 加载更多
                presenter.loadMore();
            }
        }
    }

    /**
     * Returns quietly if any argument is null. Whatever stage the view reports, the callback marks
     * the user as clicked and refreshes by id. Guide delay and duration are in seconds and are
     * multiplied into milliseconds: a delay of 2 and a time of 5 become 2000 and 5000.
     */
    public final void playGuideAnimation(final User user, final SVGAImageView guideView, SVGAVideoEntity videoEntity) {
        if (guideView == null || videoEntity == null || user == null) {
            return;
        }
        guideView.setShowCallback(new CustomerCallback() {
            @Override
            public void customerCallback(int stage) {
                presenter.markClicked(user);
                presenter.onRefreshed(String.valueOf(user.getId()));
            }
        });

        guideView.showVideo(videoEntity,
                user.getCall_guide_delay_time() * 1000,
                user.getCall_guide_time() * 1000);
    }

    @Override
    public void openPrivateMessage(int position) {
        User user = presenter.getUserAt(position);
        // Users are compared by id, so the current user cannot message their own card.
        if (user.getId() == presenter.getCurrentUser().getId()) {
            showToast("不能私信自己");
            return;
        }
        // The router gets only the target's id and avatar.
        UserForm form = new UserForm();
        form.setUserid(user.getId());
        form.setAvatar_url(user.getAvatar_url());
        presenter.getRouter().sendCall(form);
    }

    @Override
    public void startVideoCall() {
        super.startVideoCall();
    }

    @Override
    public void openUserProfile(int position) {
        User user = presenter.getUserAt(position);
        presenter.getRouter().openProfile(user.getId());
    }


    /**
     * finish activity
     */
    @Override
    public void close() {
        finish();
    }

    /**
     * The guide stays hidden when the user has no guide time or is already selected. Otherwise the
     * asset is loaded once, and only a stage 0 callback caches the entity and plays it. Later
     * pages go straight to playGuideAnimation.
     */
    public final void loadGuideAnimation(final User user, final SVGAImageView guideView) {
        if (user.getCall_guide_time() == 0 || presenter.isSelected(user)) {
            setVisibility(guideView, View.GONE);
            return;
        }

        if (guideVideoEntity == null) {
            guideView.loadAssetWithCallback("invite_video_guide.svga", new CustomerCallback() {
                @Override
                public void customerCallback(int stage) {
                    if (stage == 0) {
                        guideVideoEntity = guideView.getVideoEntity();
                        playGuideAnimation(user, guideView, guideVideoEntity);
                    }
                }
            });
        } else {
            playGuideAnimation(user, guideView, guideVideoEntity);
        }

    }

    /**
     * Creates the presenter only once, but replaces the image loader on every call.
     */
    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new DialogUserPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }


    public void playTipAnimation() {
        tipView.loadSource("usertransition_guide.svga");
    }

    @Override
    public void markFollowed(int index) {
        // Plays on followView, which belongs to the page most recently selected, and updates the
        // follow flag only in the local User object.
        followView.loadAsset("user_transition_follow.svga", 0, 1000);
        presenter.getUserAt(index).setFollowing(true);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The tip is queued for 3 seconds later, and only on the first show and when the layout
        // provided a tip view.
        if (presenter.isFirstShow() && tipView != null) {
            handler.sendEmptyMessageDelayed(messageWhat, 3000L);
        }
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.user_transition_widget_cmm);
        EventBus.getDefault().register(this);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);

        // Without a stored list key there is no data to page through, so the screen closes before
        // any pager setup.
        String key = presenter.getNavigator().readStoredValue("user_list_key", true);
        if (TextUtils.isEmpty(key)) {
            finish();
            return;
        }
        presenter.restoreCache(key);

        int selectIndex = presenter.getUserList().getSelectIndex();
        //为了实现无限轮播
        int dataSize = presenter.getUsers().size();
        // Centers the start inside the int range while keeping the modulo: with 10 users, offset =
        // 1073741823 / 10 = 107374182, and the start is selectIndex + 1073741820. That start maps
        // back to selectIndex and leaves about a billion pages to swipe in either direction.
        int offset = Integer.MAX_VALUE / 2 / dataSize;
        setupPager(selectIndex + offset * dataSize, presenter.getUsers().size());
        // These views are looked up here because the delayed handler and onPageSelected use them.
        tipView = (SVGAImageView) findViewById(R.id.iv_tip);
        transBgView = findViewById(R.id.view_trans_bg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(User user) {
        //关注
        User selectedUser = presenter.getUserAt(currentPosition);
        // Only an event for the user on the current page changes the follow state; the follow
        // button hides once that user is followed.
        if (user.getId() == selectedUser.getId()) {
            selectedUser.setFollowing(user.isFollowing());
            followView.setVisibility(selectedUser.isFollowing() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the shared player only if it exists and is paused.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        loadMoreIfNeeded(position);
        // The tip overlay stays only on the first user of each cycle, where the index is 0.
        if (position % presenter.getUsers().size() != 0) {
            setVisibility(tipView, View.GONE);
            setVisibility(transBgView, View.GONE);
        }

        int childCount = pageRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = pageRecyclerView.getChildAt(i);
            final BaseViewHolder holder = (BaseViewHolder) view.getTag();

            // A child this close to position 0 means the pager sits near the start of the virtual
            // range, so it jumps one full list length forward. At most six jumps happen in a row,
            // and the loop stops after each jump.
            if (holder.getAdapterPosition() <= getOffscreenPageLimit()) {
                if (preloadCount > 5) {
                    return;
                }

                preloadCount++;
                scrollToPage(position + presenter.getUsers().size());
                return;
            }

            preloadCount = 0;

            if (holder.getAdapterPosition() == position) {
                if (videoView == null) {
                    return;
                }
                // Only one videoView exists, so it is released and detached from its old page
                // before it is attached to this one.
                videoView.release();
                removeFromParent(videoView);

                User user = presenter.getUserAt(position);
                TikTokView tiktokView = (TikTokView) holder.findView(R.id.tiktok_view);
                if (user.isVideoCover()) {
                    // The cover URL goes through cacheServer's proxy, and this page's TikTokView
                    // replaces every previous control component.
                    String url = cacheServer.getProxyUrl(user.getCover_url());
                    videoView.setUrl(url);
                    controller.removeAllControlComponent();
                    controller.addControlComponent(tiktokView, true);
                    RelativeLayout container = (RelativeLayout) holder.findView(R.id.container);
                    videoView.setCallback(playCallback);
                    videoView.setRootView(container);
                    videoView.setOnStateChangeListener(stateListener);
                    videoView.setStateChangedCallback(new IjkVideoView.StateCallback() {
                        @Override
                        public void onStateChanged(IjkVideoView videoView, int mediaState) {

                        }

                        @Override
                        public void onFirstFrame() {
                            // Once the first frame renders, the play icon is posted to the view's
                            // message queue to become visible.
                            if (holder != null) {
                                final ImageView playView = (ImageView) holder.findView(R.id.iv_play);

                                playView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        playView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(IjkVideoView videoView, int errorType) {

                        }
                    });
                    videoView.start();
                } else {
                    // For a non-video cover, the image goes into the thumbnail view and the player
                    // stays detached.
                    imageLoader.displayImage(user.getCover_url(), tiktokView.getThumbView());
                }

                // The previous page's guide animation is released before the guide and follow
                // references move to this page, so that later follow events and markFollowed act
                // on the visible card.
                if (guideView != null) {
                    guideView.release();
                }
                guideView = (SVGAImageView) holder.findView(R.id.svga_guide);
                followView = (SVGAImageView) holder.findView(R.id.iv_follow);
                loadGuideAnimation(user, guideView);
                return;
            }
        }
    }

    @Override
    public void initAdapter() {
        // The adapter reads users from the same presenter, so list changes after loadMore show up
        // through notifyDataSetChanged.
        adapter = new UserTransitionListAdapter(presenter, getContext());
        viewPager.setAdapter(adapter);
    }

    /**
     * No extra views are added beyond the layout loaded in onCreateContent.
     */
    @Override
    public void addViewAction() {

    }
}
