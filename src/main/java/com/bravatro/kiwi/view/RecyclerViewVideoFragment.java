package com.bravatro.kiwi.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.player.StandardVideoController;
import com.app.player.ikj.IjkVideoView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * 列表里自动播放视频的 Fragment 基类：整个列表共用一个静音、循环、居中裁剪的播放器，
 * 子类把它放进要播的条目；条目滑出屏幕、页面暂停时释放。子类在 initRecyclerView / initView 里建列表
 */
public class RecyclerViewVideoFragment extends BaseFragment {
    public SwipeRecyclerView recyclerView;
    public IjkVideoView videoView;
    public StandardVideoController videoController;
    // 正在播放的条目位置
    public int playingPosition = -1;
    public int lastPlayingPosition = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        if (activity instanceof SimpleCoreActivity) {
            onRegisterActivityResult((SimpleCoreActivity) activity);
        }
    }

    /**
     * 要收到 startActivityForResult 的结果（图片预览返回点赞状态）时登记到页面
     */
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        initVideoView();
        initRecyclerView();
        initView();
        if (recyclerView != null) {
            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    if (isInside(videoView, view) && !videoView.isFullScreen()) {
                        releaseVideoView();
                    }
                }
            });
        }
    }

    public void initRecyclerView() {
    }

    public void initView() {
    }

    public void initVideoView() {
        videoView = new IjkVideoView(getActivity());
        videoView.setCanCache(false);
        videoView.setLooping(true);
        videoView.setMute(true);
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                if (playState == VideoView.STATE_IDLE) {
                    removeFromParent(videoView);
                    lastPlayingPosition = playingPosition;
                    playingPosition = -1;
                }
            }
        });
        videoController = new StandardVideoController(getActivity());
        videoController.setShowLoading(false);
        videoController.setGestureEnabled(false);
        videoController.setFocusable(false);
        videoController.setClickable(false);
        videoView.setVideoController(videoController);
    }

    public void releaseVideoView() {
        if (videoView == null) {
            return;
        }
        videoView.release();
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        Activity activity = getActivity();
        if (activity != null && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        playingPosition = -1;
    }

    public void stopCurrentVideo() {
        releaseVideoView();
    }

    public void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void removeViewFromParent(View view) {
        removeFromParent(view);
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
        releaseVideoView();
    }

    @Override
    public void onDestroy() {
        if (videoView != null) {
            videoView.release();
        }
        super.onDestroy();
    }
}
