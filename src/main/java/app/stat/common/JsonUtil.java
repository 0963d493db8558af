package app.stat.common;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * 只放入非空的值
	 */
	public static void putString(JSONObject json, String key, String value) {
		if (value != null && value.length() > 0) {
			try {
				json.put(key, value);
			} catch (JSONException e) {
				StatUtil.getLogger().logError(e);
			}
		}
	}
}
