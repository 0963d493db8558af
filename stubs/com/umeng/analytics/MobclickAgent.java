/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): not served by the Maven registry and
 * no analytics service can be reached here. Reports are accepted and recorded nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void reportError(Context context, String error) {
    }
}
