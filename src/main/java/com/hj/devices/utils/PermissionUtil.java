/*
 * Runtime permission helpers that treat devices below Android 6.0 as already granted, since
 * permissions there are granted at install and the check and request APIs do not exist.
 */
package com.hj.devices.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

/**
 * 运行时权限工具类
 */
public class PermissionUtil {

    /**
     * 是否为Android 6.0及以上（需要动态申请权限）
     */
    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 权限是否已授予
     */
    public static boolean isPermissionValid(Context context, String permission) {
        if (!isOverMarshmallow()) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请权限，结果回调到Activity的onRequestPermissionsResult
     */
    public static void requestPermissions(Activity activity, int requestCode, List<String> permissions) {
        // A null or empty list returns without a request, so onRequestPermissionsResult never
        // fires for it and callers must not wait for that callback.
        if (!isOverMarshmallow() || permissions == null || permissions.isEmpty()) {
            return;
        }
        activity.requestPermissions(permissions.toArray(new String[0]), requestCode);
    }
}
