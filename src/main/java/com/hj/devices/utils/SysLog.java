/*
 * Thin wrappers over android.util.Log that turn a null message into the text "null", because Log
 * rejects a null message.
 */
package com.hj.devices.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class SysLog {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
