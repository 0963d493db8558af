package com.braletia.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.model.CustomerCallback;
import com.app.model.net.RequestDataCallback;

import app.image.ImageLoader;

/**
 * 形状背景的图片控件，设置圆角后图片按圆角裁剪（圆角不小于边长一半时为圆形）
 */
public class AnsenImageView extends AppCompatImageView {
    public final ShapeHelper shapeHelper;
    public final Path clipPath = new Path();
    public final RectF clipRect = new RectF();
    public ImageLoader imageLoader;

    public AnsenImageView(Context context) {
        this(context, null);
    }

    public AnsenImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    // 设置圆角半径（图片裁剪和背景共用）
    public void setRadius(float radius) {
        shapeHelper.cornersRadius = radius;
        shapeHelper.resetBackground();
        invalidate();
    }

    // 加载网络图片，成功回调 0，失败回调 -1
    public void loadUrl(String url, final CustomerCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.customerCallback(-1);
            }
            return;
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        imageLoader.loadImageWithCallback(url, this, 0, new RequestDataCallback<Boolean>() {
            @Override
            public void dataCallback(Boolean ok) {
                if (callback != null) {
                    callback.customerCallback(ok != null && ok ? 0 : -1);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = shapeHelper.cornersRadius;
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        radius = Math.min(radius, Math.min(getWidth(), getHeight()) / 2f);
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
