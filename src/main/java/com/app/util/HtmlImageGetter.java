package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Html 文字里的 &lt;img&gt;：按给定宽高（dp）占位，网络图片下载后显示，本地图片按资源名取 mipmap/drawable
 */
public class HtmlImageGetter implements Html.ImageGetter {
    private final TextView textView;
    private final int width;
    private final int height;
    private int roundPx;
    // 左、上、右、下边界的偏移（px）
    private int[] drawableOffset = new int[]{0, 0, 0, 0};
    private int[] urlDrawableOffset = new int[]{0, 0, 0, 0};

    public HtmlImageGetter(TextView textView, int widthDp, int heightDp) {
        this.textView = textView;
        this.width = DisplayHelper.dp2px(widthDp);
        this.height = DisplayHelper.dp2px(heightDp);
    }

    public void setRoundPx(int roundPx) {
        this.roundPx = roundPx;
    }

    /**
     * 本地图片的偏移
     */
    public void setDrawableOffset(int[] drawableOffset) {
        if (drawableOffset != null && drawableOffset.length == 4) {
            this.drawableOffset = drawableOffset;
        }
    }

    /**
     * 网络图片的偏移
     */
    public void setUrlDrawableOffset(int[] urlDrawableOffset) {
        if (urlDrawableOffset != null && urlDrawableOffset.length == 4) {
            this.urlDrawableOffset = urlDrawableOffset;
        }
    }

    @Override
    public Drawable getDrawable(String source) {
        boolean isUrl = source != null && (source.startsWith("http://") || source.startsWith("https://"));
        int[] offset = isUrl ? urlDrawableOffset : drawableOffset;
        final ImageHolder holder = new ImageHolder();
        holder.setBounds(offset[0], offset[1], width + offset[2], height + offset[3]);
        if (TextUtils.isEmpty(source)) {
            return holder;
        }
        Context context = textView.getContext();
        if (isUrl) {
            Glide.with(context.getApplicationContext()).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    holder.setImage(toDrawable(resource));
                    textView.invalidate();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } else {
            int id = context.getResources().getIdentifier(source, "mipmap", context.getPackageName());
            if (id == 0) {
                id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
            }
            if (id != 0) {
                holder.setImage(ContextCompat.getDrawable(context, id));
            }
        }
        return holder;
    }

    private Drawable toDrawable(Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(textView.getResources(), bitmap);
        drawable.setCornerRadius(roundPx);
        return drawable;
    }

    /**
     * 先占位，图片到了再画
     */
    private static class ImageHolder extends Drawable {
        private Drawable image;

        void setImage(Drawable image) {
            this.image = image;
            if (image != null) {
                image.setBounds(getBounds());
            }
            invalidateSelf();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            if (image != null) {
                image.setBounds(bounds);
            }
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (image != null) {
                image.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            if (image != null) {
                image.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
