package guard;

import android.os.SystemClock;

/**
 * 防止连续快速点击：两次点击间隔太短时后一次不处理
 */
public class ClickGuard {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * 距上次点击不足间隔时返回 true（这次点击应忽略），否则记下这次点击时间并返回 false
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
