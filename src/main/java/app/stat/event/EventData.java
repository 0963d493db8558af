package app.stat.event;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义事件的内容：事件 id，参数数组或属性
 */
public class EventData {
	public String eventId;
	public JSONArray args;
	public JSONObject properties;
}
