/*
 * Session environment event. buildJson omits "av" and "ch" for it, and fillJson adds the user
 * type, the optional config object as "cfg", and an "ncts" flag when StatUtil.needNcts is true,
 * then lets dataBuilder add its fields.
 */
package app.stat.event;

import android.content.Context;

import app.stat.common.StatUtil;

import com.tencent.wxop.stat.b.d;
import com.tencent.wxop.stat.tF24_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于记录会话环境参数的事件
 * 
 */
public final class SessionEnvEvent extends BaseEvent {

	public SessionEnvEvent(Context context, int sessionId, JSONObject factor,
			tF24_2 statConfig) {
		super(context, sessionId, statConfig);

		this.dataBuilder = new d(context);
		this.config = factor;
	}

	public d dataBuilder = null;

	public JSONObject config = null;

	@Override
	public final boolean fillJson(JSONObject json) throws JSONException {
		if (this.userInfo != null) {
			// This repeats the "ut" value that buildJson already wrote from the same userInfo.
			json.put("ut", this.userInfo.getUserType());
		}

		if (this.config != null) {
			json.put("cfg", this.config);
		}

		if (StatUtil.needNcts(this.context)) {
			json.put("ncts", 1);
		}

		this.dataBuilder.AE0(json, null);

		return true;
	}

	@Override
	public final EventType getType() {
		return EventType.SESSION_ENV;
	}

}
