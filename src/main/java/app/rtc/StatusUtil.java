/*
 * Static utility that exposes dispatchStatus for a listener, action, code, text payload and extra
 * data.
 */
package app.rtc;

public final class StatusUtil {

    public static void dispatchStatus(final AgoraStatusListener callback, final int action, final int code, final String payload, final AgoraStatusExtra payloads) {

    }
}
