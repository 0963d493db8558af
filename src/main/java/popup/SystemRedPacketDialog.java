package popup;

import android.content.Context;

import com.app.model.protocol.bean.RedPacket;

/**
 * 系统红包（推送来的）：与聊天里的抢红包弹窗相同，点“开”领取
 */
public class SystemRedPacketDialog extends chatdialog.RedPacketDialog {

    public SystemRedPacketDialog(Context context, RedPacket redPacket) {
        super(context, redPacket);
    }
}
