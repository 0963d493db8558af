package listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 点击监听：默认忽略 500 毫秒内的重复点击
 */
public abstract class ClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    private final boolean checkFastClick;
    private long lastClickTime;

    public ClickListener() {
        this(true);
    }

    public ClickListener(boolean checkFastClick) {
        this.checkFastClick = checkFastClick;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (checkFastClick && lastClickTime > 0 && now - lastClickTime < INTERVAL) {
            return;
        }
        lastClickTime = now;
        onNormalClick(view);
    }

    public void onNormalClick(View view) {
    }
}
