/*
 * Finds a process name from its pid by scanning ActivityManager's running app processes. It
 * returns the first match, or null when the service, the list or a match is missing.
 */
package com.hj.devices.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 系统相关工具
 */
public class OSUtil {
    /**
     * 根据进程号取进程名，找不到时返回 null
     */
    public static String getProcessNameByPID(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
