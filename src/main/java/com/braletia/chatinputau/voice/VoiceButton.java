/*
 * A hold-to-talk button that runs one voice recording per long press. A long press takes transient
 * audio focus and starts the shared VoiceRecorder. Its onPrepared callback posts message 100004,
 * which marks the recording as started, shows the popup and starts a timer thread. That thread
 * adds 100 ms per tick and posts volume, countdown and timeout messages back to the handler. Touch
 * events switch between recording and cancel states, and release finishes, cancels or rejects the
 * clip. initialize must run first; until then every touch is swallowed.
 */
package com.braletia.chatinputau.voice;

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

import com.braletia.chatinputau.R;

import voiceui.RecordPopup;
import voice.VoiceRecordListener;

/**
 * 语音录制按钮封装类
 **/

public class VoiceButton extends AppCompatButton implements VoiceRecorder.RecorderCallback {


    /**
     * Holds one of the three STATE_ constants; changeState only redraws when this value actually
     * changes.
     */
    public int state = STATE_NORMAL;
    private final static int STATE_NORMAL = 100001;//正常,也是初始状态

    private final static int STATE_RECORDING = 100002;//已经在录音状态中
    private final static int STATE_WANT_TO_CANCEL = 100003;//准备取消录音状态

    /**
     * Set only by message 100004 once the recorder is prepared; it keeps the timer loop running
     * until resetState clears it.
     */
    public boolean recordStarted = false;//是否开始录音了

    /**
     * Set only when audio focus is granted in startRecording, so a release with this still false
     * just resets the button.
     */
    public boolean pressed = false;//是否按下按钮

    /**
     * Becomes true at the end of initialize; onTouchEvent ignores all input while it is false.
     */
    public boolean enabled = false;//是否进行初始化过

    public RecordPopup popup;//显示录音状态界面的View

    public VoiceRecorder recorder;//录音管理类

    /**
     * Output path from the recorder's onPrepared callback, later handed to onRecordFinished.
     */
    public String recordPath;//最后的文件保存路径

    public String voiceSaveDir;//语音文件保存路径

    public AudioManager audioManager;

    public VoiceRecordListener voiceListener;//录音状态监听接口

    /**
     * 1 selects the press_record/release_end text set; any other value selects the *_recording
     * text set.
     */
    public int type = 1;// 类型

    /**
     * Elapsed milliseconds counted by the timer thread in steps of 100, starting from onPrepared
     * rather than from the touch.
     */
    public long recordDuration;//记录录音时长


    /**
     * Stores a flag in the private "VoiceButton" preferences; commit writes synchronously.
     */
    public void saveBoolean(String key, boolean value) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("VoiceButton",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * Reads a flag from the same preferences file; a key that was never saved reads as false.
     */
    public boolean getPreference(String key) {
        boolean isFilledPreference = false;
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("VoiceButton",
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            isFilledPreference = sharedPreferences.getBoolean(key, false);
        }
        return isFilledPreference;
    }

    /**
     * 锤子手机且还没有请求过录音权限时返回true
     */
    public final boolean needsPermission() {
        // Returns true only on "smartisan" devices until message 100004 has stored this flag once.
        boolean hasVoiceRequest = getPreference("record_Request_Permission");
        if (Build.MANUFACTURER.equals("smartisan") && hasVoiceRequest == false) {
            return true;

        }
        return false;
    }

    public VoiceButton(Context context) {
        this(context, null);
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Starts out showing the normal-state background and text, before type is known.
     */
    public VoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.shape_voice_button_bg);//默认背景就是正常状态
        setText(R.string.press_record);//默认文字也是正常状态
    }


    /**
     * 外部使用后进行初始化
     * 进行初始化，保存路径，弹窗view，长按事件监听
     *
     * @param voiceSaveDir 语音文件保存路径
     * @param type         类型
     */
    public void initialize(Activity mActivity, String voiceSaveDir, int type) {
        // Must run before any touch is handled: it builds the popup, gets the recorder for this
        // directory, makes this button its callback and installs the long-press listener.
        this.type = type;
        setText(type == 1 ? R.string.press_record : R.string.press_recording);
        this.voiceSaveDir = voiceSaveDir;
        popup = new RecordPopup(mActivity, type);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        recorder = VoiceRecorder.getInstance(this.voiceSaveDir);
        recorder.setListener(this);//设置录音管理回调
        setOnLongClickListener(longClickListener);//设置长按事件监听
        enabled = true;
    }


    /**
     * 获取语音文件保存路径
     */
    public String getVoiceSaveDir() {
        return voiceSaveDir;
    }


    /**
     * Same as initialize with type 1.
     */
    public void setup(Activity mActivity, String voiceSaveDir) {
        initialize(mActivity, voiceSaveDir, 1);
    }

    /**
     * 设置语音监听接口
     */
    public void setVoiceListener(VoiceRecordListener listener) {
        voiceListener = listener;
    }

    /**
     * 判断touch是否超出范围了
     */
    public final boolean isOutOfRange(int xInView, int yInView) {
        // x must stay within the width, while y gets 50 px of slack above and below; with height
        // 100, y = -60 counts as out and y = 140 still counts as in.
        return xInView < 0 || xInView > getWidth()
                || yInView < (-50) || yInView > (getHeight() + 50);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("voicedemo", "onTouchEvent action:" + event.getAction());
        // Returning true here consumes the event without reaching super, so no long press can
        // start recording before initialize.
        if (!enabled) {
            return true;//不可用的话就进行拦截处理
        }

        int x = (int) event.getX();//相对于自己左上角的坐标
        int y = (int) event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // This only changes the text and background; recording itself waits for the long
                // press.
                changeState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE:
                // Cancel tracking applies only after the recorder is prepared; MOVE events before
                // that change nothing.
                if (recordStarted) {
                    if (isOutOfRange(x, y))
                        changeState(STATE_WANT_TO_CANCEL);
                    else
                        changeState(STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without focus granted there is nothing to finish or delete.
                if (!pressed) {
                    resetState();
                    break;
                }
                // For example, a release after three timer ticks gives 300 ms, which goes to the
                // too-short branch.
                if (recordStarted && recordDuration >= 500) {
                    if (state == STATE_RECORDING) {
                        popup.dismiss();
                        recorder.release();
                        if (voiceListener != null) {
                            voiceListener.onRecordFinished(recordPath, recordDuration);
                        }

                    } else if (state == STATE_WANT_TO_CANCEL) {
                        popup.dismiss();
                        recorder.deleteRecording();
                        if (voiceListener != null) {
                            voiceListener.onRecordCancelled();
                        }
                    }

                } else {
                    // This branch also covers a release before onPrepared, when recordStarted is
                    // still false; message 100006 hides the hint after one second.
                    Log.i("voicedemo", "长按了  但是录音时间太短");
                    popup.showTooShort();
                    recorder.deleteRecording();
                    handler.sendEmptyMessageDelayed(100006, 1000);
                    if (voiceListener != null) {
                        voiceListener.onRecordCancelled();
                    }
                }

                // Every release that had focus ends here, so focus is abandoned and the state
                // returns to normal.
                resetState();// 回到初始状态
        }
        // Passing the event to super keeps the View's own long-press detection working, and that
        // is what fires longClickListener.
        return super.onTouchEvent(event);
    }


    /**
     * 改变状态
     */
    public final void changeState(int newState) {
        Log.i("voicedemo", "changeState 当前类型 type:" + type + " state:" + newState);

        if (state != newState) {
            state = newState;
            if (state == STATE_NORMAL) {//初始状态
                setText(type == 1 ? R.string.press_record : R.string.press_recording);
                setBackgroundResource(R.drawable.shape_voice_button_bg);
            } else if (state == STATE_RECORDING) {//录音状态
                setText(type == 1 ? R.string.release_end : R.string.release_finsh_recording);
                setBackgroundResource(R.drawable.shape_voice_button_select);

                // The popup only changes once recording has started; before that only the button
                // itself changes.
                if (recordStarted) {
                    popup.showRecording();
                }
            } else if (state == STATE_WANT_TO_CANCEL) {//准备取消状态
                if (type == 1) {
                    setText(R.string.release_cancel);
                } else {
                    setText(R.string.release_cancel_recording);
                }

                setBackgroundResource(R.drawable.shape_voice_button_select);

                if (recordStarted) {
                    popup.showCancelHint();
                }
            }
        }
    }


    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Log.i("voicedemo", "长按录音 是否需要请求权限");
            // When the listener refuses to start, nothing happens; otherwise recording starts only
            // if there is no listener or its checkPermission returns false.
            if (voiceListener != null && !voiceListener.canStartRecord()) {

            } else if (voiceListener == null || !voiceListener.checkPermission()) {
                startRecording();
            }
            return true;
        }
    };

    public final void startRecording() {
        // Clearing the duration here keeps a leftover value from counting toward the 500 ms check.
        recordDuration = 0;
        //请求焦点
        int audioFocus = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            pressed = true;
            // On a first-time "smartisan" device, the listener gets a tip and message 100009 fires
            // two seconds later to run a throwaway recording.
            if (needsPermission()) {
                if (voiceListener != null) {
                    voiceListener.onRecordTip(getResources().getString(R.string.record_request_permission));
                }
                handler.sendEmptyMessageDelayed(100009, 2000);
            } else {
                Log.i("voicedemo", "开始录音");
                if (voiceListener != null) {
                    voiceListener.onRecordStart();
                }
                recorder.startRecording();
            }

        } else if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Log.i("voicedemo", "111 录音出错");
            if (voiceListener != null) {
                voiceListener.onRecordError("AUDIO_FOCUS_REQUEST_FAILED");
            }
        }
    }


    /**
     * 录音回调
     */
    @Override
    public void onPrepared(String outputPath) {
        // Work is posted to the handler so the popup and the timer start are driven from the
        // handler's thread.
        Log.i("voicedemo", "VoiceButton prepareFinish 录音完成:" + outputPath);
        this.recordPath = outputPath;
        handler.sendEmptyMessage(100004);
    }


    @Override
    public void onError(String errorMessage) {
        Log.i("voicedemo", "111 录音出错");
        if (voiceListener != null) {
            voiceListener.onRecordError(errorMessage);
        }
    }

    /**
     * 重置录音状态
     */
    public final void resetState() {
        // Clearing recordStarted also ends the timer thread's loop after its current sleep.
        pressed = false;
        recordStarted = false;
        recordDuration = 0;
        changeState(STATE_NORMAL);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }


    /**
     * Runs on its own thread and sleeps 100 ms per loop; all UI work goes through handler
     * messages.
     */
    public Runnable timerTask = new Runnable() {
        @Override
        public void run() {


            while (recordStarted) {
                try {
                    Thread.sleep(100);
                    if (handler == null) {
                        return;
                    }
                    recordDuration += 100;
                    // Up to 50 s it sends volume updates, from 50.1 s to 59.9 s it sends countdown
                    // messages, and from 60 s on it sends timeout messages every tick until the
                    // loop stops.
                    if (recordDuration <= 50000) {
                        handler.sendEmptyMessage(100005);
                    } else if (recordDuration > 50000 &&
                            recordDuration < 60000) {
                        handler.sendEmptyMessage(100008);
                    } else if (recordDuration >= 60000) {//超过最大会话时间
                        handler.sendEmptyMessage(100007);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The no-argument Handler is bound to the Looper of the thread that creates the button, so
     * messages from the timer thread run there.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (handler == null) {
                return;
            }
            switch (msg.what) {
                case 100004://初始化完成
                    Log.i("voicedemo", "准备录音");
                    // Setting this lets MOVE events start switching to the cancel state and keeps
                    // the timer loop alive.
                    recordStarted = true;
                    Log.i("voicedemo", "hasRecordPermission:" + needsPermission());
                    if (!needsPermission()) {
                        Log.i("voicedemo", "isRecording:" + recordStarted);
                        popup.show();
                    }
                    // Stored after the first prepared recording, so needsPermission turns false
                    // from then on.
                    saveBoolean("record_Request_Permission", true);
                    new Thread(timerTask).start();
                    break;


                case 100005:
                    if (popup != null && recorder != null) {//录音曲线
                        // The level read from the recorder drives the popup's volume display.
                        popup.updateVolume(recorder.getVolume(7));
                    } else {
                        return;
                    }

                    break;
                case 100006:
                    popup.dismiss();
                    break;
                case 100007://录音超时
                    // The timeout only ends the recording in the recording state; in the cancel
                    // state the timer keeps posting until the finger is lifted.
                    if (state == STATE_RECORDING) {
                        popup.dismiss();
                        recorder.release();
                        if (voiceListener != null) {
                            voiceListener.onRecordFinished(recordPath, recordDuration);
                        }
                        resetState();
                    }
                    break;
                case 100008:
                    popup.showCountdown();
                    break;
                case 100009://先启动一次录音触发权限请求,随后丢弃
                    // A throwaway recording is started and deleted at once; the button then shows
                    // the too-short hint and resets.
                    recorder.startRecording();
                    popup.showTooShort();
                    recorder.deleteRecording();
                    handler.sendEmptyMessageDelayed(100006, 1000);
                    resetState();

                default:
                    break;

            }
        }
    };


}
