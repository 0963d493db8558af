package com.app.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * 应用日志：d/i/w 只在调试时输出，e 与 r（需上报的记录）总是输出
 */
public class MLog {
    public static boolean debug;
    private static final String TAG = "MLog";
    // r 记下的最近几条，随通话状态一起上报
    private static final int REPORT_LOG_MAX = 200;
    private static final ArrayDeque<String> reportLog = new ArrayDeque<>();

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (debug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void r(String msg) {
        Log.i("report", String.valueOf(msg));
        record(String.valueOf(msg));
    }

    public static void r(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        record(tag + ": " + msg);
    }

    /**
     * 最近 r 记下的日志，一行一条
     */
    public static String getReportLog() {
        StringBuilder sb = new StringBuilder();
        synchronized (reportLog) {
            for (String line : reportLog) {
                sb.append(line).append("\r\n");
            }
        }
        return sb.toString();
    }

    private static void record(String line) {
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        synchronized (reportLog) {
            reportLog.addLast(time + " " + line);
            while (reportLog.size() > REPORT_LOG_MAX) {
                reportLog.removeFirst();
            }
        }
    }
}
