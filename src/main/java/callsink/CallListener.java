package callsink;

import com.app.model.protocol.bean.AgoraDialog;

/**
 * 房间接管通话推送的回调（CallDialogManager.setCallSink）：房间打开时来的通话交给房间处理。
 * 各房间以不同名字实现它（handleIncomingCall / onCallStateChanged / onCallStatus），
 * dispatch 依次转到实现了的那个
 */
public interface CallListener {

    default void dispatch(AgoraDialog dialog) {
        handleIncomingCall(dialog);
    }

    default void handleIncomingCall(AgoraDialog dialog) {
        onCallStateChanged(dialog);
    }

    default void onCallStateChanged(AgoraDialog dialog) {
        onCallStatus(dialog);
    }

    default void onCallStatus(AgoraDialog dialog) {
    }
}
