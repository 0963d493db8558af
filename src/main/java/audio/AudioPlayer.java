package audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.app.svga.SVGAImageView;
import com.app.util.MLog;

/**
 * 语音播放（语音消息、语音介绍、快捷语音）：MediaPlayer 播放本地 file:// 或网络地址；
 * 播放时图标选中、SVGA 动画循环播放，播完、出错或停止时还原
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";

    private MediaPlayer mediaPlayer;
    private Context context;
    private String url;
    private boolean looping;
    private boolean prepared;
    private boolean playing;
    private boolean paused;

    private SVGAImageView svgaView;
    private ImageView iconView;
    private String svgaAsset;
    // 不播放时 SVGA 控件上显示的图标
    private int iconResId;

    public AudioPlayer() {
    }

    /**
     * 播放 url，播放期间 svgaView 循环播 asset 动画、iconView 选中
     */
    public void play(Context context, String url, SVGAImageView svgaView, ImageView iconView, String asset) {
        stop();
        this.svgaView = svgaView;
        this.iconView = iconView;
        this.svgaAsset = asset;
        start(context, url, false);
    }

    public void playSvga(Context context, String url, SVGAImageView svgaView, ImageView iconView, String asset) {
        play(context, url, svgaView, iconView, asset);
    }

    public void playWithAnimation(Context context, String url, SVGAImageView svgaView, ImageView iconView, String asset) {
        play(context, url, svgaView, iconView, asset);
    }

    /**
     * 播放 url，播放期间 iconView 选中（图标是帧动画时一并播放）；toggle 为 true 时再点正在播放的同一条则停止
     */
    public void play(Context context, String url, ImageView iconView, boolean looping, boolean toggle) {
        boolean same = TextUtils.equals(url, this.url) && iconView == this.iconView;
        if (toggle && same && playing) {
            stop();
            return;
        }
        stop();
        this.svgaView = null;
        this.iconView = iconView;
        this.svgaAsset = null;
        start(context, url, looping);
    }

    /**
     * 从头重播当前这一条
     */
    public void play() {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        stop();
        start(context, url, looping);
    }

    public void setIcon(int resId) {
        this.iconResId = resId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void pause() {
        if (mediaPlayer != null && prepared && playing) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                MLog.e(TAG, "pause: " + e.getMessage());
            }
            paused = true;
            if (svgaView != null) {
                svgaView.pauseAnimation();
            }
        }
    }

    public void resume() {
        if (mediaPlayer != null && prepared && playing) {
            if (paused) {
                try {
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                    MLog.e(TAG, "resume: " + e.getMessage());
                }
                paused = false;
                if (svgaView != null) {
                    svgaView.startAnimation();
                }
            } else {
                showPlaying();
            }
        }
    }

    /**
     * 按当前播放状态重新设置图标与动画（列表项重新显示时）
     */
    public void refreshPlayState() {
        if (playing) {
            showPlaying();
        } else {
            showStopped();
        }
    }

    /**
     * 停止播放并还原图标与动画，保留当前这一条以便重播
     */
    public void stop() {
        boolean wasActive = mediaPlayer != null;
        releasePlayer();
        if (wasActive) {
            showStopped();
        }
    }

    /**
     * 停止并清掉当前这一条与绑定的控件
     */
    public void reset() {
        stop();
        url = null;
        svgaView = null;
        iconView = null;
        svgaAsset = null;
    }

    public void release() {
        reset();
        context = null;
    }

    private void start(Context context, String url, boolean looping) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        this.context = context.getApplicationContext();
        this.url = url;
        this.looping = looping;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        playing = true;
        showPlaying();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            player.setLooping(looping);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != mediaPlayer) {
                        return;
                    }
                    prepared = true;
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp == mediaPlayer && !mp.isLooping()) {
                        stop();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    MLog.e(TAG, "play error what:" + what + " extra:" + extra);
                    if (mp == mediaPlayer) {
                        stop();
                    }
                    return true;
                }
            });
            player.setDataSource(this.context, Uri.parse(url));
            player.prepareAsync();
        } catch (Exception e) {
            MLog.e(TAG, "play " + url + ": " + e.getMessage());
            stop();
        }
    }

    private void releasePlayer() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        playing = false;
        paused = false;
        if (player != null) {
            try {
                player.setOnPreparedListener(null);
                player.setOnCompletionListener(null);
                player.setOnErrorListener(null);
                player.stop();
            } catch (IllegalStateException e) {
                // 还没准备好时 stop 会抛出，直接释放
            }
            player.release();
        }
    }

    private void showPlaying() {
        if (iconView != null) {
            iconView.setSelected(true);
            if (iconView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) iconView.getDrawable()).start();
            }
        }
        if (svgaView != null && !TextUtils.isEmpty(svgaAsset)) {
            svgaView.setVisibility(View.VISIBLE);
            svgaView.setTag(svgaAsset);
            svgaView.setLoops(0);
            if (!paused) {
                svgaView.loadSource(svgaAsset);
            }
        }
    }

    private void showStopped() {
        if (iconView != null) {
            iconView.setSelected(false);
            if (iconView.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable animation = (AnimationDrawable) iconView.getDrawable();
                animation.stop();
                animation.selectDrawable(0);
            }
        }
        if (svgaView != null) {
            svgaView.stopAnimation(true);
            svgaView.setTag(null);
            if (iconResId != 0) {
                svgaView.setImageResource(iconResId);
            }
        }
    }
}
