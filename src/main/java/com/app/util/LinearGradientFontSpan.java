package com.app.util;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * 渐变色文字
 */
public class LinearGradientFontSpan extends ReplacementSpan {
    private final int startColor;
    private final int endColor;
    private final boolean horizontal;
    private int width;

    /**
     * @param horizontal true 从左到右渐变，false 从上到下渐变
     */
    public LinearGradientFontSpan(int startColor, int endColor, boolean horizontal) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.horizontal = horizontal;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        width = (int) Math.ceil(paint.measureText(text, start, end));
        if (fm != null) {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            fm.top = metrics.top;
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.bottom = metrics.bottom;
            fm.leading = metrics.leading;
        }
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        LinearGradient gradient;
        if (horizontal) {
            gradient = new LinearGradient(x, 0, x + width, 0, startColor, endColor, Shader.TileMode.CLAMP);
        } else {
            gradient = new LinearGradient(0, y + paint.ascent(), 0, y + paint.descent(), startColor, endColor, Shader.TileMode.CLAMP);
        }
        Shader old = paint.getShader();
        paint.setShader(gradient);
        canvas.drawText(text, start, end, x, y, paint);
        paint.setShader(old);
    }
}
