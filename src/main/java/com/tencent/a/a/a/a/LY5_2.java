package com.tencent.a.a.a.a;

/**
 * 设备 id 校验
 */
public class LY5_2 {
	public static boolean KN6(String deviceId) {
		return deviceId != null && deviceId.trim().length() > 0 && !"0".equals(deviceId);
	}
}
