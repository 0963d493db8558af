package com.app.util;

import android.util.Log;

/**
 * 应用日志：d/i/w 只在调试时输出，e 与 r（需上报的记录）总是输出
 */
public class MLog {
    public static boolean debug;
    private static final String TAG = "MLog";

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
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
    }
}
