package app.deviceid;

import android.content.Context;
import android.text.TextUtils;

/** 
 * This class is device id manager.
 */
public final class DeviceIdManager {

	/**
	 * The channel code.
	 */
	public static volatile String channelCode = "";

	/**
	 * The padded channel code.
	 */
	public static String paddedChannelCode = "";

	/**
	 * The device id source.
	 */
	public static DeviceIdSource sInstance;

	/**
	 * Application Context
	 */
	public final Context appContext;

	/**
	 * Ctor.
	 * @param context the context
	 */
	public DeviceIdManager(Context context) {
		this.appContext = context.getApplicationContext();
	}

	/**
	 * Returns padded channel code.
	 * @return the padded channel code
	 */
	public static String getPaddedChannelCode() {
		if (TextUtils.isEmpty(paddedChannelCode)) {
			paddedChannelCode = "";
		}
		return paddedChannelCode;
	}

	/**
	 * Returns device id source.
	 * @param context the context
	 * @return the DeviceIdSource
	 */
	public static DeviceIdSource getInstance(Context context) {
		if (sInstance == null) {
			synchronized (DeviceIdSource.class) {
				if (sInstance == null) {
					sInstance = new DeviceIdManager(context).resolve();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Sets channel code.
	 * @param value the channel code
	 */
	public static void setChannelCode(String value) {
		if (!DeviceUtils.isValidValue(value, 5)) {
			throw new IllegalArgumentException("" + 6);
		}

		synchronized (DeviceIdSource.class) {
			if (!TextUtils.isEmpty(channelCode)) {
				return;
			}

			channelCode = value;
		}

		int prefixLength = 5 - value.length();
		StringBuffer buf = new StringBuffer();
		buf.append("");
		buf.append(value);

		for (int i = 0; i < prefixLength; i++) {
			buf.append("");
		}

		paddedChannelCode = buf.toString().trim();
	}

	/**
	 * Returns device id.
	 * @param context the context
	 * @return device id
	 */
	public static String getDeviceId(Context context) {
		return getInstance(context).getId();
	}

	/**
	 * Resolves device id source.
	 * @return DeviceIdSource the device id source
	 */
	public final DeviceIdSource resolve() {
		boolean needPersist = false;
		DeviceIdSource src = DeviceIdSource.findExisting(appContext);

		if (src == null) {
			needPersist = true;

			CuidStore c = CuidStore.load(appContext);

			if (c == null) {
				String paddedChnnelCode = getPaddedChannelCode();

				src = DeviceIdSource.create(appContext, paddedChnnelCode);
			} else {
				c.resetSecondaryId();
				src = DeviceIdSource.fromCuid(c);
			}
		}

		if (needPersist) {
			src.persist(appContext);
		}

		CuidStore.deleteStore(appContext);
		return src;
	}
}
