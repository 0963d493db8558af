package com.app.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * 通话提示音：播放 assets 里的音频；循环播放的呼叫音期间处于“通话级别”
 */
public class SoundManager {
    private static final int LEVEL_NONE = 0;
    private static final int LEVEL_CALL = 1;
    private static SoundManager instance;
    private MediaPlayer player;
    private int level = LEVEL_NONE;

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * @param path       assets 下的路径
     * @param loop       是否循环（呼叫音）
     * @param streamType AudioManager.STREAM_*
     */
    public synchronized void playAssetsAudio(Context context, String path, boolean loop, int streamType) {
        if (context == null) {
            return;
        }
        stopPlay();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try (AssetFileDescriptor afd = context.getAssets().openFd(path)) {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
            mediaPlayer.setLooping(loop);
            mediaPlayer.prepare();
            mediaPlayer.start();
            player = mediaPlayer;
            if (loop) {
                level = LEVEL_CALL;
            }
        } catch (Exception e) {
            MLog.e("SoundManager", "play " + path + " " + e.getMessage());
            mediaPlayer.release();
        }
    }

    public synchronized void stopPlay() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                MLog.e("SoundManager", "stop " + e.getMessage());
            }
            player.release();
            player = null;
        }
    }

    /**
     * 是否处于通话级别（呼叫音响起后到通话结束前）
     */
    public boolean isCallLevel() {
        return level == LEVEL_CALL;
    }

    /**
     * 通话界面显示，进入通话级别
     */
    public void activate() {
        level = LEVEL_CALL;
    }

    /**
     * 通话结束，回到普通级别
     */
    public void resetLevel() {
        level = LEVEL_NONE;
    }
}
