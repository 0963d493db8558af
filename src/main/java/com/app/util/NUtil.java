package com.app.util;

/**
 * 定位请求的剩余次数
 */
public class NUtil {
    public static int count;

    public static void reset(int count) {
        NUtil.count = count;
    }
}
