/*
 * Hides the row's loading spinner once the preview image has loaded, reaching the holder through
 * the download task and its cache callback.
 */
package app.chat2;

import app.R;

import android.view.View;

import com.app.model.net.RequestDataCallback;

public class ImageLoadedCallback extends RequestDataCallback<Boolean> {
    final ImageDownloadTask downloadTask;

    public ImageLoadedCallback(ImageDownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public void dataCallback(Boolean result) {
        // On a null or false result the spinner stays visible, because nothing else here hides it.
        if (result != null && result) {
            this.downloadTask.cacheCallback.holder.setViewVisibility(R.id.pb_image_load_state, View.INVISIBLE);
        }
    }
}
