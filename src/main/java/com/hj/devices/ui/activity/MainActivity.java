/*
 * Hosts a hybrid app: one full-screen X5 WebView shows the household H5 page, and the native side
 * serves that page through the AndroidJsInterface bridge. The page calls the bridge for WeChat and
 * Alipay payments, login and logout, key-value storage, QR scanning, screenshots, brightness,
 * sharing, phone calls and Bluetooth door unlocking. Native code answers by loading javascript:
 * calls on the page's h5Interface object. Push and payment events arrive over RxBus and
 * broadcasts. Login state lives in SharedPrefData keys that login, loginout, setCache and
 * syncCookie all read and write. onDestroy tears down what initView and initData registered.
 */
package com.hj.devices.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ajb.opendoor.UnLockCallBack;
import com.ajb.opendoor.UnlockHelper;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.securitySystem.ui.DevList;
import com.hj.devices.HJSH.securitySystem.ui.DialogActivity;
import com.hj.devices.HJSH.securitySystem.ui.IndoorUnitAlertMsgActivity;
import com.hj.devices.R;
import com.hj.devices.alipay.PayResult;
import com.hj.devices.base.BaseActivity;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.bluetoothopen.BluetoothBo;
import com.hj.devices.bluetoothopen.GenerateBluetoothCodeUtils;
import com.hj.devices.bus.RxBus;
import com.hj.devices.bus.event.JPushEvent;
import com.hj.devices.bus.event.PayEvent;
import com.hj.devices.constants.AppPreferences;
import com.hj.devices.controller.GizController;
import com.hj.devices.controller.YaokanController;
import com.hj.devices.controller.YunXinServiceController;
import com.hj.devices.interfaces.MyWebChromeClient;
import com.hj.devices.jpush.JpushUtil;
import com.hj.devices.ui.widget.X5WebView;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.CacheUtil;
import com.hj.devices.utils.DateUtils;
import com.hj.devices.utils.ImageUtil;
import com.hj.devices.utils.PermissionUtil;
import com.hj.devices.utils.PhoneCallListener;
import com.hj.devices.utils.ShareUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.hj.devices.wxapi.WXPayEntryActivity;
import com.mob.MobSDK;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Also serves as the file-chooser target for MyWebChromeClient, which is installed when the X5
 * view is not backed by a system android.webkit.WebView and reports chooser requests through the
 * two OpenFileChooserCallBack methods below.
 */
public class MainActivity extends BaseActivity implements MyWebChromeClient.OpenFileChooserCallBack {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request codes for startActivityForResult, all matched in onActivityResult. Pick and capture
     * share one branch that compresses the chosen image and answers the pending upload callback;
     * QRSCANRESULT (17) is handled in the same switch.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
    private static final int REQUEST_WRITE_SETTING = 2;

    /**
     * Permission request codes; onRequestPermissionsResult shows a toast for denials under both
     * codes, and P_CODE_PERMISSIONS additionally releases any pending upload callback.
     */
    private static final int P_CODE_PERMISSIONS = 101;
    private static final int P_CALL_PERMISSIONS = 102;

    private X5WebView mX5WebView;
    /**
     * Pending file-chooser answers: mUploadMsg for the single-Uri form, mUploadMsgForAndroid5 for
     * the Uri-array form. The page's upload control waits until one of them receives a value, so
     * every cancel and error path below answers with null.
     */
    private ValueCallback<Uri> mUploadMsg;
    public ValueCallback<Uri[]> mUploadMsgForAndroid5;
    private long exitTime = 0;
    PhoneCallListener phoneListener = null;

    private IWXAPI mWxapi = null;
    /**
     * SDK_PAY_FLAG is the Message.what the Alipay thread sends to mHandler. FAIL and SUCCESS are
     * the statuses the WeChat receiver passes to the page's pay callback; the Alipay handler
     * passes 0 for success and FAIL otherwise.
     */
    private static final int SDK_PAY_FLAG = 1;
    private final static int FAIL = -1;
    private final static int SUCCESS = 1;
    private static final int QRSCANRESULT = 17;
    /**
     * The only host whose links stay inside the WebView and whose camera or microphone requests
     * are granted.
     */
    private static final String H5_HOST = "h5.example";
    /**
     * Payment context filled by callPay and callPayAli from the page's JSON (param2 is the
     * callback name, param3 an extra echoed back, prepayId comes from the WeChat order) and read
     * when the result arrives; starting a second payment before the first returns overwrites them.
     */
    String callBackFun = "";
    String prepayId = "";
    String exParams = "";
    /**
     * Opaque value from callQrCodeScan, echoed unchanged as the second argument of afterScanEnd.
     */
    private String scanParm = "";
    FrameLayout mFrameLayout;
    /**
     * True while the most recently finished page URL contains "patrol"; recomputed in each
     * onPageFinished.
     */
    private boolean isgetPhotoFlag;
    /**
     * Set to true after returning from REQUEST_WRITE_SETTING or from a QR scan.
     */
    private boolean grantSettingBrightness = false;
    /**
     * Created on the first Bluetooth unlock request by initBluetoothOpenDoor and released in
     * onDestroy.
     */
    private UnlockHelper unlockHelper;

    @Override
    protected void initView() {
        // The share SDK is initialised before initWeb loads the page, because the page can call
        // shareToQQ or shareToWX once it is loaded. payBroadcastReceiver is a field initialiser,
        // so it already exists when it is registered here; onDestroy unregisters it.
        MobSDK.init(this);
        //初始化WEBVIEW
        initWeb();
        initBus();
        // 注册广播支付结果
        IntentFilter intentFilter = new IntentFilter("com.hj.devices.pay");
        registerReceiver(payBroadcastReceiver, intentFilter);
    }

    /**
     * RXJAVA 初始化
     */
    private void initBus() {
        //接收JPUSH事件过来的消息
        RxBus.get().toFlowable(JPushEvent.class)
                .map(new Function<Object, JPushEvent>() {
                    @Override
                    public JPushEvent apply(Object o) throws Exception {
                        return (JPushEvent) o;
                    }
                })
                .subscribe(new Consumer<JPushEvent>() {
                    @Override
                    public void accept(JPushEvent pushEvent) throws Exception {
                        SysLog.e(TAG, "接收到推送的内容为11111：" + pushEvent.isNotification());
                        // A notification event tells the page to open the page named in its
                        // options. Any other push event is a warning and opens the native alarm
                        // dialog.
                        if (pushEvent.isNotification()) {
                            jumpUrl(pushEvent.getOptionsStr(), pushEvent.getMsgGroupId());
                        } else {
                            showPoliceDialog(pushEvent.getWarningId(), pushEvent.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        RxBus.get().toFlowable(PayEvent.class)
                .map(new Function<Object, PayEvent>() {
                    @Override
                    public PayEvent apply(Object o) throws Exception {
                        return (PayEvent) o;
                    }
                })
                .subscribe(new Consumer<PayEvent>() {
                    @Override
                    public void accept(PayEvent pushEvent) throws Exception {
                        // "1" is the value login() stores for the device-platform account. "2"
                        // (ZJG login) and "0" (logout) both skip the page notification.
                        if ("1".equals(SharedPrefData.getString("LOGIN_H5_SUC", ""))) {
                            newMessageSend();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Created only on the first notification callback after Yunxin reports LOGINED. Because it
     * stays non-null after onPause removes its callbacks, the notification-permission check is
     * scheduled at most once per activity instance.
     */
    private Handler mNotificationHandler;//通知栏Handler

    @Override
    protected void initData() {
        //初始化云信的SDK---------------------------------------------------------
        YunXinServiceController.getInstance().initSDK(this);
        // Yunxin is initialised before any login. The callback waits 5 * 1000 = 5000 ms before
        // notificationRunnable checks whether system notifications are enabled.
        YunXinServiceController.getInstance().setOnNotificationCallback(() -> {
            if (NIMClient.getStatus() == StatusCode.LOGINED) {
                if (mNotificationHandler == null) {
                    mNotificationHandler = new Handler(Looper.getMainLooper());
                    mNotificationHandler.postDelayed(notificationRunnable, 5 * 1000);
                }
            }
        });
        // A phone number saved by an earlier login() means a session already exists, so the same
        // three services login() starts are started again here without waiting for the page.
        String userPhone = SharedPrefData.getString("h5_user_phone", "");
        if (!TextUtils.isEmpty(userPhone)) {
            //直接登录云信
            YunXinServiceController.getInstance().login();
            //初始化机智云
            GizController.getInstance().delayInitSdk(this);
            //初始化Yaokan
            YaokanController.getInstance().delayInitSdk(getApplication());
        }
        // The voice receiver switches the call between earpiece and speaker; it is unregistered in
        // onDestroy inside a try.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_YX_VOICE");
        registerReceiver(yxVoiceReceiver, filter);

        //集成JPUSH的SDK---------------------------------------------------------
        JPushInterface.init(this);
        //JPush调式模式
        JPushInterface.setDebugMode(false);
        //先清除一下别名
        JpushUtil.setAlias(this, "");
    }

    /**
     * 云信通话时切换听筒/扬声器的广播
     */
    private BroadcastReceiver yxVoiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras key is read exactly as spelled, so a sender must use the same spelling. A
            // missing key reads as false and selects the earpiece.
            if (intent == null) {
                return;
            }
            if (TextUtils.equals(intent.getAction(), "ACTION_YX_VOICE")) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                boolean voiceFlag = bundle.getBoolean("vocieFlag");
                AudioManager audioManager = (AudioManager) MainActivity.this.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager == null) {
                    return;
                }
                // True selects normal mode with the speakerphone. False turns the speaker off and
                // enters in-communication mode, which routes audio to the earpiece.
                if (voiceFlag) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setSpeakerphoneOn(true);
                } else {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
            }
        }
    };

    /**
     * 通知栏Runnable
     */
    private final Runnable notificationRunnable = () -> {
        // Login is checked again because five seconds have passed since scheduling. The dialog
        // appears only when the app's notifications are disabled.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            return;
        }
        NotificationManagerCompat notification = NotificationManagerCompat.from(getApplicationContext());
        boolean isOpened = notification.areNotificationsEnabled();
        SysLog.e(TAG, "系统通知栏是否打开：" + isOpened);
        if (isOpened) {
            return;
        }
        // 若通知栏开关没有打开，提示跳转到设置界面
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage("请在“通知”中打开通知权限");
        builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Each API range uses a different settings intent: 26+ uses the package extra
                // under its provider name, 21–25 uses the app_package and app_uid extras, and
                // older versions fall back to the app-details page with a package: URI.
                if (Build.VERSION.SDK_INT >= 26) {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                } else if (Build.VERSION.SDK_INT >= 21) {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                }
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    };

    /**
     * 初始化WEB
     */
    private void initWeb() {

        // The WebView is created in code and inserted at index 0, so any other children of
        // main_web_fl are drawn above it.
        mFrameLayout = findViewById(R.id.main_web_fl);
        mX5WebView = new X5WebView(this, null);
        mFrameLayout.addView(mX5WebView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mX5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                Log.e(TAG, "onPageStarted测试看看进入慢的问题");
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (H5_HOST.equals(Uri.parse(url).getHost())) {
                        view.loadUrl(url);
                    } else {//其他网站交给浏览器打开，不带原生接口
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                Log.e(TAG, "onPageStarted测试看看进入慢的问题222");
                if (url.equals("http://h5.example/household")) {
                    CoralApplication.isMyH5PageFlag = true;
                } else {
                    CoralApplication.isMyH5PageFlag = false;
                }
                if (url.contains("patrol")) {
                    isgetPhotoFlag = true;
                } else {
                    isgetPhotoFlag = false;
                }

                // evaluateJavascript returns the item JSON-encoded, for example
                // "{\"value\":\"abc\"}" including the outer quotes. The code strips the first and
                // last characters and every backslash, parses {"value":"abc"}, and stores abc. A
                // missing item comes back as null, which does not contain "value", so nothing is
                // stored. The callback runs later, so it can overwrite the cookie string saved
                // further down.
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript("window.localStorage.getItem('__household__X-Auth-Token');", new com.tencent.smtt.sdk.ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String cookie) {
                            Log.e(TAG, "VALUE--->" + cookie);
                            try {
                                // Removing every backslash also removes any backslash inside the
                                // token itself.
                                if (cookie.contains("value")) {
                                    cookie = cookie.substring(1, cookie.length() - 1).replace("\\", "");
                                    Log.e(TAG, cookie);
                                    JSONObject jsonObject = new JSONObject(cookie);
                                    String valueString = jsonObject.optString("value");
                                    Log.e(TAG, "TOKEN--->" + valueString);
                                    SharedPrefData.putString("h5_cookie_string", valueString);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    webView.loadUrl("");
                    webView.reload();
                }

                CookieManager cookieManager = CookieManager.getInstance();
                //这下面这一部分是为了 android5.0以上版本的设置 Cookie
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(webView, true);
                } else {
                    cookieManager.setAcceptCookie(true);
                }
                String cookieStr = cookieManager.getCookie(url);
                if (cookieStr != null) {
                    // A cookie is stored only if it holds both names, and at most three times per
                    // login. For example, a counter of 2 saves and becomes 3, and later pages are
                    // not saved until login() or loginout() resets the counter to 0.
                    if (cookieStr.contains("X-Auth-Token") && cookieStr.contains("User-Name")) {
                        //最多保存3次
                        if (CoralApplication.saveH5AccountCount < 3) {
                            SysLog.e(TAG, "保存到本地的新Cookie值为：" + cookieStr);
                            CoralApplication.saveH5AccountCount += 1;
                            SharedPrefData.putString("h5_cookie_string", cookieStr);
                        }
                    }
                }
                SysLog.e(TAG, "获取到的新Cookie值为：" + cookieStr);
                super.onPageFinished(webView, url);
                //登录信息界面载入完毕是否可以开始进行显示警报信息
                CoralApplication.alertShowFlag = true;
                if (GizController.gizPushInfo != null) {
                    //监听到了推送动作之后
                    if (DialogActivity.dialog != null && DialogActivity.dialog.isShowing()) {
                        Intent intent = new Intent();
                        intent.setAction("com.hj.devices.alertmsg");
                        intent.putExtra("message", CoralApplication.alertMsg);
                        intent.putExtra("GizPushInfo", GizController.gizPushInfo);
                        mContext.sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(mContext, DialogActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        intent.putExtra("message", CoralApplication.alertMsg);
                        intent.putExtra("GizPushInfo", GizController.gizPushInfo);
                        mContext.startActivity(intent);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Closes the progress dialog, which would otherwise stay up after a failed load.
                Log.e(TAG, "onPageStarted测试看看进入慢的问题333");
                //页面加载出错关闭加载框
                AppUtil.closeProgressDialog();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling the handler stops the load, so a page with a certificate error never
                // displays.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                //证书校验失败时取消加载
                sslErrorHandler.cancel();
                Log.e(TAG, "onPageStarted测试看看进入慢的问题444");
            }
        });

        // The page reaches these methods through the global name AndroidJsInterface. Bridge calls
        // arrive on a WebView background thread, which is why many bridge methods post to the
        // WebView or use runOnUiThread.
        mX5WebView.addJavascriptInterface(new AndroidJsInterface(), "AndroidJsInterface");
        View view = mX5WebView.getView();
        // When X5 runs on the system WebView, its inner view is an android.webkit.WebView, and a
        // system chrome client is installed on it directly. Otherwise MyWebChromeClient is
        // installed, and it reports back through the OpenFileChooserCallBack methods.
        if (view instanceof android.webkit.WebView) {
            ((android.webkit.WebView) view).setWebChromeClient(new android.webkit.WebChromeClient() {
                @Override
                public void onPermissionRequest(PermissionRequest request) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Camera or microphone requests are granted only when the origin host is
                        // H5_HOST; every other origin is denied.
                        if (H5_HOST.equals(request.getOrigin().getHost())) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    }
                }

                @Override
                public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // Returning true promises the WebView that filePathCallback will be answered,
                    // either with a file or with null.
                    return openFileChooserCallBackAndroid5(mX5WebView, filePathCallback, null);
                }

                // Chooser overloads for older WebViews. They are not overrides; the one- and
                // three-argument forms funnel into the two-argument form.
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                    openFileChooserCallBack(uploadMsg, acceptType);
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback) {
                    this.openFileChooser(valueCallback, "");
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                    this.openFileChooser(valueCallback, acceptType);
                }

            });
        } else {
            mX5WebView.setWebChromeClient(new MyWebChromeClient(this));
        }
        // The start page goes through loadUrl so the saved login cookie is written before the
        // first request.
        loadUrl("http://h5.example/household");
    }

    @Override
    protected int getActivityLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached, blanked, stripped of history and cache, and destroyed before
        // super.onDestroy. Unregistering a receiver that is not registered throws
        // IllegalArgumentException, hence the try blocks.
        mFrameLayout.removeAllViews();
        if (mX5WebView != null) {
            mX5WebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mX5WebView.clearHistory();
            mX5WebView.clearCache(true);
            mX5WebView.destroy();
            mX5WebView = null;
        }
        try {
            if (payBroadcastReceiver != null) {
                unregisterReceiver(payBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (unlockHelper != null) {
            unlockHelper.release();
        }
        if (disposableScreen != null && !disposableScreen.isDisposed()) {
            disposableScreen.dispose();
        }
        try {
            if (yxVoiceReceiver != null) {
                unregisterReceiver(yxVoiceReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        YaokanController.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When isToFirstYXActivity is false, isToYXActivity is reset and the Yunxin call page is
        // opened on each start.
        if (!YunXinServiceController.isToFirstYXActivity) {
            YunXinServiceController.isToYXActivity = false;
            SysLog.e(TAG, "进入网易云信呼叫界面1");
            YunXinServiceController.getInstance().YXToCallPage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SysLog.e(TAG, "MainActivity的TaskId" + getTaskId());
        mX5WebView.onResume();
        // The flag is cleared before the posted call runs, so a second resume does not repeat the
        // jump. Clearing jpush_jump_page_url keeps login() from replaying the same jump. For
        // option "a" and group "g", the page receives h5Interface.jump2Page('a','g').
        if (AppPreferences.isJumpPageFlag) {
            AppPreferences.isJumpPageFlag = false;
            mX5WebView.post(new Runnable() {
                public void run() {
                    SysLog.e(TAG, "程序在后台，起来之后跳转:" + AppPreferences.jumpOption);
                    //先清空缓存
                    SharedPrefData.putString("jpush_jump_page_url", "");
                    mX5WebView.loadUrl("javascript: h5Interface.jump2Page('" + AppPreferences.jumpOption + "','" + AppPreferences.jumpGroupId + "')");
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mX5WebView.onPause();
        // Drops the pending notification-permission check so its dialog cannot appear over another
        // screen.
        if (mNotificationHandler != null) {
            mNotificationHandler.removeCallbacks(notificationRunnable);
            mNotificationHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 按下返回键交给H5处理
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and forwarded to the page's onBackPressed. In this class, finish
        // is called only from the exitAPP bridge method.
        if (keyCode == KeyEvent.KEYCODE_BACK && mX5WebView != null) {
            mX5WebView.post(new Runnable() {
                public void run() {
                    mX5WebView.loadUrl("javascript: h5Interface.onBackPressed()");
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 弹窗选择打开方式，相机或相册
     */
    private void isShowOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(new DialogOnCancelListener());
        builder.setTitle("请选择操作");
        String[] items = new String[2];
        items[0] = "相册";
        items[1] = "拍照";
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    if (PermissionUtil.isOverMarshmallow()) {
                        if (!PermissionUtil.isPermissionValid(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            Toast.makeText(MainActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                            restoreUploadMsg();
                            requestPermissionsAndroidM();
                            return;
                        }
                    }

                    try {
                        // An exception, for example when no activity can handle the intent, shows
                        // a toast and releases the upload callback so the page does not hang.
                        mSourceIntent = ImageUtil.choosePicture();
                        MainActivity.this.startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                        restoreUploadMsg();
                    }

                } else if (which == 1) {
                    if (PermissionUtil.isOverMarshmallow()) {
                        if (!PermissionUtil.isPermissionValid(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(MainActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                            restoreUploadMsg();
                            requestPermissionsAndroidM();
                            return;
                        }

                        if (!PermissionUtil.isPermissionValid(MainActivity.this, Manifest.permission.CAMERA)) {
                            Toast.makeText(MainActivity.this, "请去\"设置\"中开启本应用的相机权限", Toast.LENGTH_SHORT).show();
                            restoreUploadMsg();
                            requestPermissionsAndroidM();
                            return;
                        }
                    }

                    try {
                        mSourceIntent = ImageUtil.takeBigPicture(getApplicationContext());
                        MainActivity.this.startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, "请去\"设置\"中开启本应用的相机和图片媒体访问权限", Toast.LENGTH_SHORT).show();
                        restoreUploadMsg();
                    }
                }
            }

        });
        builder.show();
    }

    /**
     * Public entry used by both chooser callbacks; isShowOptions builds the dialog.
     */
    public void showOptions() {
        isShowOptions();
    }


    /**
     * Fires when the dialog is dismissed with back or an outside tap without choosing an item.
     * Choosing an item does not trigger it.
     */
    private class DialogOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            restoreUploadMsg();
        }
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        mUploadMsg = uploadMsg;
        showOptions();
    }

    @Override
    public boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback, com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
        // Returns true so the WebView waits for filePathCallback instead of showing its own
        // chooser.
        mUploadMsgForAndroid5 = filePathCallback;
        showOptions();
        return true;
    }

    /**
     * When both callbacks are set, only the single-Uri one is answered. The answered field is
     * nulled so it cannot be answered twice.
     */
    private void restoreUploadMsg() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        } else if (mUploadMsgForAndroid5 != null) {
            mUploadMsgForAndroid5.onReceiveValue(null);
            mUploadMsgForAndroid5 = null;
        }
    }

    /**
     * RXjava截屏请求
     */
    private Disposable disposableScreen;

    //截图
    private void screenshot() {
        // The bridge calls this method off the main thread, hence the runOnUiThread for the toast
        // and the permission request.
        if (PermissionUtil.isOverMarshmallow()) {
            if (!PermissionUtil.isPermissionValid(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                runOnUiThread(() -> {
                    Toast.makeText(MainActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                    requestPermissionsAndroidM();
                });
                return;
            }
        }
        try {
            // Any screenshot still in progress is disposed, so only the latest request saves a
            // file.
            if (disposableScreen != null && !disposableScreen.isDisposed()) {
                disposableScreen.dispose();
            }
            // Capture is subscribed on the main thread, where the WebView is drawn, and the JPEG
            // is written on the io scheduler. When captureWebView returns null, RxJava rejects the
            // null item and the stream ends in the empty error handler, so no toast appears. The
            // emitter sends one item and never completes.
            disposableScreen = Flowable.create((FlowableOnSubscribe<Bitmap>) e -> {
                //截取WebView内容
                Bitmap bitmap = captureWebView(mX5WebView);
                e.onNext(bitmap);
            }, BackpressureStrategy.DROP)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .subscribe(bitmap -> {
                if(bitmap != null){
                    if (saveImageToGallery(bitmap)) {
                        runOnUiThread(() -> Toast.makeText(MainActivity.this, "截图成功，请前往图库查看", Toast.LENGTH_SHORT).show());
                    }
                }
                // The bitmap is recycled once saved to free its pixel memory without waiting for
                // GC.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }, throwable -> {

            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> Toast.makeText(MainActivity.this, "请去\"设置\"中开启本应用的相机和图片媒体访问权限", Toast.LENGTH_SHORT).show());
        }
    }

    //截图功能
    private Bitmap captureWebView(WebView webView) {
        // capturePicture records the whole page content, not just the visible area. At 2 bytes per
        // RGB_565 pixel, a 1080 x 5000 page needs 1080 * 5000 * 2 = 10,800,000 bytes. Zero width
        // or height gives null.
        Picture snapShot = webView.capturePicture();
        int width = snapShot.getWidth();
        int height = snapShot.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }

    //保存图片到图库
    public boolean saveImageToGallery(Bitmap bmp) {
        // Saves the bitmap as <currentTimeMillis>.jpg at JPEG quality 70 in ImageUtil's directory,
        // creating it if needed. The media-scan broadcast makes the file visible in the gallery.
        // The result is compress's return value, and false on IOException.
        File appDir = new File(ImageUtil.getDirPath());
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        boolean isSuccess = false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();

            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (isSuccess) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The last chooser intent started from the options dialog.
     */
    private Intent mSourceIntent;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result answers both pending uploads with null. A cancelled QR scan returns
        // here too and sends nothing to the page.
        if (resultCode != RESULT_OK) {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
            }
            if (mUploadMsgForAndroid5 != null) {
                mUploadMsgForAndroid5.onReceiveValue(null);
            }
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
            case REQUEST_CODE_IMAGE_CAPTURE:
                try {
                    // The branch follows the OS version, not which callback was set. If the
                    // callback for this version is null, the method returns without answering.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (mUploadMsg == null) {
                            return;
                        }
                        // compressPath must be set before afterChosePic, which falls back to it
                        // when the result Intent carries no data.
                        compressPath = ImageUtil.getNewPhotoPath();
                        afterChosePic(data, new Consumer<Uri>() {
                            @Override
                            public void accept(Uri uri) {
                                mUploadMsg.onReceiveValue(uri);
                                mUploadMsg = null;
                            }
                        });
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (mUploadMsgForAndroid5 == null) {
                            return;
                        }
                        compressPath = ImageUtil.getNewPhotoPath();
                        afterChosePic(data, new Consumer<Uri>() {
                            @Override
                            public void accept(Uri uri) {
                                mUploadMsgForAndroid5.onReceiveValue(new Uri[]{uri});
                                mUploadMsgForAndroid5 = null;
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //取不到图片时按取消回复页面，否则上传一直等待
                    onActivityResult(requestCode, RESULT_CANCELED, null);
                }
                break;
            case REQUEST_WRITE_SETTING:
                grantSettingBrightness = true;
                break;
            case QRSCANRESULT://扫描之后返回
                // JSONObject.quote makes the scanned text a valid JS string literal: He said "hi"
                // becomes "He said \"hi\"". scanParm is inserted between single quotes without
                // escaping.
                final String scanResult = data.getStringExtra("ScanResult");
                mX5WebView.post(new Runnable() {
                    public void run() {
                        String msg = "h5Interface.afterScanEnd(" + JSONObject.quote(scanResult) + ",'" + scanParm + "')";
                        SysLog.e(TAG, "扫描二维码的结果：" + msg);
                        mX5WebView.evaluateJavascript(msg, null);
                    }
                });
                grantSettingBrightness = true;
                break;
            default:
                break;
        }

    }

    private String compressPath = "";

    /**
     * The source path comes from the result Uri, or from compressPath when data is null. A null
     * path throws at split, and the caller's catch answers the page with a cancel.
     */
    private void afterChosePic(@Nullable Intent data, Consumer<Uri> callback) {
        String path;
        if (data == null) {
            path = compressPath;
        } else {
            path = getRealFilePath(data.getData());
        }

        // The suffix is the text after the last dot, and it replaces everything after the first
        // dot of compressPath. For example, path /x/IMG_1.png with compressPath /c/p.jpg gives
        // /c/p.png.
        String suffix = null;
        String[] strings = path.split("\\.");
        if (strings != null) {
            suffix = strings[strings.length - 1];
        }
        if (suffix != null) {
            String[] parts = compressPath.split("\\.");
            compressPath = parts[0] + "." + suffix;
        }

        // Luban leaves files under 200 KB uncompressed and writes its output to the cache
        // directory. launch runs asynchronously, so the callback fires later with the compressed
        // file's Uri.
        Luban.with(this)
                .ignoreBy(200)
                .load(path)
                .setTargetDir(getCacheDir().getAbsolutePath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        try {
                            callback.accept(Uri.fromFile(file));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            callback.accept(Uri.fromFile(null));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }).launch();
    }

    public String getRealFilePath(final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * ------------------------权限相关操作------------------------
     **/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both codes toast the denied permissions. The general code also calls restoreUploadMsg,
        // which does nothing when no upload is pending, for example after a screenshot request.
        if (requestCode == P_CODE_PERMISSIONS) {
            requestResult(permissions, grantResults);
            restoreUploadMsg();
        } else if (requestCode == P_CALL_PERMISSIONS) {
            requestResult(permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Requests all five permissions that image picking, capture and calls use. Below Marshmallow
     * nothing is requested, because permissions are granted at install.
     */
    private void requestPermissionsAndroidM() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.CAMERA);
            permissions.add(Manifest.permission.CALL_PHONE);
            permissions.add(Manifest.permission.READ_PHONE_NUMBERS);
            PermissionUtil.requestPermissions(this, P_CODE_PERMISSIONS,
                    permissions);
        }
    }

    private void requestCallPermissionsAndroidM() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.CALL_PHONE);
            permissions.add(Manifest.permission.READ_PHONE_NUMBERS);
            PermissionUtil.requestPermissions(this, P_CALL_PERMISSIONS,
                    permissions);
        }
    }

    /**
     * A grant result of 0 is PERMISSION_GRANTED. Denials are collected only on Marshmallow and
     * later. Each label is prefixed with a comma and substring(1) drops the first one, so denied
     * CAMERA and CALL_PHONE give ",camera,call" and then "camera,call". If both storage
     * permissions are denied, the storage label appears twice. READ_PHONE_NUMBERS matches no
     * branch and adds nothing.
     */
    public void requestResult(String[] permissions, int[] grantResults) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == 0) {
                continue;
            } else {
                //-1表示没有权限
                if (!PermissionUtil.isOverMarshmallow()) {
                    continue;
                }
            }
            strings.add(permissions[i]);
        }
        if (strings.size() > 0) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < strings.size(); i++) {
                    String permission = strings.get(i);
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        stringBuilder.append("," + getString(R.string.permission_storage));
                    } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                        stringBuilder.append("," + getString(R.string.permission_storage));
                    } else if (Manifest.permission.CAMERA.equals(permission)) {
                        stringBuilder.append("," + getString(R.string.permission_camera));
                    } else if (Manifest.permission.CALL_PHONE.equals(permission)) {
                        stringBuilder.append("," + getString(R.string.permission_call_phone));
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                        stringBuilder.append("," + getString(R.string.permission_call_phone_status));
                    }
                }
                SysLog.e(TAG, "申请权限：" + stringBuilder.toString());
                if (stringBuilder.length() > 0) {
                    Toast.makeText(this, "请允许使用\"" + stringBuilder.substring(1).toString() + "\"权限, 以正常使用APP的所有功能.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 微信支付
     *
     * @param msg
     */
    private void weixinPay(String msg) {
        // All seven order fields are required; a missing one throws JSONException, which is
        // caught, and nothing is sent, so the page gets no callback. prepayId is kept in the field
        // because toBack reports it later.
        if (msg != null) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String timeStamp = jsonObject.getString("timeStamp");
                String packageValue = jsonObject.getString("package");
                String appid = jsonObject.getString("appid");
                String sign = jsonObject.getString("sign");
                prepayId = jsonObject.getString("prepayId");
                String partnerId = jsonObject.getString("partnerId");
                String nonceStr = jsonObject.getString("nonceStr");
                Map jsonElement;
                //根据包名选择对应的微信注册入口
                if (isHj()) {
                    jsonElement = WXPayEntryActivity.createAndRegisterWX(appid);
                } else {
                    jsonElement = com.cqgova.app.hms.android.wxapi.WXPayEntryActivity.createAndRegisterWX(appid);
                }
                String flag = jsonElement.get("flag") + "";
                if (!"1".equals(flag)) {
                    mWxapi = (IWXAPI) jsonElement.get("wxApi");
                } else {
                    SysLog.e(TAG, "微信注册失败");
                    return;
                }
                SysLog.e(TAG, "微信初始化成功！！");
                PayReq req = new PayReq();
                req.packageValue = packageValue;
                req.appId = appid;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.sign = sign;
                // sendReq's result is only logged. The page learns the outcome through
                // payBroadcastReceiver.
                boolean sent = mWxapi.sendReq(req);
                SysLog.e(TAG, "sent=" + sent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports to the callback named by the last callPay, with the prepayId and exParams stored
     * then.
     */
    private void toBack(int code) {
        SysLog.e(TAG, "d0================" + code + "预付ID：" + prepayId + "返回方法名：" + callBackFun);
        callPayBack(callBackFun, code, prepayId, exParams);
    }

    /**
     * 微信支付返回的广播
     */
    BroadcastReceiver payBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing code defaults to -2 and counts as a failure. 0 is success; 800, -1 and -2
            // are failures. Any other code only logs, and the page gets no callback.
            int code = intent.getIntExtra("code", -2);
            String msg = intent.getStringExtra("msg");
            switch (code) {
                case 800:
                    AppUtil.shortToast("支付失败");
                    toBack(FAIL);
                    break;
                case 0:
                    AppUtil.shortToast("支付成功");
                    toBack(SUCCESS);
                    break;
                case -1:
                    AppUtil.shortToast("支付失败");
                    toBack(FAIL);
                    break;
                case -2:
                    AppUtil.shortToast("支付失败");
                    toBack(FAIL);
                    break;
            }
            SysLog.e(TAG, code + "收到广播" + msg);
        }
    };

    // 校验wx是否安装
    private boolean isWXInstalled(IWXAPI api) {
        // True only when a WeChat API object exists, the app is installed, and it supports the
        // API.
        if (api == null) {
            return false;
        }
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            return true;
        }
        return false;
    }


    /**
     * 显示警报弹窗
     *
     * @param warningId
     * @param message
     */
    private void showPoliceDialog(String warningId, String message) {
        // Confirming in the com.hj.devices package opens the native indoor-unit alert page for
        // warningId; any other package asks the page to show the warning.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("报警消息")
                .setContentText(message)
                .setCancelText("取消")
                .setConfirmText("处理")
                .showCancelButton(true)
                .setCancelClickListener(sDialog -> {
                    sDialog.dismiss();
                })
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismiss();
                    if (isHj()) {
                        //处理跳转到室内机的预警界面
                        SysLog.e(TAG, "warningId" + warningId + "content::" + message);
                        Intent intent = new Intent(mContext, IndoorUnitAlertMsgActivity.class);
                        intent.putExtra("isAlertList", false);
                        intent.putExtra("warningId", warningId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        mX5WebView.loadUrl("javascript: h5Interface.showSecurityWarning('" + warningId + "')");
                    }
                })
                .show();
    }

    /**
     * 判断当前应用包名是否为com.hj.devices
     *
     * @return
     */
    private boolean isHj() {
        // Compares the package the app is running under, so the same code built under another
        // package takes the alternative WeChat entry and alarm branches.
        String packageName = "com.hj.devices";
        String appPackageName = getApplication().getApplicationInfo().packageName;
        return TextUtils.equals(packageName, appPackageName);
    }

    private static String APPID = "";
    public static String RSA2_PRIVATE = "";
    public static String RSA_PRIVATE = "";

    private void alipayHandle(JSONObject jsonObject) {
        // getString throws when payInfo is missing; the catch then skips both payment and
        // callback. payV2 blocks until the payment UI finishes, so it runs on a new thread and
        // posts its result to mHandler.
        try {
            final String orderParam = jsonObject.getString("payInfo");
            Log.e(TAG, "支付宝支付参数为APPID：" + APPID + "\norderParam::" + orderParam);
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(MainActivity.this);
                    Map<String, String> result = alipay.payV2(orderParam, true);
                    Log.i("msp", result.toString());
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付宝支付的回调
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.e(TAG, "支付宝支付回调：" + payResult.toString());
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        callPayBack(callBackFun, 0, "", exParams);
                    } else {
                        callPayBack(callBackFun, FAIL, "", exParams);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * H5设置的亮度值(0-255)
     */
    private int tempBrightness = -1;

    /**
     * 设置当前窗口亮度值(0-255)
     *
     * @param value
     */
    @SuppressLint("WrongConstant")
    private void setScreenBrightness(int value) {
        // Overrides brightness for this window only, on a 0–1 scale: 128 gives 128 / 255 = 0.502.
        // Android treats negative values as "use the system brightness", so -255 gives -1.0 and
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = value / 255.0F;
        getWindow().setAttributes(lp);
    }

    /**
     * 获取当前系统的亮度值(0-255)
     *
     * @return
     */
    public int loadBrightness() {
        // Reads the system-wide setting, 0 when it is missing; a window override set by
        // setBrightness is not reflected.
        int value = 0;
        try {
            value = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public class AndroidJsInterface {

        @JavascriptInterface
        public void callPay(String data) {
            Log.d("AndroidJsInterface", "callPay: --------------->");
            try {
                SysLog.e(TAG, "接收到的登录信息callPay：" + data);
                JSONObject jsonObject = new JSONObject(data);
                exParams = jsonObject.optString("param3");
                callBackFun = jsonObject.optString("param2");
                final String msg = jsonObject.optString("param1");
                SysLog.e(TAG, "点击了确认支付按钮");
                AppUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        weixinPay(msg);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void callPayAli(String data) {
            Log.d("AndroidJsInterface", "callPayAli支付宝支付: --------------->" + data);
            try {
                // param1 is itself JSON text holding payInfo; getString throws when param1 is
                // absent, whereas the optString fields default to empty.
                JSONObject jsonObject = new JSONObject(data);
                exParams = jsonObject.optString("param3");
                callBackFun = jsonObject.optString("param2");
                String msg = "" + jsonObject.getString("param1");
                JSONObject orderJson = new JSONObject(msg);
                alipayHandle(orderJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void setScreenMsgCount(String data) {
            Log.d("AndroidJsInterface", "setScreenMsgCount: --------------->");
            try {
                //屏消息中心提示数量
                int num = new JSONObject(data).getInt("num");
            } catch (Exception e) {
                e.printStackTrace();
            }
            SysLog.e(TAG, "接收到的登录信息setScreenMsgCount：" + data);
        }

        @JavascriptInterface
        public void loginUserData(String data) {
            Log.d("AndroidJsInterface", "loginUserData: --------------->");
            SysLog.e(TAG, "接收到的登录信息登录：" + data);
            // login(false) handles the device-platform account and loginZJGUserData calls
            // login(true); the two JSON layouts differ.
            login(false, data);
        }


        @JavascriptInterface
        public void exitAPP() {
            Log.d("AndroidJsInterface", "exitAPP: --------------->");
            SysLog.e(TAG, "接收到的登录信息exitAPP：");
            // Ends the activity; onDestroy then releases the WebView, receivers and helpers.
            finish();
        }

        @JavascriptInterface
        public void exitUserLogin() {
            Log.d("AndroidJsInterface", "exitUserLogin: --------------->");
            SysLog.e(TAG, "接收到的登录信息未exitUserLogin：");
            // Both logout bridge methods call loginout(true), which also clears notifications and
            // the saved cookie.
            loginout(true);
        }

        @JavascriptInterface
        public void loginZJGUserData(String data) {
            Log.d("AndroidJsInterface", "loginZJGUserData: --------------->");
            SysLog.e(TAG, "接收到的登录信息登录" + data);
            login(true, data);
        }

        //保存网络图片到相册
        @JavascriptInterface
        public boolean saveImgToSDCard(String imgUrl) {
            SysLog.e(TAG, "截图保存到相册：" + imgUrl);
            boolean isSuccess = false;
            // Only a URL containing "http" is attempted. The download runs on a separate thread,
            // so true means it started, not that the picture was saved.
            if (imgUrl != null && imgUrl.contains("http")) {
                try {
                    isSuccess = saveImgToSDCardFun(imgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return isSuccess;
        }

        //拨打
        @JavascriptInterface
        public void callPhone(String phone) {
            SysLog.e(TAG, "拨打的物业电话为：" + phone);
            callPhoneFun(phone);
        }

        @JavascriptInterface
        public void exitZJGUserLogin() {
            Log.d("AndroidJsInterface", "exitZJGUserLogin: --------------->");
            SysLog.e(TAG, "接收到的登录信息exitZJGUserLogin：");
            loginout(true);
        }

        @JavascriptInterface
        public void webReload() {
            Log.d("AndroidJsInterface", "webReload: --------------->");
            SysLog.e(TAG, "接收到的登录信息webReload：");
            // reload has to run on the WebView's thread, so it is posted from the bridge thread.
            mX5WebView.post(new Runnable() {
                public void run() {
                    mX5WebView.reload();
                }
            });
        }

        @JavascriptInterface
        public void h5ToAndroidSmartHome() {
            Log.d("AndroidJsInterface", "h5ToAndroidSmartHome: --------------->");
            try {
                // The default true applies when the key has never been written; login sets it to
                // true and loginout to false.
                if (SharedPrefData.getBoolean("have_jump_page_condition", true)) {
                    SysLog.e(TAG, "接收到的登录信息h5ToAndroidSmartHome：");
                    Intent intent = new Intent(MainActivity.this, DevList.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //获取状态栏的像素
        @JavascriptInterface
        public int getStatusHeight() {
            // Pixels from getStatusHeightFun, -1 when the lookup fails.
            int statusBarHeight = getStatusHeightFun();
            SysLog.e(TAG, "获取的状态栏像素为：" + statusBarHeight);
            return statusBarHeight;
        }

        @JavascriptInterface
        public void bluetoothOpenDoor(String communityCode, String roomCode, String timeStr) {//蓝牙开门
            Log.d("AndroidJsInterface", "bluetoothOpenDoor: --------------->");
            initBluetoothOpenDoor();
            SysLog.e(TAG, "接收到的登录信息bluetoothOpenDoor：communityCode:"+communityCode+",roomCode"+roomCode);
            bluetoothOpen(communityCode,roomCode,timeStr);
        }

        @JavascriptInterface
        public void bluetoothOpenDoor(String codeStr) {//使用H5传入的开门码蓝牙开门
            Log.d("AndroidJsInterface", "bluetoothOpenDoor: --------------->");
            initBluetoothOpenDoor();
            SysLog.e(TAG, "接收到的登录信息未bluetoothOpenDoor2：" + codeStr);
            unlockHelper.unLock(new String[]{codeStr});
        }

        //获取缓存大小
        @JavascriptInterface
        public String getCacheSize() throws Exception {
            Log.d("AndroidJsInterface", "getCacheSize: --------------->");
            SysLog.e(TAG, "接收到的登录信息getCacheSize：");
            // Size text computed by CacheUtil.getTotalCacheSize.
            String sizeStr = CacheUtil.getTotalCacheSize(MainActivity.this);
            return sizeStr;
        }

        //获取原生端存储的内容
        @JavascriptInterface
        public String getCache(String name) throws Exception {
            Log.d("AndroidJsInterface", "getCache: --------------->");
            // Only names the page itself stored through setCache can be read. For example,
            // getCache("YX_TOKEN") returns "" unless the page once stored under that name.
            String msg = isH5CacheName(name) ? SharedPrefData.getString(name, "") : "";
            SysLog.e(TAG, "获取原生端存储的名称为：" + name + ":内容为：" + msg);
            return msg;
        }

        //设置原生端存储的内容
        @JavascriptInterface
        public void setCache(String content) {
            Log.d("AndroidJsInterface", "setCache: --------------->");
            try {
                SysLog.e(TAG, "需要原生端存储的名称为：" + content);
                // Expects {"name": ..., "value": ...}. A name that is not in the page list but
                // already holds a native value is refused, so the page cannot overwrite native
                // keys. A new name is appended to LOGIN_DEVICES_H5_CACHE with a trailing comma:
                // "a," plus b gives "a,b,". An empty list splits into one empty entry, which
                // matches only an empty name.
                JSONObject jsonObject = new JSONObject(content);
                String name = jsonObject.optString("name");
                String value = jsonObject.optString("value");
                if (!isH5CacheName(name) && SharedPrefData.getString(name, null) != null) {
                    return;//原生端自己存储的内容，页面不能改写
                }
                SharedPrefData.putString(name, value);
                String nameStr = SharedPrefData.getString("LOGIN_DEVICES_H5_CACHE", "");
                String[] names = nameStr.split(",");
                int i = 0;
                for (; i < names.length; i++) {
                    if (name.equals(names[i])) {
                        break;
                    }
                }
                if (i == names.length) {
                    SharedPrefData.putString("LOGIN_DEVICES_H5_CACHE", nameStr + name + ",");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //页面自己用setCache存过的名称
        private boolean isH5CacheName(String name) {
            // The leading comma lets the first entry match too: the list "a,b," becomes ",a,b,",
            // which contains ",b," but not ",ab,".
            return ("," + SharedPrefData.getString("LOGIN_DEVICES_H5_CACHE", "")).contains("," + name + ",");
        }

        @JavascriptInterface
        public void clearCache() {
            Log.d("AndroidJsInterface", "clearCache: --------------->");
            // Clears the app's caches, then tells the page through afterClearCache, posted because
            // the bridge runs off the WebView's thread.
            CacheUtil.clearAllCache(MainActivity.this);
            mX5WebView.post(new Runnable() {
                public void run() {
                    mX5WebView.loadUrl("javascript: h5Interface.afterClearCache()");
                }
            });
        }

        //调用扫描二维码
        @JavascriptInterface
        public void callQrCodeScan(String scanParm) {
            Log.d("AndroidJsInterface", "callQrCodeScan: --------------->");
            SysLog.e(TAG, "接收到的登录信息callQrCodeScan：");
            // Stores scanParm for the result, which comes back in onActivityResult under
            // QRSCANRESULT.
            MainActivity.this.scanParm = scanParm;
            Intent intent = new Intent(MainActivity.this,
                    QRcodeActivity.class);
            MainActivity.this.startActivityForResult(intent, QRSCANRESULT);
        }

        //显示H5传递原生界面过来的网页
        @JavascriptInterface
        public void showH5URLToNative(String content) {
            Log.d("AndroidJsInterface", "showH5URLToNative: --------------->");
            SysLog.e(TAG, "显示H5传递过来的网页：" + content);
            try {
                // Missing title or url become empty strings and are passed on as they are.
                JSONObject jsonObject = new JSONObject(content);
                String title = jsonObject.optString("title");
                String url = jsonObject.optString("url");
                Intent intent = new Intent(MainActivity.this,
                        H5WebDisPlay.class);
                intent.putExtra(H5WebDisPlay.WEB_URL, url);
                intent.putExtra(H5WebDisPlay.WEB_TITLE, title);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /*************************************第三方分享函数*************************************/
        //分享到QQ
        @JavascriptInterface
        public void shareToQQ(String content) {
            Log.d("AndroidJsInterface", "shareToQQ: --------------->");
            SysLog.e(TAG, "分享到QQ：" + content);
            // Content is a JSON object with title, link, imgUrl and desc. QQ reports platform 2
            // and WeChat platform 1 to onShareComplete. The two ShareUtil methods take their
            // arguments in different orders. The separator inside the call is a no-break space,
            // which JavaScript treats as whitespace.
            Map<String, String> map = decodeShareData(content);
            new ShareUtil(MainActivity.this).qqShareUrl(map.get("title"),
                    map.get("link"), map.get("imgUrl"), map.get("desc"),
                    new PlatformActionListener() {

                        @Override
                        public void onComplete(Platform platform,
                                               int i, HashMap<String, Object> hashMap) {
                            mX5WebView.loadUrl("javascript:h5Interface.onShareComplete(2,\u00A0true)");
                        }

                        @Override
                        public void onError(Platform platform, int i,
                                            Throwable throwable) {
                            mX5WebView.loadUrl("javascript:h5Interface.onShareComplete(2,\u00A0false)");
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            mX5WebView.loadUrl("javascript:h5Interface.onShareComplete(2,\u00A0false)");
                        }
                    });
        }

        //分享到微信
        @JavascriptInterface
        public void shareToWX(String content) {
            Log.d("AndroidJsInterface", "shareToWX: --------------->");
            SysLog.e(TAG, "分享到微信：" + content);
            Map<String, String> map = decodeShareData(content);
            new ShareUtil(MainActivity.this).wxShareUrl(map.get("title"),
                    map.get("imgUrl"), map.get("desc"), map.get("link"),
                    new PlatformActionListener() {

                        @Override
                        public void onComplete(Platform platform,
                                               int i, HashMap<String, Object> hashMap) {
                            mX5WebView.loadUrl("javascript:h5Interface.onShareComplete(1,\u00A0true)");
                        }

                        @Override
                        public void onError(Platform platform, int i,
                                            Throwable throwable) {
                            mX5WebView.loadUrl("javascript:h5Interface.onShareComplete(1,\u00A0false)");
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            mX5WebView.loadUrl("javascript:h5Interface.onShareComplete(1,\u00A0false)");
                        }
                    });
        }

        //截屏
        @JavascriptInterface
        public void screenshot() {
            Log.d("AndroidJsInterface", "screenshot: --------------->");
            SysLog.e(TAG, "截屏----->");
            // Delegates to the activity's screenshot, which saves a capture of the whole WebView.
            MainActivity.this.screenshot();
        }

        //设置亮度
        @JavascriptInterface
        public void setBrightness(String brightness) {
            Log.d("AndroidJsInterface", "setBrightness: --------------->");
            try {
                //设置当前亮度
                final int tempValue = Integer.parseInt(brightness);
                tempBrightness = tempValue;
                runOnUiThread(() -> setScreenBrightness(tempValue));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //获取亮度
        @JavascriptInterface
        public String getBrightness() {
            Log.d("AndroidJsInterface", "getBrightness: --------------->");
            SysLog.e(TAG, "获取屏幕亮度--->");
            // Returns the system brightness as text, not the value last set through setBrightness.
            int value = loadBrightness();
            SysLog.e(TAG, "获取屏幕亮度--->" + value);
            return String.valueOf(value);
        }

    }

    /**
     * 初始化蓝牙开门
     */
    private void initBluetoothOpenDoor() {
        // One helper per activity: the first call creates it, sets the result listener,
        // initialises it and starts the BLE scan; later calls reuse it. Only code 1 means the door
        // opened, and unlisted codes show the generic message.
        if (unlockHelper == null) {
            unlockHelper = new UnlockHelper(this);
            unlockHelper.setOnUnlockListener(new UnLockCallBack() {
                @Override
                public void onUnlockResult(int code) {
                    Log.e(TAG, "开门反馈：" + code);
                    String msg;
                    switch (code) {
                        case 0:
                            msg = "开锁码错误";
                            break;
                        case 1:
                            msg = "开门成功";
                            break;
                        case 2:
                            msg = "开锁码过期";
                            break;
                        case 5:
                            msg = "未扫描到门禁蓝牙";
                            break;
                        case 6:
                            msg = "数据发送超时";
                            break;
                        case 8:
                            msg = "未找到指定门禁蓝牙";
                            break;
                        default:
                            msg = "未知错误";
                            break;
                    }
                    AppUtil.shortToastOnUI(msg);
                }
            });
            unlockHelper.init();
            unlockHelper.startBleScan();
        }
    }

    /**
     * 根据小区、房间和有效期生成开门码并开门
     */
    private void bluetoothOpen(String communityCode, String roomCode, String endDate) {
        // The end date is parsed by DateUtils before the code is generated; an empty code sends
        // nothing.
        BluetoothBo bluetoothBo = new BluetoothBo();
        bluetoothBo.setCommunityCode(communityCode);
        bluetoothBo.setRoomCode(roomCode);
        bluetoothBo.setEndDate(DateUtils.parse(endDate));
        String openCode = GenerateBluetoothCodeUtils.generateEncryptCode(bluetoothBo);
        Log.e(TAG, "开门码：" + openCode);
        if (!openCode.isEmpty()) {
            unlockHelper.unLock(new String[]{openCode});
        }
    }

    private void loginout(boolean toCache) {
        // Blanks every name the page stored except "User-Agree", which survives logout; the name
        // list itself is kept. An exception midway leaves the later keys untouched.
        try {
            String nameStr = SharedPrefData.getString("LOGIN_DEVICES_H5_CACHE", "");
            String[] names = nameStr.split(",");
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                if (name != null && !"".equals(name) && !TextUtils.equals("User-Agree", name)) {
                    SysLog.e(TAG, "清除原生端缓存111111111111：" + name);
                    SharedPrefData.putString(name, "");
                }
            }
            SharedPrefData.putBoolean("LOGIN_TYPE", false);
            CoralApplication.saveH5AccountCount = 0;
            SharedPrefData.putString("LOGIN_H5_SUC", "0");
            SharedPrefData.putString("ZJG_IMIE", "");
            // toCache also clears shown notifications and the saved login cookie, so the next
            // syncCookie has nothing to restore.
            if (toCache) {
                //清除推送信息
                JpushUtil.clearNotification();
                SharedPrefData.putString("h5_cookie_string", "");
            }
            //注销机智云
            GizWifiSDKApi.channelIDUnBind(new GizWifiSDKListener() {
                @Override
                public void didChannelIDUnBind(GizWifiErrorCode result) {
                    super.didChannelIDUnBind(result);
                    SysLog.e(TAG, "注销机智云状态：" + result);
                }
            });
            SharedPrefData.putString("WifiSDK_uid", "");
            SharedPrefData.putString("WifiSDK_token", "");
            SharedPrefData.putBoolean("have_jump_page_condition", false);
            SharedPrefData.putString("h5_user_id", "");
            SharedPrefData.putString("jpush_other_to_settag", "");
            SharedPrefData.putString("jpush_jump_page_url", "");
            SharedPrefData.putString("YX_ACCOUNT", "");
            SharedPrefData.putString("YX_TOKEN", "");
            YunXinServiceController.getInstance().outLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void login(boolean isZJG, String message) {
        // Resetting the counter lets the next three finished pages save the login cookie again.
        CoralApplication.saveH5AccountCount = 0;
        try {
            SysLog.e(TAG, isZJG ? "智家狗" : "设备管理平台" + message + "看看登录的是那个平台");
            JSONObject jsonObject = new JSONObject(message);
            String phone;
            String userId;
            // The ZJG layout nests id, token and phone under "user" and stores "2"; the device
            // layout has phone and memberId at the top level and stores "1". A missing field
            // throws after some keys are already written, for example LOGIN_H5_SUC is set before
            // user.id is read.
            if (isZJG) {
                JSONObject user = jsonObject.getJSONObject("user");
                SharedPrefData.putString("LOGIN_H5_SUC", "2");
                userId = user.getString("id");
                SharedPrefData.putString("ZJG_IMIE", user.getString("token"));
                phone = user.getString("phone");
                SharedPrefData.putBoolean("LOGIN_TYPE", true);
            } else {
                phone = jsonObject.getString("phone");
                SharedPrefData.putBoolean("LOGIN_TYPE", false);
                SharedPrefData.putString("LOGIN_H5_SUC", "1");
                userId = jsonObject.getString("memberId");
                SharedPrefData.putString("jiguang_user_id", userId);
            }
            JpushUtil.setAlias(this, "");
            SharedPrefData.putString("h5_user_id", userId);
            SharedPrefData.putString("h5_user_phone", phone);
            // Starts the same services as initData does for a saved session.
            YunXinServiceController.getInstance().login();
            //初始化机智云
            GizController.getInstance().delayInitSdk(this);
            //初始化Yaokan
            YaokanController.getInstance().delayInitSdk(getApplication());
            SharedPrefData.putBoolean("have_jump_page_condition", true);
            String jumpPageUrl = SharedPrefData.getString("jpush_jump_page_url", "");
            // A jump saved while no one was logged in is replayed once and then cleared. This call
            // passes only the option, without a group id.
            if (jumpPageUrl.length() > 0) {
                mX5WebView.post(new Runnable() {
                    public void run() {
                        SysLog.e(TAG, "H5界面跳转登录时跳转:" + jumpPageUrl);
                        //先清空缓存
                        SharedPrefData.putString("jpush_jump_page_url", "");
                        mX5WebView.loadUrl("javascript: h5Interface.jump2Page('" + jumpPageUrl + "')");
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载初始化URL
     *
     * @param url
     */
    public void loadUrl(String url) {
        // syncCookie runs first so the stored cookie is in place when the request is made.
        SysLog.e(TAG, "WebView加载url：" + url);
        //同步Cookie
        syncCookie(url);
        mX5WebView.loadUrl(url);
    }

    /**
     * 同步Cookie
     *
     * @param url
     */
    private void syncCookie(String url) {
        try {
            SysLog.e(TAG, "同步Cookie时的URL为：" + url);
            // Restores the stored cookie only when it contains both X-Auth-Token and User-Name and
            // the URL is exactly the household page. The session and all other cookies are removed
            // first, so only the stored string remains. A token saved from localStorage in
            // onPageFinished passes only if it happens to contain both names.
            String cookieStr = SharedPrefData.getString("h5_cookie_string", "");
            if (cookieStr != null) {
                if (cookieStr.contains("X-Auth-Token") && cookieStr.contains("User-Name")) {
                    if (url.equals("http://h5.example/household")) {
                        CoralApplication.isMyH5PageFlag = true;
                        CookieSyncManager.createInstance(MainActivity.this);
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptCookie(true);
                        cookieManager.removeSessionCookie();//移除
                        cookieManager.removeAllCookie();
                        String oldCookie = cookieManager.getCookie(url);
                        if (oldCookie != null) {
                            SysLog.e(TAG, "移除设备上的Cookie" + oldCookie);
                        }
                        cookieManager.setCookie(url, cookieStr);
                        CookieSyncManager.getInstance().sync();
                        cookieStr = cookieManager.getCookie(url);
                        if (cookieStr != null) {
                            SysLog.e(TAG, "本地存储的Cookie为：" + cookieStr);
                        }
                    } else {
                        CoralApplication.isMyH5PageFlag = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付回调
     */
    private void callPayBack(String funcName, int status, String prepayId, String exparams) {
        // Builds a call such as funcName "payDone", status 1, prepayId "wx123", exparams "o9" into
        // javascript: h5Interface.payDone(1,'wx123','o9'). It is posted because results arrive
        // from a receiver, a handler or the bridge thread.
        mX5WebView.post(new Runnable() {
            public void run() {
                SysLog.e(TAG, "接收到的登录信息支付结果回传：javascript: h5Interface." + funcName + "(" + status + ",'" + prepayId + "','" + exparams + "')");
                mX5WebView.loadUrl("javascript: h5Interface." + funcName + "(" + status + ",'" + prepayId + "','" + exparams + "')");
            }
        });
    }

    /**
     * 有新消息来了
     */
    private void newMessageSend() {
        SysLog.e(TAG, "有新消息");
        // Posted so the page call runs on the WebView's thread.
        mX5WebView.post(new Runnable() {
            public void run() {
                mX5WebView.loadUrl("javascript:h5Interface.newMessageSend()");
            }
        });
    }

    /**
     * Clears the saved jump URL so login() will not replay a jump that has already happened.
     */
    private void jumpUrl(String optionsStr, String msgGroupId) {
        //接收到消息之后跳转
        mX5WebView.post(new Runnable() {
            @Override
            public void run() {
                SysLog.e(TAG, "H5界面跳转:" + optionsStr);
                //先清空缓存
                SharedPrefData.putString("jpush_jump_page_url", "");
                mX5WebView.loadUrl("javascript: h5Interface.jump2Page('" + optionsStr + "','" + msgGroupId + "')");
            }
        });
    }

    //分享数据解析
    private Map<String, String> decodeShareData(String content) {
        // Parses a flat JSON object into a string map; absent keys later read as null from
        // map.get.
        Map<String, String> map = new Gson().fromJson(content,
                new TypeToken<Map<String, String>>() {
                }.getType());
        return map;
    }

    /**
     * 加载分享图片
     *
     * @param imgUrl
     * @param simpleTarget
     */
    private void loadShareImg(final String imgUrl,
                              SimpleTarget<Bitmap> simpleTarget) {
        // Loads through the application context, so the request is not tied to this activity's
        // lifecycle; the target receives the bitmap asynchronously.
        Glide.with(getApplicationContext()).load(imgUrl).asBitmap()
                .into(simpleTarget);
    }

    /**
     * 打电话监听服务
     */
    public void callPhoneFun(String phone) {

        // One listener is reused and registered for call-state changes on every call. ACTION_DIAL
        // opens the dialer with the number filled in, for example tel:12345. Without CALL_PHONE,
        // permission is requested and the method returns, so the page must call again after it is
        // granted.
        if (phoneListener == null) {
            phoneListener = new PhoneCallListener();
        }
        TelephonyManager manager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        manager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);//拨号界面由用户确认后再拨出
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestCallPermissionsAndroidM();
                return;
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //通过子线程保存图片到本地
    public boolean saveImgToSDCardFun(String imgUrl) {
        // Downloads, decodes and inserts into the media store on a new thread; failures are only
        // logged.
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL pictureUrl = new URL(imgUrl);
                    Bitmap pngBM = BitmapFactory.decodeStream(pictureUrl.openStream());
                    savePictureToAlbum(MainActivity.this, pngBM);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return true;
    }

    /**
     * PNG is lossless, so Android ignores bitmapQuality. Base64.DEFAULT inserts line breaks into
     * the output.
     */
    public String bitmaptoString(Bitmap bitmap, int bitmapQuality) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, bStream);
        byte[] bytes = bStream.toByteArray();
        String string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }

    /**
     * Expects a data URL and decodes the text after the first comma; for example
     * data:image/png;base64,XXXX decodes XXXX. Input with no comma throws
     * ArrayIndexOutOfBoundsException, and bytes that are not an image give null.
     */
    public Bitmap base64ToPicture(String imgSource) {
        String[] sourceArray = imgSource.split(",");
        byte[] decode = Base64.decode(sourceArray[1], Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        return bitmap;
    }

    /**
     * 保存图片到图库
     */
    public boolean savePictureToAlbum(Context con, Bitmap bitmap) {
        // A null bitmap returns false before anything is written; insertImage gets null title and
        // description.
        if (bitmap == null) {
            return false;
        }
        MediaStore.Images.Media.insertImage(con.getContentResolver(), bitmap, null, null);
        con.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///sdcard/namecard/")));
        return true;
    }

    // 获取状态栏高度
    private int getStatusHeightFun() {
        int statusHeight = -1;
        try {
            // Reads the internal dimen id for status_bar_height by reflection and converts it with
            // getDimensionPixelSize; for example 24dp at density 3 gives 72 px. Any failure leaves
            // -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

}
