package common;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 终端环境信息：系统、机型、语言、时区、屏幕，出错时带线程名
 */
public class StatCore {
	private final Context context;

	public StatCore(Context context, byte flags) {
		this.context = context;
	}

	public void fillEvent(JSONObject json, Thread thread) throws JSONException {
		json.put("os", 1);
		json.put("ov", Integer.toString(Build.VERSION.SDK_INT));
		json.put("md", Build.MODEL);
		json.put("lg", Locale.getDefault().getLanguage());
		json.put("tz", TimeZone.getDefault().getID());
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		json.put("sr", dm.widthPixels + "*" + dm.heightPixels);
		if (thread != null) {
			json.put("thn", thread.getName());
		}
	}
}
