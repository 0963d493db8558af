/*
 * Stand-in for lihangleo's ShadowLayout (com.lihang, not served here): a FrameLayout drawn as a white
 * rounded card with a soft shadow around it; the children sit inside the shadow margin.
 */
package com.lihang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    private final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cardRect = new RectF();
    private final float cornerRadius;
    private final float shadowLimit;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = dp2px(10);
        shadowLimit = dp2px(5);
        setWillNotDraw(false);
        // 阴影要画在软件层上
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        cardPaint.setColor(Color.WHITE);
        cardPaint.setShadowLayer(shadowLimit, 0, 0, 0x2a000000);
        int padding = (int) shadowLimit;
        setPadding(getPaddingLeft() + padding, getPaddingTop() + padding,
                getPaddingRight() + padding, getPaddingBottom() + padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        cardRect.set(shadowLimit, shadowLimit, getWidth() - shadowLimit, getHeight() - shadowLimit);
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, cardPaint);
        super.onDraw(canvas);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
