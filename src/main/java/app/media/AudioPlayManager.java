/*
 * Plays one audio source at a time, from a URL or an asset, through a single shared MediaPlayer
 * guarded by a numeric priority. play checks the priority and hands the work to a background
 * executor, where startPlayback requests transient audio focus and prepares the source; onPrepared
 * then starts playback and a polling thread that reports position. Stop, completion, error and
 * release report to the PlayerListener set by the last accepted play call, and completion, error
 * and release lower the priority so later requests can play.
 */
package app.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import executor.AppExecutors;

/**
 * <P>语音播放,采用单例设计模式 </P>
 */
public class AudioPlayManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private MediaPlayer player;
    private AudioManager audioManager;
    //播放监听器
    private PlayerListener listener;
    //播放优先级
    private int state = 1;
    //当前播放音乐的url
    private String currentUrl = "";


    /**
     * 单例模式
     */
    private static class AudioPlayManagerHolder {
        private static AudioPlayManager instance = new AudioPlayManager();
    }

    public static AudioPlayManager getInstance() {
        return AudioPlayManagerHolder.instance;
    }


    private AudioPlayManager() {
    }

    /**
     * Runs on its own thread, reporting the position every 300 ms while the player is playing and
     * a listener is set; it ends once playback stops or the listener is cleared.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            try {
                while (player != null && player.isPlaying()) {
                    try {
                        if (listener != null) {
                            listener.onPlayTime(player.getCurrentPosition());
                            MLog.d("AudioPlayManager", "onPlayTime");
                            Thread.sleep(300);
                        } else {
                            break;
                        }

                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 根据url播放
     */
    public void play(String url, boolean looping, int state, PlayerListener listener) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        //判断级别
        if (state < this.state) {
            return;
        } else {
            this.state = state;
        }
        // The listener is replaced before the background task runs, so a stop triggered by this
        // call is reported to the new listener.
        this.listener = listener;

        final String finalUrl = url;
        final boolean finalLooping = looping;
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //同一个url正在播放时为停止播放
                if (TextUtils.equals(finalUrl, currentUrl) && isPlaying2()) {
                    stopPlayback();
                    return;
                }
                startPlayback(finalUrl, finalLooping);
            }
        });
    }

    /**
     * 从asset读取音频播放
     *
     * @param fileName asset下的文件名
     */
    public void playAsset(String fileName, boolean looping, int state) {
        play("asset://" + fileName, looping, state, null);
    }

    /**
     * 释放
     */
    public void release() {

        try {
            if (player != null) {
                player.reset();
                player.release();
                player = null;
            }
            if (null != audioManager) {
                audioManager.abandonAudioFocus(null);
            }

            if (listener != null) {
                listener.onPlayDestroy();
            }
            listener = null;
        } catch (Exception e) {
        }
        // Priority returns to 1 even if releasing the player threw.
        resetState();
    }

    public void setPriority(int state) {
        if (state < this.state) {
            return;
        }
        this.state = state;
    }

    /**
     * 初始化
     */
    private void initPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        }
        if (audioManager == null) {
            // Speakerphone routing is set only once, when the AudioManager is first fetched.
            audioManager = (AudioManager) RuntimeData.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
            if (null != audioManager) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);// 使用扬声器播放
            }
        }
    }

    /**
     * 判断是否锁定
     */
    public boolean isLocked() {
        return 3 == this.state;
    }

    /**
     * 播放音乐
     */
    private void startPlayback(String url, boolean looping) {
        initPlayer();
        try {
            if (player.isPlaying()) {
                stopPlayback();
            }
            player.reset();
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setOnCompletionListener(this);
            player.setLooping(looping);
            currentUrl = url;
            // Transient focus is requested for each playback. If it is refused, nothing is
            // prepared and the listener gets an error; any other result leaves the player
            // unprepared.
            int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                MLog.d("AudioPlayManager", "申请获取焦点成功");
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                if (url.startsWith("asset://")) {
                    String assetFile = url.substring("asset://".length());
                    AssetFileDescriptor descriptor = RuntimeData.getInstance().getContext().getAssets().openFd(assetFile);
                    player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                } else {
                    player.setDataSource(url);
                }
                // prepare blocks this executor thread until the source is ready.
                player.prepare();
            } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                if (listener != null) {
                    listener.onPlayError("没有权限");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing asset or unreachable URL, releases the player
            // entirely; the next play builds a new one through initPlayer.
            release();
        }
    }

    /**
     * 重置状态 允许优先级播放
     */
    public void resetState() {
        this.state = 1;
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();

                if (listener != null) {
                    listener.onPlayStop();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 当前是否播放中
     */
    public boolean isPlaying2() {
        try {
            if (player != null) {
                return player.isPlaying();
            }
        } catch (Exception ex) {
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        try {
            mp.reset();
        } catch (Exception e) {
        }
        // A locked priority of 3 survives completion, so lower-priority requests stay blocked
        // until resetState or release.
        if (this.state != 3) {//重置，允许优先级播放
            this.state = 1;
        }
        if (listener != null) {
            listener.onPlayComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (null != mp) {
            try {
                mp.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.state = 1;
        if (listener != null) {
            listener.onPlayError("播放出错 what :" + what + "; extra:" + extra);
        }

        // Returning false lets MediaPlayer go on to call onCompletion, so the listener also gets
        // onPlayComplete after this error.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            if (null != mp) {
                mp.start();
            }
            //传递播放进度
            if (progressTask != null) {
                // A new polling thread is started for each prepared playback.
                new Thread(progressTask).start();
            }

            if (listener != null) {
                listener.onPlayStart();
            }
        } catch (Exception e) {
        }
    }

    //播放监听器
    public interface PlayerListener {
        void onPlayStart();

        void onPlayError(String message);

        void onPlayComplete();

        void onPlayTime(long time);

        void onPlayStop();

        void onPlayDestroy();
    }

}
