package app.deviceid;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;

/** 
 * This class is device utilities.
 */
public final class DeviceUtils {

	/**
	 * Returns Android ID.
	 * @param context the context
	 * @return the Android ID
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Puts setting.
	 * @param context the context
	 * @param key the key
	 * @param value the value
	 * @return true if success to put setting
	 */
	public static boolean putSetting(Context context, String key, String value) {
		try {
			return Settings.System.putString(context.getContentResolver(), key, value);
		} catch (Exception e) {
			DeviceUtils.logError(e);
			return false;
		}
	}

	/**
	 * Returns true if write settings is enabled.
	 * @param context the context
	 * @return true if write settings is enabled
	 */
	public static boolean canWriteSettings(Context context) {
		if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Settings.System.canWrite(context);
		}
		return DeviceUtils.hasPermission(context, Manifest.permission.WRITE_SETTINGS);
	}

	/**
	 * Returns true if value is valid.
	 * @param value the value
	 * @param maxValue the max value
	 * @return true if value is valid
	 */
	public static boolean isValidValue(String value, int maxValue) {
		if (TextUtils.isEmpty(value)) {
			return false;
		}

		if (maxValue == 0) {
			return false;
		}

		return value.matches("[0-9a-zA-Z]{1," + maxValue + "}");
	}

	/**
	 * Returns true if permission granted.
	 * @param context the context
	 * @param permission the permission
	 * @return true if permission granted
	 */
	public static boolean hasPermission(Context context, String permission) {
		if (context == null) {
			return false;
		}

		return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Returns file content.
	 * @param file the file
	 * @return file content
	 */
	public static String readFileText(File file) {
		FileReader	reader = null;
		try {
			reader = new FileReader(file);

			char[] buffer = new char[8192];
			int		read;
			CharArrayWriter charArrayWriter = new CharArrayWriter();
			while ((read = reader.read(buffer)) > 0) {
				charArrayWriter.write(buffer, 0, read);
			}
			return charArrayWriter.toString();
		} catch (Exception e) {
			DeviceUtils.logError(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					DeviceUtils.logError(e);
				}
			}
		}
		return null;
	}

	/**
	 * Returns system setting value.
	 * @param context the context
	 * @param propertyName the system setting property
	 * @return value of the system setting
	 */
	public static String getSystemSetting(Context context, String propertyName) {
		try {
			return Settings.System.getString(context.getContentResolver(), propertyName);
		} catch (Exception e) {
			DeviceUtils.logError(e);
			return null;
		}
	}

	/**
	 * Logs error.
	 * @param e the exception
	 */
	public static void logError(Throwable e) {
	}
}
