/*
 * Stand-in for AndroidPicker's WheelView (cn.qqtheme.framework.widget, not served here): a vertical
 * wheel of text items; dragging or flinging scrolls it, it settles on the row in the middle, which is
 * the selected one; tapping a row above or below the middle selects that row.
 */
package cn.qqtheme.framework.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    public static final float LINE_SPACE_MULTIPLIER = 2.0f;
    private static final int ITEMS_VISIBLE = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedIndex;
    private float scrollOffset;
    private float textSize;
    private int textColorNormal = 0xffbbbbbb;
    private int textColorFocus = 0xff0288ce;
    private float lineSpaceMultiplier = LINE_SPACE_MULTIPLIER;
    private DividerConfig dividerConfig = new DividerConfig();
    private OnItemSelectListener onItemSelectListener;

    private VelocityTracker velocityTracker;
    private ValueAnimator settleAnimator;
    private float lastY;
    private float downY;
    private final int touchSlop;
    private final int minFlingVelocity;

    public WheelView(Context context) {
        super(context);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setItems(List<String> list, int index) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        setSelectedIndex(index);
    }

    public void setSelectedIndex(int index) {
        if (items.isEmpty()) {
            selectedIndex = 0;
        } else {
            selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        }
        scrollOffset = 0;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setTextColor(int colorNormal, int colorFocus) {
        this.textColorNormal = colorNormal;
        this.textColorFocus = colorFocus;
        invalidate();
    }

    public void setLineSpaceMultiplier(float multiplier) {
        this.lineSpaceMultiplier = Math.max(1.0f, multiplier);
        requestLayout();
        invalidate();
    }

    public void setDividerConfig(DividerConfig config) {
        if (config == null) {
            dividerConfig = new DividerConfig();
            dividerConfig.setVisible(false);
        } else {
            dividerConfig = config;
        }
        invalidate();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    private float itemHeight() {
        textPaint.setTextSize(textSize);
        return (textPaint.descent() - textPaint.ascent()) * lineSpaceMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (itemHeight() * ITEMS_VISIBLE);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2f;
        // 当前滚到的位置（以条目为单位）
        float position = selectedIndex + scrollOffset / itemHeight;
        int first = (int) Math.floor(position) - ITEMS_VISIBLE / 2 - 1;
        int last = (int) Math.ceil(position) + ITEMS_VISIBLE / 2 + 1;
        for (int i = Math.max(0, first); i <= Math.min(items.size() - 1, last); i++) {
            float distance = i - position;
            float y = centerY + distance * itemHeight;
            boolean focus = Math.abs(distance) < 0.5f;
            textPaint.setColor(focus ? textColorFocus : textColorNormal);
            textPaint.setAlpha(focus ? 255 : (int) Math.max(60, 255 - Math.abs(distance) * 70));
            canvas.drawText(items.get(i), centerX, y + baseline, textPaint);
        }
        if (dividerConfig.visible) {
            dividerPaint.setColor(dividerConfig.color);
            dividerPaint.setAlpha(dividerConfig.alpha);
            dividerPaint.setStrokeWidth(dividerConfig.thick);
            float inset = getWidth() * dividerConfig.ratio;
            float top = centerY - itemHeight / 2;
            float bottom = centerY + itemHeight / 2;
            canvas.drawLine(inset, top, getWidth() - inset, top, dividerPaint);
            canvas.drawLine(inset, bottom, getWidth() - inset, bottom, dividerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                lastY = event.getY();
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(lastY - event.getY());
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                releaseVelocityTracker();
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // 点击：选中被点的那一行
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
                    settleTo(selectedIndex + rows);
                } else if (Math.abs(velocity) > minFlingVelocity) {
                    float distance = -velocity * 0.25f;
                    int target = Math.round(selectedIndex + (scrollOffset + distance) / itemHeight());
                    settleTo(target);
                } else {
                    settleTo(Math.round(selectedIndex + scrollOffset / itemHeight()));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                settleTo(Math.round(selectedIndex + scrollOffset / itemHeight()));
                return true;
            default:
                return true;
        }
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void scrollBy(float dy) {
        float itemHeight = itemHeight();
        float min = -selectedIndex * itemHeight - itemHeight / 2;
        float max = (items.size() - 1 - selectedIndex) * itemHeight + itemHeight / 2;
        scrollOffset = Math.max(min, Math.min(max, scrollOffset + dy));
        invalidate();
    }

    private void settleTo(int index) {
        final int target = Math.max(0, Math.min(index, items.size() - 1));
        float itemHeight = itemHeight();
        final float from = scrollOffset;
        final float to = (target - selectedIndex) * itemHeight;
        settleAnimator = ValueAnimator.ofFloat(from, to);
        settleAnimator.setDuration(200);
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                boolean changed = selectedIndex != target;
                selectedIndex = target;
                scrollOffset = 0;
                invalidate();
                if (changed && onItemSelectListener != null) {
                    onItemSelectListener.onSelected(target);
                }
            }
        });
        settleAnimator.start();
    }

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    /**
     * 选中项上下的分割线
     */
    public static class DividerConfig {
        public static final float FILL = 0f;
        protected boolean visible = true;
        protected int color = 0xff83cde6;
        protected int alpha = 220;
        protected float ratio = 0.1f;
        protected float thick = 2f;

        public DividerConfig() {
        }

        public DividerConfig setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public DividerConfig setColor(int color) {
            this.color = color;
            this.alpha = android.graphics.Color.alpha(color);
            return this;
        }

        /**
         * 两端空出的宽度占比，FILL 为整行
         */
        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public DividerConfig setThick(float thick) {
            this.thick = thick;
            return this;
        }
    }
}
