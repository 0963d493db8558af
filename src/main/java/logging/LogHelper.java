/*
 * Thin wrappers over the Android log at info and error level, where the formatted variants
 * substitute "{}" placeholders with the arguments before logging and skip null messages.
 */
package logging;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

public class LogHelper {

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static <T> void logInfoFormatted(String tag, String message, T... args) {
        if (message != null) {
            Log.i(tag, formatMessage(message, args));
        }
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    // replaces "{}" placeholders with "%s" and formats with the given arguments
    public static <T> String formatMessage(String message, T[] args) {
        try {
            // For example, "a {} b {}" with ("x", 1) gives "a x b 1"; Locale.ENGLISH keeps number
            // output independent of the device locale.
            return String.format(Locale.ENGLISH, message.replaceAll("\\{\\}", "%s"), args);
        } catch (PatternSyntaxException | IllegalFormatException e) {
            // Formatting failures return an error text instead of throwing, so logging never
            // interrupts the caller.
            return "log message error : " + e.getMessage();
        }
    }

    public static <T> void logErrorFormatted(String tag, String message, T... args) {
        if (message != null) {
            Log.e(tag, formatMessage(message, args));
        }
    }
}
