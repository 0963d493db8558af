package com.bravatro.kiwi.view;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.util.MLog;
import com.bravatro.kiwi.R;

import java.io.File;
import java.util.List;

import app.media.AudioRecorder;
import audio.AudioPlayer;
import permission.PermissionCallback;
import permission.PermissionChecker;
import permission.PermissionItem;
import permission.PermissionRequester;
import voice.VoiceRecordListener;

/**
 * 录一段语音（发动态、快捷语音回复）：点录音键开始，再点结束；不足最短时长作废，到最长时长自动结束；
 * 录好后可试听、删除。状态通过 VoiceRecordListener 回调
 */
public class VoiceRecordView extends LinearLayout {
    private static final String TAG = "VoiceRecordView";
    private static final int DEFAULT_MIN_TIME = 3000;
    private static final int DEFAULT_MAX_TIME = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VoiceRecordListener voiceListener;
    private AudioPlayer player;

    private TextView timeView;
    private ImageView recordButton;
    private ImageView playButton;
    private ImageView deleteButton;
    private TextView bottomTipView;

    private boolean showTime = true;
    private boolean canPlay = true;
    private boolean canDelete = true;

    private int minAudioTime = DEFAULT_MIN_TIME;
    private int maxAudioTime = DEFAULT_MAX_TIME;

    private boolean recording;
    private boolean starting;
    private long startTime;
    private long recordingTime;
    private String recordingFilePath;

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            recordingTime = SystemClock.elapsedRealtime() - startTime;
            updateViews();
            if (recordingTime >= maxAudioTime) {
                recordingTime = maxAudioTime;
                finishByUser();
                return;
            }
            handler.postDelayed(this, 200);
        }
    };

    public VoiceRecordView(Context context) {
        this(context, null);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_voice_record, this, true);
        timeView = findViewById(R.id.tv_record_time);
        recordButton = findViewById(R.id.iv_record);
        playButton = findViewById(R.id.iv_play);
        deleteButton = findViewById(R.id.iv_delete);
        bottomTipView = findViewById(R.id.tv_bottom_tip);
        recordButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        updateViews();
    }

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_record) {
                if (recording) {
                    finishByUser();
                } else {
                    startByUser();
                }
            } else if (v.getId() == R.id.iv_play) {
                playRecording();
            } else if (v.getId() == R.id.iv_delete) {
                deleteRecording();
            }
        }
    };

    public void setVoiceListener(VoiceRecordListener listener) {
        this.voiceListener = listener;
    }

    /**
     * 是否显示录音时长、能否试听、能否删除
     */
    public void configure(boolean showTime, boolean canPlay, boolean canDelete) {
        this.showTime = showTime;
        this.canPlay = canPlay;
        this.canDelete = canDelete;
        updateViews();
    }

    public void setBottomTipText(String text) {
        bottomTipView.setText(text);
        bottomTipView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setBottomTipTextColor(int color) {
        bottomTipView.setTextColor(color);
    }

    public void setBottomTipTextSize(int sp) {
        bottomTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * 最长录音时长（毫秒）
     */
    public void setMaxAudioTime(int maxAudioTime) {
        if (maxAudioTime > 0) {
            this.maxAudioTime = maxAudioTime;
        }
    }

    /**
     * 最短录音时长（毫秒）
     */
    public void setMinAudioTime(int minAudioTime) {
        if (minAudioTime >= 0) {
            this.minAudioTime = minAudioTime;
        }
    }

    /**
     * 最短录音时长（毫秒）
     */
    public int getShortTime() {
        return minAudioTime;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 已录好一段（录音已停）
     */
    public boolean hasRecording() {
        return !recording && !TextUtils.isEmpty(recordingFilePath) && recordingTime > 0;
    }

    public boolean hasRecordedVoice() {
        return hasRecording();
    }

    public boolean isRecordPaused() {
        return hasRecording();
    }

    public String getRecordingFilePath() {
        return recordingFilePath == null ? "" : recordingFilePath;
    }

    /**
     * 录音时长（毫秒）
     */
    public long getRecordingTime() {
        return recordingTime;
    }

    /**
     * 停止录音并保留录好的文件（不回调），调用方自己取路径与时长
     */
    public void stopRecording() {
        if (!recording && !starting) {
            return;
        }
        stopRecorder();
        updateViews();
    }

    public void stopRecord() {
        stopRecording();
    }

    public void finishRecording() {
        stopRecording();
    }

    public void pauseRecording() {
        stopRecording();
    }

    /**
     * 回到未录状态（不删文件，文件可能正在上传）
     */
    public void reset() {
        stopRecording();
        stopPlaying();
        recordingFilePath = null;
        recordingTime = 0;
        updateViews();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (recording || starting) {
            stopRecorder();
        }
        AudioRecorder.getInstance().setListener(null);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void startByUser() {
        if (voiceListener != null && !voiceListener.canStartRecord()) {
            return;
        }
        if (voiceListener != null && voiceListener.checkPermission()) {
            return;
        }
        if (!PermissionChecker.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO)) {
            PermissionRequester.getInstance().requestRecordAudio(new PermissionCallback() {
                @Override
                public void onPermissionsGranted(int requestCode) {
                    startRecorder();
                }

                @Override
                public void onForceDenied(int requestCode) {
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedList) {
                }
            }, true);
            return;
        }
        startRecorder();
    }

    private void startRecorder() {
        stopPlaying();
        recordingFilePath = null;
        recordingTime = 0;
        starting = true;
        File dir = new File(getContext().getCacheDir(), "voice");
        app.media.AudioPlayer.getInstance().startRecording(dir.getAbsolutePath(), recorderListener);
    }

    private void stopRecorder() {
        boolean wasRecording = recording;
        recording = false;
        starting = false;
        handler.removeCallbacks(tickTask);
        if (wasRecording) {
            recordingTime = Math.min(SystemClock.elapsedRealtime() - startTime, maxAudioTime);
        }
        AudioRecorder.getInstance().setListener(null);
        app.media.AudioPlayer.getInstance().stopRecording();
    }

    /**
     * 用户点结束或到了最长时长：不足最短时长作废，否则回调录好的文件
     */
    private void finishByUser() {
        stopRecorder();
        if (recordingTime < minAudioTime) {
            deleteFile(recordingFilePath);
            recordingFilePath = null;
            recordingTime = 0;
            updateViews();
            if (voiceListener != null) {
                voiceListener.onRecordTooShort(minAudioTime / 1000);
            }
            return;
        }
        updateViews();
        if (voiceListener != null) {
            voiceListener.onRecordSaved(recordingFilePath);
            voiceListener.onRecordFinished(recordingFilePath, recordingTime / 1000);
        }
    }

    private void playRecording() {
        if (!hasRecording()) {
            return;
        }
        if (player == null) {
            player = new AudioPlayer();
        }
        player.play(getContext(), "file://" + recordingFilePath, playButton, false, true);
    }

    private void stopPlaying() {
        if (player != null) {
            player.stop();
        }
    }

    private void deleteRecording() {
        if (recording) {
            return;
        }
        stopPlaying();
        deleteFile(recordingFilePath);
        recordingFilePath = null;
        recordingTime = 0;
        updateViews();
        if (voiceListener != null) {
            voiceListener.onRecordReset();
        }
    }

    private void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                MLog.e(TAG, "删除录音失败 " + path);
            }
        }
    }

    private void updateViews() {
        boolean recorded = hasRecording();
        recordButton.setSelected(recording);
        timeView.setVisibility(showTime && (recording || recorded) ? VISIBLE : INVISIBLE);
        timeView.setText(recordingTime / 1000 + "s");
        playButton.setVisibility(canPlay && recorded ? VISIBLE : GONE);
        deleteButton.setVisibility(canDelete && recorded ? VISIBLE : GONE);
    }

    private final AudioRecorder.RecorderListener recorderListener = new AudioRecorder.RecorderListener() {
        @Override
        public void onPermissionResult(final boolean ok) {
            if (!ok) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        starting = false;
                        updateViews();
                    }
                });
            }
        }

        @Override
        public void onRecordStart(final String filePath) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!starting) {
                        return;
                    }
                    starting = false;
                    recording = true;
                    recordingFilePath = filePath;
                    startTime = SystemClock.elapsedRealtime();
                    recordingTime = 0;
                    updateViews();
                    handler.postDelayed(tickTask, 200);
                    if (voiceListener != null) {
                        voiceListener.onRecordStart();
                    }
                }
            });
        }

        @Override
        public void onRecordError(final String errorMsg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MLog.e(TAG, "录音出错 " + errorMsg);
                    stopRecorder();
                    recordingFilePath = null;
                    recordingTime = 0;
                    updateViews();
                    if (voiceListener != null) {
                        voiceListener.onRecordError(errorMsg);
                    }
                }
            });
        }

        @Override
        public void onRecordTime(long time) {
        }

        @Override
        public void onRecordStop(String filePath, long recordTime) {
        }

        @Override
        public void onAmplitude(long currentTime, int amplitude) {
        }
    };
}
