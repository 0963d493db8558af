/*
 * Holds process-wide logging settings in static fields: the printer that Logger forwards to, and
 * whether logging is on, which starts off because the boolean defaults to false.
 */
package app.log;

public final class LogConfig {

    public static boolean enabled;
    public static final LogConfig INSTANCE = new LogConfig();
    public static app.log.LogPrinter printer = new AndroidLogPrinter();

    public final app.log.LogPrinter getPrinter() {
        return printer;
    }

    public final LogConfig setEnabled(boolean z) {
        enabled = z;
        return this;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
