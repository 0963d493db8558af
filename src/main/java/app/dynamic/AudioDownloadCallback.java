/*
 * Handles the end of an audio download for one list row. When the path is non-empty, it looks up
 * that row's playback animation and audio icon and posts an AudioStartRunnable to the animation
 * view, so playback starts on the UI thread.
 */
package app.dynamic;

import android.text.TextUtils;

import audio.AudioPlayer;
import download.DownloadResponse;
import app.ui.adapter.BaseViewHolder;
import weex.WeexCallback;

import c.m.au.dynamiclist.R;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

/**
 * 音频下载完成后的回调处理
 *
 */
public class AudioDownloadCallback implements WeexCallback {
    public final DynamicAdapter adapter;
    public final BaseViewHolder holder;
    public final AudioPlayer audioPlayer;

    public AudioDownloadCallback(DynamicAdapter adapter, BaseViewHolder holder, AudioPlayer audioPlayer) {
        this.adapter = adapter;
        this.holder = holder;
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void weexCallback(String path, DownloadResponse response) {
        // A null or empty path means no local file is available, so nothing is posted and the row
        // stays idle.
        if (!TextUtils.isEmpty(path)) {
            SVGAImageView svgaView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            AnsenImageView audioImageView = (AnsenImageView) holder.findView(R.id.iv_audio);
            svgaView.post(new AudioStartRunnable(this, path, svgaView, audioImageView));
        }
    }
}
