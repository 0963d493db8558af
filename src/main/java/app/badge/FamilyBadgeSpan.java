package app.badge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.app.util.DisplayHelper;

/**
 * 族长/长老小标签：圆角底色 + 白字
 */
public class FamilyBadgeSpan extends ReplacementSpan {
    public int bgColor;
    public int radius;
    public int textColor;

    public FamilyBadgeSpan(int bgColor, int radiusDp, int textColor) {
        this.bgColor = bgColor;
        this.radius = DisplayHelper.dp2px(radiusDp);
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) (paint.measureText(text, start, end) + radius);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        float width = paint.measureText(text, start, end) + radius;
        Paint.FontMetrics fm = paint.getFontMetrics();
        RectF rect = new RectF(x, y + fm.ascent, x + width, y + fm.descent);
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + radius / 2f, y, paint);
        paint.setColor(color);
    }
}
