/*
 * Glide request manager whose load and as methods return the app's GlideRequest type, and which
 * keeps its request options as GlideOptions. The overridden as method builds GlideRequest objects,
 * and Glide's own load and asDrawable calls go through as, which is why each super call here can
 * be cast to GlideRequest. This class must be the manager Glide creates, or GlideApp's cast fails.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

public class GlideRequestManager extends com.bumptech.glide.RequestManager {

    public GlideRequestManager(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                        Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public com.app.presenter.GlideRequest<Drawable> loadResource(Integer resourceId) {
        return (com.app.presenter.GlideRequest<Drawable>) super.load(resourceId);
    }

    public com.app.presenter.GlideRequest<Drawable> loadUri(Uri uri) {
        return (com.app.presenter.GlideRequest<Drawable>) super.load(uri);
    }

    public com.app.presenter.GlideRequest<Drawable> loadFile(File file) {
        return (com.app.presenter.GlideRequest<Drawable>) super.load(file);
    }

    @Override
    public com.app.presenter.GlideRequest<Drawable> load(Drawable drawable) {
        return (com.app.presenter.GlideRequest<Drawable>) super.load(drawable);
    }

    @Override
    public com.app.presenter.GlideRequest<Drawable> load(String url) {
        return (com.app.presenter.GlideRequest<Drawable>) super.load(url);
    }

    @Override
    public com.app.presenter.GlideRequest<Drawable> asDrawable() {
        return (com.app.presenter.GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public <ResourceType> com.app.presenter.GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every typed request Glide builds for this manager passes through here, so all of them
        // are GlideRequest instances.
        return new com.app.presenter.GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    public com.app.presenter.GlideRequest<Bitmap> asBitmap() {
        return (com.app.presenter.GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public void setRequestOptions(com.bumptech.glide.request.RequestOptions toApply) {
        // Options that are already GlideOptions are stored as given; anything else is copied into
        // a new GlideOptions, so the stored options always have that type.
        if (toApply instanceof com.app.presenter.GlideOptions) {
            super.setRequestOptions(toApply);
        } else {
            super.setRequestOptions(new com.app.presenter.GlideOptions().apply(toApply));
        }
    }

    public com.app.presenter.GlideRequest<com.bumptech.glide.load.resource.gif.GifDrawable> asGifRequest() {
        // Same cast pattern as the other methods, for animated GIF results.
        return (com.app.presenter.GlideRequest<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

}
