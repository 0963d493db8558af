/*
 * Callback for image loads, reporting a ready bitmap, a failure, or a file path.
 */
package app.image2;

import android.graphics.Bitmap;

// 带回调的图片加载
// 1. 图片加载成功回调接口
// 2. 图片加载失败回调接口
public interface ImageLoadCallback {
    // 图片加载成功回调接口
    void onBitmapReady(Bitmap resource);

    // 图片加载失败回调接口
    void onLoadFailed(Exception e);

    void onFilePath(String url);
}
