/*
 * Thin key-value wrapper over a private SharedPreferences file for remote panel state; an absent
 * key reads as an empty string and writes are applied asynchronously.
 */
package com.hj.devices.HJSH.Infrared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 遥控器本地数据 (如空调状态), 按键值存储
 */
public class DataUtils {
	private static final String FILE_NAME = "yk_remote_data";
	private SharedPreferences sp;

	public DataUtils(Context context) {
		// Keeps the application context, so holding this object doesn't keep an activity alive.
		sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public String getKeyStringValue(String key) {
		return sp.getString(key, "");
	}

	public void setKeyValue(String key, String value) {
		sp.edit().putString(key, value).apply();
	}
}
