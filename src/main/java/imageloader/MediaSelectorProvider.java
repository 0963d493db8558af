/*
 * Supplies a source of selectable local media and an image loader.
 */
package imageloader;

import com.luck.picture.lib.entity.LocalMedia;

import media.MediaSource;

public interface MediaSelectorProvider {
    MediaSource<LocalMedia> getMediaList();
    ImageLoader getImageLoader();
}
