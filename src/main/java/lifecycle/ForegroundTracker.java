package lifecycle;

/**
 * 记录应用最近一次回到前台的时间
 */
public class ForegroundTracker {
    private static final ForegroundTracker instance = new ForegroundTracker();
    public long lastForegroundTime = 0;

    public static ForegroundTracker getInstance() {
        return instance;
    }

    public synchronized void onForeground() {
        lastForegroundTime = System.currentTimeMillis();
    }
}
