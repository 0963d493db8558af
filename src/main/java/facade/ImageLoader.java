package facade;

import OY306.rN16_2;
import OY306.ll9_2;
import OH322.LY5_2;
import OH322.Hn4_2;
import EL313.nz12_2;
import YV379.kt2_2;
import Nh380.AE0_2;
import DZ324.vn1_2;
import bf323.KN6_2;
import bf323.tb8_2;
import image.GlideApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;
import com.app.presenter.GlideRequest;
import com.app.ui.BlurBuilder;
import com.bumptech.glide.load.DataSource;

import java.io.File;

public class ImageLoader implements bridge.ImageLoader {
    public Context context = null;
    public String cachePath;
    public static ImageLoader instance = null;

    public
    static synchronized ImageLoader getInstance() {
        return ImageLoader.getInstanceWithPlaceholder(-1);
    }

    public
    static synchronized ImageLoader getInstanceWithPlaceholder(int defaultPlaceholderId) {
        if(instance == null) {
            instance = new ImageLoader();
        }

        ImageLoader.defaultPlaceholderId = defaultPlaceholderId;
        return instance;
    }

    public
    void init(Context context, String cachePath){
        this.cachePath = cachePath;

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
            GlideApp.with(context).CI28(defaultPlaceholderId).si78(imageView);
        }else if(this.isContentUri(url)){
            GlideApp.with(this.context).DC26(Uri.parse(url)).si78(imageView);
        }else{
            GlideApp.with(this.context).Lb27(new File(url)).si78(imageView);
        }
    }

    @Override public
    void loadImageWithOptions(String url, ImageView imageView, int placeholder, boolean skipMemoryCache, boolean dontAnimate, boolean asDrawable, RequestDataCallback<Boolean> callback) {
        if(placeholder == -1 || placeholder <= 0){
            placeholder = defaultPlaceholderId;
        }

        if(context == null || imageView == null || (TextUtils.isEmpty(url) && placeholder == -1)) {
            if(callback != null){
                callback.dataCallback(null);
            }
            return ;
        }

        if(TextUtils.isEmpty(url) && placeholder != -1){
            imageView.setImageResource(placeholder);

            if(callback != null){
                callback.dataCallback(null);
            }

            return;
        }

        GlideRequest<Drawable> drawableRequestBuilder;
        // The "file://video" prefix marks a local video file path
        if(url.startsWith("file://video")) {
            url = url.replace("file://video", "");

            drawableRequestBuilder = GlideApp.with(context)
                .DC26(Uri.fromFile(new File(url)))
                .Xl51(placeholder)
                .wv10(placeholder)
                .EG11(placeholder);
        } else {
            drawableRequestBuilder = GlideApp.with(context)
                .nz12(url)
                .Xl51(placeholder)
                .wv10(placeholder)
                .ON95()
                .EG11(placeholder);
        }

        if(callback != null){
            drawableRequestBuilder.Ko67(new Hn4_2<Drawable>() {
                @Override public
                boolean AE0(rN16_2 e, Object model, tb8_2<Drawable> target, boolean isFirstResource) {
                    callback.dataCallback(false);

                    return false;
                }

                @Override public
                boolean vn1(Drawable resource, Object model, tb8_2<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    callback.dataCallback(true);

                    return false;
                }
            });
        }

        if(!isWebp(url)) {
            drawableRequestBuilder.Pd99();
        }

        drawableRequestBuilder.tJ60(!skipMemoryCache);
        drawableRequestBuilder.WN7(skipMemoryCache ? ll9_2.kt2 : ll9_2.vn1);

        if(dontAnimate) {
            drawableRequestBuilder.li91();
        }

        if(asDrawable) {
            drawableRequestBuilder.AE0(LY5_2.Ko67(new nz12_2(15)));
        }

        drawableRequestBuilder.si78(imageView);
    }

    @Override public
    void loadCircleImage(String url, ImageView imageView) {
        if(context == null) {
            return ;
        }

        GlideApp.with(context)
            .Lb27(new File(url))
            .li91()
            .si78(imageView);
    }

    @Override public
    void loadBitmap(String url, boolean dontAnimate, final RequestDataCallback<Bitmap> callback) {
        if(context == null){
            if(callback != null){
                callback.dataCallback(null);
            }
            return ;
        }

        GlideRequest<Bitmap> request = GlideApp.with(context)
            .vn1()
            .cI85(url);

        if(dontAnimate){
            request.li91();
        }

        request.NJ75(new KN6_2<Bitmap>() {
            @Override public
            void onResourceReady(Bitmap resource, vn1_2<? super Bitmap> transition) {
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
        });}

    @Override public
    void clearImageCache() {
        new Thread(new Runnable() {
            @Override public
            void run() {
                if(ImageLoader.getContext(ImageLoader.this) == null) {
                    return ;
                }

                GlideApp.get(ImageLoader.getContext(ImageLoader.this)).vn1();
            }
        }).start();
    }

    @Override public
    void loadImageWithPlaceholder(String url, ImageView imageView, int placeholderId) {
        if(imageView == null){
            return ;
        }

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

        GlideApp.with(context)
            .nz12(url)
            .Xl51(defaultPlaceholderId)
            .wv10(defaultPlaceholderId)
            .EG11(defaultPlaceholderId)
            .Ko67(new Hn4_2<Drawable>() {
                @Override public
                boolean AE0(rN16_2 e, Object model, tb8_2<Drawable> target, boolean isFirstResource) {
                    if(callback != null){
                        callback.dataCallback(false);
                    }

                    return false;
                }

                @Override public
                boolean vn1(Drawable resource, Object model, tb8_2<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if(callback != null){
                        callback.dataCallback(true);
                    }

                    return false;
                }
            })
            .Pd99()
            .WN7(ll9_2.AE0)
            .xG63(new nz12_2(placeHolderId))
            .si78(imageView);
    }

    @Override public
    void loadResourceImage(int resourceId, ImageView imageView, int mode) {
        if(context == null || imageView == null) {
            return ;
        }

        if(mode == 2){
            GlideApp.with(context)
                .tF24()
                .eI83(resourceId)
                .si78(imageView);
        }else if(mode == 1){
            kt2_2 effect = new kt2_2(context, resourceId);
            AE0_2 effectDrawable = new AE0_2(effect);

            imageView.setImageDrawable(effectDrawable);
        }else {
            GlideApp.with(context)
                .CI28(resourceId)
                .si78(imageView);
        }
    }

    public final
    boolean isContentUri(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }

        return url.startsWith("content://");
    }

    public final
    boolean isWebp(String url) {
        if(!TextUtils.isEmpty(url)) {
            String lowercase = url.toLowerCase();

            return lowercase.contains(".webp") || lowercase.endsWith("!webp");
        }

        return false;
    }

    @Override public
    Bitmap blurBitmap(android.content.Context context, android.graphics.Bitmap bitmap, int radius, int sampling) {
        // Without a given sampling factor, choose one from the longer edge
        if(sampling == 0){
            int longEdge;

            if(bitmap.getWidth() / bitmap.getHeight() >= 1){
                longEdge = bitmap.getWidth();
            }else{
                longEdge = bitmap.getHeight();
            }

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

    public static Context getContext(ImageLoader imageLoader) {
        return imageLoader.context;
    }

    public static int defaultPlaceholderId = -1;
}
