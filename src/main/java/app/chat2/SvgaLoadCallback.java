/*
 * Handles the result of downloading a voice message. When the download succeeds, it finds the
 * row's SVGA view and posts an SvgaPlayTask to it. The task plays the file with the player, sender
 * flag and position stored here.
 */
package app.chat2;

import app.R;

import download.AudioDownloader;
import audio.AudioPlayer;
import app.ui.adapter.BaseViewHolder;

import com.app.model.net.RequestDataCallback;
import com.app.svga.SVGAImageView;

public class SvgaLoadCallback extends RequestDataCallback<AudioDownloader> {
    final AudioPlayer player;
    final boolean selfSend;
    final BaseViewHolder holder;
    final ChatAdapter chatAdapter;
    final int position;

    public SvgaLoadCallback(ChatAdapter adapter, BaseViewHolder holder, boolean selfSend, int position, AudioPlayer player) {
        super();
        this.chatAdapter = adapter;
        this.holder = holder;
        this.selfSend = selfSend;
        this.position = position;
        this.player = player;
    }

    @Override
    public void dataCallback(AudioDownloader audioDownloader) {
        // A null or failed download plays nothing and leaves the row as it was.
        if (audioDownloader != null && audioDownloader.isSuccess()) {
            SVGAImageView svgaImageView = (SVGAImageView) this.holder.findView(R.id.svga_audio_play);
            // View.post queues the task on the UI thread, so playback and adapter state change
            // there.
            svgaImageView.post(new SvgaPlayTask(this, audioDownloader, svgaImageView));
        }
    }

}
