/*
 * Page view event that writes the current page as "pi", the previous page as "rf" and, when known,
 * the duration as "du".
 */
package app.stat.event;

import android.content.Context;

import app.stat.common.JsonUtil;

import com.tencent.wxop.stat.tF24_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
* page_view事件
* 
*/
public final class PageViewEvent extends BaseEvent {
	// 上一页面
	public String referrer;
	// 当前页面
	public String pageName;
	// page_view事件持续的时间
	public Long duration = null;

	public PageViewEvent(Context context, String referrer,
						 String pageName, int sessionId, Long duration, tF24_2 statConfig) {
		super(context, sessionId, statConfig);
		
		this.referrer = referrer;
		this.pageName = pageName;
		this.duration = duration;
	}

	@Override
	public final boolean fillJson(JSONObject json) throws JSONException {
		JsonUtil.putString(json, "pi", this.pageName);
		JsonUtil.putString(json, "rf", this.referrer);
		
		// Null means no duration was given; a duration of zero is still written.
		if( this.duration != null ){
			json.put("du", this.duration);
		}
		
		return true;
	}

	@Override
	public final EventType getType() {
		return EventType.PAGE_VIEW;
	}

}
