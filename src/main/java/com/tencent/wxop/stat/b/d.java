/*
 * Gathers common fields for statistics events and writes them into an event's JSON. The
 * constructor first makes sure the shared StatCore exists, then caches a tag number from StatUtil
 * and a string from Tt25_2. AE0 later puts these, plus whatever StatCore.fillEvent adds, under
 * "ev" as an object, or under "errkv" when a thread is given. Failures in either step are logged
 * through Wl3 rather than thrown.
 */
package com.tencent.wxop.stat.b;

import app.stat.common.JsonUtil;
import common.StatCore;
import common.StatLogger;
import app.stat.common.StatUtil;

import android.content.Context;

import com.tencent.wxop.stat.Tt25_2;

import org.json.JSONObject;

public final class d {
	public static StatLogger Wl3;
    public static StatCore kt2;
    public Integer AE0 = null;
    public String vn1 = null;
    public static JSONObject Hn4;
	
	public d(Context context) {
	    try {
			d.vn1(context);
			this.AE0 = StatUtil.getTagNumber(context.getApplicationContext());
			this.vn1 = Tt25_2.Jb13(context).wv10();
		} catch (Throwable ex) {
			Wl3.logError(ex);
		}
	}

    /**
     * Lazily creates the one shared StatCore from the application context; synchronized so
     * concurrent first calls build only one.
     */
    public synchronized static StatCore vn1(Context context) {
        if (kt2 == null) {
        	kt2 = new StatCore(context.getApplicationContext(), (byte) 0);
        }

        return kt2;
    }

    public final void AE0(JSONObject json, Thread t) {
    	JSONObject localJson = new JSONObject();
    	Object obj = localJson;
    	try {
    		final StatCore stat = d.kt2;
			if (stat != null) {
				stat.fillEvent(localJson, t);
			}
			
			JsonUtil.putString(localJson, "cn", this.vn1);
	    	if (this.AE0 != null) {
	    		localJson.put("tn", this.AE0);
	    	}
	    	
	    	// error events carry the common fields as a JSON string
	    	final String key;
	        if (t == null) {
	        	key = "ev";
	        } else {
	            key = "errkv";
	        	obj = localJson.toString();
	        }
	        
	        json.put(key, obj);
	        final JSONObject extra = d.Hn4;
	        // The static Hn4 extras are added under "eva" only when non-empty; Hn4 starts empty,
	        // so the key is left out until something fills it.
	        if (extra != null && extra.length() > 0) {
	        	json.put("eva", d.Hn4);
	        }
		} catch (Throwable ex) {
			Wl3.logError(ex);
		}
    }

    static {
    	// Runs at class initialization, so the logger used in both catch blocks is set before any
    	// instance exists.
    	d.Wl3 = StatUtil.getLogger();
    	d.Hn4 = new JSONObject();
    }
}
