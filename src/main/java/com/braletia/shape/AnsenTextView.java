package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 形状背景的文本控件（纯色/渐变/描边/圆角，选中时换色或换背景图、换文字）
 */
public class AnsenTextView extends AppCompatTextView {
    public final ShapeHelper shapeHelper;

    public AnsenTextView(Context context) {
        this(context, null);
    }

    public AnsenTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AnsenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    // 选中/未选中时显示 select_text / unselect_text（设了的话）
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        CharSequence text = shapeHelper == null ? null : selected ? shapeHelper.selectText : shapeHelper.unselectText;
        if (text != null) {
            setText(text);
        }
    }

    // 按当前属性和选中状态重新设置背景
    public void resetBackground() {
        shapeHelper.resetBackground();
    }

    // 设置选中状态，reset 为 true 时立即按新状态重设背景
    public void setSelectedState(boolean selected, boolean reset) {
        setSelected(selected);
        if (reset) {
            shapeHelper.resetBackground();
        }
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

    public void setStartColor(int value) {
        shapeHelper.startColor = value;
        shapeHelper.configured = true;
        shapeHelper.resetBackground();
    }

    public void setEndColor(int value) {
        shapeHelper.endColor = value;
        shapeHelper.configured = true;
        shapeHelper.resetBackground();
    }

    // 选中时的背景图
    public void setSelectDrawable(int resId) {
        shapeHelper.setSelectDrawable(resId);
    }

    // 未选中时的背景图
    public void setUnselectDrawable(int resId) {
        shapeHelper.setUnselectDrawable(resId);
    }
}
