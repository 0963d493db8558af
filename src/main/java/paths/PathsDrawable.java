package paths;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制 SVG 路径数据的 Drawable：路径的外接矩形缩放到 bounds 内
 */
public class PathsDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> paths = new ArrayList<>();
    private final RectF pathsBounds = new RectF();

    public PathsDrawable() {
        paint.setColor(0xff11bbff);
    }

    public void parsePaths(String... data) {
        paths.clear();
        pathsBounds.setEmpty();
        RectF rect = new RectF();
        for (String d : data) {
            Path path = PathParser.createPathFromPathData(d);
            path.computeBounds(rect, true);
            if (paths.isEmpty()) {
                pathsBounds.set(rect);
            } else {
                pathsBounds.union(rect);
            }
            paths.add(path);
        }
    }

    public int getPathsWidth() {
        return Math.round(pathsBounds.width());
    }

    public int getPathsHeight() {
        return Math.round(pathsBounds.height());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (paths.isEmpty() || pathsBounds.width() <= 0 || pathsBounds.height() <= 0) {
            return;
        }
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / pathsBounds.width(), bounds.height() / pathsBounds.height());
        canvas.translate(-pathsBounds.left, -pathsBounds.top);
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
