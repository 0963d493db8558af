package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 形状背景的 ConstraintLayout
 */
public class AnsenConstraintLayout extends ConstraintLayout {
    public final ShapeHelper shapeHelper;

    public AnsenConstraintLayout(Context context) {
        this(context, null);
    }

    public AnsenConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void setSolidColor(int value) {
        shapeHelper.solidColor = value;
        shapeHelper.configured = true;
        shapeHelper.resetBackground();
    }

    public void setStrokeColor(int value) {
        shapeHelper.strokeColor = value;
        shapeHelper.configured = true;
        shapeHelper.resetBackground();
    }

    public void setStrokeWidth(int value) {
        shapeHelper.strokeWidth = value;
        shapeHelper.configured = true;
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
}
