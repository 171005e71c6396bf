// Stand-in for NetEase NIM SDK (com.netease.nimlib.sdk.NIMClient): configuration, status and services, kept in memory.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static SDKOptions options;
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static void config(Context ctx, LoginInfo autoLogin, SDKOptions sdkOptions) {
        options = sdkOptions == null ? new SDKOptions() : sdkOptions;
        if (autoLogin != null) getService(AuthService.class).login(autoLogin);
    }

    public static void initSDK() {
    }

    public static StatusCode getStatus() {
        return getService(AuthService.class).status();
    }

    /**
     * Each class gets one instance, made on first use and then kept, so it needs an accessible
     * no-argument constructor. The SDK hands out its own service objects instead.
     */
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no service " + clazz, e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }

    /** stand-in internal: the appKey given by config, reported back on login */
    public static String appKey() {
        return options == null ? null : options.appKey;
    }
}
