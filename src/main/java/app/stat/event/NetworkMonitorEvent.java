/*
 * Network monitoring event that writes a shared operator as "op", this event's carrier as "cn" and
 * an optional extra string as "sp".
 */
package app.stat.event;

import android.content.Context;

import app.stat.common.JsonUtil;
import app.stat.common.StatUtil;

import com.tencent.wxop.stat.Tt25_2;
import com.tencent.wxop.stat.tF24_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络监控事件
 * 
 */
public final class NetworkMonitorEvent extends BaseEvent {

	public NetworkMonitorEvent(Context context, int sessionId, tF24_2 statConfig) {
		super(context, sessionId, statConfig);

		Tt25_2 networkInfo = Tt25_2.Jb13(context);

		this.carrier = networkInfo.wv10();

		// operator is static, so StatUtil.getOperator runs only while it is still null, and later
		// events reuse the value.
		if (operator == null) {
			operator = StatUtil.getOperator(context);
		}
	}

	public static String operator;
	public String carrier = null;
	public String extra = null;

	@Override
	public final boolean fillJson(JSONObject json) throws JSONException {

		JsonUtil.putString(json, "op", operator);

		JsonUtil.putString(json, "cn", this.carrier);

		// A null extra, which is the default until setExtra is called, leaves "sp" out under
		// org.json's put rules.
		json.put("sp", this.extra);

		return true;
	}

	@Override
	public final EventType getType() {
		return EventType.NETWORK_MONITOR;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

}
