/*
 * Checks whether a chat image is already cached. If it is, the row's loading spinner is hidden. If
 * it is not, an ImageDownloadTask is queued on the network IO executor, and that task carries this
 * callback so it can reach the same holder and image.
 */
package app.chat2;

import app.R;

import android.view.View;

import executor.AppExecutors;
import app.ui.adapter.BaseViewHolder;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Image;

public class ImageCacheCallback extends RequestDataCallback<Boolean> {
    final BaseViewHolder holder;
    final Image image;

    public ImageCacheCallback(ChatAdapter adapter, BaseViewHolder holder, Image image) {
        super();
        this.holder = holder;
        this.image = image;
    }

    @Override
    public void dataCallback(Boolean dataExist) {
        // A null result counts as not cached, the same as false, so it also starts a download.
        if (dataExist != null && dataExist) {
            this.holder.setViewVisibility(R.id.pb_image_load_state, View.INVISIBLE);
        } else {
            AppExecutors.getInstance().networkIO().execute(new ImageDownloadTask(this));
        }
    }
}
