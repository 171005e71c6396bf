/*
 * Builds the NIM SDK init options, setting only the app key from a string resource; every other
 * option keeps the SDK default.
 */
package com.hj.devices.yxService;

import android.content.Context;

import com.hj.devices.R;
import com.netease.nimlib.sdk.SDKOptions;

/**
 * 网易云信SDK的初始化配置
 */
public class NimSDKOptionConfig {

    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        //云信应用的appKey
        options.appKey = context.getString(R.string.yx_app_key);
        return options;
    }
}
