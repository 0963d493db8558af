/*
 * Two static hooks, for start and for stop, each taking a rain callback.
 */
package redpacket.rain;

public final class RainCallbacks {

    public static void notifyStarted(RedPacketRain.RainCallback callback) {
    }

    public static void notifyStopped(RedPacketRain.RainCallback callback) {
    }
}
