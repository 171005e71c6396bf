/*
 * Static helpers that set or clear the JPush alias and clear notifications already shown.
 */
package com.hj.devices.jpush;

import android.content.Context;
import android.text.TextUtils;

import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.SysLog;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送工具类
 */
public class JpushUtil {
    private static final String TAG = "JpushUtil";
    private static int sequence = 0;

    /**
     * 设置别名，传空字符串则清除别名
     */
    public static void setAlias(Context context, String alias) {
        // Each call increments the counter, so every alias request carries its own sequence
        // number, which JPush returns in its result callback.
        sequence++;
        // A null or empty alias deletes the current alias instead of setting one.
        if (TextUtils.isEmpty(alias)) {
            JPushInterface.deleteAlias(context, sequence);
        } else {
            JPushInterface.setAlias(context, sequence, alias);
        }
        SysLog.e(TAG, "设置极光别名：" + alias);
    }

    /**
     * 清除通知栏上的所有推送通知
     */
    public static void clearNotification() {
        JPushInterface.clearAllNotifications(CoralApplication.getContext());
    }
}
