/*
 * Records microphone audio to AMR-NB files with a single MediaRecorder, and gives callers a coarse
 * volume level while recording. getInstance creates one shared recorder bound to a save directory.
 * startRecording writes to a new randomly named file, stopRecording releases the recorder, and
 * clearRecording also deletes the last file. The recording flag ties these together:
 * getVolumeLevel reads amplitude only while it is true.
 */
package com.braletia.chatinput.voice;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.util.UUID;

public class VoiceRecorder {
    public static VoiceRecorder instance;
    public MediaRecorder recorder;
    public String saveDir;
    public String outputPath;
    public boolean recording = false;
    public RecordListener listener;

    /**
     * 获取单例
     */
    public static VoiceRecorder getInstance(String dir) {
        // The dir argument takes effect only on the first call; later calls return the existing
        // instance whatever dir they pass.
        if (instance == null) {
            synchronized (VoiceRecorder.class) {
                if (instance == null) {
                    instance = new VoiceRecorder(dir);
                }
            }
        }
        return instance;
    }

    public VoiceRecorder(String dir) {
        saveDir = dir;
    }

    /**
     * 清除录音
     */
    public void clearRecording() {
        // Stopping first releases the recorder before its output file is deleted.
        stopRecording();
        if (outputPath != null) {
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 停止录音并释放资源
     */
    public void stopRecording(){
        if(recorder != null){
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);
            // Errors from stop() are caught and only printed, so release() in finally still runs
            // and the field is cleared.
            try {
                recorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            } finally {
                recorder.release();
            }
            recorder = null;
        }
        recording = false;
    }

    /**
     * 设置录音监听事件
     */
    public void setRecordListener(RecordListener l) {
        listener = l;
    }

    /**
     * 开始录音
     */
    public void startRecording() {
        try {
            // Reset first so getVolumeLevel reports 1 if setup fails partway.
            recording = false;

            File file = new File(saveDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // 创建录音类
            recorder = new MediaRecorder();
            // 输出文件
            String fileName = UUID.randomUUID().toString() + ".amr";
            // A random UUID name keeps each recording from overwriting an earlier one in saveDir.
            outputPath = new File(file, fileName).getAbsolutePath();
            recorder.setOutputFile(outputPath);
            // 音频源
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 音频格式
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // 音频编码
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 准备录音
            recorder.prepare();
            // 开始录音
            recorder.start();
            recording = true;
            // onRecordFinish receives the new file path as soon as recording starts, not when it
            // stops.
            if (listener != null) {
                listener.onRecordFinish(outputPath);
            }
        } catch (Exception e) {
            Log.i("chatinput","录音异常:" + e.toString());
            if (listener != null) {
                listener.onRecordError(e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * 根据当前录入的音量大小，返回一个范围为（1~maxLevel）的等级
     *
     * @param maxLevel 最大的音量等级
     * @return 音量等级
     */
    public int getVolumeLevel(int maxLevel) {
        try {
            if (recording) {
                // getMaxAmplitude stays below 32768, so the result runs from 1 to maxLevel; for
                // example, with maxLevel 7 and amplitude 16384, 7*16384/32768 = 3, plus 1 gives 4.
                return (maxLevel * recorder.getMaxAmplitude() / 32768 + 1);
            }
        } catch (Exception e) {
        }
        return 1;
    }

    public interface RecordListener {
        void onRecordFinish(String path);
        void onRecordError(String message);
    }
}
