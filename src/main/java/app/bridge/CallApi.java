/*
 * Declares the call-feature requests: speed dating, starting, reporting and closing calls, Agora
 * dialog and token data, call records, comment options and throw-ball dialogs. Each method takes
 * its inputs plus a RequestDataCallback typed with the protocol class its result is delivered as.
 */
package app.bridge;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CallRecordListP;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.ThrowBallDialogInfo;

public interface CallApi {
    void requestSpeedDatingStatus(String scene, RequestDataCallback<SpeedDating> callback);
    void requestSpeedDating(String action, String data, RequestDataCallback<SpeedDating> callback);
    /**
     * Six String parameters in a row, so arguments passed in the wrong order still compile; keep
     * callers aligned with this order.
     */
    void requestStartCall(String callType, String roomId, String targetUid, String lantaRenId,
                          String familyId, String extra, RequestDataCallback<GeneralResultP> callback);
    void requestReportHeart(String callId, RequestDataCallback<ReportHeart> callback);
    void requestUpdateAgora(AgoraDialog params, RequestDataCallback<AgoraDialog> callback);
    /**
     * The last int is named filed; all four values are positional.
     */
    void requestReportCall(String callId, String action, String runtime, int filed,
                           RequestDataCallback<BaseProtocol> callback);
    /**
     * The same CallRecordListP type serves as the paging input and the result.
     */
    void requestCallRecords(CallRecordListP pageParam, RequestDataCallback<CallRecordListP> callback);
    void requestCommentOptions(String type, RequestDataCallback<CommentOptionListP> callback);
    void requestAgoraToken(String reportType, String callId, RequestDataCallback<AgoraDialog> callback);
    void requestCloseCall(String callId, String uid, RequestDataCallback<Close> callback);
    void requestAgoraDialog(String callId, RequestDataCallback<AgoraDialog> callback);
    void requestThrowBall(String type, RequestDataCallback<ThrowBallDialogInfo> callback);
    void requestCallAction(int type, String reason, String timestamp, RequestDataCallback<BaseProtocol> callback);
    void requestCallStatus(String callId, RequestDataCallback<BaseProtocol> callback);
}
