/*
 * Formatting and day-comparison helpers for chat timestamps and durations. Day checks convert
 * epoch milliseconds to a local day number using the default time zone, and the duration
 * formatters split seconds into days, hours, minutes and seconds.
 */
package app.chat.widget;

import android.annotation.SuppressLint;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeFormatUtils {

    /**
     * Prepends "0" only when the decimal text is shorter than two characters: 5 gives "05", 12
     * gives "12", and -5 stays "-5".
     */
    public static String padTwoDigits(long n) {
        return String.valueOf(n).length() < 2 ? "0" + n : String.valueOf(n);
    }

    public static boolean isSameDay(long ts1, long ts2) {
        long diff = ts1 - ts2;
        // The one-day range check rejects distant timestamps cheaply before the time-zone lookups,
        // which decide the remaining cases.
        return diff < 86400000 && diff > -86400000 && toLocalEpochDay(ts1) == toLocalEpochDay(ts2);
    }

    public static long toLocalEpochDay(long timestampMs) {
        // getOffset at this instant includes daylight saving, so the day boundary follows local
        // midnight.
        long zoneOffsetMs = TimeZone.getDefault().getOffset(timestampMs);
        return (timestampMs + zoneOffsetMs) / 86400000;
    }

    public static String todayDate() {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the +1; no field is zero-padded.
        return c.get(Calendar.YEAR) + "-" +
               (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 秒转 时分秒
     */
    public static String formatDuration(long timeInSeconds) {
        long s = timeInSeconds;
        if (s < 60) {
            return padTwoDigits(0) + ':' + padTwoDigits(s);
        } else if (s >= 60 && s < 3600) {
            long min = s / 60;
            long sec = s % 60;
            return padTwoDigits(min) + ':' + padTwoDigits(sec);
        } else if (s >= 3600 && s < 86400) {
            long hour = s / 3600;
            long min = s / 60 % 60;
            long sec = s % 60;
            return padTwoDigits(hour) + ':' + padTwoDigits(min) + ':' + padTwoDigits(sec);
        } else if (s >= 86400) {
            long day = s / 86400;
            long hour = (s / 3600) - day * 24;
            long min = (s / 60) - day * 24 * 60 - hour * 60;
            long sec = s / 1 - (s / 60 * 60);
            return padTwoDigits(day) + "天" + padTwoDigits(hour) + ':' + padTwoDigits(min) + ':' + padTwoDigits(sec);
        } else {
            return "--";
        }
    }

    @SuppressLint("DefaultLocale")
    public static String formatAudioDuration(Integer seconds) {
        // Null, zero or negative durations are all shown as one second.
        if (seconds == null || seconds < 1) {
            return "1\"";
        }
        int hh = seconds / 3600;
        int mm = seconds % 3600 / 60;
        int ss = seconds % 3600 % 60;
        if (mm <= 0) {
            // %2d pads with a space, not a zero: 5 gives " 5\"", and 125 in the next branch gives
            // " 2' 5\"".
            return String.format("%2d\"", ss);
        } else if (hh <= 0) {
            return String.format("%2d'%2d\"", mm, ss);
        } else {
            return String.format("%02d:%02d'%02d\"", hh, mm, ss);
        }
    }
}
