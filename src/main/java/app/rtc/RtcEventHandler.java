package app.rtc;

import android.os.Handler;
import android.os.Looper;

import com.app.util.MLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * 声网事件转成 AgoraStatusListener.agoraStatus(状态码, uid, 说明)，在主线程回调：
 * -1 出错，2 自己进频道，3 对方进频道，4 对方离开（"1" 掉线），5/6 对方关/开麦，
 * 11/12/13/14 连接中/已连接/重连中/连接失败，21 对方首帧，22/23 对方关/开摄像头，
 * 29 警告，32 连接断开，35 离开频道，36/37 摄像头正常/失败，38 网络质量（"bad"），
 * 51/52 上麦/下麦（角色变成主播/观众），53 说话音量（extra.payload = AudioVolumeInfo[]，extra.code = 总音量），
 * 56 伴奏状态（uid 位置放状态，说明放原因）
 */
public class RtcEventHandler extends IRtcEngineEventHandler {
    public AgoraStatusListener callback;
    public RtcEngineThread engineThread;
    public Class<?> callbackClass;
    public final Map<Class<?>, AgoraStatusListener> callbacks = new LinkedHashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RtcEventHandler(AgoraStatusListener callback, RtcEngineThread engineThread) {
        this.callback = callback;
        this.engineThread = engineThread;
    }

    public synchronized void setCallback(AgoraStatusListener callback) {
        this.callback = callback;
    }

    // 当前主回调所属的类（切换页面时换回调用）
    public synchronized void setCallbackClass(Class<?> callbackClass) {
        this.callbackClass = callbackClass;
    }

    // 额外的监听（如背景音乐），按类登记，同一个类只留最新的一个
    public synchronized void registerCallback(Class<?> cls, AgoraStatusListener listener) {
        if (listener == null) {
            callbacks.remove(cls);
        } else {
            callbacks.put(cls, listener);
        }
    }

    public synchronized void release() {
        callback = null;
        callbackClass = null;
        callbacks.clear();
        engineThread = null;
    }

    public final synchronized List<AgoraStatusListener> listeners() {
        List<AgoraStatusListener> list = new ArrayList<>();
        if (callback != null) {
            list.add(callback);
        }
        for (AgoraStatusListener listener : callbacks.values()) {
            if (listener != null && !list.contains(listener)) {
                list.add(listener);
            }
        }
        return list;
    }

    public void notifyStatus(final int status, final int uid, final String msg) {
        final List<AgoraStatusListener> list = listeners();
        if (list.isEmpty()) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                for (AgoraStatusListener listener : list) {
                    listener.agoraStatus(status, uid, msg);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public void notifyStatus(final int status, final int uid, final String msg, final AgoraStatusExtra extra) {
        final List<AgoraStatusListener> list = listeners();
        if (list.isEmpty()) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                for (AgoraStatusListener listener : list) {
                    listener.agoraStatus(status, uid, msg, extra);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    // 引擎自己的事件（视频设置、美颜首帧等）
    public void schedule(int status, int uid, String msg) {
        notifyStatus(status, uid, msg);
    }

    public void scheduleFlagged(int status, int uid, Object payload, boolean flag) {
        notifyStatus(status, uid, payload != null ? String.valueOf(payload) : (flag ? "1" : "0"));
    }

    @Override
    public void onWarning(int warn) {
        notifyStatus(29, warn, String.valueOf(warn));
    }

    @Override
    public void onError(int err) {
        MLog.e("agora", "onError " + err);
        notifyStatus(-1, err, String.valueOf(err));
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        RtcEngineThread thread = engineThread;
        if (thread != null) {
            thread.joined = true;
        }
        notifyStatus(2, uid, channel);
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        notifyStatus(12, uid, channel);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        RtcEngineThread thread = engineThread;
        if (thread != null) {
            thread.joined = false;
        }
        notifyStatus(35, 0, stats == null ? "" : String.valueOf(stats.totalDuration));
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        RtcEngineThread thread = engineThread;
        if (thread != null) {
            thread.clientRole = newRole;
            thread.onRoleChanged(newRole);
        }
        // 1 主播（上麦），2 观众（下麦）
        notifyStatus(newRole == 1 ? 51 : 52, 0, String.valueOf(oldRole));
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        notifyStatus(3, uid, "");
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // reason 1：对方掉线
        notifyStatus(4, uid, reason == 1 ? "1" : "0");
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        // 2 连接中，3 已连接，4 重连中，5 失败
        switch (state) {
            case 2:
                notifyStatus(11, 0, String.valueOf(reason));
                break;
            case 3:
                notifyStatus(12, 0, String.valueOf(reason));
                break;
            case 4:
                notifyStatus(13, 0, String.valueOf(reason));
                break;
            case 5:
                notifyStatus(14, 0, String.valueOf(reason));
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionLost() {
        notifyStatus(32, 0, "");
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        notifyStatus(muted ? 5 : 6, uid, "");
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        notifyStatus(muted ? 22 : 23, uid, "");
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        // reason 5：对方关了摄像头，6：对方开了摄像头
        if (reason == 5) {
            notifyStatus(22, uid, "");
        } else if (reason == 6) {
            notifyStatus(23, uid, "");
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        notifyStatus(21, uid, width + "x" + height);
    }

    @Override
    public void onLocalVideoStateChanged(int localVideoState, int error) {
        // 1 采集中，3 失败
        if (localVideoState == 1) {
            notifyStatus(36, 0, "");
        } else if (localVideoState == 3) {
            notifyStatus(37, error, String.valueOf(error));
        }
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        AgoraStatusExtra extra = new AgoraStatusExtra();
        extra.payload = speakers;
        extra.code = totalVolume;
        notifyStatus(53, 0, "", extra);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        // 4 差，5 很差，6 不可用
        int quality = Math.max(txQuality, rxQuality);
        notifyStatus(38, uid, quality >= 4 && quality <= 6 ? "bad" : "good");
    }

    @Override
    public void onAudioMixingStateChanged(int state, int errorCode) {
        notifyStatus(56, state, String.valueOf(errorCode));
    }
}
