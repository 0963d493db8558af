package facade;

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

import app.bridge.CallApi;

// 音视频通话（dialogs）、速配与抛绣球的服务端调用
public class CallApiImpl extends BaseApiImpl implements CallApi {

    // 开始一次速配（type: video|audio）
    @Override
    public void requestSpeedDatingStatus(String type, RequestDataCallback<SpeedDating> callback) {
        post(SpeedDating.class, "/api/speed_datings/start", params("type", type), callback);
    }

    @Override
    public void requestSpeedDating(String type, String action, RequestDataCallback<SpeedDating> callback) {
        post(SpeedDating.class, "/api/speed_datings/update", params("type", type, "action", action), callback);
    }

    // 上报通话频道状态（in|leave|log|agora_log）
    @Override
    public void requestStartCall(String dialogId, String userId, String type, String channelNo,
                                 String content, String fileUrl, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/dialogs/channel_report",
                params("id", dialogId, "user_id", userId, "type", type, "channel_no", channelNo,
                        "content", content, "file_url", fileUrl), callback);
    }

    @Override
    public void requestReportHeart(String dialogId, RequestDataCallback<ReportHeart> callback) {
        post(ReportHeart.class, "/api/dialogs/heartbeat", params("id", dialogId), callback);
    }

    // 按本地拼好的通话发起呼叫，应答完整的通话
    @Override
    public void requestUpdateAgora(AgoraDialog dialog, RequestDataCallback<AgoraDialog> callback) {
        String receiverId = dialog.getReceiver() == null ? null : String.valueOf(dialog.getReceiver().getId());
        post(AgoraDialog.class, "/api/dialogs/create",
                params("receiver_id", receiverId, "type", dialog.getType(), "fr", dialog.getFr(),
                        "call_from", dialog.getCall_from(), "mode", dialog.getMode()), callback);
    }

    // 通话后的评价（评价页，action "comment"）：score 为选中的评价项序号（从 1 起）
    @Override
    public void requestReportCall(String dialogId, String action, String content, int score,
                                  RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/dialogs/comment",
                params("id", dialogId, "score", String.valueOf(score)), callback);
    }

    @Override
    public void requestCallRecords(CallRecordListP page, RequestDataCallback<CallRecordListP> callback) {
        get(CallRecordListP.class, "/api/dialogs/records", params("page", page(page, page == null)), callback);
    }

    // 一次通话的评价项（参数为通话 id）
    @Override
    public void requestCommentOptions(String dialogId, RequestDataCallback<CommentOptionListP> callback) {
        get(CommentOptionListP.class, "/api/dialogs/comment_options", params("id", dialogId), callback);
    }

    // 接听或拒接（action: accept|reject）
    @Override
    public void requestAgoraToken(String dialogId, String action, RequestDataCallback<AgoraDialog> callback) {
        post(AgoraDialog.class, "/api/dialogs/respond", params("id", dialogId, "action", action), callback);
    }

    @Override
    public void requestCloseCall(String dialogId, String reason, RequestDataCallback<Close> callback) {
        post(Close.class, "/api/dialogs/close", params("id", dialogId, "reason", reason), callback);
    }

    @Override
    public void requestAgoraDialog(String dialogId, RequestDataCallback<AgoraDialog> callback) {
        get(AgoraDialog.class, "/api/dialogs/detail", params("id", dialogId), callback);
    }

    // type "check" 只查询；"" 发起抛绣球
    @Override
    public void requestThrowBall(String type, RequestDataCallback<ThrowBallDialogInfo> callback) {
        post(ThrowBallDialogInfo.class, "/api/throw_balls/start", params("type", type), callback);
    }

    // 实为拨打前检查（CallDialogManager.requestCall）：对方 id、通话类型、来源
    @Override
    public void requestCallAction(int receiverId, String type, String callFrom, RequestDataCallback<BaseProtocol> callback) {
        get(BaseProtocol.class, "/api/dialogs/check",
                params("receiver_id", String.valueOf(receiverId), "type", type, "call_from", callFrom), callback);
    }

    // 抛绣球：close 结束，wait 转后台等待
    @Override
    public void requestCallStatus(String action, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/throw_balls/update", params("action", action), callback);
    }
}
