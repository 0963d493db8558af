package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 标签组（AndroidTagGroup 的精简版）：一行放不下时换行，每个标签一个圆角背景
 */
public class TagGroup extends ViewGroup {
    private int textColor = Color.parseColor("#645873");
    private int borderColor = Color.TRANSPARENT;
    private int tagBackgroundColor = Color.parseColor("#F6F6FA");
    private int pressedBackgroundColor = Color.parseColor("#F6F6FA");
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final int horizontalPadding;
    private final int verticalPadding;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalSpacing = dp(8);
        verticalSpacing = dp(8);
        horizontalPadding = dp(10);
        verticalPadding = dp(4);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    //标签背景色（不是整组的背景）
    @Override
    public void setBackgroundColor(int color) {
        tagBackgroundColor = color;
    }

    public void setPressedBackgroundColor(int color) {
        pressedBackgroundColor = color;
    }

    public void setSpannableTags(List<? extends CharSequence> tags, int position) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (CharSequence tag : tags) {
            addView(createTag(tag, textColor, tagBackgroundColor, borderColor));
        }
    }

    public void setStyledTags(List<String> tags, List<TagStyle> styles) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            TagStyle style = styles != null && i < styles.size() ? styles.get(i) : null;
            int text = style == null ? textColor : parse(style.textColor, textColor);
            int bg = style == null ? tagBackgroundColor : parse(style.backgroundColor, tagBackgroundColor);
            int border = style == null ? borderColor : parse(style.borderColor, borderColor);
            addView(createTag(tags.get(i), text, bg, border));
        }
    }

    private int parse(String color, int def) {
        if (TextUtils.isEmpty(color)) {
            return def;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    private TextView createTag(CharSequence text, int textColor, int bg, int border) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setGravity(Gravity.CENTER);
        view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp(12));
        drawable.setColor(bg);
        drawable.setStroke(dp(1), border);
        view.setBackground(drawable);
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (lineWidth > 0 && lineWidth + horizontalSpacing + w > maxWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight + verticalSpacing;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(width, widthMode == MeasureSpec.AT_MOST ? widthSize : width),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * 单个标签的颜色
     */
    public static class TagStyle {
        public String backgroundColor;
        public String textColor;
        public String borderColor;
        public String pressedColor;

        public TagStyle(String backgroundColor, String textColor, String borderColor, String pressedColor) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
            this.borderColor = borderColor;
            this.pressedColor = pressedColor;
        }
    }
}
