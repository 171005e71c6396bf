/*
 * Persists infrared remote records as one JSON array in a private SharedPreferences file, and
 * handles both saving and full reads through a single synchronized call. Each call reloads the
 * whole list, applies the operation, and gives the listener a copy, so changes to that copy never
 * reach storage.
 */
package com.hj.devices.HJSH.Infrared;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.SysLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外遥控记录的本地存储 (按 id 存取)
 */
public class DBUtils {
	private static final String TAG = DBUtils.class.getSimpleName();
	/** 保存/更新记录 (按 id) */
	public static final int SAVE = 10011;
	/** 查询全部记录 */
	public static final int QUERY_ALL = 10015;
	private static final String KEY = "dev_infrared_info";

	public interface ActionListener {
		void action(List<DevInfraredInfo> list);
	}

	/**
	 * Synchronized so two concurrent saves cannot both read the old array and have one overwrite
	 * the other's additions; the listener also runs while the lock is held.
	 */
	public static synchronized void action(List<DevInfraredInfo> list, int op, ActionListener listener) {
		SharedPreferences sp = CoralApplication.getContext().getSharedPreferences("yk_remote_db", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		List<DevInfraredInfo> all = gson.fromJson(sp.getString(KEY, "[]"), new TypeToken<List<DevInfraredInfo>>() {
		}.getType());
		if (op == SAVE && list != null) {
			for (DevInfraredInfo info : list) {
				// Walks backward so removals don't shift unvisited indices; a record with a null
				// id matches nothing and is appended. Saving [{id:a},{id:a}] leaves a single a,
				// the second one.
				for (int i = all.size() - 1; i >= 0; i--) {
					if (all.get(i).id != null && all.get(i).id.equals(info.id)) all.remove(i);
				}
				all.add(info);
			}
			sp.edit().putString(KEY, gson.toJson(all)).apply();
		} else if (op != QUERY_ALL) {
			SysLog.e(TAG, "未知操作：" + op);
		}
		if (listener != null) {
			listener.action(new ArrayList<DevInfraredInfo>(all));
		}
	}
}
