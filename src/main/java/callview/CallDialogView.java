package callview;

import app.view.BaseView;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.ReportHeart;

/**
 * 通话框（VideoChatDialog）给 CallDialogPresenter 的界面
 */
public interface CallDialogView extends BaseView {

    /** 接听请求发出，等待应答 */
    void showAcceptWait();

    /** 接听后变成了反向呼叫（对方成为被叫） */
    void onReverseCall(AgoraDialog dialog);

    /** 接听成功：带回令牌与频道 */
    void onDialogAccepted(AgoraDialog dialog);

    /** 发起呼叫成功：服务端建好的通话 */
    void updateDialog(AgoraDialog dialog);

    /** 发起呼叫失败：刷新双方信息 */
    void onCallUsersUpdated(AgoraDialog dialog);

    /** 上报进入频道失败 */
    void onJoinChannelFail();

    /** 通话已进行的秒数 */
    void onDurationTick(int second);

    /** 心跳带回的充值提醒 */
    void onHeartReport(ReportHeart reportHeart);

    /** 心跳带回的提示文字 */
    void onTopInfoText(String text);

    void close();
}
