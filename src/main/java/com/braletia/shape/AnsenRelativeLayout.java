package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

/**
 * 形状背景的 RelativeLayout，选中时换色
 */
public class AnsenRelativeLayout extends RelativeLayout {
    public final ShapeHelper shapeHelper;

    public AnsenRelativeLayout(Context context) {
        this(context, null);
    }

    public AnsenRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shapeHelper = new ShapeHelper(this, attrs);
        if (shapeHelper.configured) {
            shapeHelper.resetBackground();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (shapeHelper != null) {
            shapeHelper.onStateChanged();
        }
    }

    // 按当前属性和选中状态重新设置背景
    public void resetBackground() {
        shapeHelper.resetBackground();
    }
}
