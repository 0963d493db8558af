package app.stat.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import common.StatLogger;

/**
 * 统计用的本机信息，计数保存在本应用的设置中
 */
public class StatUtil {
	private static final String PREFS = "mta_stat";
	private static final StatLogger logger = new StatLogger("MtaSDK");

	public static boolean isStringValid(String s) {
		return s != null && s.trim().length() > 0;
	}

	public static String getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 事件序号，每取一次加一
	 */
	public static synchronized int getEventIndex(Context context) {
		SharedPreferences prefs = prefs(context);
		int index = prefs.getInt("event_index", 0) + 1;
		prefs.edit().putInt("event_index", index).commit();
		return index;
	}

	/**
	 * 首次取时为 1（新安装），之后为 0
	 */
	public static synchronized int getInstallFlag(Context context) {
		SharedPreferences prefs = prefs(context);
		if (prefs.getBoolean("installed", false)) {
			return 0;
		}
		prefs.edit().putBoolean("installed", true).commit();
		return 1;
	}

	/**
	 * 服务器与本机的时间差（秒）
	 */
	public static long getDts(Context context, boolean refresh) {
		return prefs(context).getLong("dts", 0L);
	}

	public static String getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? null : tm.getNetworkOperator();
	}

	/**
	 * 本次会话是否需上报 ncts：每天第一次会话
	 */
	public static boolean needNcts(Context context) {
		long today = System.currentTimeMillis() / 86400000L;
		SharedPreferences prefs = prefs(context);
		if (prefs.getLong("ncts_day", -1L) == today) {
			return false;
		}
		prefs.edit().putLong("ncts_day", today).commit();
		return true;
	}

	public static Integer getTagNumber(Context context) {
		SharedPreferences prefs = prefs(context);
		return prefs.contains("tag") ? prefs.getInt("tag", 0) : null;
	}

	public static StatLogger getLogger() {
		return logger;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
