package com.braletia.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.base.R;

/**
 * 形状背景的属性（纯色、圆角、描边、渐变、选中/按下颜色），据此生成 GradientDrawable 设为控件背景
 */
public final class ShapeHelper {
    public final View view;

    public int solidColor;
    public int selectSolidColor;
    public int pressedSolidColor;
    public int strokeWidth;
    public int strokeColor;
    public int selectStrokeColor;
    public float cornersRadius;
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;
    public int startColor;
    public int endColor;
    public int selectStartColor;
    public int selectEndColor;
    public int orientation;
    public Drawable selectDrawable;
    public Drawable unselectDrawable;
    public CharSequence selectText;
    public CharSequence unselectText;

    // 是否设置过任一形状属性；没有时不动布局里原有的背景
    public boolean configured;
    public boolean appliedSelected;
    public boolean appliedPressed;

    public ShapeHelper(View view, AttributeSet attrs) {
        this.view = view;
        if (attrs == null) {
            return;
        }
        Context context = view.getContext();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnsenShape);
        configured = ta.getIndexCount() > 0;
        solidColor = ta.getColor(R.styleable.AnsenShape_solid_color, 0);
        selectSolidColor = ta.getColor(R.styleable.AnsenShape_select_solid_color, 0);
        pressedSolidColor = ta.getColor(R.styleable.AnsenShape_pressed_solid_color, 0);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.AnsenShape_stroke_width, 0);
        strokeColor = ta.getColor(R.styleable.AnsenShape_stroke_color, 0);
        selectStrokeColor = ta.getColor(R.styleable.AnsenShape_select_stroke_color, 0);
        cornersRadius = ta.getDimension(R.styleable.AnsenShape_corners_radius, 0);
        topLeftRadius = ta.getDimension(R.styleable.AnsenShape_top_left_radius, 0);
        topRightRadius = ta.getDimension(R.styleable.AnsenShape_top_right_radius, 0);
        bottomLeftRadius = ta.getDimension(R.styleable.AnsenShape_bottom_left_radius, 0);
        bottomRightRadius = ta.getDimension(R.styleable.AnsenShape_bottom_right_radius, 0);
        startColor = ta.getColor(R.styleable.AnsenShape_start_color, 0);
        endColor = ta.getColor(R.styleable.AnsenShape_end_color, 0);
        selectStartColor = ta.getColor(R.styleable.AnsenShape_select_start_color, 0);
        selectEndColor = ta.getColor(R.styleable.AnsenShape_select_end_color, 0);
        orientation = ta.getInt(R.styleable.AnsenShape_gradient_orientation, 0);
        selectDrawable = ta.getDrawable(R.styleable.AnsenShape_select_drawable);
        unselectDrawable = ta.getDrawable(R.styleable.AnsenShape_unselect_drawable);
        selectText = ta.getText(R.styleable.AnsenShape_select_text);
        unselectText = ta.getText(R.styleable.AnsenShape_unselect_text);
        if (ta.getBoolean(R.styleable.AnsenShape_is_selected, false)) {
            view.setSelected(true);
        }
        ta.recycle();
    }

    public void setSelectDrawable(int resId) {
        selectDrawable = resId == 0 ? null : ContextCompat.getDrawable(view.getContext(), resId);
        configured = true;
    }

    public void setUnselectDrawable(int resId) {
        unselectDrawable = resId == 0 ? null : ContextCompat.getDrawable(view.getContext(), resId);
        configured = true;
    }

    // 选中或按下状态变化时重新设置背景
    public void onStateChanged() {
        if (!configured) {
            return;
        }
        boolean pressed = pressedSolidColor != 0 && view.isPressed();
        if (view.isSelected() != appliedSelected || pressed != appliedPressed) {
            resetBackground();
        }
    }

    // 按当前属性和状态生成背景并设置
    public void resetBackground() {
        if (!configured) {
            return;
        }
        boolean selected = view.isSelected();
        boolean pressed = pressedSolidColor != 0 && view.isPressed();
        appliedSelected = selected;
        appliedPressed = pressed;
        Drawable drawable = selected ? selectDrawable : unselectDrawable;
        if (drawable == null) {
            drawable = createShape(selected, pressed);
        }
        view.setBackground(drawable);
    }

    public GradientDrawable createShape(boolean selected, boolean pressed) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        int start = selected && (selectStartColor != 0 || selectEndColor != 0) ? selectStartColor : startColor;
        int end = selected && (selectStartColor != 0 || selectEndColor != 0) ? selectEndColor : endColor;
        if (pressed) {
            shape.setColor(pressedSolidColor);
        } else if (start != 0 || end != 0) {
            shape.setOrientation(orientation == 1 ? GradientDrawable.Orientation.TOP_BOTTOM
                    : GradientDrawable.Orientation.LEFT_RIGHT);
            shape.setColors(new int[]{start, end});
        } else {
            shape.setColor(selected && selectSolidColor != 0 ? selectSolidColor : solidColor);
        }
        if (strokeWidth > 0) {
            shape.setStroke(strokeWidth, selected && selectStrokeColor != 0 ? selectStrokeColor : strokeColor);
        }
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
            shape.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        } else {
            shape.setCornerRadius(cornersRadius);
        }
        return shape;
    }
}
