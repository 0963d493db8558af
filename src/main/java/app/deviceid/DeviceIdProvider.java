package app.deviceid;

import android.content.Context;

/** 
 * This class provides device utility.
 */
public class DeviceIdProvider {

	/**
	 * Returns device id.
	 * @param context the context
	 * @return the device id
	 */
	public static String getDeviceId(Context context) {
		DeviceIdManager.setChannelCode("");
		return DeviceIdManager.getDeviceId(context);
	}
}
