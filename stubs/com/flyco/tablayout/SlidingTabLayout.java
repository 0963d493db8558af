/*
 * Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout, the app's fork with a gradient
 * indicator; not served here): a scrollable row of title TextViews bound to a ViewPager, with a sliding
 * indicator under the current tab and a red dot / number tip on any tab.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabsContainer;
    private final List<TextView> titleViews = new ArrayList<>();
    private final List<TextView> msgViews = new ArrayList<>();
    private final SparseBooleanArray msgMarginSet = new SparseBooleanArray();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();

    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int currentTab;
    private float currentPositionOffset;
    private int tabCount;
    private int lastScrollX;

    private float tabPadding;
    private float textSize;
    private int textSelectColor = 0xff333333;
    private int textUnselectColor = 0xff999999;
    private int indicatorStartColor = 0xff333333;
    private int indicatorEndColor = 0xff333333;
    private float indicatorHeight;
    private float indicatorWidth;
    private float indicatorMarginBottom;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        setHorizontalScrollBarEnabled(false);
        tabPadding = dp2px(15);
        textSize = sp2px(15);
        indicatorHeight = dp2px(3);
        indicatorWidth = dp2px(16);
        indicatorMarginBottom = dp2px(4);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 关联ViewPager，标题取适配器的 getPageTitle
     */
    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        this.viewPager = vp;
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * 按适配器重建全部标签
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        titleViews.clear();
        msgViews.clear();
        msgMarginSet.clear();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        if (viewPager != null) {
            currentTab = viewPager.getCurrentItem();
        }
        if (currentTab >= tabCount) {
            currentTab = Math.max(0, tabCount - 1);
        }
        currentPositionOffset = 0;
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        FrameLayout tabView = new FrameLayout(getContext());
        tabView.setClipChildren(false);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        tabView.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView msgView = new TextView(getContext());
        msgView.setGravity(Gravity.CENTER);
        msgView.setTextColor(0xffffffff);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        msgView.setIncludeFontPadding(false);
        GradientDrawable msgBackground = new GradientDrawable();
        msgBackground.setColor(0xffff3b30);
        msgBackground.setCornerRadius(dp2px(9));
        msgView.setBackground(msgBackground);
        msgView.setVisibility(GONE);
        tabView.addView(msgView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        tabView.setPadding((int) tabPadding, 0, (int) tabPadding, 0);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != position) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        tabsContainer.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleViews.add(titleView);
        msgViews.add(msgView);
    }

    /**
     * 按当前选中项刷新标签文字颜色
     */
    public void updateTabStyles() {
        for (int i = 0; i < titleViews.size(); i++) {
            TextView titleView = titleViews.get(i);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            titleView.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
        invalidate();
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setTextColor(i == position ? textSelectColor : textUnselectColor);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentTab = position;
        currentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (position < 0 || position >= tabCount) {
            return;
        }
        currentTab = position;
        currentPositionOffset = 0;
        updateTabSelection(position);
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void scrollToCurrentTab() {
        if (tabCount <= 0 || currentTab >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentTab);
        int offset = (int) (currentPositionOffset * tab.getWidth());
        int newScrollX = tab.getLeft() + offset;
        if (currentTab > 0 || offset > 0) {
            newScrollX -= getWidth() / 2 - getPaddingLeft();
            newScrollX += tab.getWidth() / 2;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < msgViews.size(); i++) {
            if (msgMarginSet.get(i)) {
                placeMsg(i);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount <= 0 || indicatorHeight <= 0 || currentTab >= tabsContainer.getChildCount()) {
            return;
        }
        View current = tabsContainer.getChildAt(currentTab);
        float left = current.getLeft();
        float right = current.getRight();
        if (currentPositionOffset > 0 && currentTab < tabCount - 1) {
            View next = tabsContainer.getChildAt(currentTab + 1);
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        float center = (left + right) / 2 + getPaddingLeft();
        float width = indicatorWidth > 0 ? indicatorWidth : right - left;
        float bottom = getHeight() - indicatorMarginBottom;
        indicatorRect.set(center - width / 2, bottom - indicatorHeight, center + width / 2, bottom);
        indicatorPaint.setShader(new LinearGradient(indicatorRect.left, 0, indicatorRect.right, 0,
                indicatorStartColor, indicatorEndColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2, indicatorHeight / 2, indicatorPaint);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabCount;
    }

    public TextView getTitleView(int tab) {
        if (tab < 0 || tab >= titleViews.size()) {
            return null;
        }
        return titleViews.get(tab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setIndicatorHeight(float indicatorHeight) {
        this.indicatorHeight = dp2px(indicatorHeight);
        invalidate();
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabStyles();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateTabStyles();
    }

    public void setmIndicatorStartColor(int color) {
        this.indicatorStartColor = color;
        invalidate();
    }

    public void setmIndicatorEndColor(int color) {
        this.indicatorEndColor = color;
        invalidate();
    }

    /**
     * 显示未读提示：num 小于等于 0 为小红点，否则为数字
     */
    public void showMsg(int position, int num) {
        if (tabCount <= 0) {
            return;
        }
        if (position >= tabCount) {
            position = tabCount - 1;
        }
        TextView msgView = msgViews.get(position);
        msgView.setVisibility(VISIBLE);
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        if (num <= 0) {
            msgView.setText("");
            lp.width = (int) dp2px(5);
            lp.height = (int) dp2px(5);
        } else {
            msgView.setText(num > 99 ? "99+" : String.valueOf(num));
            msgView.setPadding((int) dp2px(4), 0, (int) dp2px(4), 0);
            lp.width = num > 9 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) dp2px(16);
            lp.height = (int) dp2px(16);
        }
        msgView.setLayoutParams(lp);
        if (!msgMarginSet.get(position)) {
            setMsgMargin(position, 4, 2);
        }
    }

    public void hideMsg(int position) {
        if (tabCount <= 0) {
            return;
        }
        if (position >= tabCount) {
            position = tabCount - 1;
        }
        msgViews.get(position).setVisibility(GONE);
    }

    /**
     * 提示位置：标题文字右上角，再偏移 leftPadding / bottomPadding (dp)
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        if (tabCount <= 0) {
            return;
        }
        if (position >= tabCount) {
            position = tabCount - 1;
        }
        TextView msgView = msgViews.get(position);
        msgView.setTag(new float[]{leftPadding, bottomPadding});
        msgMarginSet.put(position, true);
        placeMsg(position);
    }

    /**
     * 小红点的直径 (dp)
     */
    public void setMsgDotSize(int position, float sizeDp) {
        if (tabCount <= 0) {
            return;
        }
        if (position >= tabCount) {
            position = tabCount - 1;
        }
        TextView msgView = msgViews.get(position);
        if (msgView.getText().length() > 0) {
            return;
        }
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        lp.width = (int) dp2px(sizeDp);
        lp.height = (int) dp2px(sizeDp);
        msgView.setLayoutParams(lp);
    }

    private void placeMsg(int position) {
        TextView msgView = msgViews.get(position);
        TextView titleView = titleViews.get(position);
        float[] padding = msgView.getTag() instanceof float[] ? (float[]) msgView.getTag() : new float[]{4, 2};
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(titleView.getText().toString());
        float textHeight = textPaint.descent() - textPaint.ascent();
        View tabView = (View) msgView.getParent();
        int tabWidth = tabView.getWidth();
        int tabHeight = tabView.getHeight();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) msgView.getLayoutParams();
        int leftMargin = tabWidth > 0
                ? (int) ((tabWidth - 2 * tabPadding) / 2 + textWidth / 2 + dp2px(padding[0]))
                : (int) (textWidth + dp2px(padding[0]));
        int topMargin = tabHeight > 0 ? (int) ((tabHeight - textHeight) / 2 - dp2px(padding[1])) : 0;
        if (lp.leftMargin != leftMargin || lp.topMargin != topMargin) {
            lp.leftMargin = leftMargin;
            lp.topMargin = topMargin;
            msgView.setLayoutParams(lp);
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
