package app.guard;

import android.os.SystemClock;

/**
 * 防连点：两次点击间隔太短时认为是连点
 */
public class ClickGuard {
    public static final long MIN_INTERVAL = 800;
    private static long lastClickTime = 0;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime > 0 && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
