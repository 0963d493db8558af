/*
 * A hold-to-record button. A long press checks the listener, takes transient audio focus and
 * starts the recorder. The recorder's onRecordFinish callback posts FINISH_RECORDING, which sets
 * recording and starts a timer thread. That thread posts volume, warning and limit messages back
 * to the handler. Touch events move state between normal, recording and cancel, and on release
 * choose finish, cancel or too-short. recording and recordDuration are shared between the timer
 * thread and the handler. init must run before any touch is handled.
 */
package com.braletia.chatinput.voice;

import voiceui.RecordPopup;
import voice.VoiceRecordListener;
import executor.AppExecutors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.braletia.chatinput.R;

/**
 * 录音按钮
 */
public class VoiceButton extends AppCompatButton implements VoiceRecorder.RecordListener {

    /**
     * The three STATE_ values are stored in state through setState. The remaining values are used
     * only as Handler message codes.
     */
    static final int STATE_NORMAL = 100001;//默认
    static final int STATE_RECORDING = 100002;//正常录音
    static final int STATE_CANCEL = 100003;//上滑取消
    static final int FINISH_RECORDING = 100004;//录音准备完成
    static final int START_RECORDING = 100009;//申请权限后的试录音
    static final int MSG_VOLUME_CHANGED = 100005;//刷新音量
    static final int RECORD_WARNING_50 = 100008;//时间剩余10秒
    static final int RECORD_FINISH_60 = 100007;//录音结束
    static final int MSG_DISMISS_MIC = 100006;//删除录音的麦克

    //状态变量，记录当前状态
    public int state = STATE_NORMAL;
    /**
     * Set in init and null before it, which is why resetState checks it.
     */
    public AudioManager audioManager;
    /**
     * Set only when requestAudioFocus is granted. A release while it is false just resets.
     */
    public boolean focusGranted = false;
    /**
     * Set by FINISH_RECORDING and cleared by resetState. It is the loop condition of the timer
     * thread, so clearing it ends that thread.
     */
    public boolean recording = false;
    public VoiceRecorder recorder;
    public RecordPopup popup;
    public String voiceSaveDir;//存放录音文件的文件夹地址
    /**
     * Milliseconds, advanced by 100 per timer tick. It is zeroed in resetState and again before
     * each focus request.
     */
    public long recordDuration;//录音时长
    public String recordPath; // 录音路径
    /**
     * Until init sets this, onTouchEvent consumes every touch without passing it on.
     */
    public boolean initialized = false;//是否有初始化
    public int recordType = 1;//录音类型
    /**
     * 录音事件监听器
     */
    public VoiceRecordListener voiceListener;

    public VoiceButton(Context context) {
        this(context, null);
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.shape_voice_button_bg);
        setText(R.string.press_record);

    }

    /**
     * Returning true consumes the long click in every path. Recording starts only if
     * canStartRecord allows it and checkPermission does not return true.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            Log.i("chatinput", "长按录音 是否需要请求权限");
            if (voiceListener != null && !voiceListener.canStartRecord()) {
                return true;
            }
            if(voiceListener != null && voiceListener.checkPermission()) {
                return true;
            }
            requestAudioFocusAndRecord();
            return true;
        }
    };

    /**
     * Each tick adds 100 ms and posts one message: up to 50000 ms a volume refresh, 50100 to 59900
     * a warning, from 60000 the limit message. The limit message repeats every tick until
     * recording is cleared. An interrupt is only printed and the loop continues.
     */
    public Runnable durationRunnable = new Runnable() {
        @Override
        public void run() {
            while (recording) {
                try {
                    //录音计时
                    Thread.sleep(100);
                    recordDuration += 100;
                    if (recordDuration <= 50 * 1000) {//50秒内刷新音量
                        handler.sendEmptyMessage(MSG_VOLUME_CHANGED);
                    } else if (recordDuration > 50 * 1000 && recordDuration < 60 * 1000) {//最后10秒
                        handler.sendEmptyMessage(RECORD_WARNING_50);
                    } else if (recordDuration >= 60 * 1000) {
                        handler.sendEmptyMessage(RECORD_FINISH_60);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The popup is shown only when no permission step is pending. Saving the flag
                // makes needsRecordPermission false on later presses.
                case FINISH_RECORDING:
                    Log.i("chatinput", "准备录音");
                    recording = true;
                    Log.i("chatinput", "hasRecordPermission:" + needsRecordPermission());
                    if (!needsRecordPermission()) {
                        Log.i("chatinput", "isRecording:" + recording);
                        popup.show();
                    }
                    savePrefBoolean("record_Request_Permission", true);//标记 已经请求过录音权限了
                    new Thread(durationRunnable).start();
                    break;
                case MSG_VOLUME_CHANGED:
                    if (popup != null && recorder != null) {
                        popup.updateVolume(recorder.getVolumeLevel(7));
                    }
                    break;
                case MSG_DISMISS_MIC:
                    popup.dismiss();
                    break;

                //录音达到60秒的情况
                case RECORD_FINISH_60:
                    // At the limit, finishing happens only in the recording state. If the finger
                    // has slid into cancel, the repeated messages do nothing until release.
                    if (state == STATE_RECORDING) {
                        popup.dismiss();
                        recorder.stopRecording();
                        //录音完成
                        if (voiceListener != null) {
                            voiceListener.onRecordFinished(recordPath, recordDuration);
                        }
                        resetState();
                    }
                    break;
                //录音剩余10秒提示
                case RECORD_WARNING_50:
                    popup.showTimeWarning();
                    break;
                // Posted 2000 ms after focus on the permission path. It starts the recorder, then
                // discards the result as too short and hides the mic after 1000 ms.
                case START_RECORDING:
                    recorder.startRecording();
                    popup.showTooShort();
                    recorder.clearRecording();
                    handler.sendEmptyMessageDelayed(MSG_DISMISS_MIC, 1000);
                    resetState();
                    break;
            }

        }
    };

    /**
     * Stores the path and defers the state change to the handler. The path is later passed to
     * onRecordFinished.
     */
    @Override
    public void onRecordFinish(String path) {
        Log.i("chatinput", "VoiceButton prepareFinish 录音完成:" + path);
        recordPath = path;
        handler.sendEmptyMessage(FINISH_RECORDING);
    }

    /**
     * Clearing recording stops the timer loop. abandonAudioFocus(null) pairs with the null
     * listener passed to requestAudioFocus.
     */
    public final void resetState() {
        focusGranted = false;
        recording = false;
        recordDuration = 0;
        setState(STATE_NORMAL);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);//取消音频焦点
        }
    }

    /**
     * 是否需要先请求录音权限（锤子手机且未请求过）
     */
    public final boolean needsRecordPermission() {
        // The manufacturer must equal "smartisan" exactly (case-sensitive), and the flag must not
        // be saved yet. On any other device this returns false.
        boolean requestPermission = readPrefBoolean("record_Request_Permission");
        return Build.MANUFACTURER.equals("smartisan") && !requestPermission;
    }

    //以默认录音类型初始化
    public void startRecord(Activity activity, String voiceSaveDir) {
        // Type 1 selects the press_record text in init and setState.
        int type = 1;
        init(activity, voiceSaveDir, type);
    }

    //释放录音资源
    public void release() {
        // Detaches this button from the recorder. setRecorderListenerDelayed reattaches it.
        if (popup != null) {
            popup.dismiss();
        }
        if (recorder != null) {
            recorder.setRecordListener(null);
        }
    }

    //延迟500毫秒重新设置录音监听
    public void setRecorderListenerDelayed() {
        // Reattaches after 500 ms on the main-thread executor, skipping if init never ran.
        AppExecutors.getInstance().mainThread().executeDelayed(new Runnable() {
            @Override
            public void run() {
                if (recorder != null) {
                    recorder.setRecordListener(VoiceButton.this);
                }
            }
        }, 500L);
    }

    @Override
    public void onRecordError(String message) {
        Log.i("chatinput", "111 录音出错");
        if (voiceListener != null) {
            voiceListener.onRecordError(message);
        }
    }

    /**
     * x must lie in 0..width, while y has 50 px of slack above and below. For example, with height
     * 100, y = -60 is out and y = 140 is in.
     */
    public final boolean isOutOfBounds(int x, int y) {
        return x < 0 || x > getWidth() || y < -50 || y > getHeight() + 50;
    }

    /**
     * @param activity
     * @param voiceSaveDir 存放录音文件的文件夹地址
     * @param type         录音类型
     */
    public void init(Activity activity, String voiceSaveDir, int type) {
        // Each call builds a new popup and re-registers the long-click and recorder listeners.
        recordType = type;
        setText(type == 1 ? R.string.press_record : R.string.press_recording);
        this.voiceSaveDir = voiceSaveDir;
        popup = new RecordPopup(activity, type);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        recorder = VoiceRecorder.getInstance(this.voiceSaveDir);

        recorder.setRecordListener(this);
        setOnLongClickListener(longClickListener);
        initialized = true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("chatinput", "onTouchEvent action:" + event.getAction());
        // Skipping super here also keeps the long click from ever firing before init.
        if (!initialized) {
            return true;
        }

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        switch (event.getAction()) {
            // Down only changes appearance; recording itself starts from the long click.
            case MotionEvent.ACTION_DOWN:
                setState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_CANCEL://在某种情况下，虽然手指还按在控件上，但是该事件还是会被触发
            case MotionEvent.ACTION_UP:
                // No focus means the long press never succeeded, for example on a quick tap.
                if (!focusGranted) {//未获得音频焦点，直接复位
                    resetState();
                    return super.onTouchEvent(event);
                }

                // A clip counts only if recording is true and at least 500 ms long. A release at
                // 300 ms, or before the recorder reports in, takes the too-short branch.
                if (recording && recordDuration >= 500) {//录音完成
                    if (state == STATE_RECORDING) {//普通录音完成
                        if (popup != null) {
                            popup.dismiss();
                        }

                        recorder.stopRecording();
                        if (voiceListener != null) {
                            voiceListener.onRecordFinished(recordPath, recordDuration);
                        }
                    } else if (state == STATE_CANCEL) {//上滑取消
                        popup.dismiss();
                        recorder.clearRecording();
                        if (voiceListener != null) {
                            voiceListener.onRecordCancelled();
                        }
                    }
                } else {
                    Log.i("chatinput", "长按了  但是录音时间太短");
                    // The hint stays for 1000 ms before MSG_DISMISS_MIC hides it.
                    popup.showTooShort();

                    recorder.clearRecording();
                    handler.sendEmptyMessageDelayed(MSG_DISMISS_MIC, 1000);
                    if (voiceListener != null) {
                        voiceListener.onRecordCancelled();
                    }
                }
                // Every release or cancel path ends here, stopping the timer and dropping focus.
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                // Move events change state only while recording. For example, dragging to y = -80
                // switches to cancel, and dragging back restores recording.
                if (recording) {
                    if (isOutOfBounds(touchX, touchY)) {
                        setState(STATE_CANCEL);
                    } else {
                        setState(STATE_RECORDING);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The early return stops repeated move events from re-showing popup hints. The texts differ
     * when recordType is not 1.
     */
    public final void setState(int newState) {
        Log.i("chatinput", "changeState 当前类型 type:" + recordType + " state:" + newState);
        if (state == newState) {
            return;
        }
        state = newState;


        if (state == STATE_NORMAL) {
            setText(recordType == 1 ? R.string.press_record : R.string.press_recording);
            setBackgroundResource(R.drawable.shape_voice_button_bg);
        } else if (state == STATE_RECORDING) {
            setText(recordType == 1 ? R.string.release_end : R.string.release_finsh_recording);
            setBackgroundResource(R.drawable.shape_voice_button_select);
            // ACTION_DOWN sets the recording state before recording is true, so no hint appears
            // then.
            if (recording) {
                popup.showReleaseHint();
            }
        } else if (state == STATE_CANCEL) {
            if (recordType == 1) {
                setText(R.string.release_cancel);
            } else {
                setText(R.string.release_cancel_recording);
            }
            setBackgroundResource(R.drawable.shape_voice_button_select);
            if (recording) {
                popup.showCancelHint();
            }
        }
    }


    /**
     * 请求音频焦点，并且开始录音
     */
    public final void requestAudioFocusAndRecord() {
        // Asks for transient focus on STREAM_MUSIC. Results other than granted or failed trigger
        // neither branch.
        recordDuration = 0;
        int ret =
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {//获得音频焦点
            focusGranted = true;

            // On the permission path the user sees a tip, and START_RECORDING follows in 2000 ms.
            if (needsRecordPermission()) {
                if(voiceListener != null)
                    voiceListener.onRecordTip(getResources().getString(R.string.record_request_permission));

                handler.sendEmptyMessageDelayed(START_RECORDING, 2000);
            } else {
                Log.i("chatinput", "开始录音");
                if (voiceListener != null) {
                    voiceListener.onRecordStart();
                }
                // When the recorder calls onRecordFinish, FINISH_RECORDING starts the timer.
                recorder.startRecording();
            }
        } else if (ret == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Log.i("chatinput", "111 录音出错");
            if (voiceListener != null) {
                voiceListener.onRecordError("AUDIO_FOCUS_REQUEST_FAILED");
            }
        }
    }


    /**
     * 读取SharedPreferences中的布尔值
     */
    public boolean readPrefBoolean(String key) {
        // Reads the "VoiceButton" preferences file, defaulting to false for unknown keys.
        SharedPreferences perferences =
                getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE);
        if (perferences != null) {
            return perferences.getBoolean(key, false);
        }
        return false;
    }

    /**
     * 录音事件监听
     *
     * @param listener
     */
    public void setVoiceListener(VoiceRecordListener listener) {
        this.voiceListener = listener;
    }

    /**
     * 保存SharedPreferences值
     *
     * @param values
     */
    public void savePrefBoolean(String key, boolean values) {
        // commit writes synchronously, so the flag is stored before the next press.
        SharedPreferences.Editor editor =
                getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE).edit();
        if (editor != null) {
            editor.putBoolean(key, values);
            editor.commit();
        }
    }


    public String getVoiceSaveDir() {
        return voiceSaveDir;
    }
}
