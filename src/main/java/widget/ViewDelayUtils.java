package widget;

import android.view.View;

/**
 * 视图上的延时任务：到时视图已离开窗口就不再执行
 */
public class ViewDelayUtils {
    public static void runDelayed(final View view, final Runnable runnable, long delayMillis) {
        if (view == null || runnable == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.isAttachedToWindow()) {
                    runnable.run();
                }
            }
        }, delayMillis);
    }
}
