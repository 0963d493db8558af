/*
 * Starts playback of a downloaded voice message on the UI thread. It first starts the adapter's
 * audio animation and records which position and holder are playing. Then it picks the audio icon
 * and SVGA asset for the position and sender, and plays the local file through the player into the
 * SVGA view.
 */
package app.chat2;

import android.content.Context;

import app.chat.widget.ChatViewUtils;
import download.AudioDownloader;

import com.app.svga.SVGAImageView;

public class SvgaPlayTask implements Runnable {
    final AudioDownloader downloader;
    final SVGAImageView svgaView;
    final SvgaLoadCallback loadCallback;

    public SvgaPlayTask(SvgaLoadCallback loadCallback, AudioDownloader downloader, SVGAImageView svgaView) {
        this.loadCallback = loadCallback;
        this.downloader = downloader;
        this.svgaView = svgaView;
    }

    @Override
    public void run() {
        // The adapter's playback state is set before playback begins, so it already points at this
        // row when sound starts.
        loadCallback.chatAdapter.playAudioAnimation(loadCallback.selfSend, ChatAdapter.createAudioCallback(loadCallback.chatAdapter));
        ChatAdapter.setAudioPlayingPosition(loadCallback.chatAdapter, loadCallback.position);
        ChatAdapter.bindPlayingHolder(loadCallback.chatAdapter, loadCallback.holder);
        // getAdapterPosition is read when the task runs, so it can differ from the position
        // captured at download time if the list has moved.
        ChatAdapter.setLastPlayedPosition(loadCallback.chatAdapter, loadCallback.holder.getAdapterPosition());
        loadCallback.player.setIcon(ChatViewUtils.audioIconFor(loadCallback.position, loadCallback.selfSend));
        Context context = ChatAdapter.contextOf(loadCallback.chatAdapter);
        loadCallback.player.play(context,
                "file://" + downloader.getFilePath(), svgaView, null, ChatViewUtils.audioSvgaAsset(loadCallback.position, loadCallback.selfSend));
    }

}
