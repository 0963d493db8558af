package rom;

import android.content.Context;

/**
 * OPPO系统的悬浮窗权限
 */
public class VendorPermissionB {

    public static boolean hasPermission(Context context) {
        return RomPermission.checkOp(context);
    }

    public static void requestPermission(Context context) {
        RomPermission.openAppSettings(context);
    }
}
