package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * 形状背景的 LinearLayout
 */
public class AnsenLinearLayout extends LinearLayout {
    public final ShapeHelper shapeHelper;

    public AnsenLinearLayout(Context context) {
        this(context, null);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void setTopLeftRadius(float value) {
        shapeHelper.topLeftRadius = value;
        shapeHelper.configured = true;
        shapeHelper.resetBackground();
    }

    public void setTopRightRadius(float value) {
        shapeHelper.topRightRadius = value;
        shapeHelper.configured = true;
        shapeHelper.resetBackground();
    }

    public void setBottomLeftRadius(float value) {
        shapeHelper.bottomLeftRadius = value;
        shapeHelper.configured = true;
        shapeHelper.resetBackground();
    }

    public void setBottomRightRadius(float value) {
        shapeHelper.bottomRightRadius = value;
        shapeHelper.configured = true;
        shapeHelper.resetBackground();
    }
}
