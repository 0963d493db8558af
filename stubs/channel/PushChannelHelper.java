/*
 * Stand-in for the push SDK's channel check: which vendor push service the device has. This host has
 * none, so no channel applies.
 */
package channel;

public class PushChannelHelper {

    public static boolean isAppIdChannel() {
        return false;
    }

    public static boolean isAppIdSubChannel() {
        return false;
    }

    public static boolean isAppSecretChannel() {
        return false;
    }
}
