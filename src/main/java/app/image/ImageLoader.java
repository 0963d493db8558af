/*
 * Facade over a bridge image loader picked by a load policy, with many alias methods that feed a
 * few core calls. Most url displays end in displayImageWithPlaceholder with -1 as the placeholder;
 * the callback and fallback variants go through loadImage with disk caching on. Bitmap loads
 * report null for empty urls, and resource loads pass a 0 or 1 flag. onDestroy drops the loader,
 * so no method may be called after release.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import app.bridge.BridgeFactory;
import com.app.model.net.RequestDataCallback;
import app.view.BaseView;

public class ImageLoader extends BasePresenter2 {
    public app.bridge.ImageLoader loader = null;

    /**
     * The policy is handed to BridgeFactory; the no-argument constructor passes -1.
     */
    public ImageLoader(int loadPolicy) {
        loader = BridgeFactory.createImageLoader(loadPolicy);
    }

    public ImageLoader() {
        this(-1);
    }

    public void loadBitmap(String url, RequestDataCallback<Bitmap> callback) {
        // An empty url is answered at once with null rather than a bitmap, and the callback must
        // not be null.
        if (TextUtils.isEmpty(url)) {
            callback.dataCallback(null);
        } else {
            // The false flag is what separates this from loadCachedBitmap, which passes true.
            loader.loadBitmap(url, false, callback);
        }
    }

    public void displayResource(int resId, ImageView imageView) {
        // Passes flag 0, while displayResourceNoCache passes 1 for the same resource.
        loader.loadResourceImage(resId, imageView, 0);
    }

    public void displayResourceNoCache(int resId, ImageView imageView) {
        loader.loadResourceImage(resId, imageView, 1);
    }

    public void loadImageWithCallback(String url, ImageView imageView, int defaultResId, RequestDataCallback<Boolean> callback) {
        if (TextUtils.isEmpty(url)) {
            // Empty urls report null, not false, so callers must allow a null result.
            callback.dataCallback(null);
        } else {
            loader.loadImageWithCallback(url, imageView, defaultResId, callback);
        }
    }

    public void displayImage(String url, ImageView imageView) {
        // -1 is the placeholder id used when none is given.
        displayImageWithPlaceholder(url, imageView, -1);
    }

    public void loadImageDirect(String url, ImageView imageView) {
        loader.loadImage(url, imageView);
    }

    public void displayImageSimple(String url, ImageView imageView) {
        // Despite its name this draws a circle-cropped image, like displayCircleImage with a
        // non-empty url.
        loader.loadCircleImage(url, imageView);
    }

    public void loadCachedBitmap(String url, RequestDataCallback<Bitmap> callback) {
        if (TextUtils.isEmpty(url))
            callback.dataCallback(null);
        else
            loader.loadBitmap(url, true, callback);
    }

    public void displayImageWithCallback(String url, ImageView imageView, RequestDataCallback<Boolean> callback) {
        loadImage(url, imageView, -1, true, callback);
    }

    public void displayImageNoCallback(String url, ImageView imageView) {
        loadImage(url, imageView, -1, true, null);
    }

    public void displayImageWithPlaceholder(String url, ImageView imageView, int placeHolder) {
        loader.loadImageWithPlaceholder(url, imageView, placeHolder);
    }

    public void displayImageWithSize(String url, ImageView imageView, int size, RequestDataCallback<Boolean> callback) {
        // The size argument is not passed on; this is the same call as loadImage with placeholder
        // -1 and disk cache on.
        loader.loadImageWithOptions(url, imageView, -1, true, false, false, callback);
    }

    public void displayImageWithFallback(String url, ImageView imageView, int fallback) {
        loadImage(url, imageView, fallback, true, null);
    }

    public final void loadImage(String url, ImageView imageView, int placeHolder, boolean diskCache,
                           RequestDataCallback<Boolean> callback) {
        // A null view returns silently and the callback is never called.
        if (imageView == null)
            return;
        // Both trailing flags are always false on this path.
        loader.loadImageWithOptions(url, imageView, placeHolder, diskCache, false,
                false, callback);
    }

    // ── 其他叫法 ────────────────────────────────

    public void loadImage(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void loadImage(String url, ImageView imageView, int placeHolder) {
        displayImageWithPlaceholder(url, imageView, placeHolder);
    }

    public void loadImage(String url, ImageView imageView, RequestDataCallback<Boolean> callback) {
        displayImageWithCallback(url, imageView, callback);
    }

    public void displayImage(String url, ImageView imageView, int placeHolder) {
        displayImageWithPlaceholder(url, imageView, placeHolder);
    }

    public void displayImageWithDefault(String url, ImageView imageView, int placeHolder) {
        displayImageWithPlaceholder(url, imageView, placeHolder);
    }

    public void load(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void load(String url, ImageView imageView, RequestDataCallback<Boolean> callback) {
        displayImageWithCallback(url, imageView, callback);
    }

    public void display(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void display(String url, ImageView imageView, int placeHolder) {
        displayImageWithPlaceholder(url, imageView, placeHolder);
    }

    public void displayMedia(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void displayUrl(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void loadUrl(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void loadUrlInto(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void loadFile(String path, ImageView imageView) {
        displayImage(path, imageView);
    }

    public void loadNobleIcon(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void loadAvatar(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void loadAvatar(String url, ImageView imageView, int placeHolder) {
        displayImageWithPlaceholder(url, imageView, placeHolder);
    }

    public void displayCircleImage(String url, ImageView imageView, int placeHolder) {
        // An empty url shows the placeholder resource instead, so a valid resource id is needed
        // here.
        if (TextUtils.isEmpty(url)) {
            displayResource(placeHolder, imageView);
        } else {
            loader.loadCircleImage(url, imageView);
        }
    }

    public void displayDrawable(int resId, ImageView imageView) {
        displayResource(resId, imageView);
    }

    public void loadResource(int resId, ImageView imageView) {
        displayResource(resId, imageView);
    }

    public void loadImageRes(int resId, ImageView imageView) {
        displayResource(resId, imageView);
    }

    public Bitmap processBitmap(Context context, Bitmap bitmap, int radius) {
        return blurBitmap(context, bitmap, radius);
    }

    public void clearCache() {
        clearMemory();
    }

    public void release() {
        onDestroy();
    }

    @Deprecated
    public Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        // A scale factor of 0 is passed to the bridge blur.
        return transformBitmap(context, bitmap, radius, 0);
    }

    @Deprecated
    public Bitmap transformBitmap(Context context, Bitmap bitmap, int radius, int scaleFactory) {
        return loader.blurBitmap(context, bitmap, radius, scaleFactory);
    }

    public void clearMemory() {
        loader.clearImageCache();
    }

    @Override
    public void onDestroy() {
        // After this the loader is null, so any further call throws NullPointerException.
        loader = null;
    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public BaseView getView() {
        // Has no view of its own.
        return null;
    }
}
