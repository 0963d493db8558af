/*
 * Defines a statistics event of type NETWORK_DETECTOR whose only payload is the "actky" string
 * that dL21_2.rN16 returns for the event's context. Every instance shares the one tF24_2 object
 * built in the static block, and fillJson always reports success.
 */
package com.tencent.wxop.stat.a;

import app.stat.event.BaseEvent;
import app.stat.event.EventType;

import app.stat.common.JsonUtil;

import android.content.Context;

import com.tencent.wxop.stat.dL21_2;
import com.tencent.wxop.stat.tF24_2;

import org.json.JSONObject;

public final class f extends BaseEvent {
	public static final tF24_2 nz12;
	
	static {
		tF24_2 c = new tF24_2();
		c.LY5("YOUR_MTA_APP_KEY");
		
		nz12 = c;
	}
	
	public f(Context context) {
		super(context, 0, nz12);
	}
	
	@Override
	public final EventType getType() {
		return EventType.NETWORK_DETECTOR;
	}
	
	@Override
	public final boolean fillJson(JSONObject json) {
		JsonUtil.putString(json, "actky", dL21_2.rN16(context));
		return true;
	}
}
