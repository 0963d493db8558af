package rom;

import android.content.Context;

/**
 * 小米系统的悬浮窗权限
 */
public class XiaomiPermissionHelper {

    public static boolean hasPermission(Context context) {
        return RomPermission.checkOp(context);
    }

    public static void requestPermission(Context context) {
        RomPermission.openAppSettings(context);
    }
}
