package com.app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * 打开各厂商的自启动（后台运行）管理页，找不到时打开本应用的详情页
 */
public class AutoStartSetting {

    // 厂商 -> 自启动管理页（包名, 类名）
    private static final String[][] XIAOMI = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"}};
    private static final String[][] HUAWEI = {
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"}};
    private static final String[][] OPPO = {
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"}};
    private static final String[][] VIVO = {
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"}};
    private static final String[][] MEIZU = {
            {"com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"}};
    private static final String[][] SAMSUNG = {
            {"com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity"},
            {"com.samsung.android.sm", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity"}};

    public static void startToAutoStartSetting(Context context) {
        if (context == null) {
            return;
        }
        String[][] components = componentsOf(Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT));
        if (components != null) {
            for (String[] component : components) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(component[0], component[1]));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return;
                } catch (Exception e) {
                    MLog.i("AutoStartSetting", "no " + component[1]);
                }
            }
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            MLog.e("AutoStartSetting", e.getMessage());
        }
    }

    private static String[][] componentsOf(String manufacturer) {
        switch (manufacturer) {
            case "xiaomi":
            case "redmi":
                return XIAOMI;
            case "huawei":
            case "honor":
                return HUAWEI;
            case "oppo":
            case "realme":
            case "oneplus":
                return OPPO;
            case "vivo":
                return VIVO;
            case "meizu":
                return MEIZU;
            case "samsung":
                return SAMSUNG;
            default:
                return null;
        }
    }
}
