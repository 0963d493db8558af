package c.m;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.player.StandardVideoController;
import com.app.player.ikj.IjkVideoView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * 列表里自动播放视频的页面基类：整个列表共用一个静音、循环、居中裁剪的播放器，
 * 子类把它放进要播的条目；条目滑出屏幕、页面暂停时释放。子类在 initRecyclerView 里建列表
 */
public class RecyclerViewVideoWidget extends BaseWidget {
    public SwipeRecyclerView recyclerView;
    public IjkVideoView videoView;
    public StandardVideoController videoController;
    // 正在播放的条目位置
    public int currentPosition = -1;
    public int lastPosition = -1;

    public RecyclerViewVideoWidget(Context context) {
        super(context);
    }

    public RecyclerViewVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        initVideoView();
        initRecyclerView();
        if (recyclerView != null) {
            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    if (isInside(videoView, view) && !videoView.isFullScreen()) {
                        resetVideo();
                    }
                }
            });
        }
    }

    public void initRecyclerView() {
    }

    public void initVideoView() {
        videoView = new IjkVideoView(getContext());
        videoView.setCanCache(false);
        videoView.setLooping(true);
        videoView.setMute(true);
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                if (playState == VideoView.STATE_IDLE) {
                    detachVideoView(videoView);
                    lastPosition = currentPosition;
                    currentPosition = -1;
                }
            }
        });
        videoController = new StandardVideoController(getContext());
        videoController.setShowLoading(false);
        videoController.setGestureEnabled(false);
        videoController.setFocusable(false);
        videoController.setClickable(false);
        videoView.setVideoController(videoController);
    }

    public void resetVideo() {
        if (videoView == null) {
            return;
        }
        videoView.release();
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        if (getActivity() != null && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        currentPosition = -1;
    }

    public void detachVideoView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    static boolean isInside(View child, View ancestor) {
        if (child == null) {
            return false;
        }
        ViewParent parent = child.getParent();
        while (parent instanceof View) {
            if (parent == ancestor) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        resetVideo();
    }

    @Override
    public void onDestroy() {
        if (videoView != null) {
            videoView.release();
        }
        super.onDestroy();
    }
}
