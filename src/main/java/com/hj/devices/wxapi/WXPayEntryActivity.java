/*
 * Receives WeChat SDK callbacks. createAndRegisterWX registers the app id and keeps it in a static
 * field, which onCreate uses to build the API that routes incoming intents to onResp. Only pay
 * responses are forwarded as a broadcast with code and msg extras; every response then closes the
 * activity.
 */
package com.hj.devices.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.SysLog;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付结果页：微信支付完成后回到这里，把结果以广播 com.hj.devices.pay 发给首页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";
    /**
     * Shared across instances and empty until a successful registration, so this activity has no
     * app id unless createAndRegisterWX succeeded earlier in the process.
     */
    private static String appId = "";
    private IWXAPI api;

    /**
     * 注册微信，返回 flag（"1"表示失败）和 wxApi
     */
    public static Map<String, Object> createAndRegisterWX(String appid) {
        Map<String, Object> map = new HashMap<>();
        IWXAPI wxApi = WXAPIFactory.createWXAPI(CoralApplication.getContext(), appid, true);
        // Failure means either an empty appid or registerApp returning false; the map then holds
        // only flag, with no wxApi entry.
        if (TextUtils.isEmpty(appid) || !wxApi.registerApp(appid)) {
            map.put("flag", "1");
            return map;
        }
        appId = appid;
        CoralApplication.api = wxApi;
        map.put("flag", "0");
        map.put("wxApi", wxApi);
        return map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the existing activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        SysLog.e(TAG, "微信支付结果：" + resp.errCode + " " + resp.errStr);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("com.hj.devices.pay");
            intent.putExtra("code", resp.errCode);
            intent.putExtra("msg", resp.errStr);
            sendBroadcast(intent);
        }
        // Runs for every response, pay or not, so this screen never stays open after a callback.
        finish();
    }
}
