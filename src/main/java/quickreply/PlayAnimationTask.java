/*
 * Runs on the UI thread after a download to move playback to a new row, then starts the audio with
 * its animation.
 */
package quickreply;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class PlayAnimationTask implements Runnable {
    public final AudioDownloadCallback callback;
    public final String filePath;
    public final SVGAImageView svgaView;
    public final AnsenImageView imageView;

    public PlayAnimationTask(AudioDownloadCallback callback, String filePath, SVGAImageView svgaView, AnsenImageView imageView) {
        this.callback = callback;
        this.filePath = filePath;
        this.svgaView = svgaView;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // Order matters here. The adapter's stored holder is still the previous row, so it is
        // reset before this row replaces it.
        callback.adapter.resetPlayingView();
        callback.adapter.setHolder(callback.holder);
        callback.adapter.setPlayingPosition(callback.holder.getAdapterPosition());
        callback.audioPlayer.playWithAnimation(callback.adapter.getContext(), "file://" + filePath, svgaView, imageView, "voice_play_animation_quick.svga");
    }
}
