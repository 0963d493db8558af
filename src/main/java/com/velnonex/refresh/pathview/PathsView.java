/*
 * Draws the paths held by a PathsDrawable inside this view's padding. Path data arrives through
 * setPaths, or after inflation from a String tag. Measurement asks for the paths' own width and
 * height plus padding, and layout places the drawable's bounds in the padded area.
 */
package com.velnonex.refresh.pathview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import paths.PathsDrawable;

public class PathsView extends View {
    public PathsDrawable drawable = new PathsDrawable();

    public PathsView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public PathsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public PathsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        drawable = new PathsDrawable();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawable.draw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // tag 中的字符串作为路径数据
        if (getTag() instanceof String) {
            setPaths(getTag().toString());
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Math.max keeps each far edge from falling below the near edge. For example, a
        // 50-pixel-wide view with 30 pixels of padding on each side gets a right edge of max(20,
        // 30) = 30, so the width is zero, not negative.
        drawable.setBounds(getPaddingLeft(),
                getPaddingTop(),
                Math.max(right - left - getPaddingRight(), getPaddingLeft()),
                Math.max(bottom - top - getPaddingBottom(), getPaddingTop()));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = drawable.getPathsWidth() + getPaddingLeft() + getPaddingRight();
        final int height = drawable.getPathsHeight() + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the requested size unless the spec limits it. For example, 100-pixel
        // paths with 8 pixels of padding per side ask for 116, which an AT_MOST 80 spec cuts to
        // 80.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    public void setPaths(String... paths) {
        drawable.parsePaths(paths);
    }
}
