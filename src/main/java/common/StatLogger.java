package common;

import android.util.Log;

public class StatLogger {
	private final String tag;

	public StatLogger(String tag) {
		this.tag = tag;
	}

	public void logError(Throwable t) {
		Log.e(tag, String.valueOf(t), t);
	}
}
