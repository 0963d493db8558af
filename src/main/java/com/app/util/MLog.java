package com.app.util;

import android.util.Log;

/**
 * 应用日志
 */
public class MLog {
    public static boolean debug;
    private static final String TAG = "MLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
