/*
 * Facade that routes playback to the AudioPlayManager singleton and recording to the AudioRecorder
 * singleton, holding no state of its own.
 */
package app.media;

/**
 * <P>音频录制播放管理 </P>
 */
public class AudioPlayer {

    /**
     * 单例模式
     */
    private static class AudioPlayerHolder {
        private static AudioPlayer instance = new AudioPlayer();
    }

    public static AudioPlayer getInstance() {
        return AudioPlayerHolder.instance;
    }

    private AudioPlayer() {
    }

    /**
     * 释放
     */
    public void release() {
        getPlayer().release();
    }

    public boolean isPlaying() {
        return getPlayer().isPlaying2();
    }

    /**
     * 播放asset目录音频
     */
    public void playAsset(String fileName, boolean looping, int priority) {
        // The priority passed here can raise the gate that later ordinary play calls must meet.
        getPlayer().playAsset(fileName, looping, priority);
    }

    /**
     * 播放
     */
    public void play(String uri, AudioPlayManager.PlayerListener listener) {
        playLooping(uri, false, listener);
    }

    /**
     * 播放
     */
    public void playLooping(String uri, boolean looping, AudioPlayManager.PlayerListener listener) {
        // Ordinary playback uses priority 1, the lowest, so it is refused while a higher priority
        // set through playAsset or setPriority is active.
        getPlayer().play(uri, looping, 1, listener);
    }

    /**
     * 获取播放器
     */
    public AudioPlayManager getPlayer() {
        return AudioPlayManager.getInstance();
    }

    public void stop() {
        getPlayer().stopPlayback();
    }

    /**
     * 开始录制
     */
    public void startRecording(String audioDir, AudioRecorder.RecorderListener listener) {
        // The directory and listener are set before recording starts, so the recorder uses them
        // for this session.
        AudioRecorder.getInstance().setAudioDir(audioDir);
        AudioRecorder.getInstance().setListener(listener);
        AudioRecorder.getInstance().startRecording();
    }

    /**
     * 取消录制
     */
    public void cancelRecording() {
        // Cancelling releases the recorder rather than stopping it.
        AudioRecorder.getInstance().release();
    }

    /**
     * 停止录制
     */
    public void stopRecording() {
        AudioRecorder.getInstance().stopRecording();
    }



}
