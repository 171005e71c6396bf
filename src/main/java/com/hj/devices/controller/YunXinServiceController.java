/*
 * Keeps the app signed in to the NIM instant-messaging SDK and turns its incoming audio or video
 * calls into a call screen. The singleton must be set up with init before login, because the call
 * page, push setup and retry timer all use the context stored there; initSDK supplies the activity
 * that the push client connects with. login uses saved credentials when present. Otherwise it
 * fetches them over HTTP on a worker thread according to the stored login flag, and it starts a
 * periodic check that logs in again while offline. Each successful login re-registers the
 * online-status and incoming-call observers, and an incoming call fills the public static fields
 * and opens the call activity once.
 */
package com.hj.devices.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.hj.devices.ui.activity.YXCallActivity;
import com.hj.devices.utils.HttpDataHandleConverter;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.hj.devices.utils.YXNewTokenResult;
import com.hj.devices.utils.YXZJGTokenConvert;
import com.hj.devices.utils.YXZJGTokenResult;
import com.hj.devices.yxService.NimSDKOptionConfig;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.lzy.okgo.OkGo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

public class YunXinServiceController {
    private static final String TAG = "YunXinServiceController" ;
    private Activity mActivity;
    /**
     * Starts true and is cleared after the notification callback first runs, so later successful
     * logins, such as a relogin by the timer, do not fire it again.
     */
    private boolean hasNotificationOpen = true;
    /**
     * These four fields hold the most recent incoming call and are overwritten by the
     * incoming-call observer each time a call arrives; being static, they are shared by every
     * reader.
     */
    public static AVChatType avChatType = AVChatType.UNKNOWN;
    public static long AVChatId = 0;
    public static List<String> accounts = null;
    public static AVChatData avChatData = null;
    /**
     * Reset to empty and refilled only when the login flag is "2"; under flag "1" it keeps
     * whatever an earlier call left.
     */
    public static String zjgYXVid = "";//网易云信呼叫使用的vid
    public static String mCallUid = "";//监控设备ID，（可能绑定的设备或者被权限的设备）
    public static String mCallDevDes = "";//监控设备备注名（可能绑定的设备或者被权限的设备）
    /**
     * Guards YXToCallPage: once true, no further call activity is started until other code sets it
     * back to false.
     */
    public static boolean isToYXActivity = false;//是否跳转到网易云信Acitivity
    public static boolean isToFirstYXActivity = false;//从通知栏跳转的Activity
    private Context mContext;

    public interface  OnNotificationCallback {
        void onNotification();
    }
    private OnNotificationCallback mOnNotificationCallback;

    /**
     * Returns the single instance, created on first access when the holder class is loaded; class
     * initialization makes that creation happen once even across threads.
     */
    public static YunXinServiceController getInstance(){
        return YunXinServiceController.SingletonHolder.controller;
    }

    public static class SingletonHolder{
        public static final YunXinServiceController controller = new YunXinServiceController();
    }

    /**
     * Must run first: it stores the context that the call page, push client and timer check depend
     * on, then passes the SDK options to NIMClient.config.
     */
    public void init(Context context){
        this.mContext = context;
        NIMClient.config(context, null, NimSDKOptionConfig.getSDKOptions(context));
    }

    /**
     * The activity kept here is the one initPush passes when connecting the push client.
     */
    public void initSDK(Activity activity){
        this.mActivity = activity;
        NIMClient.initSDK();
    }
    /**
     * Makes one login attempt now and restarts the periodic check that retries login whenever the
     * SDK is not logged in.
     */
    public void login(){
        loginIm();
        startTimingCheck();
    }
    /**
     * With no saved credentials and a login flag other than "1" or "2", including empty, this does
     * nothing, and the timer will call it again later.
     */
    private void loginIm() {
        if (NIMClient.getStatus() == StatusCode.LOGINED) {// 已经登录则直接返回
            return;
        }
        LoginInfo loginInfo = getLoginInfo();
        if(loginInfo == null){
            String loginFlag = SharedPrefData.getString("LOGIN_H5_SUC","");//判断登录方式
            if ("2".equals(loginFlag) || "1".equals(loginFlag) ){
                getYunXinLoginData();
            }
        }else{
            login(loginInfo);
        }
    }

    /**
     * Returns null when either saved value is empty, for example after outLogin or a failed login
     * cleared them, which sends loginIm down the fetch path.
     */
    private LoginInfo getLoginInfo() {
        String account = SharedPrefData.getString("YX_ACCOUNT","");
        String token = SharedPrefData.getString("YX_TOKEN","");
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(token)){
            return null;
        }
        return new LoginInfo(account, token);
    }

    private void login(String account,String token) {
        LoginInfo loginInfo = new LoginInfo(account, token);
        login(loginInfo);
    }

    /**
     * An exception from getService or a null service ends the attempt without logging in; only the
     * periodic check retries.
     */
    private void login(LoginInfo loginInfo) {
        AuthService authService = null;
        try {
            authService = NIMClient.getService(AuthService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (authService == null)
            return;
        // 登录
        authService.login(loginInfo)
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        enableAVChat(false);//先注销上次登录注册的监听，避免重复
                        enableAVChat(true);//恢复视频聊天
                        initPush();
                        SysLog.e(TAG, "网易云信登录成功");
                        SysLog.e(TAG, "网易云信登录成功Account>>"+ param.getAccount()+"<<");
                        SysLog.e(TAG, "网易云信登录成功AppKey>>"+ param.getAppKey()+"<<");
                        SysLog.e(TAG, "网易云信登录成功Token>>***<<");
                        // Fires the notification callback only on the first successful login that
                        // finds one set.
                        if(mOnNotificationCallback != null && hasNotificationOpen){
                            mOnNotificationCallback.onNotification();
                            hasNotificationOpen = false;
                        }
                    }
                    @Override
                    public void onFailed(int code) {
                        //登录失败：清除保存的账号和Token，下次重新获取
                        SharedPrefData.putString("YX_ACCOUNT", "");
                        SharedPrefData.putString("YX_TOKEN", "");
                    }
                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }
    /**
     * 是否开启AVChat相关的监听
     * @param enable 恢复还是销毁
     */
    private void enableAVChat(boolean enable) {
        // Both observers are toggled together, so their registration state stays paired across
        // repeated logins.
        registerLoginStatusObserver(enable);
        registerAVChatIncomingCallObserver(enable);
    }
    /**
     * 注册或注销网易云信登录观察者
     *
     * @param register 注册或注销
     */
    private void registerLoginStatusObserver(boolean register){
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);

    }
    /**
     * Only logs status changes; relogin is driven by the timer, not by this observer.
     */
    private final Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            SysLog.e(TAG,"网易云信登录状态变化：" + code.getValue());
        }
    };

    /**
     * 注册或注销网易云信来电广播
     * @param register 注册或注销
     */
    private void registerAVChatIncomingCallObserver(boolean register){
        AVChatManager.getInstance().observeIncomingCall(incomingCallObserver, register);

    }
    /**
     * Runs on each incoming call: stores the call data in the static fields and wraps the caller
     * account in a one-element list for the user-info lookup, then continues in receiveYx.
     */
    private final Observer<AVChatData> incomingCallObserver = new Observer<AVChatData>() {
        @Override
        public void onEvent(AVChatData data) {
            String account = data.getAccount();
            avChatData = data;
            avChatType = data.getChatType();
            AVChatId = data.getChatId();
            accounts = new ArrayList<>();
            accounts.add(account);
            SysLog.e(TAG,"接收到网易云信呼叫：" + account);
            receiveYx();
        }
    };

    /**
     * Only when the lookup returns at least one entry does this read device details and open the
     * call page, so a failed or empty lookup opens no screen from here.
     */
    private void receiveYx(){
        try {
            NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                @Override
                public void onSuccess(List<NimUserInfo> param) {
                    if (param.size() > 0){
                        String loginFlag = SharedPrefData.getString("LOGIN_H5_SUC","");//判断登录方式
                        SysLog.e(TAG,"接收网易云信呼叫avChatType：" + avChatType + "::AVChatId::" + AVChatId + "：：loginFlag：：" +loginFlag);
                        if ("2".equals(loginFlag)){//vid、设备名称、设备ID由呼叫附加信息给出
                            String yxData = avChatData.getExtra();
                            SysLog.e(TAG,"::AVChatData::" + avChatData.getExtra());
                            zjgYXVid = "";
                            // The extra is split on '&' and used only when there are exactly three
                            // parts; "v1&Door&42" gives vid "v1", name "Door" and id "42". Because
                            // split drops trailing empty parts, "v1&Door&" yields two parts, which
                            // leaves vid empty and the device fields unchanged.
                            String[] ids = yxData == null ? null : yxData.split("&");
                            if (ids != null && ids.length == 3){
                                zjgYXVid = ids[0];
                                String des = ids[1];
                                String uid = ids[2];
                                // Name and id are replaced only when both are non-empty, so the
                                // previous call's values can remain.
                                if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(uid)){
                                    Log.e(TAG, "设备名称为：" + des + ":设备ID为：" + uid);
                                    mCallUid = uid;
                                    mCallDevDes = des;
                                }
                            }
                        }else if ("1".equals(loginFlag)){//JDK登录
                            // Reads the first returned user's extension map; the "des" and "id"
                            // values become strings by concatenation, so a null value turns into
                            // the text "null".
                            Map<String,Object> mapData = param.get(0).getExtensionMap();
                            Log.e(TAG, "呼叫时获取的数据为：" + mapData);
                            if (mapData != null && mapData.containsKey("des") && mapData.containsKey("id")){
                                String des = mapData.get("des") + "";
                                String uid = mapData.get("id") + "";
                                if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(uid)){
                                    Log.e(TAG, "接收网易云信呼叫设备名称为：" + des + ":设备ID为：" + uid);
                                    mCallUid = uid;
                                    mCallDevDes = des;
                                }
                            }
                        }
                        // The call page opens whether or not device details were found.
                        YXToCallPage();
                        SysLog.e(TAG,"mCallDevDes::" + mCallDevDes);
                    }

                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized together with the isToYXActivity flag so two quick calls cannot both start the
     * activity, and nothing happens without stored call data. NEW_TASK is required because
     * mContext is a plain Context, not necessarily an activity.
     */
    public synchronized void YXToCallPage() {
        try {
            if (avChatData != null){
                if (!isToYXActivity){
                    isToYXActivity = true;
                    isToFirstYXActivity = true;
                    Intent intent = new Intent(mContext, YXCallActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs the request on a new thread because OkGo's execute blocks until the response arrives.
     * On success it saves the account and token, then logs in with them from this worker thread.
     */
    private void getYunXinLoginData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                YXZJGTokenResult yxzjgTokenResult = null;
                YXNewTokenResult yxNewTokenResult = null;
                String loginFlag = SharedPrefData.getString("LOGIN_H5_SUC","");//判断登录方式
                if ("2".equals(loginFlag)){
                    String uid = SharedPrefData.getString("h5_user_id","");
                    String url = "https://api.vendor.example/ci/user/imToken";
                    Response res;
                    try {
                        // Any failure in the request or the conversion leaves the result null, and
                        // the attempt ends without logging in.
                        res = OkGo.<String>post(url)
                                .params("uid", uid)
                                .execute();
                        YXZJGTokenConvert yxzjgTokenConvert = new YXZJGTokenConvert();
                        yxzjgTokenResult = yxzjgTokenConvert.convertResponse(res);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    if (yxzjgTokenResult != null){
                        // Accepts only code 200; the account id is "U" followed by the stored user
                        // id, so uid "123" gives "U123".
                        if (200 == yxzjgTokenResult.getCode()){
                            SysLog.e(TAG,"获取网易云信Token为：：***");
                            String accid = "U" + uid;
                            String token = yxzjgTokenResult.getResult().getImToken();
                            SharedPrefData.putString("YX_ACCOUNT", accid);
                            SharedPrefData.putString("YX_TOKEN", token);
                            login(accid,token);
                        }
                    }

                }else if ("1".equals(loginFlag)){//jdk登录
                    String phone = SharedPrefData.getString("h5_user_phone","");
                    SysLog.e(TAG,"获取网易云信Token为：：" + phone);
                    String url = "https://smart.vendor.example/community/media/conf";
                    Response res;
                    try {
                        res = OkGo.<String>post(url)
                                .params("mobile", phone)
                                .params("mediaType", "3")
                                .execute();
                        // The anonymous TypeToken subclass keeps the generic result type available
                        // at runtime for the converter.
                        HttpDataHandleConverter<YXNewTokenResult> yxNewTokenResultHttpDataHandleConverter = new HttpDataHandleConverter<>(new TypeToken<YXNewTokenResult>(){});
                        yxNewTokenResult = yxNewTokenResultHttpDataHandleConverter.convertResponse(res);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    if (yxNewTokenResult != null){
                        // This endpoint signals success with code 0, unlike the 200 check in the
                        // other branch; both the account and the token come from the response
                        // data.
                        if (yxNewTokenResult.getCode() == 0){
                            SysLog.e(TAG,"获取网易云信Token为：：***");
                            SysLog.e(TAG,"获取网易云信appAccId为：：" + yxNewTokenResult.getData().getAppAccId());
                            SharedPrefData.putString("YX_ACCOUNT", yxNewTokenResult.getData().getAppAccId());
                            SharedPrefData.putString("YX_TOKEN", yxNewTokenResult.getData().getAppToken());
                            login(yxNewTokenResult.getData().getAppAccId(),yxNewTokenResult.getData().getAppToken());
                        }
                    }

                }
            }
        }).start();

    }

    /**
     * Called after each successful login: it enables SDK push and logs the outcome, then builds a
     * push API client on the stored context and connects it with the activity from initSDK.
     */
    private void initPush() {
        // 初始化Push
        // 打开云信推送
        NIMClient.getService(MixPushService.class).enable(true).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                SysLog.e(TAG,"打开推送成功！" + param);
            }

            @Override
            public void onFailed(int code) {
                SysLog.e(TAG,"打开推送失败！" + code);
            }

            @Override
            public void onException(Throwable exception) {
                SysLog.e(TAG,"打开推送异常！" + exception);
            }
        });

        // 构造APIClent并连接华为移动服务
        HuaweiApiClient client = new HuaweiApiClient.Builder(mContext)
                .addApi(HuaweiPush.PUSH_API)
                .build();
        client.connect(mActivity);
    }

    private Timer mLoginTimer;
    private TimerTask mTimerTask;

    /**
     * Cancels any previous timer first, so repeated login calls leave one schedule: the first
     * check runs after 60000 ms and then every 120000 ms (2 × 60000).
     */
    private void startTimingCheck() {
        stopTimingCheck();
        // A cancelled Timer cannot be scheduled again, which is why stopTimingCheck nulls it and a
        // fresh one is created here.
        if (mLoginTimer == null) {
            mLoginTimer = new Timer();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (NIMClient.getStatus() != StatusCode.LOGINED) {
                    SysLog.e(TAG,"网易云信掉线，重新尝试登录 " + NIMClient.getStatus().getValue());
                    // Relogin is attempted only from the main process; other processes just log.
                    if (NIMUtil.isMainProcess(mContext)) {
                        // 重新登录
                        SysLog.e(TAG,"重新登录云信");
                        loginIm();
                    } else {
                        SysLog.e(TAG,"当前不在Main Process");
                    }
                } else {
                    SysLog.e(TAG,"网易云信已登录");
                }
            }
        };
        mLoginTimer.schedule(mTimerTask, 60000, 2 * 60000);
    }

    private void stopTimingCheck() {
        if (mLoginTimer != null) {
            mLoginTimer.cancel();
            mLoginTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Logs out, stops the retry check and clears the saved credentials, so the next login has to
     * fetch new ones.
     */
    public void outLogin(){
        NIMClient.getService(AuthService.class).logout();
        stopTimingCheck();
        SharedPrefData.putString("YX_ACCOUNT", "");
        SharedPrefData.putString("YX_TOKEN", "");
    }

    /**
     * The callback runs at most once, on the first successful login while hasNotificationOpen is
     * still true.
     */
    public void setOnNotificationCallback(OnNotificationCallback notificationCallback){
        this.mOnNotificationCallback = notificationCallback;
    }
}
