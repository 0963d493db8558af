package chatdialog;

import android.text.TextUtils;
import android.widget.Toast;

import com.app.model.RuntimeData;

/**
 * 红包弹窗回调 onError 的默认处理：提示失败原因
 */
public class RedPacketDialogHelper {

    public static void onError(RedPacketDialog.RedPacketDialogListener listener, int code, String message, String showType) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(RuntimeData.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void handleError(RedPacketDialog.RedPacketDialogListener listener, int code, String message, String showType) {
        onError(listener, code, message, showType);
    }
}
