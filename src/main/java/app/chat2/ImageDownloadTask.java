/*
 * Runs on the network IO executor. It asks the holder's image loader to load the image's preview
 * URL into the row's image view and passes an ImageLoadedCallback to handle the result.
 */
package app.chat2;

import app.R;

public class ImageDownloadTask implements Runnable {
    final ImageCacheCallback cacheCallback;

    public ImageDownloadTask(ImageCacheCallback cacheCallback) {
        this.cacheCallback = cacheCallback;
    }

    @Override
    public void run() {
        // The holder and the image are both reached through the cache callback that created this
        // task.
        this.cacheCallback.holder.getImageLoader().loadImage(this.cacheCallback.image.getPreview_url(), this.cacheCallback.holder.findImageView(R.id.imageview), new ImageLoadedCallback(this));
    }
}
