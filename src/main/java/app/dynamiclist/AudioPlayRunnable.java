/*
 * Runs on the row's view after a download finishes. It resets the previously playing row's audio
 * views, records this holder and its position as the playing row in the adapter, then plays the
 * local file through the shared player.
 */
package app.dynamiclist;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class AudioPlayRunnable implements Runnable {
    public final AudioDownloadCallback callback;
    public final String url;
    public final SVGAImageView svgaView;
    public final AnsenImageView imageView;

    public AudioPlayRunnable(AudioDownloadCallback callback, String url, SVGAImageView svgaImageView, AnsenImageView imageView) {
        this.callback = callback;
        this.url = url;
        this.svgaView = svgaImageView;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        callback.adapter.resetAudioView();
        callback.adapter.currentHolder = callback.holder;
        // The recorded position is what onViewAttachedToWindow compares against to resume playback
        // when this row scrolls back into view.
        callback.adapter.playingPosition = callback.holder.getAdapterPosition();
        callback.audioPlayer.playSvga(callback.adapter.context2, "file://" + url, svgaView, imageView, "dynamic_audio_play.svga");
    }
}
