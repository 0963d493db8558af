package com.app.player;

import android.content.Context;
import android.util.AttributeSet;

import com.app.player.ikj.IjkVideoView;

/**
 * 整页滑动播放用的播放器：开播前先问页面现在能不能播（如通话中不能）
 */
public class MyVideoView extends IjkVideoView {
    public PlayCallback callback;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        if (callback != null && !callback.canPlay()) {
            return;
        }
        super.start();
    }

    public interface PlayCallback {
        boolean canPlay();
    }
}
