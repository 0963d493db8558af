/*
 * Loads images into Android views through Glide behind one shared instance, which also decodes
 * bitmaps, plays GIF and APNG resources, clears the disk cache and blurs bitmaps. Callers first
 * obtain the instance, then call init to give it a Context, because every loading method except
 * blurBitmap returns early, or reports null or false, while that context is null. The static
 * defaultPlaceholderId is shared by all callers and is substituted wherever a request lacks a
 * usable placeholder or fails. Results reach callers through RequestDataCallback, either as a
 * success flag or as the decoded Bitmap.
 */
package facade;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.ResourceStreamLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;
import com.app.ui.BlurBuilder;
import com.bumptech.glide.load.DataSource;

import java.io.File;

public class ImageLoader implements app.bridge.ImageLoader {
    public Context context = null;
    public String cachePath;
    /**
     * Lazily created, shared singleton; creation and placeholder updates are serialized by the
     * synchronized factory methods.
     */
    public static ImageLoader instance = null;

    public
    static synchronized ImageLoader getInstance() {
        // Passes the current default back in, so the stored placeholder stays unchanged.
        return ImageLoader.getInstanceWithPlaceholder(defaultPlaceholderId);
    }

    public
    static synchronized ImageLoader getInstanceWithPlaceholder(int defaultPlaceholderId) {
        if(instance == null) {
            instance = new ImageLoader();
        }

        // Overwrites the shared default on every call, so the last caller's placeholder applies to
        // all later loads.
        ImageLoader.defaultPlaceholderId = defaultPlaceholderId;
        return instance;
    }

    public
    void init(Context context, String cachePath){
        this.cachePath = cachePath;

        // Only the first non-null context is kept; later calls still replace cachePath.
        if(this.context == null) {
            this.context = context;
        }
    }

    public
    String getCachePath() {
        return cachePath;
    }

    @Override public
    void loadImage(String url, ImageView imageView) {
        if(context == null || imageView == null) {
            return ;
        }
        
        if(url == null){
            Glide.with(context).load(defaultPlaceholderId).into(imageView);
        }else if(this.isContentUri(url)){
            Glide.with(this.context).load(Uri.parse(url)).into(imageView);
        }else{
            Glide.with(this.context).load(url).into(imageView);
        }
    }

    @Override public
    void loadImageWithOptions(String url, ImageView imageView, int placeholder, boolean skipMemoryCache, boolean dontAnimate, boolean asDrawable, RequestDataCallback<Boolean> callback) {
        // Any non-positive placeholder falls back to the default, so placeholder can still be -1
        // below only when no default has been set.
        if(placeholder == -1 || placeholder <= 0){
            placeholder = defaultPlaceholderId;
        }

        if(context == null || imageView == null || (TextUtils.isEmpty(url) && placeholder == -1)) {
            if(callback != null){
                callback.dataCallback(null);
            }
            return ;
        }

        // With no url, the placeholder is shown directly without Glide and the callback gets null
        // rather than a success flag.
        if(TextUtils.isEmpty(url) && placeholder != -1){
            imageView.setImageResource(placeholder);

            if(callback != null){
                callback.dataCallback(null);
            }

            return;
        }

        RequestBuilder<Drawable> drawableRequestBuilder;
        // The "file://video" prefix marks a local video file path
        if(url.startsWith("file://video")) {
            url = url.replace("file://video", "");

            drawableRequestBuilder = Glide.with(context)
                .load(Uri.fromFile(new File(url)))
                .placeholder(placeholder)
                .error(placeholder)
                .fallback(placeholder);
        } else {
            drawableRequestBuilder = Glide.with(context)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .fitCenter()
                .fallback(placeholder);
        }

        if(callback != null){
            // Both listener methods return false so Glide still sets the loaded image or the error
            // drawable on the view after the callback runs.
            drawableRequestBuilder = drawableRequestBuilder.listener(new RequestListener<Drawable>() {
                @Override public
                boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    callback.dataCallback(false);

                    return false;
                }

                @Override public
                boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    callback.dataCallback(true);

                    return false;
                }
            });
        }

        if(!isWebp(url)) {
            drawableRequestBuilder = drawableRequestBuilder.centerCrop();
        }

        drawableRequestBuilder = drawableRequestBuilder.skipMemoryCache(!skipMemoryCache);
        drawableRequestBuilder = drawableRequestBuilder.diskCacheStrategy(skipMemoryCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);

        if(dontAnimate) {
            drawableRequestBuilder = drawableRequestBuilder.dontAnimate();
        }

        if(asDrawable) {
            // Rounds the corners with a 15 pixel radius via a bitmap transform.
            drawableRequestBuilder = drawableRequestBuilder.apply(RequestOptions.bitmapTransform(new RoundedCorners(15)));
        }

        drawableRequestBuilder.into(imageView);
    }

    @Override public
    void loadCircleImage(String url, ImageView imageView) {
        if(context == null) {
            return ;
        }

        // Always skips the fade and crops the image to a circle.
        Glide.with(context)
            .load(url)
            .dontAnimate()
            .circleCrop()
            .into(imageView);
    }

    @Override public
    void loadBitmap(String url, boolean dontAnimate, final RequestDataCallback<Bitmap> callback) {
        if(context == null){
            if(callback != null){
                callback.dataCallback(null);
            }
            return ;
        }

        RequestBuilder<Bitmap> request = Glide.with(context)
            .asBitmap()
            .load(url);

        if(dontAnimate){
            request = request.dontAnimate();
        }

        // A CustomTarget with no size requests the bitmap at its original dimensions.
        request.into(new CustomTarget<Bitmap>() {
            @Override public
            void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if(callback != null){
                    callback.dataCallback(resource);
                }
            }

            @Override public
            void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if(callback != null){
                    callback.dataCallback(null);
                }
            }

            @Override public
            void onLoadCleared(Drawable placeholder) {
            }
        });}

    @Override public
    void clearImageCache() {
        // Glide requires clearDiskCache to run off the main thread, hence the worker thread.
        new Thread(new Runnable() {
            @Override public
            void run() {
                // The context is read inside the thread, so init must have run before the thread
                // executes.
                if(ImageLoader.getContext(ImageLoader.this) == null) {
                    return ;
                }

                Glide.get(ImageLoader.getContext(ImageLoader.this)).clearDiskCache();
            }
        }).start();
    }

    @Override public
    void loadImageWithPlaceholder(String url, ImageView imageView, int placeholderId) {
        if(imageView == null){
            return ;
        }

        // Fixed flags: the cache flag set to true, no animation, no rounded corners and no
        // callback.
        loadImageWithOptions(url, imageView, placeholderId, true, true, false, null);
    }

    @Override
    public
    void loadImageWithCallback(String url, ImageView imageView, int placeHolderId, final RequestDataCallback<Boolean> callback) {
        if(context == null){
            if(callback != null){
                callback.dataCallback(false);
            }

            return ;
        }

        Glide.with(context)
            .load(url)
            .placeholder(placeHolderId)
            .error(defaultPlaceholderId)
            .fallback(defaultPlaceholderId)
            .listener(new RequestListener<Drawable>() {
                @Override public
                boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if(callback != null){
                        callback.dataCallback(false);
                    }

                    return false;
                }

                @Override public
                boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if(callback != null){
                        callback.dataCallback(true);
                    }

                    return false;
                }
            })
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(imageView);
    }

    @Override public
    void loadResourceImage(int resourceId, ImageView imageView, int mode) {
        if(context == null || imageView == null) {
            return ;
        }

        // Mode 2 decodes the resource as an animated GIF, mode 1 plays it as APNG outside Glide,
        // and any other mode loads it as an ordinary image.
        if(mode == 2){
            Glide.with(context)
                .asGif()
                .load(resourceId)
                .into(imageView);
        }else if(mode == 1){
            // The APNG drawable reads frames from the raw resource stream and is set on the view
            // immediately.
            ResourceStreamLoader effect = new ResourceStreamLoader(context, resourceId);
            APNGDrawable effectDrawable = new APNGDrawable(effect);

            imageView.setImageDrawable(effectDrawable);
        }else {
            Glide.with(context)
                .load(resourceId)
                .into(imageView);
        }
    }

    public final
    boolean isContentUri(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }

        // Empty or null input is never a content Uri.
        return url.startsWith("content://");
    }

    public final
    boolean isWebp(String url) {
        if(!TextUtils.isEmpty(url)) {
            String lowercase = url.toLowerCase();

            // ".webp" may appear anywhere, so "x.webp?size=2" matches, while the "!webp" suffix
            // must end the string.
            return lowercase.contains(".webp") || lowercase.endsWith("!webp");
        }

        return false;
    }

    @Override public
    Bitmap blurBitmap(android.content.Context context, android.graphics.Bitmap bitmap, int radius, int sampling) {
        // Without a given sampling factor, choose one from the longer edge
        if(sampling == 0){
            int longEdge;

            // Integer division yields at least 1 only when width is at least height, e.g. 800x400
            // gives 2 and picks width 800, while 200x250 gives 0 and picks height 250.
            if(bitmap.getWidth() / bitmap.getHeight() >= 1){
                longEdge = bitmap.getWidth();
            }else{
                longEdge = bitmap.getHeight();
            }

            // Larger images are downsampled more before blurring: 800 gives 8, 250 gives 2, and
            // under 150 keeps full size.
            if(longEdge >= 600){
                sampling = 8;
            }else if(longEdge >= 300){
                sampling = 4;
            }else if(longEdge >= 150){
                sampling = 2;
            }else{
                sampling = 1;
            }
        }

        try {
            return BlurBuilder.with(context)
                .bitmap(bitmap)
                .radius(radius)
                .sampling(sampling)
                .blur();
        }catch(Exception e) {
            return null;
        }
    }

    /**
     * Static accessor used by the cache-clearing thread to read the instance's context.
     */
    public static Context getContext(ImageLoader imageLoader) {
        return imageLoader.context;
    }

    /**
     * -1 means no default placeholder has been configured.
     */
    public static int defaultPlaceholderId = -1;
}
