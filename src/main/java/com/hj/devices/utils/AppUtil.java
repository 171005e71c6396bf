/*
 * Keeps the application context and a main-thread Handler, both set once by init, and builds
 * toasts, main-thread posting, a single shared progress dialog, resource lookups, vibration and
 * Wi-Fi queries on top of them. init must run before any method that reads mContext or mHandler,
 * or that call hits a null field.
 */
package com.hj.devices.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Toast;

/**
 * 应用级的界面工具：提示、主线程执行、进度框、资源读取
 */
public class AppUtil {
    private static Context mContext;
    private static Handler mHandler;
    private static ProgressDialog mProgressDialog;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously, before this method returns; from any
        // other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // Always queued, even when called on the main thread, so the delay applies in both cases.
        mHandler.postDelayed(runnable, delayMillis);
    }

    public static void shortToast(String msg) {
        // Toast.makeText needs a thread with a Looper, so from background threads use
        // shortToastOnUI instead.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 可在任意线程调用
     */
    public static void shortToastOnUI(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shortToast(msg);
            }
        });
    }

    public static void openProgressDialog(Context context, String title, String msg) {
        // Only one dialog is tracked, so opening a new one first dismisses the previous one and it
        // is not left on screen.
        closeProgressDialog();
        mProgressDialog = ProgressDialog.show(context, title, msg, true, true);
    }

    public static void closeProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                // dismiss can throw when the dialog's window is already detached, for example
                // after its activity finished; the error is only logged, and the field is still
                // cleared below.
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    SysLog.e("AppUtil", "closeProgressDialog:" + e.getMessage());
                }
            }
            mProgressDialog = null;
        }
    }

    public static String getString(int resId) {
        return mContext.getString(resId);
    }

    public static int getColor(int resId) {
        return mContext.getResources().getColor(resId);
    }

    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * 当前连接的 Wi-Fi 名称（去掉两端引号），未连接时返回空串
     */
    public static String getCurrentWifiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // Android reports "<unknown ssid>" when no network is connected or the name cannot be
        // read, so that case also maps to the empty string.
        if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
            return "";
        }
        // The SSID arrives wrapped in double quotes, which are stripped here: "\"HomeWiFi\""
        // becomes HomeWiFi.
        return info.getSSID().replace("\"", "");
    }

    /**
     * 当前连接的 Wi-Fi 是否为 5G 频段
     */
    public static boolean getCurrentWifiIs5G(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // Frequency is in MHz, and the open range 4900 to 5900 covers the 5 GHz band: 5180 gives
        // true, 2437 on 2.4 GHz gives false.
        return info != null && info.getFrequency() > 4900 && info.getFrequency() < 5900;
    }
}
