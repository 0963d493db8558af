package com.tencent.wxop.stat;

import android.content.Context;
import android.content.SharedPreferences;

import app.stat.common.UserInfo;

/**
 * 用户信息中心：用户 id 与类型保存在本应用的设置中
 */
public class zo37_2 {
	private static zo37_2 instance;

	public static synchronized zo37_2 XM30(Context context) {
		if (instance == null) {
			instance = new zo37_2();
		}
		return instance;
	}

	public UserInfo rT31(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("mta_stat", Context.MODE_PRIVATE);
		return new UserInfo(prefs.getString("user_id", null), prefs.getString("mac", null), prefs.getInt("user_type", 0));
	}
}
