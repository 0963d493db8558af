/*
 * Runs queued engine commands on the RTC worker thread. RtcEngineThread creates this handler on
 * its own looper. When one of its command methods is called from another thread, it packs a
 * command code, an int argument and a payload into a Message and sends it here. handleMessage maps
 * each code back to the same method, which now runs on the worker and makes the actual SDK call.
 * release() detaches the handler, so messages still queued after shutdown are logged and dropped.
 */
package app.rtc;

import android.os.Handler;
import android.os.Message;

import com.app.util.MLog;

import io.agora.rtc.video.ChannelMediaRelayConfiguration;

public class EngineHandler extends Handler {
    /**
     * Set to null by release(); handleMessage checks it before each dispatch.
     */
    public RtcEngineThread engine;

    public EngineHandler(RtcEngineThread engine) {
        this.engine = engine;
    }

    public void release() {
        this.engine = null;
    }

    public void handleMessage(Message msg) {
        // Read once into a local so that the null check and the call below use the same reference,
        // even if release() runs between them.
        RtcEngineThread engine = this.engine;
        if (engine == null) {
            MLog.w("handler is already released! " + msg.what);
        } else {
            // message codes are the ones posted by RtcEngineThread.postIfNotWorker
            switch(msg.what) {
                case 8208:
                    JoinConfig config = (JoinConfig)msg.obj;
                    engine.joinChannel(config);
                    break;
                case 8213:
                    engine.switchChannel((JoinConfig)msg.obj);
                    break;
                case 8209:
                    engine.leaveChannel();
                    break;
                // The remote uid travels in arg1 and the mute flag in obj, which matches how
                // muteRemoteAudio builds its message.
                case 8227:
                    Boolean yes1 = (Boolean)msg.obj;
                    engine.muteRemoteAudio(msg.arg1, yes1);
                    break;
                case 8228:
                    Boolean yes2 = (Boolean)msg.obj;
                    engine.onRemoteMuteChanged(msg.arg1, yes2);
                    break;
                case 8226:
                    engine.muteLocalAudio((Boolean)msg.obj);
                    break;
                case 8229:
                    Boolean no = (Boolean)msg.obj;
                    engine.muteAllRemoteAudio(no);
                    break;
                case 4115:
                    engine.changeClientRole((Integer)msg.obj);
                    break;
                // Shutdown command: on the worker, exit2 quits this handler's looper, which ends
                // the worker's message loop.
                case 4112:
                    engine.exit2();
                    break;
                case 8212:
                    engine.setSpeakerphone((Boolean)msg.obj);
                    break;
                case 4113:
                    engine.startLastmileTest();
                    break;
                case 4114:
                    engine.disableLastmileTest();
                    break;
                case 4128:
                    engine.startAudioMixing((AudioMixingConfig) msg.obj);
                    break;
                case 4119:
                    engine.stopMixing();
                    break;
                case 4120:
                    engine.pauseMixing();
                    break;
                case 4121:
                    engine.resumeMixing();
                    break;
                case 4129:
                    // The position was autoboxed to an Integer when it was posted and is unboxed
                    // here.
                    int pos = (Integer) msg.obj;
                    engine.setMixingPosition(pos);
                    break;
                case 4130:
                    int volume = (Integer) msg.obj;
                    engine.adjustMixingVolume(volume);
                    break;
                case 4116:
                    engine.startChannelRelay((ChannelMediaRelayConfiguration) msg.obj);
                    break;
                case 4117:
                    engine.stopChannelRelay();
                    break;
                case 4118:
                    engine.updateChannelRelay((ChannelMediaRelayConfiguration) msg.obj);
                    break;
                // Unknown codes are ignored without logging.
                default:
                    break;
            }
        }

    }
}
