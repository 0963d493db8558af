package purchase;

import android.content.Context;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.VoiceRoomModeP;

import app.bridge.ApiLocator;
import app.dialog.ConfirmDialog;

/**
 * 购买房间背景：确认后用钻石买下
 */
public class BuyRoomModeDialog extends ConfirmDialog {

    public BuyRoomModeDialog(Context context, final int roomId, final int modeId) {
        super(context, "", "确定购买这个房间背景吗？", "buy_room_mode", new callback.DialogCallback() {
            @Override
            public boolean onConfirm(Object callbackData) {
                ApiLocator.getProfileApi().requestUpdateMode(roomId, String.valueOf(modeId), null, new RequestDataCallback<VoiceRoomModeP>() {
                    @Override
                    public void dataCallback(VoiceRoomModeP obj) {
                        if (obj != null) {
                            ApiLocator.getLocator().showToast(obj.getError_reason());
                        }
                    }
                });
                return true;
            }

            @Override
            public void onCancel(Object callbackData) {
            }
        });
        setConfirmText("购买");
        setCancelText("取消");
    }
}
