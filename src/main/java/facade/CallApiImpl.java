package facade;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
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

import java.util.ArrayList;
import java.util.List;

import app.bridge.CallApi;

// 音视频通话（dialogs）、速配与抛绣球的服务端调用
public class CallApiImpl implements CallApi {

    // 开始一次速配（type: video|audio）
    @Override
    public void requestSpeedDatingStatus(String type, RequestDataCallback<SpeedDating> callback) {
        HTTPCaller.Instance().post(SpeedDating.class, url("/api/speed_datings/start", null), params("type", type), callback);
    }

    @Override
    public void requestSpeedDating(String type, String action, RequestDataCallback<SpeedDating> callback) {
        HTTPCaller.Instance().post(SpeedDating.class, url("/api/speed_datings/update", null),
                params("type", type, "action", action), callback);
    }

    // 上报通话频道状态（in|leave|log|agora_log）
    @Override
    public void requestStartCall(String dialogId, String userId, String type, String channelNo,
                                 String content, String fileUrl, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post(GeneralResultP.class, url("/api/dialogs/channel_report", null),
                params("id", dialogId, "user_id", userId, "type", type, "channel_no", channelNo,
                        "content", content, "file_url", fileUrl), callback);
    }

    @Override
    public void requestReportHeart(String dialogId, RequestDataCallback<ReportHeart> callback) {
        HTTPCaller.Instance().post(ReportHeart.class, url("/api/dialogs/heartbeat", null), params("id", dialogId), callback);
    }

    // 按本地拼好的通话发起呼叫，应答完整的通话
    @Override
    public void requestUpdateAgora(AgoraDialog dialog, RequestDataCallback<AgoraDialog> callback) {
        String receiverId = dialog.getReceiver() == null ? null : String.valueOf(dialog.getReceiver().getId());
        HTTPCaller.Instance().post(AgoraDialog.class, url("/api/dialogs/create", null),
                params("receiver_id", receiverId, "type", dialog.getType(), "fr", dialog.getFr(),
                        "call_from", dialog.getCall_from(), "mode", dialog.getMode()), callback);
    }

    // 通话后的评价（评价页，action "comment"）：score 为选中的评价项序号（从 1 起）
    @Override
    public void requestReportCall(String dialogId, String action, String content, int score,
                                  RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post(BaseProtocol.class, url("/api/dialogs/comment", null),
                params("id", dialogId, "score", String.valueOf(score)), callback);
    }

    @Override
    public void requestCallRecords(CallRecordListP page, RequestDataCallback<CallRecordListP> callback) {
        String next = page == null ? "1" : String.valueOf(page.getCurrent_page() + 1);
        HTTPCaller.Instance().get(CallRecordListP.class, url("/api/dialogs/records", params("page", next)), callback);
    }

    // 一次通话的评价项（参数为通话 id）
    @Override
    public void requestCommentOptions(String dialogId, RequestDataCallback<CommentOptionListP> callback) {
        HTTPCaller.Instance().get(CommentOptionListP.class, url("/api/dialogs/comment_options", params("id", dialogId)), callback);
    }

    // 接听或拒接（action: accept|reject）
    @Override
    public void requestAgoraToken(String dialogId, String action, RequestDataCallback<AgoraDialog> callback) {
        HTTPCaller.Instance().post(AgoraDialog.class, url("/api/dialogs/respond", null),
                params("id", dialogId, "action", action), callback);
    }

    @Override
    public void requestCloseCall(String dialogId, String reason, RequestDataCallback<Close> callback) {
        HTTPCaller.Instance().post(Close.class, url("/api/dialogs/close", null), params("id", dialogId, "reason", reason), callback);
    }

    @Override
    public void requestAgoraDialog(String dialogId, RequestDataCallback<AgoraDialog> callback) {
        HTTPCaller.Instance().get(AgoraDialog.class, url("/api/dialogs/detail", params("id", dialogId)), callback);
    }

    // type "check" 只查询；"" 发起抛绣球
    @Override
    public void requestThrowBall(String type, RequestDataCallback<ThrowBallDialogInfo> callback) {
        HTTPCaller.Instance().post(ThrowBallDialogInfo.class, url("/api/throw_balls/start", null), params("type", type), callback);
    }

    // 实为拨打前检查（CallDialogManager.requestCall）：对方 id、通话类型、来源
    @Override
    public void requestCallAction(int receiverId, String type, String callFrom, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().get(BaseProtocol.class, url("/api/dialogs/check",
                params("receiver_id", String.valueOf(receiverId), "type", type, "call_from", callFrom)), callback);
    }

    // 抛绣球：close 结束，wait 转后台等待
    @Override
    public void requestCallStatus(String action, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post(BaseProtocol.class, url("/api/throw_balls/update", null), params("action", action), callback);
    }

    private static String url(String path, List<NameValuePair> query) {
        return HTTPCaller.checkRequest(RuntimeData.getInstance().getURL(path), query, false, null);
    }

    // 名值成对；值为 null 的不带
    private static List<NameValuePair> params(String... pairs) {
        List<NameValuePair> list = new ArrayList<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                list.add(new NameValuePair(pairs[i], pairs[i + 1]));
            }
        }
        return list;
    }
}
