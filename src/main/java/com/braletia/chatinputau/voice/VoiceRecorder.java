/*
 * Records microphone audio into uniquely named AMR files under one directory through a shared
 * instance. startRecording builds and starts a MediaRecorder, then reports the file path or an
 * error to the listener. getVolume reads amplitude only while recording. release stops and frees
 * the recorder, and deleteRecording also removes the last file.
 */
package com.braletia.chatinputau.voice;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.util.UUID;

/**
 * 录音管理类
 */
public class VoiceRecorder {
    public static VoiceRecorder instance;
    public MediaRecorder recorder;
    public String saveDir;//保存语音的目录
    public String outputPath;//录音文件路径
    public boolean recording = false;
    public RecorderCallback listener;

    public interface RecorderCallback {
        void onPrepared(String outputPath);

        void onError(String errorMessage);
    }

    public void setListener(RecorderCallback listener) {
        this.listener = listener;
    }

    public VoiceRecorder(String saveDir) {
        this.saveDir = saveDir;
    }

    /**
     * Later calls return the existing instance and ignore their saveDir. The second null check
     * inside the lock keeps two racing threads from each constructing one.
     */
    public static VoiceRecorder getInstance(String saveDir) {
        if (null == instance) {
            synchronized (VoiceRecorder.class) {//并发
                if (null == instance) {
                    instance = new VoiceRecorder(saveDir);

                }
            }

        }
        return instance;
    }

    public void deleteRecording() {
        release();

        if (outputPath != null) {
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }

        }
    }

    public void release() {
        if (recorder != null) {
            // 去掉回调接口
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);
            try {
                // stop can throw when the recorder never started or captured nothing. The
                // exception is only printed, and the finally block frees the native recorder
                // either way.
                recorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                recorder.release();
            }
            // Clearing the field makes repeated calls no-ops.
            recorder = null;
        }
        recording = false;
    }

    public void startRecording() {

        try {
            // Cleared first so that, if any step below throws, getVolume returns its floor value.
            recording = false;
            File file = new File(saveDir);
            if (!file.exists()) {

                file.mkdirs();
            }
            recorder = new MediaRecorder();


            // A random UUID name keeps each recording from overwriting earlier ones.
            String filename = UUID.randomUUID().toString() + ".amr";
            outputPath = new File(file,filename).getAbsolutePath();
            recorder.setOutputFile(outputPath);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            recorder.prepare();
            recorder.start();
            recording = true;

            if(listener != null){
                listener.onPrepared(outputPath);
            }
        }catch(Exception e){
            Log.i("voicedemo","录音异常:"+e.toString());
            if(listener != null) {
                listener.onError(e.getMessage());
            }
            e.printStackTrace();

        }
    }

    /**
     * 获取音波大小
     */
    public int getVolume(int celi) {
        try {
            if (recording) {
                // Scales the 16-bit peak to 1..celi. For example, with celi 7 and amplitude 16384,
                // 7*16384/32768 = 3, plus 1 gives 4.
                return ((celi) * recorder.getMaxAmplitude()) / 32768 + 1;

            }
        } catch (Exception e) {
        }
        // Also returned when not recording or when reading the amplitude throws.
        return 1;
    }
}
