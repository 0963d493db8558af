/*
 * Custom event that writes its id as "ei", an optional duration as "du", and either the explicit
 * args array as "ar" or a key-value object as "kv". When no args are set, the properties that
 * YL23_2.CI28 returns for the event id are merged into eventData.properties before writing.
 */
package app.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.YL23_2;
import com.tencent.wxop.stat.tF24_2;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于记录自定义事件
 */
public final class CustomEvent extends BaseEvent {

	public CustomEvent(Context context, int i, String str, tF24_2 statConfig) {
		super(context, i, statConfig);
		// -1 marks an unset duration, and fillJson writes "du" only for values above 0.
		this.duration = -1;
		this.eventData = new EventData();
		this.eventData.eventId = str;
	}

	/**
	 * 事件内容
	 */
	public EventData eventData;
	/**
	 * 活动时长
	 */
	public long duration;

	@Override
	public final boolean fillJson(JSONObject json) throws JSONException {
		json.put("ei", eventData.eventId);
		if (this.duration > 0L)
			json.put("du", this.duration);
		if (eventData.args == null) {
			// 未设置参数数组时,合并该事件对应的属性
			if (eventData.eventId != null) {
				Properties propertie = YL23_2.CI28(eventData.eventId);
				if (propertie != null && propertie.size() > 0) {
					if ((eventData.properties == null)
							|| (eventData.properties.length() == 0)) {
						eventData.properties = new JSONObject(propertie);
					} else {
						// Returned entries overwrite same-named keys in eventData.properties
						// itself. So with an existing a mapped to x and a returned a mapped to y,
						// "kv" ends up with a mapped to y, and the change stays for later calls.
						Iterator iterator = propertie.entrySet()
								.iterator();
						while (true) {
							if (!iterator.hasNext())
								break;
							Map.Entry entry = (Map.Entry) iterator
									.next();
							try {
								eventData.properties.put(entry.getKey()
										.toString(), entry.getValue());
							} catch (JSONException e) {
								e.printStackTrace();
								continue;
							}
						}
					}
				}

			}
			json.put("kv", eventData.properties);
		} else {
			json.put("ar", eventData.args);
		}
		return true;
	}

	@Override
	public final EventType getType() {
		return EventType.CUSTOM;
	}

	/**
	 * 获取事件内容
	 */
	public final EventData getEventData() {
		return eventData;
	}

}
