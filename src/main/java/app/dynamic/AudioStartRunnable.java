/*
 * Starts one downloaded clip on the UI thread. It clears the adapter's previously playing row,
 * records this callback's row as the adapter's holder and playingPosition, then plays the local
 * file while the row shows the named animation.
 */
package app.dynamic;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

/**
 * 音频开始播放的任务
 *
 */
public class AudioStartRunnable implements Runnable {
    public final AudioDownloadCallback callback;
    public final String path;
    public final SVGAImageView svgaView;
    public final AnsenImageView audioImageView;

    public AudioStartRunnable(AudioDownloadCallback callback, String path, SVGAImageView svgaView, AnsenImageView audioImageView) {
        this.callback = callback;
        this.path = path;
        this.svgaView = svgaView;
        this.audioImageView = audioImageView;
    }

    @Override
    public void run() {
        // This must run before holder is replaced, because resetAudioViews acts on the adapter's
        // current holder, which at this point is still the old row.
        callback.adapter.resetAudioViews();
        callback.adapter.holder = callback.holder;
        callback.adapter.playingPosition = callback.holder.getAdapterPosition();
        callback.audioPlayer.play(
                callback.adapter.context3,
                "file://" + path,
                svgaView,
                audioImageView,
                "dynamic_audio_play.svga"
        );
    }
}
