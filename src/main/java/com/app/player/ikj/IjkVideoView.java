package com.app.player.ikj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.app.player.VideoCacheServer;

import java.util.Map;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 应用的视频播放控件：dkplayer 的 VideoView（系统 MediaPlayer 内核），可挂到任意容器，网络地址可走缓存，播放状态回调给页面
 */
public class IjkVideoView extends VideoView {
    public boolean canCache;
    public ViewGroup rootView;
    public StateChangedCallback stateChangedCallback;
    public StateCallback stateCallback;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 网络视频是否经缓存播放
     */
    public void setCanCache(boolean canCache) {
        this.canCache = canCache;
    }

    @Override
    public void setUrl(String url, Map<String, String> headers) {
        if (canCache && url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            url = VideoCacheServer.getInstance(getContext()).getProxyUrl(url);
        }
        super.setUrl(url, headers);
    }

    /**
     * 把播放器放进容器（最底层，铺满），先从原来的父布局移除
     */
    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
        if (rootView == null) {
            return;
        }
        ViewParent parent = getParent();
        if (parent == rootView) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        rootView.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 记下播放器所在的容器；attach 为 true 时同时把播放器放进去
     */
    public void setPlayerContainer(ViewGroup container, boolean attach) {
        if (attach) {
            setRootView(container);
        } else {
            this.rootView = container;
        }
    }

    public void setStateChangedCallback(StateChangedCallback stateChangedCallback) {
        this.stateChangedCallback = stateChangedCallback;
    }

    public void setStateChangedCallback(StateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    @Override
    protected void setPlayState(int playState) {
        super.setPlayState(playState);
        if (stateChangedCallback != null) {
            stateChangedCallback.onPlayStateChanged(this, playState);
            if (playState == STATE_PLAYBACK_COMPLETED) {
                stateChangedCallback.onCompletion();
            }
        }
        if (stateCallback != null) {
            stateCallback.onStateChanged(this, playState);
            if (playState == STATE_ERROR) {
                stateCallback.onError(this, playState);
            }
        }
    }

    @Override
    protected void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        if (stateChangedCallback != null) {
            stateChangedCallback.onPlayerStateChanged(this, playerState);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        if (what == AbstractPlayer.MEDIA_INFO_RENDERING_START && stateCallback != null) {
            stateCallback.onFirstFrame();
        }
    }

    /**
     * 列表播放的状态回调
     */
    public interface StateChangedCallback {
        void onPlayStateChanged(IjkVideoView videoView, int playState);

        void onPlayerStateChanged(IjkVideoView videoView, int playerState);

        /**
         * 播放完成
         */
        void onCompletion();
    }

    /**
     * 整页播放的状态回调
     */
    public interface StateCallback {
        void onStateChanged(IjkVideoView videoView, int playState);

        /**
         * 画面开始渲染
         */
        void onFirstFrame();

        void onError(IjkVideoView videoView, int errorType);
    }
}
