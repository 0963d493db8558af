/*
 * Receives the result of an audio download for one quick-reply row. When that result is a
 * non-empty path, it hands playback to PlayAnimationTask, which is posted on the row's animation
 * view.
 */
package quickreply;

import android.text.TextUtils;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

import app.ui.adapter.BaseViewHolder;
import audio.AudioPlayer;
import weex.WeexCallback;
import download.DownloadResponse;

import k.i.w.i.m.quickreply.R;

public class AudioDownloadCallback implements WeexCallback {

    public final AudioQuickReplyAdapter adapter;
    public final BaseViewHolder holder;
    public final AudioPlayer audioPlayer;

    public AudioDownloadCallback(AudioQuickReplyAdapter adapter, BaseViewHolder holder, AudioPlayer audioPlayer) {
        this.adapter = adapter;
        this.holder = holder;
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void weexCallback(String jsonResult, DownloadResponse res) {
        // A null or empty result skips playback and leaves every view untouched.
        if (!TextUtils.isEmpty(jsonResult)) {
            // Both views come from the row that started the download, not from the row that is
            // playing now.
            SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            AnsenImageView imageView = (AnsenImageView) holder.findView(R.id.iv_audio);
            //确保在UI线程中操作SVGAImageView以及AnsenImageView
            svgaImageView.post(new PlayAnimationTask(this, jsonResult, svgaImageView, imageView));
        }
    }
}
