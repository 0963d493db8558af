package app.detect;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.app.model.RuntimeData;
import com.app.util.MLog;

/**
 * 脚本检测：输入框里不是粘贴来的文字变动记为异常次数，有异常时拦截辅助功能服务（自动脚本）对控件发起的点击与输入；
 * 开着读屏（触摸浏览）时不拦截
 */
public class DetectManager {
    private static final String TAG = "DetectManager";
    private static volatile DetectManager shared;

    private int errorCount = 0;

    private final View.AccessibilityDelegate accessibilityGuard = new View.AccessibilityDelegate() {
        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            if (isGuardedAction(action) && shouldBlock()) {
                MLog.i(TAG, "拦截辅助功能操作 action:" + action + " errorCount:" + errorCount);
                return false;
            }
            return super.performAccessibilityAction(host, action, args);
        }
    };

    public static DetectManager obtainShared() {
        if (shared == null) {
            synchronized (DetectManager.class) {
                if (shared == null) {
                    shared = new DetectManager();
                }
            }
        }
        return shared;
    }

    /**
     * 给控件装上辅助功能拦截
     */
    public void setAccessibilityGuard(View view) {
        if (view != null) {
            view.setAccessibilityDelegate(accessibilityGuard);
        }
    }

    public synchronized void resetErrorCount() {
        errorCount = 0;
    }

    public synchronized void incrementErrorCount() {
        errorCount++;
    }

    private boolean isGuardedAction(int action) {
        return action == AccessibilityNodeInfo.ACTION_CLICK
                || action == AccessibilityNodeInfo.ACTION_LONG_CLICK
                || action == AccessibilityNodeInfo.ACTION_SET_TEXT
                || action == AccessibilityNodeInfo.ACTION_PASTE;
    }

    private synchronized boolean shouldBlock() {
        if (errorCount <= 0) {
            return false;
        }
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return true;
        }
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager == null || !manager.isTouchExplorationEnabled();
    }
}
