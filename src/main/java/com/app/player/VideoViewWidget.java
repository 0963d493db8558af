package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.activity.BaseWidget;

/**
 * 上下滑动整页看视频的页面基类：竖向 ViewPager2 翻页，只有一个播放器，翻到哪页就挂到哪页上播放
 */
public class VideoViewWidget extends BaseWidget {
    public ViewPager2 viewPager;
    public RecyclerView pageRecyclerView;
    public MyVideoView videoView;
    public MyVideoController controller;
    public VideoCacheServer cacheServer;
    public int currentPosition = -1;

    public VideoViewWidget(Context context) {
        super(context);
    }

    public VideoViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 建播放器和翻页控件，列表共 count 项，从 position 页开始
     */
    public void setupPager(int position, int count) {
        cacheServer = VideoCacheServer.getInstance(getContext());
        videoView = new MyVideoView(getContext());
        videoView.setLooping(true);
        videoView.setScreenScaleType(MyVideoView.SCREEN_SCALE_CENTER_CROP);
        controller = new MyVideoController(getContext());
        videoView.setVideoController(controller);

        viewPager = findPager(this);
        if (viewPager == null) {
            viewPager = new ViewPager2(getContext());
            addView(viewPager, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        viewPager.setOffscreenPageLimit(getOffscreenPageLimit());
        pageRecyclerView = (RecyclerView) viewPager.getChildAt(0);
        initAdapter();
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(final int position) {
                // 等这一页排好版再挂播放器
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (viewPager.getCurrentItem() == position) {
                            VideoViewWidget.this.onPageSelected(position);
                        }
                    }
                });
            }
        });
        if (count > 0) {
            viewPager.setCurrentItem(position, false);
        }
    }

    private static ViewPager2 findPager(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewPager2) {
                return (ViewPager2) child;
            }
            if (child instanceof ViewGroup) {
                ViewPager2 pager = findPager((ViewGroup) child);
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    /**
     * 子类在这里给 viewPager 设置适配器
     */
    public void initAdapter() {
    }

    public void onPageSelected(int position) {
        currentPosition = position;
    }

    public int getOffscreenPageLimit() {
        return 1;
    }

    public void scrollToPage(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position, false);
        }
    }

    public void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * 发起视频通话前停下视频
     */
    public void startVideoCall() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }
}
