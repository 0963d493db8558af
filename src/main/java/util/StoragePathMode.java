package util;

import android.os.Build;

/**
 * Android 10 起外部文件要走另存的路径
 */
public final class StoragePathMode {

    public static boolean useAlternatePath() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
