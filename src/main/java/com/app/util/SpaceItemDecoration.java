package com.app.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    // 列表：项与项之间（项的下方）留出 space
    private static final int TYPE_LIST = 0;
    // 网格：每项四周各留出 space 的一半，项与项之间为 space
    private static final int TYPE_GRID = 1;

    private final int space;
    private final int color;
    private final int type;
    private final Paint paint;

    /**
     * @param space 间距（px）
     * @param color 列表间隔的颜色，0 为不画（透出列表背景）
     * @param type  TYPE_LIST / TYPE_GRID
     */
    public SpaceItemDecoration(int space, int color, int type) {
        this.space = space;
        this.color = color;
        this.type = type;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (type == TYPE_GRID) {
            int half = space / 2;
            outRect.set(half, half, half, half);
        } else {
            outRect.set(0, 0, 0, space);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (type != TYPE_LIST || color == 0) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + space, paint);
        }
    }
}
