package com.tencent.wxop.stat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型
 */
public class Tt25_2 {
	private final Context context;

	private Tt25_2(Context context) {
		this.context = context.getApplicationContext();
	}

	public static Tt25_2 Jb13(Context context) {
		return new Tt25_2(context);
	}

	public String wv10() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		return info.getTypeName();
	}
}
