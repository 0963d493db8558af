/*
 * Dispatches Handler messages to RtcVideoEngine so that video operations run on the handler's
 * thread. message.what picks the operation, message.arg1 carries a uid where one is needed, and
 * message.obj carries the payload. The base EngineHandler sees every message first, and this class
 * then acts only if it still holds an engine. Codes without a case fall through both switches and
 * are ignored.
 */
package app.manager;

import android.os.Message;
import android.view.SurfaceView;

import app.rtc.EngineHandler;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;

public class VideoHandler extends EngineHandler {
    public RtcVideoEngine videoEngine;

    public VideoHandler(RtcVideoEngine page) {
        super(page);
        this.videoEngine = page;
    }

    @Override
    public void handleMessage(Message message) {
        // Base handling runs before the null-engine check, so shared messages are still processed
        // when there is no video engine.
        super.handleMessage(message);
        RtcVideoEngine engine = this.videoEngine;
        if (engine == null) {
            return;
        }
        int i = message.arg1;
        switch (message.what) {
            case 12288:
                engine.switchCamera();
                return;
            case 12289:
                // The beauty payload must be an int array of exactly three values, passed in
                // order; null or any other length is ignored.
                int[] iArr = (int[]) message.obj;
                if (iArr != null && iArr.length == 3) {
                    engine.setBeautyEffect(iArr[0], iArr[1], iArr[2]);
                    return;
                }
                return;
            case 12290:
                // Boolean payloads are unboxed directly, so a null obj throws NullPointerException
                // here and in the stop-preview case.
                engine.setPlayoutEnabled(((Boolean) message.obj).booleanValue());
                return;
            case 12291:
                engine.setupLocalVideo((SurfaceView) message.obj, i);
                return;
            case 12292:
                engine.setupRemoteVideo((SurfaceView) message.obj, i);
                return;
            case 12293:
                engine.startPreview();
                return;
            case 12294:
                engine.stopLocalPreview(((Boolean) message.obj).booleanValue());
                return;
            case 12295:
                engine.applyLocalConfig((VideoConfig) message.obj);
                return;
            case 12296:
                engine.applyVideoConfig((VideoConfig) message.obj);
                return;
            case 12297:
                engine.applyEncoderConfig();
                return;
            default:
                // The second range of codes is handled in a nested switch, and the arg1 value read
                // above is reused as the uid for the source and the sink.
                switch (message.what) {
                    case 12304:
                        engine.setVideoSource((IVideoSource) message.obj, i);
                        return;
                    case 12305:
                        engine.setLocalVideoSink((IVideoSink) message.obj, i);
                        return;
                    case 12306:
                        engine.applyFullConfig((VideoConfig) message.obj);
                        return;
                    case 12308:
                        engine.reportStatus();
                        return;
                    default:
                        return;
                }
        }
    }
}
