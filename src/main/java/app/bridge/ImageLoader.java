/*
 * Declares image loading into ImageView targets from URLs or resource ids, bitmap fetch and blur,
 * and cache clearing, with completion reported through RequestDataCallback where one is taken.
 */
package app.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

/**
 * 图片加载接口。
 */
public interface ImageLoader {
    void loadImage(String url, ImageView imageView);
    void loadCircleImage(String url, ImageView imageView);
    void loadBitmap(String url, boolean cache, RequestDataCallback<Bitmap> callback);
    Bitmap blurBitmap(Context context, Bitmap bitmap, int radius, int flags);

    // ── 回调加载 ────────────────────────────────
    void loadImageWithCallback(String url, ImageView imageView, int type, RequestDataCallback<Boolean> callback);
    void loadImageWithPlaceholder(String url, ImageView imageView, int radius);
    void loadResourceImage(int resourceId, ImageView imageView, int radius);

    // ── 带多参数的图片加载 ────────
    void loadImageWithOptions(String url, ImageView imageView, int placeholderId, boolean autoSize, boolean circle, boolean cache, RequestDataCallback<Boolean> callback);

    // ── 缓存管理 ────────────────────────────────
    void clearImageCache();
}
