/*
 * A list widget that plays videos in list rows through one shared, muted, looping player.
 * onCreateContent allows playback on mobile networks, builds the player and its controller, calls
 * setupList, and then watches for rows leaving the window. playPosition names the row holding the
 * player, with -1 meaning none. The idle-state callback and releaseVideo both clear it, and
 * pausing the host releases the player.
 */
package c.m.au;

import c.m.au.dynamiclist.R;
import outline.RoundOutlineProvider;

import app.image.BasePresenter2;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;


import com.app.activity.BaseWidget;
import com.app.player.StandardVideoController;
import com.app.player.ikj.IjkVideoView;
import com.app.util.DisplayHelper;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class RecyclerViewVideoWidgetAuth extends BaseWidget {

    /**
     * Must be assigned by the time setupList returns, because onCreateContent attaches its detach
     * listener to it straight afterwards.
     */
    public SwipeRecyclerView recyclerView;

    public RecyclerViewVideoWidgetAuth(Context context) {
        super(context);
    }

    public RecyclerViewVideoWidgetAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewVideoWidgetAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * One player is reused across all rows and moved between row containers.
     */
    public IjkVideoView videoView;
    public StandardVideoController controller;
    public int playPosition = -1; // 对应列表中需要播放视频的位置
    /**
     * Set only when the player reaches the idle state, just before playPosition is cleared.
     */
    public int lastPlayPosition; // 上次播放的位置

    @Override
    public BasePresenter2 getPresenter() {
        return null;
    }

    /**
     * Empty here; it runs after initVideoView, so an override can already use videoView and
     * controller.
     */
    public void setupList() {
    }

    public void releaseVideo() {
        videoView.release();
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        // Puts the screen back to portrait in case playback left it in another orientation.
        if (getActivity() != null && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Cleared here as well, so the widget holds no playing row even if the idle callback did
        // not run.
        playPosition = -1;
    }

    public void initVideoView() {
        videoView = new IjkVideoView(getActivity());
        videoView.setCanCache(false);
        videoView.setLooping(true);
        videoView.setMute(true);
        // Rounded 5dp corners only take effect together with setClipToOutline below.
        videoView.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
        videoView.setClipToOutline(true);
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // On idle the player is taken out of its row so a later row can host it;
                // lastPlayPosition keeps the row that was playing.
                if (playState == VideoView.STATE_IDLE) {
                    removeFromParent(videoView);
                    lastPlayPosition = playPosition;
                    playPosition = -1;
                }
            }
        });

        controller = new StandardVideoController(getActivity());
        controller.setShowLoading(false);
        controller.setGestureEnabled(false);
        controller.setFocusable(false);
        controller.setClickable(false);

        videoView.setVideoController(controller);
    }

    /**
     * Does nothing for null or when the parent is not a ViewGroup.
     */
    public void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    @Override
    public void addViewAction() {

    }

    @Override
    public void onCreateContent() {
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        initVideoView();

        setupList();

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Rows without a player container are ignored.
                RelativeLayout playerContainer = view.findViewById(R.id.player_container);
                if (playerContainer == null) {
                    return;
                }
                View v = playerContainer.getChildAt(0);
                // Releases only when the row leaving holds the shared player, and leaves
                // full-screen playback running.
                if (v != null && v == videoView && !videoView.isFullScreen()) {
                    releaseVideo();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing releases rather than pauses, so resuming does not restart any video.
        stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void stopPlayback(){
        releaseVideo();
    }
}
