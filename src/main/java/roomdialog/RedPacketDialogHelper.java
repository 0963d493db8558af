package roomdialog;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

import app.bridge.ApiLocator;

/**
 * 开语音房红包：向服务器领取，结果显示在红包弹窗里
 */
public final class RedPacketDialogHelper {
    public static RedPacketDialog showingDialog;

    public static void onRedPacketSent(final RedPacketDialog.RedPacketDialogListener listener, final RedPacket redPacket) {
        ApiLocator.getMediaApi().openRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket result) {
                if (result == null) {
                    return;
                }
                if (!result.isSuccess()) {
                    ApiLocator.getLocator().showToast(result.getError_reason());
                    return;
                }
                RedPacketDialog dialog = showingDialog;
                if (dialog != null && dialog.isShowing() && dialog.redPacket.getId() == redPacket.getId()) {
                    dialog.showResult(result);
                } else {
                    ApiLocator.getLocator().showToast(result.getStatus_text());
                }
            }
        });
    }
}
