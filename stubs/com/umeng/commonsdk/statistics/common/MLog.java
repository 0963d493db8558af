/*
 * Stand-in for Umeng's internal logger (com.umeng.commonsdk.statistics.common.MLog): not served by the
 * Maven registry. Umeng's log is off unless its debug mode is on, which it never is here: logs nothing.
 */
package com.umeng.commonsdk.statistics.common;

public class MLog {

    public static void i(String tag, String msg) {
    }
}
