package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 形状背景的输入框
 */
public class AnsenEditText extends AppCompatEditText {
    public final ShapeHelper shapeHelper;

    public AnsenEditText(Context context) {
        this(context, null);
    }

    public AnsenEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AnsenEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
