package app.chat.ui;

import c.m.chat.R;

import download.AudioDownloader;
import audio.AudioPlayer;
import app.chat.widget.ChatViewUtils;
import app.ui.adapter.BaseViewHolder;

import com.app.model.net.RequestDataCallback;
import com.app.svga.SVGAImageView;

/**
 * 语音消息下载好后：播放并放贵族语音动画
 */
public class SvgaLoadCallback extends RequestDataCallback<AudioDownloader> {
    final ChatAdapter chatAdapter;
    final BaseViewHolder holder;
    final boolean selfSend;
    final int nobleLevel;
    final AudioPlayer player;

    public SvgaLoadCallback(ChatAdapter adapter, BaseViewHolder holder, boolean selfSend, int nobleLevel, AudioPlayer player) {
        super();
        this.chatAdapter = adapter;
        this.holder = holder;
        this.selfSend = selfSend;
        this.nobleLevel = nobleLevel;
        this.player = player;
    }

    @Override
    public void dataCallback(final AudioDownloader downloader) {
        if (downloader == null || !downloader.isSuccess() || player == null || chatAdapter.context6 == null) {
            return;
        }
        final SVGAImageView svgaView = holder.findView(R.id.svga_audio_play);
        if (svgaView == null) {
            return;
        }
        svgaView.post(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter.context6 == null) {
                    return;
                }
                chatAdapter.holder = holder;
                chatAdapter.playingPosition = holder.getAdapterPosition();
                svgaView.setTag(ChatViewUtils.audioSvgaAsset(nobleLevel, selfSend));
                player.setIcon(ChatViewUtils.audioIconFor(nobleLevel, selfSend));
                player.play(chatAdapter.context6, "file://" + downloader.getFilePath(), svgaView, null,
                        ChatViewUtils.audioSvgaAsset(nobleLevel, selfSend));
            }
        });
    }
}
