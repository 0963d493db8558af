package helper;

import com.app.util.MLog;

/**
 * 推送日志上报开关：调试日志打开时上报
 */
public class ResourceTextHelper {
    public static boolean isEnabled() {
        return MLog.debug;
    }
}
