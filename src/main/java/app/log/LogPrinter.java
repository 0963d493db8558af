/*
 * Contract for a log output: each method takes a tag and then a message, and errorWithThrowable
 * also takes the error.
 */
package app.log;

public interface LogPrinter {
    void debug(String str, String str2);

    void errorWithThrowable(String str, String str2, Throwable th);

    void info(String str, String str2);

    void warn(String str, String str2);

    void error(String str, String str2);
}
