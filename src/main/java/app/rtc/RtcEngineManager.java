/*
 * Single entry point the app uses to drive one RTC worker thread. startEngine either creates,
 * starts and waits for an RtcEngineThread, or reuses the existing one and only swaps its callback.
 * release shuts the thread down and waits for it to end. Between those two calls, the command
 * methods pass straight through to the thread, which queues them onto its own looper. Each command
 * does nothing, or returns 0 or false, while no engine exists. A separate state field tracks the
 * channel phase and only counts while the engine reports that it is joined.
 */
package app.rtc;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import io.agora.rtc.RtcEngine;

/**
 * 控制管理
 */

public class RtcEngineManager {
    public String tag = RtcEngineManager.class.getName();
    /**
     * Null until startEngine runs and again after release; those two methods change it under this
     * manager's lock.
     */
    public RtcEngineThread engine = null;
    /**
     * 直播未开始
     */
    static final int CHANNEL_STATE_NONE = 0;
    /**
     * 直播准备（连接成功）
     */
    static final int CHANNEL_STATE_READY = 1;
    /**
     * 连麦开始
     */
    static final int CHANNEL_STATE_COMMMUNICATION = 2;
    /**
     * 开播
     */
    static final int CHANNEL_STATE_BROADCAT = 3;

    /**
     * Holds one of the CHANNEL_STATE_* values. getChannelState and the is* checks read it, and all
     * of them also require a joined engine.
     */
    public int state = 0;
    public RtcEngineManager() {

    }


    public void startEngine(String appId, int uid, int clientRole, AgoraStatusListener manager) {
            // The lock stops two concurrent callers from each creating a thread. waitForReady
            // blocks until run() has set up the looper, handler and SDK engine, so commands issued
            // right after this call have a handler to post to.
            synchronized (this)
            {
                if(engine == null){

                    engine = this.createEngine(appId, uid, clientRole, manager);
                    engine.start();
                    engine.waitForReady();
                } else{
                    // Reusing the running thread: appId and clientRole are not applied to it, and
                    // only the callback is replaced.
                    engine.setCallback(manager);
                    engine.onRoleChanged(uid);
                }
            }
    }


    public RtcEngineThread createEngine(String appId, int uid, int role, AgoraStatusListener manager) {
        return new RtcEngineThread(RuntimeData.getInstance().getContext(), appId, uid, role, manager);
    }

    /**
     * 设置语音混音文件
     * @param cfg
     */
    public void startMixing(AudioMixingConfig cfg)
    {
        if(engine==null)return;
        engine.startAudioMixing(cfg);
    }

    /**
     * 停止混音文件
     */
    public void stopMixing()
    {
        if(engine==null)return;
        engine.stopMixing();
    }

    /**
     * 恢复混音文件播放
     */
    public void resumeMixing()
    {
        if(engine==null)return;
        engine.resumeMixing();
    }

    /**
     * 暂停混音文件播放
     */
    public void pauseMixing()
    {
        if(engine==null)return;
            engine.pauseMixing();
    }

    /**
     * 设置混音文件的播放位置
     * @param pos
     */
    public void setMixingPosition(int pos)
    {
        if(engine==null)return;
            engine.setMixingPosition(pos);
    }
    /**
     * 获取混音文件的位置
     */
    public int getMixingPosition()
    {
       // Read directly on the caller's thread rather than queued; returns 0 when no engine exists.
       if(engine==null)return 0;
     return    engine.getMixingPosition();
    }

    /**
     * 获取混音文件的长度
     */
    public int getMixingDuration()
    {
        if(engine==null)return 0;
        return    engine.getMixingDuration();
    }

    /**
     * 调整混音文件的音量
     */
    public void adjustMixingVolume(int volume)
    {
        if(engine==null)return;
        engine.adjustMixingVolume(volume);
    }

    /**
     * 设置声网回调
     * @param impl
     */
    public boolean setCallback(AgoraStatusListener impl) {
        if(this.engine == null) {
            MLog.w(this.tag, "not init");
            return false;
        } else {
            this.engine.setCallback(impl);
            return true;
        }
    }

 public void     setCallbackClass(Class<?> clazz){
    if(engine==null)return;
    engine.setCallbackClass(clazz);
}

    public void registerCallback(Class<?> emmitTo, AgoraStatusListener callback) {
        if(this.engine == null) {
            return;
        }

        this.engine.registerCallback(emmitTo, callback);
    }

    public void release() {
        if(this.engine == null) {
            return;
        }

        // Checked again under the lock, because another caller may have released the engine after
        // the unlocked check above.
        synchronized(this) {
            if(this.engine == null) {
                return;
            }
             // Called from a non-worker thread, exit2 only queues the shutdown. The worker then
             // destroys the SDK engine and quits its looper, which lets run() return.
             this.engine.exit2();

            try {
                // Waits for run() to return after the looper quits. If interrupted, the stack
                // trace is printed and the reference is cleared anyway.
                this.engine.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.engine = null;
        }
    }

    public void start2(String appId, int uid, AgoraStatusListener callback) {
        // Role 1 is the value that isHostInChannel and the other role checks treat as host.
        this.startEngine(appId, uid, 1, callback);
    }

    //关闭/开启声音输入（可作广播）
    public void muteLocalAudio(boolean muted) {

        if(this.engine == null) {
            return;
        } else {
            this.engine.muteLocalAudio(muted);
        }
    }
    /**
     * 切换角色（1 上麦，2 下麦）
     */
    public void changeClientRole(int role) {

        if (engine == null) {
            return;
        } else {
            engine.changeClientRole(role);
        }
    }

    //关闭/开启声音（ 只能接听，不能广播）
    public void muteAllRemoteAudio(boolean muted) {
        if(this.engine == null) {
            return;
        } else {
            this.engine.muteAllRemoteAudio(muted);
        }
    }

    /**
     * Makes the same engine call as muteAllRemoteAudio.
     */
    public void setRemoteMuted(boolean muted) {
        if(this.engine == null) {
            return;
        } else {
            this.engine.muteAllRemoteAudio(muted);
        }
    }

    public int getRole() {
        return this.engine == null?0:this.engine.getClientRole();
    }


    public void setState(int state) {
        // The requested state is kept only while joined; otherwise the phase resets to 0
        // (CHANNEL_STATE_NONE).
        if(isJoined()) {
            this.state = state;
        } else {
            this.state = 0;
        }
    }

    public boolean isJoined() {
        return this.engine == null?false:this.engine.isJoined();
    }

    public int getChannelState() {
        return isJoined()?this.state:CHANNEL_STATE_NONE;
    }

    public boolean isHostInChannel() {
        // True only when joined, the phase is READY and the role is 1. For example, joined with
        // state 1 and role 2 gives false.
        return this.engine == null?false:this.isJoined() && this.state == CHANNEL_STATE_READY && this.getRole() == 1;
    }

    public boolean isCommunicating() {
        return this.engine == null?false:this.isJoined() && this.state == CHANNEL_STATE_COMMMUNICATION && this.getRole() == 1;
    }

    public boolean isBroadcasting() {
        // Unlike isBroadcastingAsHost, this check ignores the client role.
        return this.engine == null?false:this.isJoined() && this.state == CHANNEL_STATE_BROADCAT;
    }

    public boolean isBroadcastingAsHost() {
        return this.engine == null?false:this.isJoined() && this.state == CHANNEL_STATE_BROADCAT && this.getRole() == 1;
    }



    public String getSdkVersion() {
        // The version is read statically from the SDK, but it is only reported once an engine
        // thread exists.
        return this.engine == null?"not init": RtcEngine.getSdkVersion();
    }


    public void applyOption(String secret, boolean flag) {

         if(this.engine == null) {
            return;
        } else {
             this.engine.applyOption( secret,  flag);
        }
    }

    //加入房间channel（广播 or 接听）
    public void joinChannel(JoinConfig config) {
        if(this.engine == null) {
            return;
        } else {
            this.engine.joinChannel(config);
        }
    }
    //离开房间
    public void leaveChannel() {
        if(this.engine == null) {
            return;
        } else {
            this.engine.leaveChannel();
        }
    }
    /**
     * 启用或关闭外放模式
     *
     *
     * @param muted 启用或关闭外放模式<br>
     */
    public void setSpeakerphone(boolean muted) {

        if(this.engine == null) {
            return;
        } else {
            this.engine.setSpeakerphone(muted);
        }
    }


}
