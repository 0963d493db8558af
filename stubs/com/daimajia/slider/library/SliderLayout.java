/*
 * Stand-in for AndroidImageSlider's SliderLayout (com.daimajia.slider.library; the served 1.1.5 needs
 * the old support library): a ViewPager of BaseSliderView slides that moves to the next slide every
 * few seconds while cycling, with a dot indicator (its own at the bottom, or a custom one).
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Indicators.PagerIndicator;

import java.util.ArrayList;
import java.util.List;

import app.slider.BaseSliderView;

public class SliderLayout extends RelativeLayout {
    private static final long SLIDER_DURATION = 4000;

    private final ViewPager viewPager;
    private final SliderAdapter sliderAdapter;
    private PagerIndicator indicator;
    private PagerIndicator.IndicatorVisibility indicatorVisibility = PagerIndicator.IndicatorVisibility.Visible;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cycling = true;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            int count = sliderAdapter.getCount();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= count) {
                    viewPager.setCurrentItem(0, false);
                } else {
                    viewPager.setCurrentItem(next, true);
                }
            }
            scheduleCycle();
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        sliderAdapter = new SliderAdapter();
        viewPager.setAdapter(sliderAdapter);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        PagerIndicator presetIndicator = new PagerIndicator(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        addView(presetIndicator, params);
        setIndicator(presetIndicator);
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        sliderAdapter.addSlider(slider);
        if (indicator != null) {
            indicator.redraw();
        }
        scheduleCycle();
    }

    public void removeAllSliders() {
        sliderAdapter.removeAllSliders();
        viewPager.setCurrentItem(0, false);
        if (indicator != null) {
            indicator.redraw();
        }
    }

    public void startAutoCycle() {
        cycling = true;
        scheduleCycle();
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(cycleTask);
    }

    /**
     * 换成布局里自己放的指示器，自带的那个去掉
     */
    public void setCustomIndicator(PagerIndicator customIndicator) {
        if (indicator != null && indicator.getParent() == this) {
            removeView(indicator);
        }
        setIndicator(customIndicator);
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        indicatorVisibility = visibility;
        if (indicator != null) {
            indicator.setIndicatorVisibility(visibility);
        }
    }

    private void setIndicator(PagerIndicator pagerIndicator) {
        if (indicator != null) {
            indicator.setViewPager(null);
        }
        indicator = pagerIndicator;
        if (indicator != null) {
            indicator.setIndicatorVisibility(indicatorVisibility);
            indicator.setViewPager(viewPager);
        }
    }

    private void scheduleCycle() {
        handler.removeCallbacks(cycleTask);
        if (cycling && sliderAdapter.getCount() > 1 && isAttachedToWindow()) {
            handler.postDelayed(cycleTask, SLIDER_DURATION);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 手指按住时暂停轮播，松开后继续
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(cycleTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleCycle();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycleTask);
        super.onDetachedFromWindow();
    }

    private static class SliderAdapter extends PagerAdapter {
        private final List<BaseSliderView> sliders = new ArrayList<>();

        void addSlider(BaseSliderView slider) {
            sliders.add(slider);
            notifyDataSetChanged();
        }

        void removeAllSliders() {
            sliders.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = sliders.get(position).createView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
