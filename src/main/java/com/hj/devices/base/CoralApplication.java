/*
 * Runs process-wide setup when the app starts and exposes its context and instance through static
 * getters. onCreate records the context and instance, opens the preference store, then calls
 * initConfig, which writes startup flags, initializes AppUtil and the YunXin controller, starts
 * the X5 web environment and turns off the hidden-API warning dialog. In the main process,
 * activity start and stop callbacks keep a running count that drives the foreground/background
 * flag. It also holds static fields shared across the app and a helper that marks a gateway alarm
 * log as handled on a background thread.
 */
package com.hj.devices.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hj.devices.HJSH.Infrared.MyRemoteControl;
import com.hj.devices.constants.AppPreferences;
import com.hj.devices.controller.YunXinServiceController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.LogUtils;
import com.hj.devices.utils.OSUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.litesuits.http.LiteHttpClient;
import com.lzy.okgo.OkGo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.smtt.sdk.QbSdk;
import com.yaokantv.yaokansdk.manager.Yaokan;
import com.yaokantv.yaokansdk.model.RemoteCtrl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import okhttp3.Response;

import org.json.JSONObject;

public class CoralApplication extends Application {
    public static RemoteCtrl remoteCtrl;

    /**
     * Starts false and changes only once lifecycle callbacks are registered, which happens only in
     * the main process.
     */
    public boolean isInBackground() {
        return isInBackground;
    }

    private boolean isInBackground;
    private static CoralApplication coralApplication;
    public static  MyRemoteControl mControl = new MyRemoteControl();

    /**
     * Number of activities started but not yet stopped; the lifecycle callbacks below are its only
     * writers.
     */
    private int count;


    private static final String TAG = CoralApplication.class.getSimpleName();
    private static Context mContext;
    /**
     * litehttp 客户端
     */
    private static LiteHttpClient mClient;



    /**
     * 指示是否要跳转到智能家居h5页面
     */
    public static boolean fromSmartHomeToH5WebPageFlag = false;

    public static int saveH5AccountCount = 0;
    /**
     * 当前展示的是否是自己的h页面*
     */
    public static boolean isMyH5PageFlag = true;
    /**
     * 微信app接口
     */
    public static IWXAPI api = null;
    public static String alertMsg = "";
    public static Boolean alertShowFlag = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initConfig, because AppUtil.init and initTBS read it through
        // getContext() and would otherwise get null.
        mContext = getApplicationContext();
        coralApplication = this;
        // Has to come before initConfig, whose first steps write flags into this store.
        SharedPrefData.init(this, AppPreferences.PREF_FILE_NAME);
        initConfig();
    }

    public void initConfig() {
        SharedPrefData.putBoolean("have_jump_page_condition",true);
        SharedPrefData.putString("IS_TO_SECURITY_NATIVE_PAGE", "YES");
        SharedPrefData.putString("IS_TO_SHOW_URL_NATIVE_PAGE", "YES");
        //初始化app前台后台状态
        AppUtil.init(getContext());
        //生命周期回调
        if ("com.hj.devices".equals(OSUtil.getProcessNameByPID(this, android.os.Process.myPid()))) {
            // Other processes of the app skip registration, so their isInBackground stays false.
            registerActivityLifecycle();
        }
        // 初始化云信

        YunXinServiceController.getInstance().init(this);

        initTBS();

        //Android 9 问题
        closeAndroidPDialog();
    }

    private void initLogUtils() {
        new LogUtils.Builder(this)
                .setGlobalTag("ZJG")
                .setLog2FileSwitch(true)
                .setLogSwitch(false);
    }


    private void registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the 0 to 1 transition means the app came to the front; for example, A
                // starts (1), B starts (2), A stops (1), and the app stays in the foreground
                // throughout.
                if (count == 0) {
                    Log.v(TAG, ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    isInBackground = false;
                }
                count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Decrementing before the test lets the last stopped activity bring the count to 0
                // and mark the app as backgrounded.
                count--;
                if (count == 0) {
                    isInBackground = true;
                    Log.d(TAG, "onActivityStopped: ------->isInBackground :" + isInBackground);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }


    public static Context getContext() {
        return mContext;
    }

    // 单例模式中获取唯一的CoralApplication实例
    public static CoralApplication getInstance() {

        // Returns null if called before onCreate has run.
        return coralApplication;

    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so on real devices this
        // cleanup is not reached.
        Yaokan.instance().onTerminate(this);
    }


    /**
     * 初始化X5环境
     */
    private void initTBS(){
        try {
            // Both callbacks are empty, so the result of X5 initialization, including whether it
            // succeeded, is ignored.
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {

                }
                @Override
                public void onViewInitFinished(boolean b) {
                }
            };

            QbSdk.initX5Environment(getContext(), cb);
        }catch (Exception e){
            e.printStackTrace();

        }

    }


    /**
     * 将网关告警日志标记为已处理
     */
    public static void handleGatewayAlert(String deviceId) {
        // The request uses a blocking execute(), so it runs on its own thread; on the main thread
        // Android would reject the network call.
        new Thread(() -> {
            // An empty token is sent if no cookie has been saved yet.
            String h5CookieString = SharedPrefData.getString("h5_cookie_string","");
            // try-with-resources closes the response; status 2 is the value this request sends to
            // mark the log handled, and a null deviceId is sent as the text "null".
            try (Response response = OkGo.<String>post("https://gateway.example/community/locdevice/alarmlog/update")
                        .params("ids", "")
                        .params("content","")
                        .params("devicesId", deviceId + "")
                        .params("status", 2)
                        .headers("X-Auth-Token", h5CookieString).execute()) {
                SysLog.e(TAG, "处理网关安防日志：" + response);
                // Non-200 replies or an empty body end silently, with no user feedback.
                if (200 == response.code() && null != response.body()) {
                    JSONObject jsonData = new JSONObject(response.body().string());
                    // A reply without a "code" field throws JSONException, which the catch below
                    // only prints.
                    String code = jsonData.getString("code");
                    // Only code "0" shows the success toast; any other code gives no feedback.
                    if (TextUtils.equals("0", code)) {
                        // 处理成功
                        AppUtil.shortToastOnUI("处理成功！");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 关闭 Android P 及以上的隐藏 API 警告弹窗
     */
    private void  closeAndroidPDialog() {
        // Below API 28 (Android P) there is nothing to suppress.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            // This block is independent: if it fails, the exception is printed and the second
            // block still runs.
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShownField = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShownField.setAccessible(true);
            // Setting this field to true on the current ActivityThread makes the runtime treat the
            // hidden-API warning as already shown, so it is not displayed.
            mHiddenApiWarningShownField.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
