package com.app.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.protocol.bean.LocalMusic;

import java.util.ArrayList;
import java.util.List;

import app.manager.VideoManager;
import app.rtc.AgoraStatusExtra;
import app.rtc.AgoraStatusListener;
import app.rtc.AudioMixingConfig;

/**
 * 语音房伴奏：本人选的本机音乐列表（按用户存起来，最多 10 首），通过声网混音播放；
 * 顺序循环时一首播完接着播下一首，单曲循环时一直重复当前这首
 */
public class MusicManageUtil implements AgoraStatusListener {
    public static final Companion Companion = new Companion();

    // 声网回调里混音状态变化的事件
    private static final int EVENT_AUDIO_MIXING_STATE = 56;
    // 声网混音状态
    private static final int STATE_PLAYING = 710;
    private static final int STATE_PAUSED = 711;
    private static final int STATE_STOPPED = 713;
    private static final int STATE_FAILED = 714;
    // 声网混音状态变化的原因
    private static final String REASON_ALL_LOOPS_COMPLETED = "723";
    private static final String REASON_STARTED_BY_USER = "720";
    private static final String REASON_STOPPED_BY_USER = "724";
    private static final String REASON_PAUSED_BY_USER = "725";
    private static final String REASON_RESUMED_BY_USER = "726";
    private static final String SP_KEY = "_MUSIC_DATA";

    private static MusicManageUtil instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<LocalMusic> localMusics = new ArrayList<>();
    private LocalMusic playingMusic;
    private int playingMusicPosition = -1;
    private int volume = 100;
    private boolean orderCycle = true;
    private int currentState;
    private String currentReason = "";
    private AudioStatusChange callback;

    public static final class Companion {
        private Companion() {
        }

        public synchronized MusicManageUtil getInstance() {
            if (instance == null) {
                instance = new MusicManageUtil();
            }
            return instance;
        }
    }

    /**
     * 接收声网的混音状态
     */
    public void registerListener() {
        VideoManager.getInstance().registerCallback(MusicManageUtil.class, this);
    }

    public void setCallback(AudioStatusChange callback) {
        this.callback = callback;
    }

    public List<LocalMusic> getLocalMusics() {
        return localMusics;
    }

    /**
     * 当前列表的副本
     */
    public List<LocalMusic> getMusics() {
        return new ArrayList<>(localMusics);
    }

    public void setLocalMusics(List<LocalMusic> musics) {
        localMusics = musics == null ? new ArrayList<LocalMusic>() : new ArrayList<>(musics);
        if (callback != null) {
            callback.onMusicListChange(localMusics);
        }
    }

    /**
     * 存下当前用户的列表
     */
    public void putMusicToSP() {
        SPManager.getInstance().putString(SPUtilKeyManage.getUserKey(SP_KEY), JSON.toJSONString(localMusics));
    }

    /**
     * 读出当前用户存下的列表
     */
    public List<LocalMusic> getMusicFormSP() {
        String json = SPManager.getInstance().getString(SPUtilKeyManage.getUserKey(SP_KEY));
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<LocalMusic> list = JSON.parseArray(json, LocalMusic.class);
            return list == null ? new ArrayList<LocalMusic>() : list;
        } catch (Exception e) {
            MLog.e("MusicManageUtil", "getMusicFormSP " + e.getMessage());
            return new ArrayList<>();
        }
    }

    public LocalMusic getPlayingMusic() {
        return playingMusic;
    }

    public int getPlayingMusicPosition() {
        return playingMusicPosition;
    }

    public void setPlayingMusicPosition(int position) {
        this.playingMusicPosition = position;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isOrderCycle() {
        return orderCycle;
    }

    public void setOrderCycle() {
        orderCycle = true;
    }

    public void setSingleCycle() {
        orderCycle = false;
    }

    public int getCurrentState() {
        return currentState;
    }

    public String getCurrentReason() {
        return currentReason;
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return currentState == STATE_PAUSED;
    }

    public void playMusic(LocalMusic music) {
        if (music == null || TextUtils.isEmpty(music.getPath())) {
            return;
        }
        playingMusic = music;
        playingMusicPosition = indexOf(music);
        // 单曲循环一直重复（-1），顺序循环播一遍
        VideoManager.getInstance().startMixing(new AudioMixingConfig(music.getPath(), orderCycle ? 1 : -1));
        VideoManager.getInstance().adjustMixingVolume(volume);
        onMixingState(STATE_PLAYING, REASON_STARTED_BY_USER);
    }

    public void pauseMusic() {
        VideoManager.getInstance().pauseMixing();
        onMixingState(STATE_PAUSED, REASON_PAUSED_BY_USER);
    }

    public void resumeMusic() {
        VideoManager.getInstance().resumeMixing();
        onMixingState(STATE_PLAYING, REASON_RESUMED_BY_USER);
    }

    public void stopMusic() {
        VideoManager.getInstance().stopMixing();
        playingMusic = null;
        playingMusicPosition = -1;
        onMixingState(STATE_STOPPED, REASON_STOPPED_BY_USER);
    }

    /**
     * 离开语音房：停止伴奏
     */
    public void release() {
        if (playingMusic != null || currentState == STATE_PLAYING || currentState == STATE_PAUSED) {
            stopMusic();
        }
    }

    @Override
    public void agoraStatus(final int action, final int code, final String payload) {
        if (action != EVENT_AUDIO_MIXING_STATE) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onMixingState(code, payload);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onMixingState(code, payload);
                }
            });
        }
    }

    @Override
    public void agoraStatus(int action, int code, String payload, AgoraStatusExtra extra) {
        agoraStatus(action, code, payload);
    }

    private void onMixingState(int state, String reason) {
        currentState = state;
        currentReason = reason == null ? "" : reason;
        switch (state) {
            case STATE_PLAYING:
                if (callback != null) {
                    callback.onMusicPlay(VideoManager.getInstance().getMixingPosition(), VideoManager.getInstance().getMixingDuration());
                }
                break;
            case STATE_PAUSED:
                if (callback != null) {
                    callback.onMusicPaused();
                }
                break;
            case STATE_STOPPED:
                if (REASON_ALL_LOOPS_COMPLETED.equals(currentReason) && playingMusic != null && !localMusics.isEmpty()) {
                    playNext();
                } else if (callback != null) {
                    callback.onMusicStop(playingMusic == null);
                }
                break;
            case STATE_FAILED:
                playingMusic = null;
                playingMusicPosition = -1;
                if (callback != null) {
                    callback.onMusicError();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 一首播完：顺序循环播下一首（到末尾回到第一首），单曲循环重播这首
     */
    private void playNext() {
        int index = indexOf(playingMusic);
        int next = orderCycle ? (index + 1) % localMusics.size() : Math.max(index, 0);
        if (callback != null) {
            callback.onAutoPlay(next);
        }
        playMusic(localMusics.get(next));
    }

    private int indexOf(LocalMusic music) {
        for (int i = 0; i < localMusics.size(); i++) {
            if (TextUtils.equals(localMusics.get(i).getPath(), music.getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 播放状态的回调
     */
    public interface AudioStatusChange {

        /**
         * 自动播到列表的第 position 首
         */
        void onAutoPlay(int position);

        void onMusicError();

        void onMusicListChange(List<LocalMusic> list);

        void onMusicPaused();

        /**
         * @param currentPosition 已播放（毫秒）
         * @param duration        总时长（毫秒）
         */
        void onMusicPlay(int currentPosition, int duration);

        /**
         * @param isReset 是否已没有在播的歌（界面回到初始）
         */
        void onMusicStop(boolean isReset);

        final class DefaultImpls {
            private DefaultImpls() {
            }

            public static void onAutoPlay(AudioStatusChange $this, int position) {
            }

            public static void onMusicListChange(AudioStatusChange $this, List<LocalMusic> list) {
            }
        }
    }
}
