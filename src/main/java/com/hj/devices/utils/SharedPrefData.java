/*
 * Static wrapper over one private SharedPreferences file chosen by init. Every getter and putter
 * goes through that one instance, so init must run first or the calls fail on a null field.
 */
package com.hj.devices.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用偏好设置的读写，文件名在 init 时给出
 */
public class SharedPrefData {
    private static SharedPreferences mPreferences;

    public static void init(Context context, String fileName) {
        mPreferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once, so a following get sees the change, and it
        // writes the file in the background without reporting errors.
        mPreferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }
}
