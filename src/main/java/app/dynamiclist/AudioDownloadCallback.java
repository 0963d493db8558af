/*
 * Connects a finished audio download to playback. When the download reports a non-empty local
 * path, it looks up the row's SVGA animation view and audio icon and posts an AudioPlayRunnable
 * onto the SVGA view, carrying this callback's adapter, holder and player.
 */
package app.dynamiclist;

import android.text.TextUtils;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.module.dynamiclist.R;

import app.ui.adapter.BaseViewHolder;

import download.DownloadResponse;

import audio.AudioPlayer;

import weex.WeexCallback;

public class AudioDownloadCallback implements WeexCallback {

    public final BaseViewHolder holder;
    public final AudioPlayer audioPlayer;
    public final DynamicAdapter adapter;

    public AudioDownloadCallback(DynamicAdapter adapter, BaseViewHolder holder, AudioPlayer audioPlayer) {
        this.adapter = adapter;
        this.holder = holder;
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void weexCallback(String url, DownloadResponse downloadResponse) {
        // An empty path means there is no file to play, so no views are looked up and nothing is
        // posted.
        if (TextUtils.isEmpty(url)) return;
        SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
        AnsenImageView imageView = (AnsenImageView) holder.findView(R.id.iv_audio);
        svgaImageView.post(new AudioPlayRunnable(this, url, svgaImageView, imageView));
    }


}
