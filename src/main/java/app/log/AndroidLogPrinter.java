/*
 * Sends each log call straight to android.util.Log at the matching priority, with the tag and
 * message unchanged. It is the printer LogConfig installs by default. Every method rejects a null
 * argument through Kotlin's parameter check before anything is written.
 */
package app.log;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class AndroidLogPrinter implements app.log.LogPrinter {
    @Override
    public void debug(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "tag");
        Intrinsics.checkNotNullParameter(str2, "msg");
        Log.d(str, str2);
    }

    @Override
    public void info(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "tag");
        Intrinsics.checkNotNullParameter(str2, "msg");
        Log.i(str, str2);
    }

    @Override
    public void errorWithThrowable(String str, String str2, Throwable th) {
        Intrinsics.checkNotNullParameter(str, "tag");
        Intrinsics.checkNotNullParameter(str2, "msg");
        Intrinsics.checkNotNullParameter(th, "error");
        // Passing the Throwable lets Log.e append its stack trace after the message, whereas
        // error() below writes only the message.
        Log.e(str, str2, th);
    }

    @Override
    public void warn(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "tag");
        Intrinsics.checkNotNullParameter(str2, "msg");
        Log.w(str, str2);
    }

    @Override
    public void error(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "tag");
        Intrinsics.checkNotNullParameter(str2, "msg");
        Log.e(str, str2);
    }
}
