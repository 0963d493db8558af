/*
 * Owns the RTC SDK engine and routes most calls into it through one thread that has its own
 * Android looper. run() prepares the looper, creates an EngineHandler bound to it, creates the SDK
 * engine, and marks the thread ready before looping. Each command method starts with
 * postIfNotWorker. On any other thread, the call is packed into a message and returns at once; the
 * handler later calls the same method on the worker, where the SDK call runs. Negative results are
 * reported through the event handler's status callback. joined, currentConfig and retryCount carry
 * channel state between calls, and exit2 tears everything down and ends the loop.
 */
package app.rtc;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.app.util.FileUtil;
import com.app.util.MLog;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;

/**
 * 声网 rtc发送接收线程
 */

public class RtcEngineThread extends Thread {

    public static String TAG = RtcEngineThread.class.getName();
    public String appId;
    /**
     * Created in run() on this thread, so it is null until the thread starts and again after
     * exit2.
     */
    public EngineHandler handler;
    public RtcEngine engine;
    public final Context context;
    public RtcEventHandler eventHandler;
    /**
     * Set on a successful join or switch; cleared only by a successful leave or by exit2.
     */
    public boolean joined;
    /**
     * Set by run() once engine setup has been attempted; waitForReady polls it.
     */
    public boolean ready;
    public int retryCount;
    public int uid;
    public int clientRole;
    public boolean active;

    /**
     * Config of the last successful join or switch; null before any join and after leaveChannel.
     * Speakerphone and local mute results are recorded in it.
     */
    public JoinConfig currentConfig;

    public RtcEngineThread(Context context, String appId, int uid, int role, AgoraStatusListener callback) {
        this.appId = null;
        this.currentConfig = null;
        this.eventHandler = null;
        this.joined = false;
        this.retryCount = 0;
        this.uid = 0;
        this.clientRole = 1;
        this.context = context;
        this.appId = appId;
        this.uid = uid;
        this.clientRole = role;
        this.active = true;
        // Created here, before the engine exists, because ensureEngine passes it to
        // RtcEngine.create as the SDK's event handler.
        this.eventHandler = new RtcEventHandler(callback, this);
    }

    public RtcEngineThread(Context context, String appId, int uid, AgoraStatusListener callback) {
        this(context, appId, uid, 1, callback);
    }

    public int getClientRole() {
        return this.clientRole;
    }

    public void onRoleChanged(int newRole) {
    }

    public int getStatus() {
        return -1;
    }

    /**
     * Requires engine to be non-null; ensureEngine calls it only right after a successful create.
     */
    public void applyAudioProfile() {
        this.engine.setAudioProfile(4, 0);
        this.engine.setChannelProfile(0);
    }

    public void setCallback(AgoraStatusListener callback) {
        this.eventHandler.setCallback(callback);
    }

    public void setCallbackClass(Class<?> callbackClass) {
        if (this.eventHandler == null) {
            return;
        }
        this.eventHandler.setCallbackClass(callbackClass);
    }

    public void registerCallback(Class<?> callbackClass, AgoraStatusListener callback) {
        if (this.eventHandler == null) {
            return;
        }
        this.eventHandler.registerCallback(callbackClass, callback);
    }

    public boolean isJoined() {
        return this.joined;
    }

    public final void retryJoin() {
        // Counts up to 3; the call after that reports status 31 and starts again from 0. Trace:
        // counts 0, 1, 2 become 1, 2, 3, and a fourth call with count 3 resets it and sends the
        // notification.
        if(this.retryCount < 3) {
            ++this.retryCount;
        } else {
            this.retryCount = 0;
            this.eventHandler.notifyStatus(31, -1, "try 3 times");
        }

    }

    public void applyOption(String option, boolean value) {
    }

    public final void checkResult(int rc) {
        // Zero and positive codes are treated as success and are not reported.
        if(rc < 0) {
            this.eventHandler.notifyStatus(15, -1, String.valueOf(rc));
        }

    }

    /**
     * Creates the SDK engine lazily; later calls return true and do nothing. On failure, the
     * status callback gets -1, false is returned and engine stays null, which is why callers test
     * engine afterwards.
     */
    public boolean ensureEngine() {
        if(this.engine == null) {
            String logPath = FileUtil.getCachePath() + "/agorasdk.log";

            try {
                MLog.i("agora appid", this.appId + " " + this.context + " " + this.eventHandler);
                // The previous log file is deleted before each engine creation, so the log covers
                // only this engine.
                FileUtil.deleteFile(logPath);
                this.engine = RtcEngine.create(this.context, this.appId, this.eventHandler);
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e(e.getMessage());
                if(this.eventHandler != null) {
                    this.eventHandler.notifyStatus(-1, -1, e.getMessage());
                }

                return false;
            }

            // These settings run only after a successful create and are not reapplied on later
            // calls.
            this.applyAudioProfile();
            this.engine.enableAudioVolumeIndication(1000, 3, true);
            this.engine.setLogFile(logPath);
            this.engine.setParameters("{\"rtc.connection_timeout_period\":20000}");
            this.engine.enableWebSdkInteroperability(true);
        }

        return true;
    }

    public boolean postIfNotWorker(int cmd, int arg1, Object payload) {
        // Returns true on the worker thread, telling the caller to do the work now. On any other
        // thread it queues a message with the same code and returns false, so the caller does
        // nothing more. Example: joinChannel called from another thread queues code 8208 with the
        // config; the handler later calls joinChannel on the worker, where this returns true.
        if(Thread.currentThread() != this) {
            MLog.w(TAG, "worker thread asynchronously ");
            Message msg = this.createMessage(cmd, arg1, payload);
            this.handler.sendMessage(msg);
            return false;
        } else {
            return true;
        }
    }

    public final Message createMessage(int cmd, int arg1, Object payload) {
        // obtainMessage takes a pooled Message that is already targeted at this handler.
        Message msg = this.handler.obtainMessage();
        msg.obj = payload;
        msg.arg1 = arg1;
        msg.what = cmd;
        return msg;
    }

    public void run() {
        MLog.i(TAG, "start to run");
        // The looper must be prepared before createHandler so that the EngineHandler binds to this
        // thread.
        Looper.prepare();
        this.handler = this.createHandler();
        this.ensureEngine();
        // ready is set even when ensureEngine failed, so waitForReady returns in that case too;
        // later commands call ensureEngine and try again.
        this.ready = true;
        // Blocks here handling messages until exit2 quits the looper.
        Looper.loop();
        MLog.i(TAG, "run end");
    }

    public EngineHandler createHandler() {
        return new EngineHandler(this);
    }

    public final void waitForReady() {
        // Polls every 20 ms and logs on each pass; an interruption is printed and the wait
        // continues.
        while(!this.ready) {
            try {
                sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            MLog.d(TAG, "wait for " + RtcEngineThread.class.getSimpleName());
        }

    }

    
    public synchronized void joinChannel(JoinConfig config) {
        if(postIfNotWorker(8208, -1, config)) {
            // Skips the join when already joined to a channel with the same name. Example: while
            // joined to "a", a call with "a" does nothing and a call with "b" joins again. After a
            // leave, currentConfig is null, so any name joins.
            if(this.currentConfig == null || !this.currentConfig.channelName.equals(config.channelName) || !this.joined) {
                // This code runs on the worker, so the call executes directly instead of being
                // queued.
                this.disableLastmileTest();
                this.eventHandler.notifyStatus(1, config.uid, "");
                this.ensureEngine();
                if(this.engine != null) {
                    this.applyOption(config.secret, config.flag);
                    // The result decides the state: 0 stores the config and marks the thread
                    // joined, and negative values are reported by checkResult.
                    int rc = this.engine.joinChannel(config.token, config.channelName, "OpenVCall", config.uid);
                    if(rc == 0) {
                        this.currentConfig = config;
                        this.joined = true;
                        this.retryJoin();
                    }

                    this.checkResult(rc);
                    MLog.i(TAG, "joinChannel " + config.channelName + " " + config.uid);
                } else {
                    MLog.e(TAG, "joinChannel :rtc init error ,null");
                }

            }
        }
    }

    
    public synchronized void leaveChannel() {
        // Also runs on the calling thread before any queueing, so the reset happens both when the
        // call is posted and when it executes.
        this.retryCount = 0;
        if(postIfNotWorker(8209, -1, null)) {
            this.disableLastmileTest();
            if(this.engine != null) {
                int rc = this.engine.leaveChannel();
                if(rc == 0) {
                    // joined is cleared only on success, but currentConfig is cleared either way,
                    // so a later joinChannel is not skipped.
                    this.joined = false;
                }

                this.checkResult(rc);
            }

            this.currentConfig = null;
            MLog.d(TAG, "leaveChannel ");
        }
    }

    public void switchChannel(JoinConfig config) {
        // Unlike joinChannel, there is no same-channel check and no lastmile test shutdown;
        // config.uid is used only for the status and the log.
        if(postIfNotWorker(8213, -1, config)) {
            this.eventHandler.notifyStatus(1, config.uid, "");
            this.ensureEngine();
            if(this.engine != null) {
                int rc = this.engine.switchChannel(config.token, config.channelName);
                if(rc == 0) {
                    this.currentConfig = config;
                    this.joined = true;
                }

                this.checkResult(rc);
                MLog.i(TAG, "switchChannel " + config.channelName + " " + config.uid);
            } else {
                MLog.e(TAG, "switchChannel :rtc init error ,null");
            }

        }
    }

    public synchronized void setSpeakerphone(boolean enable) {
        if(postIfNotWorker(8212, -1, Boolean.valueOf(enable))) {
            this.ensureEngine();
            if(this.engine != null) {
                int rc = this.engine.setEnableSpeakerphone(enable);
                // The setting is recorded only when the SDK accepted it and a config exists.
                if(rc == 0 && this.currentConfig != null) {
                    this.currentConfig.speakerphone = enable;
                }

                this.checkResult(rc);
            }

        }
    }

    
    public synchronized void muteLocalAudio(boolean muted) {
        if(postIfNotWorker(8226, -1, Boolean.valueOf(muted))) {
            this.ensureEngine();
            if(this.engine != null) {
                int st = this.engine.muteLocalAudioStream(muted);
                // Only a 0 result updates the config and sends status 28 with "1" or "0". Other
                // results go to checkResult, which reports only negative ones.
                if(st == 0) {
                    if(this.currentConfig != null) {
                        this.currentConfig.muted = muted;
                    }

                    if(this.eventHandler != null) {
                        this.eventHandler.notifyStatus(28,
                                -1, muted?"1":"0");
                    }
                } else {
                    this.checkResult(st);
                }
            }

        }
    }

    public synchronized void setPlayoutEnabled(boolean enabled) {
    }


    /**
     * Has no body, so role changes routed here through the manager or message 4115 leave
     * clientRole unchanged.
     */
    public synchronized void changeClientRole(int role) {
    }

    public synchronized void muteAllRemoteAudio(boolean muted) {
        if(postIfNotWorker(8229, -1, new Boolean(muted))) {
            this.ensureEngine();
            if(this.engine != null) {
                MLog.i("接收远端所有音频流: " + muted);
                int ret = this.engine.muteAllRemoteAudioStreams(muted);
                this.checkResult(ret);
            }

        }
    }

    
    public synchronized void muteRemoteAudio(int uid, boolean muted) {
        // The remote uid rides in arg1 so that the handler can pass it back to this method.
        if(postIfNotWorker(8227, uid, new Boolean(muted))) {
            this.ensureEngine();
            if(this.engine != null) {
                MLog.i("本地静音:" + muted);
                int ret = this.engine.muteRemoteAudioStream(uid, muted);
                this.checkResult(ret);
            }

        }
    }

    public void onRemoteMuteChanged(int uid, boolean muted) {
    }

    public boolean isLocalMuted() {
        return this.currentConfig == null?false:this.currentConfig.muted;
    }

    public final synchronized void startLastmileTest() {
        if(postIfNotWorker(4113, -1, null)) {
            this.ensureEngine();
            if(this.engine != null) {
                this.engine.enableLastmileTest();
            }
        }
    }

    public final synchronized void disableLastmileTest() {
        if(postIfNotWorker(4114, -1, null)) {
            // Does not create the engine; without one there is no test to stop.
            if(this.engine != null) {
                this.engine.disableLastmileTest();
            }
        }
    }

    public void exit2() {
        if(postIfNotWorker(4112, -1, null)) {
            this.ready = false;
            MLog.d(TAG, "exit() > start");
            RtcEngine.destroy();
            // After this, messages still in the queue reach a handler with no engine and are
            // logged and dropped.
            this.handler.release();
            this.eventHandler.release();
            // Quits this thread's looper, so Looper.loop in run() returns, the thread ends, and
            // the manager's join unblocks.
            Looper.myLooper().quit();
            this.handler = null;
            this.eventHandler = null;
            this.active = true;
            this.joined = false;
            this.clientRole = 0;
            MLog.d(TAG, "exit() > end");
        }
    }

    public void startAudioMixing(AudioMixingConfig config) {
        // The mixing and relay commands below share one pattern: queue the call when off the
        // worker, create the engine if needed, and report negative SDK results.
        if (postIfNotWorker(4128, -1, config)) {
            ensureEngine();
            if (engine != null) {
                checkResult(engine.startAudioMixing(config.getPath(), config.isVoiceEnabled(), config.isMusicEnabled(), config.getCycleCount()));
            }
        }
    }

    public void stopMixing() {
        if (postIfNotWorker(4119, -1, null)) {
            ensureEngine();
            if (engine != null) {
                checkResult(engine.stopAudioMixing());
            }
        }
    }

    public void pauseMixing() {
        if (postIfNotWorker(4120, -1, null)) {
            ensureEngine();
            if (engine != null) {
                checkResult(engine.pauseAudioMixing());
            }
        }
    }

    public void resumeMixing() {
        if (postIfNotWorker(4121, -1, null)) {
            ensureEngine();
            if (engine != null) {
                checkResult(engine.resumeAudioMixing());
            }
        }
    }

    public void setMixingPosition(int pos) {
        if (postIfNotWorker(4129, -1, pos)) {
            ensureEngine();
            if (engine != null) {
                checkResult(engine.setAudioMixingPosition(pos));
            }
        }
    }

    public int getMixingDuration() {
        // Read on the caller's thread without queueing; returns 0 when no engine exists.
        return engine != null ? engine.getAudioMixingDuration() : 0;
    }

    public int getMixingPosition() {
        return engine != null ? engine.getAudioMixingCurrentPosition() : 0;
    }

    public void startChannelRelay(ChannelMediaRelayConfiguration channelMediaRelayConfiguration) {
        if (postIfNotWorker(4116, -1, channelMediaRelayConfiguration)) {
            ensureEngine();
            if (engine != null) {
                checkResult(engine.startChannelMediaRelay(channelMediaRelayConfiguration));
            }
        }
    }

    public void stopChannelRelay() {
        if (postIfNotWorker(4117, -1, null)) {
            ensureEngine();
            if (engine != null) {
                checkResult(engine.stopChannelMediaRelay());
            }
        }
    }

    public void updateChannelRelay(ChannelMediaRelayConfiguration channelMediaRelayConfiguration) {
        if (postIfNotWorker(4118, -1, channelMediaRelayConfiguration)) {
            ensureEngine();
            if (engine != null) {
                checkResult(engine.updateChannelMediaRelay(channelMediaRelayConfiguration));
            }
        }
    }

    public void adjustMixingVolume(int volume) {
        if (postIfNotWorker(4130, -1, volume)) {
            ensureEngine();
            if (engine != null) {
                Log.d("rtclog", "adjustAudioMixingVolume xxx = " + volume);
                checkResult(engine.adjustAudioMixingVolume(volume));
            }
        }
    }
}
