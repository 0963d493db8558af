package com.tencent.wxop.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * 统计配置：appKey 与渠道取自 manifest 的 meta-data，安装 id 与设备 id 首次生成后保存
 */
public class dL21_2 {
	private static final String PREFS = "mta_stat";

	public static String sN17(Context context) {
		return metaData(context, "InstallChannel");
	}

	public static String rN16(Context context) {
		return metaData(context, "TA_APPKEY");
	}

	public static String eE19(Context context) {
		return storedId(context, "install_id");
	}

	public static String Lr20(Context context) {
		return storedId(context, "mid");
	}

	private static String metaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(name);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			return null;
		}
	}

	private static synchronized String storedId(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(key, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(key, id).commit();
		}
		return id;
	}
}
