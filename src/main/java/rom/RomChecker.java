package rom;

import android.os.Build;

/**
 * 按厂商判断系统 ROM（Android 6.0 以下各家的悬浮窗权限各不相同）
 */
public class RomChecker {

    public static boolean isXiaomiRom() {
        return is("xiaomi");
    }

    /** 魅族 */
    public static boolean isOtherRom() {
        return is("meizu");
    }

    /** 华为 */
    public static boolean isBrandRom() {
        return is("huawei");
    }

    /** OPPO */
    public static boolean isVendorBRom() {
        return is("oppo");
    }

    /** 360 */
    public static boolean isVendorCRom() {
        return is("qiku") || is("360");
    }

    private static boolean is(String manufacturer) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(manufacturer);
    }
}
