package html;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * 让 TextView 里的链接可以点
 */
public final class LinkMovementUtil {

    private LinkMovementUtil() {
    }

    public static MovementMethod get() {
        return LinkMovementMethod.getInstance();
    }
}
