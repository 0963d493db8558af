/*
 * Formats call durations in seconds as zero-padded clock text: mm:ss under an hour, hh:mm:ss under
 * a day, and a day count followed by 天 and hh:mm:ss beyond that.
 */
package app.call.dialog;

public class DurationFormat {

    /**
     * 确认时间，不足两位补零显示
     */
    public static String padTwoDigits(long num) {
        // Padding is decided by string length, so 7 becomes "07" while 12 and 120 stay as they
        // are.
        if (String.valueOf(num).length() < 2) {
            return "0" + String.valueOf(num);
        }
        return String.valueOf(num);
    }

    /**
     * 视频通话时间显示
     */
    public static String formatDuration(long totalSeconds) {
        final String daySuffix = "天";
        final String defaultFormat = "--";

        // Example: 3725 s is 62 min 5 s, which is 1 h 2 min, giving "01:02:05"; 90061 s gives 1501
        // min, 25 h, so "01天01:01:01".
        if (totalSeconds < 60) {
            return padTwoDigits(0) + ":" + padTwoDigits(totalSeconds);
        } else if (totalSeconds < 3600) {
            long totalMins = totalSeconds / 60;
            long secs = totalSeconds % 60;
            return padTwoDigits(totalMins) + ":" + padTwoDigits(secs);
        } else if (totalSeconds < (60 * 60 * 24)) {
            long totalMins = totalSeconds / 60;
            long secs = totalSeconds % 60;
            long totalHours = totalMins / 60;
            long mins = totalMins % 60;
            return padTwoDigits(totalHours) + ":" + padTwoDigits(mins) + ":" + padTwoDigits(secs);
        } else if (totalSeconds >= (60 * 60 * 24)) {
            long totalMins = totalSeconds / 60;
            long secs = totalSeconds % 60;
            long totalHours = totalMins / 60;
            long mins = totalMins % 60;
            long days = totalHours / 24;
            long hours = totalHours % 24;
            return padTwoDigits(days) + daySuffix + padTwoDigits(hours) + ":" + padTwoDigits(mins) + ":" + padTwoDigits(secs);
        } else {
            return defaultFormat;
        }
    }
}
