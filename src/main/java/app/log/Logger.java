/*
 * Front for logging calls. Each method checks that its arguments are non-null, then reads
 * LogConfig on every call and forwards to the configured printer only when logging is enabled.
 * Nothing is cached, so changing LogConfig.enabled or replacing LogConfig.printer takes effect on
 * the next call. With the default configuration the enabled flag is false, so calls do nothing
 * beyond the null checks.
 */
package app.log;

import kotlin.jvm.internal.Intrinsics;

public final class Logger {

    public static final Logger INSTANCE = new Logger();

    public final void debug(String str, String str2) {
        // The null checks run before the enabled test, so a null tag or message throws even while
        // logging is off.
        Intrinsics.checkNotNullParameter(str, "tag");
        Intrinsics.checkNotNullParameter(str2, "msg");
        LogConfig logConfig = LogConfig.INSTANCE;
        if (logConfig.isEnabled()) {
            app.log.LogPrinter printer = logConfig.getPrinter();
            // LogConfig.printer is a public static field that callers may set to null, and in that
            // case the message is dropped silently.
            if (printer != null) {
                printer.debug(str, str2);
            }
        }
    }

    public final void warn(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "tag");
        Intrinsics.checkNotNullParameter(str2, "msg");
        LogConfig logConfig = LogConfig.INSTANCE;
        if (logConfig.isEnabled()) {
            app.log.LogPrinter printer = logConfig.getPrinter();
            if (printer != null) {
                printer.warn(str, str2);
            }
        }
    }

    public final void info(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "tag");
        Intrinsics.checkNotNullParameter(str2, "msg");
        LogConfig logConfig = LogConfig.INSTANCE;
        if (logConfig.isEnabled()) {
            app.log.LogPrinter printer = logConfig.getPrinter();
            if (printer != null) {
                printer.info(str, str2);
            }
        }
    }

    public final void errorWithThrowable(String str, String str2, Throwable th) {
        Intrinsics.checkNotNullParameter(str, "tag");
        Intrinsics.checkNotNullParameter(str2, "msg");
        Intrinsics.checkNotNullParameter(th, "error");
        LogConfig logConfig = LogConfig.INSTANCE;
        if (logConfig.isEnabled()) {
            app.log.LogPrinter printer = logConfig.getPrinter();
            if (printer != null) {
                printer.errorWithThrowable(str, str2, th);
            }
        }
    }

    public final void error(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "tag");
        Intrinsics.checkNotNullParameter(str2, "msg");
        LogConfig logConfig = LogConfig.INSTANCE;
        if (logConfig.isEnabled()) {
            app.log.LogPrinter printer = logConfig.getPrinter();
            if (printer != null) {
                printer.error(str, str2);
            }
        }
    }
}
