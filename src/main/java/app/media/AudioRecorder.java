/*
 * Records microphone audio to AMR-NB files through one shared instance. A caller sets a directory
 * and an optional listener, then calls startRecording, which asks for microphone permission. Once
 * permission is granted, beginRecording writes to a fresh UUID-named file and starts a thread that
 * ticks every 100 ms while the volatile recording flag stays true. stopRecording reports the file
 * and elapsed time and resets the recorder for reuse. release frees the recorder and drops the
 * listener.
 */
package app.media;

import android.Manifest;
import android.media.MediaRecorder;
import android.util.Log;

import com.app.util.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import permission.PermissionCallback;
import permission.PermissionChecker;
import permission.PermissionItem;

/**
 * <P>语音录制采用单例模式 </P>
 */
public class AudioRecorder {

    private MediaRecorder recorder;
    private RecorderListener listener;
    /**
     * Volatile so the timer thread sees the flag cleared by stop or release on another thread and
     * leaves its loop.
     */
    private volatile boolean recording = false;
    /**
     * Kept after stop so onRecordStop can report it; the next beginRecording deletes this file.
     */
    private String filePath;
    private String audioDir;
    /**
     * Elapsed milliseconds counted by timer ticks, not read from the recorder; zeroed on start,
     * stop and release.
     */
    private long recordTime = 0;


    /**
     * 设置录音监听
     */
    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    /**
     * 单例模式
     */
    private static class AudioRecorderHolder {
        /**
         * Built when the holder class first loads, which happens on the first getInstance call.
         */
        private static AudioRecorder instance = new AudioRecorder();
    }

    public static AudioRecorder getInstance() {
        return AudioRecorderHolder.instance;
    }

    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Any exception in a tick is swallowed, so the loop only ends when recording turns
            // false.
            while (recording) {
                try {
                    Thread.sleep(100);
                    recordTime += 100;

                    if (listener != null) {
                        listener.onRecordTime(recordTime);
                        //传递音量
                        int amplitude = recorder.getMaxAmplitude();
                        if (recorder != null) {
                            // The raw amplitude is divided by 35 and capped at 200, e.g. 3500
                            // gives 100 and 32767 gives 200.
                            listener.onAmplitude(recordTime, Math.min(200, amplitude / 35));
                        }
                    }
                    MLog.e("AudioRecorderManager", "recorder time:" + recordTime);
                } catch (Exception ex) {
                }
            }
        }
    };

    /**
     * 初始化
     */
    private void initRecorder() {
        // release nulls the recorder, so the next start after a release builds a new one.
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
    }

    /**
     * 请求权限
     */
    private void requestPermissionAndStart() {
        List<PermissionItem> list = new ArrayList<>();
        list.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风录音", true));
        // On grant, recording starts before onPermissionResult(true), so the listener sees
        // onRecordStart or onRecordError first; denial paths report false without starting.
        PermissionChecker.getInstance().requestPermissions(10, "", list, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                beginRecording();
                if (listener != null) {
                    listener.onPermissionResult(true);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> permissions) {
                if (listener != null) {
                    listener.onPermissionResult(false);
                }
            }

            @Override
            public void onForceDenied(int requestCode) {
                if (listener != null) {
                    listener.onPermissionResult(false);

                }
            }
        });
    }

    /**
     * 释放
     */
    public void release() {
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);
            try {
                if (recording) {
                    recorder.stop();
                }
                // Clearing the flag ends the timer thread's loop.
                recording = false;
                recordTime = 0;
                recorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder = null;
        }
        // Cleared even when no recorder exists, so setListener must be called again after release.
        listener = null;
    }

    /**
     * 设置文件所在文件夹
     */
    public void setAudioDir(String audioDir) {
        this.audioDir = audioDir;
    }

    /**
     * 开始录制
     */
    public void startRecording() {
        // Without a directory the method only prints a stack trace and returns; the listener is
        // not told.
        if (audioDir == null) {
            try {
                throw new Exception("请先设置录音存放目录 setAudioDir");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        //请求权限
        requestPermissionAndStart();
    }

    /**
     * 删除录音
     */
    private void deleteFile() {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 停止
     */
    public void stopRecording() {
        try {
            if (recorder != null) {
                // stop runs only while recording, because MediaRecorder.stop throws if the
                // recorder was never started.
                if (recording) {
                    recorder.stop();
                }
                recording = false;
                recorder.reset();
                if (listener != null) {
                    // Reported before recordTime is zeroed so the listener receives the duration.
                    listener.onRecordStop(filePath, recordTime);
                }
                MLog.e("AudioRecorderManager", " stop recorder time:" + recordTime + " file:" + filePath);
                recordTime = 0;
            }
        } catch (Exception ex) {
            // On failure, state is cleared, a reset is attempted and onRecordError is sent instead
            // of onRecordStop.
            recording = false;
            recordTime = 0;
            try {
                if (recorder != null) {
                    recorder.reset();
                }
            } catch (Exception ignored) {
            }
            if (listener != null) {
                listener.onRecordError(ex.getMessage());
            }
        }
    }

    /**
     * 录制
     */
    private void beginRecording() {
        initRecorder();
        try {
            deleteFile();
            File dir = new File(audioDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //创建语音文件名
            recorder.reset();
            String name = UUID.randomUUID().toString() + ".amr";
            filePath = new File(dir, name).getAbsolutePath();
            recorder.setOutputFile(filePath);
            // The source is set before the format, and the format before the encoder, then prepare
            // runs before start, as MediaRecorder's state order requires.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recordTime = 0;
            recorder.start();
            if (listener != null) {
                listener.onRecordStart(filePath);
                listener.onRecordTime(recordTime);
                listener.onAmplitude(recordTime,0);
            }
            MLog.e("AudioRecorderManager", "start recorder time:" + recordTime + " file:" + filePath);
            // Set only after start succeeds, just before the thread launches, so the loop's first
            // check sees true.
            recording = true;
            new Thread(timerTask).start();
        } catch (Exception e) {
            // On any setup failure, recording stays false and no timer thread starts.
            Log.i("jdoe", "录音异常:" + e.toString());
            if (listener != null) {
                listener.onRecordError(e.getMessage());
            }
            e.printStackTrace();
        }

    }

    /**
     * onRecordTime and onAmplitude arrive on the timer thread at each tick, apart from the initial
     * zero values sent from beginRecording.
     */
    public interface RecorderListener {

        void onPermissionResult(boolean OK);

        void onRecordStart(String filePath);

        void onRecordError(String errorMsg);

        void onRecordTime(long time);

        void onRecordStop(String filePath, long recordTime);

        void onAmplitude(long currenTime, int amplitude);
    }

}
