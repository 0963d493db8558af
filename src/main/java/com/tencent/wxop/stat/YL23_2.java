package com.tencent.wxop.stat;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各自定义事件的公共属性
 */
public class YL23_2 {
	private static final Map<String, Properties> eventProperties = new ConcurrentHashMap<>();

	public static Properties CI28(String eventId) {
		return eventProperties.get(eventId);
	}
}
