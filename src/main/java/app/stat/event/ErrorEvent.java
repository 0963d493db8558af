/*
 * Error event that stores a throwable's printed stack trace together with an error type, and
 * writes them as "er" and "ea".
 */
package app.stat.event;

import android.content.Context;

import app.stat.common.JsonUtil;

import com.tencent.wxop.stat.b.d;
import com.tencent.wxop.stat.tF24_2;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 错误事件
* 
*/
public final class ErrorEvent extends BaseEvent {

	public String stackTrace;
	public int errorType;
	public Thread thread = null;

	public ErrorEvent(Context context, int sessionId, Throwable val, tF24_2 statConfig) {
		super(context, sessionId, statConfig);

		// Reports that carry a config use type 99. The thread variant below uses type 2 with no
		// config. Only types 2 and 3 call d.AE0 with the stored thread.
		this.setError(99, val);
	}

	public ErrorEvent(Context context, int sessionId, Throwable val, Thread thread) {
		super(context, sessionId, null);

		this.setError(2, val);
		this.thread = thread;
	}

	public final void setError(int errorType, Throwable val) {
		// With a null throwable nothing is set, so stackTrace stays null and errorType stays 0.
		if( val != null ){
			StringWriter writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			val.printStackTrace(pw);

			this.stackTrace = writer.toString();
			this.errorType = errorType;
			pw.close();
		}
	}

	@Override
	public final boolean fillJson(JSONObject json) throws JSONException {
		JsonUtil.putString(json, "er", this.stackTrace);

		json.put("ea", this.errorType);
		if( this.errorType == 2 || this.errorType == 3 ){
			d sci = new d(this.context);
			sci.AE0(json,this.thread);
		}

		return true;
	}

	@Override
	public final EventType getType() {
		return EventType.ERROR;
	}

}
