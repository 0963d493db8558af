/*
 * Arranges children in rows that wrap when the next child no longer fits in the width still free,
 * with spacing between children and between rows. onMeasure measures every child first, then
 * measureWidth and measureHeight read those measured sizes to size the container. onLayout calls
 * layoutChildren, which repeats the same wrapping walk to place each child. measureHeight and
 * layoutChildren must keep the same wrap rule, or the computed height will not match where the
 * children are placed.
 */
package qen.izam.uzinmo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.util.MLog;

/**
 * Places children from left to right and wraps them onto a new row when the current row is full.
 */
public class AutoLinearLayout extends ViewGroup {
    /**
     * Gap in pixels before each child except the first in a row. The constructor clamps XML values
     * to zero or more, but the setters store values as given; verticalSpacing works the same way
     * between rows.
     */
    public int horizontalSpacing;
    public int verticalSpacing;

    public AutoLinearLayout(Context context) {
        this(context, (AttributeSet)null);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no attributes, both spacings keep their default of 0.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoLinearLayout);
            this.horizontalSpacing = a.getDimensionPixelOffset(R.styleable.AutoLinearLayout_horizontalSpacing, 0);
            this.verticalSpacing = a.getDimensionPixelOffset(R.styleable.AutoLinearLayout_verticalSpacing, 0);
            a.recycle();
            if (this.horizontalSpacing < 0) {
                this.horizontalSpacing = 0;
            }

            if (this.verticalSpacing < 0) {
                this.verticalSpacing = 0;
            }
        }

    }

    public int getHorizontalSpacing() {
        return this.horizontalSpacing;
    }

    public int getVerticalSpacing() {
        return this.verticalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        this.layoutChildren();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Available width, which measureHeight uses to decide where rows wrap and measureWidth
        // uses as its cap.
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = this.getChildCount();

        // Children must be measured here, because measureWidth and measureHeight read
        // getMeasuredWidth and getMeasuredHeight.
        for(int i = 0; i < childCount; ++i) {
            View childView = this.getChildAt(i);
            this.measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // When the mode equals the constant, the incoming spec is kept; otherwise the single-row
        // width from measureWidth is used with the same mode.
        int widthSpecs = widthMode == 1073741824 ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(this.measureWidth(contentWidth), widthMode);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // UNSPECIFIED becomes EXACTLY, so super.onMeasure takes the wrapped height as is instead
        // of a minimum size.
        int heightSpecs = heightMode == 1073741824 ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(this.measureHeight(contentWidth), heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.EXACTLY : heightMode);
        super.onMeasure(widthSpecs, heightSpecs);
    }

    public final int measureHeight(int contentWidth) {
        // left is the width still free in the current row; top starts with both vertical paddings
        // and adds each finished row.
        int left = contentWidth - this.getPaddingLeft() - this.getPaddingRight();
        int top = this.getPaddingTop() + this.getPaddingBottom();
        int lineHeight = 0;
        int lineChildCount = 0;

        for(int index = 0; index < this.getChildCount(); ++index) {
            View child = this.getChildAt(index);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // With width 100, no padding, spacing 10 and children 40 wide: the first takes 40 (60
            // left), the second needs 50 (10 left), and the third needs 50 so it starts a new row.
            int cW = index == 0 ? width : width + this.horizontalSpacing;
            if (left < cW) {
                top += lineHeight;
                // Skips the row gap when the very first child is wider than the row, since no row
                // exists above it yet.
                if (index > 0) {
                    top += this.verticalSpacing;
                }

                left = contentWidth - this.getPaddingLeft() - this.getPaddingRight();
                lineChildCount = 0;
                lineHeight = 0;
            }

            // A child wider than an empty row is still placed in it, so each row holds at least
            // one child.
            lineHeight = Math.max(height, lineHeight);
            left -= lineChildCount == 0 ? width : width + this.horizontalSpacing;
            ++lineChildCount;
        }

        // Adds the last row, which no wrap has counted.
        top += lineHeight;
        return top;
    }

    /**
     * Width of all children placed in one row, capped at the available width.
     */
    public final int measureWidth(int contentWidth) {
        // Example: widths 40 and 40, spacing 10, no padding, contentWidth 100 gives 90; a third
        // child would reach 140 and be capped to 100.
        int w = this.getPaddingLeft() + this.getPaddingRight();

        for(int i = 0; i < this.getChildCount(); ++i) {
            if (i > 0) {
                w += this.horizontalSpacing;
            }

            w += this.getChildAt(i).getMeasuredWidth();
            if (w >= contentWidth) {
                w = contentWidth;
                break;
            }
        }

        return w;
    }

    public final void layoutChildren() {
        int childCount = this.getChildCount();
        int left = this.getPaddingLeft();
        int top = this.getPaddingTop();
        int contentWidth = this.getMeasuredWidth() - this.getPaddingRight() - this.getPaddingLeft();
        int maxLeft = contentWidth;
        int maxLineHeight = 0;
        int lineChildCount = 0;

        for(int index = 0; index < childCount; ++index) {
            View child = this.getChildAt(index);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int cW = index == 0 ? width : width + this.horizontalSpacing;
            if (maxLeft < cW) {
                top += maxLineHeight;
                if (index > 0) {
                    top += this.verticalSpacing;
                }

                left = this.getPaddingLeft();
                maxLeft = contentWidth;
                maxLineHeight = 0;
                lineChildCount = 0;
            }

            // After a wrap lineChildCount is 0, so a row's first child takes no spacing.
            cW = lineChildCount == 0 ? width : width + this.horizontalSpacing;
            maxLineHeight = Math.max(maxLineHeight, height);
            // Shift the child down by half of its height difference to the tallest child of the row so far.
            int upOffset = 0;
            if (index > 0) {
                // Only the tallest height seen so far in the row counts, so children already
                // placed are not moved when a taller one follows.
                upOffset = maxLineHeight - child.getMeasuredHeight();
                MLog.d("AutioLinearLayout", "height:" + child.getMeasuredHeight() + " data:" + upOffset);
            }

            // The spacing sits left of the child: its left edge is left + cW - width.
            child.layout(left + cW - width, top + upOffset / 2, left + cW, top + upOffset / 2 + height);
            left += cW;
            maxLeft -= cW;
            ++lineChildCount;
        }

    }
}
