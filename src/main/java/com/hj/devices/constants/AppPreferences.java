/*
 * Holds the preference file name and the static jump state that JPushReceiver sets when a
 * logged-in user taps a notification while the app is in the background.
 */
package com.hj.devices.constants;

/**
 * 偏好设置文件名，以及推送在后台到达时待跳转的页面
 */
public class AppPreferences {
    public static final String PREF_FILE_NAME = "hj_devices_pref";

    public static boolean isJumpPageFlag = false;
    public static String jumpOption = "";
    public static String jumpGroupId = "";
}
