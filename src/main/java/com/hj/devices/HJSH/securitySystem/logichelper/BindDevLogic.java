/*
 * Binds a gateway by MAC to the cloud user whose uid and token are stored in shared preferences,
 * and reports the outcome through BindListener. The screen calls startBindDecice and calls
 * removedRun when it closes, so a late SDK reply is swallowed instead of reaching a listener whose
 * screen is gone. Each new startBindDecice clears that flag again, so one helper can be reused for
 * several attempts.
 */
package com.hj.devices.HJSH.securitySystem.logichelper;

import android.text.TextUtils;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.SecurityVillageInfo;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;

import java.util.List;

/**
 * 绑定网关：按 MAC 绑定到当前机智云用户
 */
public class BindDevLogic {
    private static final String TAG = BindDevLogic.class.getSimpleName();
    private final BindListener listener;
    // 为 false 时不发起绑定，直接失败
    private final boolean isWaitingFilter;
    /**
     * Set by removedRun and cleared by each startBindDecice; both SDK callbacks check it before
     * calling the listener.
     */
    private boolean removed;

    public BindDevLogic(List<SecurityVillageInfo> infos, BindListener listener, boolean isWaitingFilter) {
        this.listener = listener;
        this.isWaitingFilter = isWaitingFilter;
    }

    public void startBindDecice(String mac) {
        removed = false;
        String uid = SharedPrefData.getString("WifiSDK_uid", "");
        String token = SharedPrefData.getString("WifiSDK_token", "");
        // Missing credentials fail at once with 用户未认证 and make no SDK call, so the listener still
        // hears a single outcome.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            listener.bindFailure("用户未认证");
            return;
        }
        // GizWifiSDKApi.bindRemoteDevice 原样把前三个参数交给 SDK(uid, token, mac, productKey, productSecret)
        GizWifiSDKApi.bindRemoteDevice(uid, token, mac, true, isWaitingFilter, new GizListener.didBindDevice() {
            @Override
            public void onDidBindDevice(GizWifiErrorCode result, String did) {
                // The new did is only logged; bindSucess carries no device id, so callers learn of
                // the new gateway by reloading their list.
                SysLog.e(TAG, "绑定成功 did = " + did);
                if (!removed) {
                    listener.bindSucess();
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                SysLog.e(TAG, "绑定失败 " + msg);
                // Failures pass the SDK message through unchanged, which may be shown to the user
                // as is.
                if (!removed) {
                    listener.bindFailure(msg);
                }
            }
        });
    }

    /**
     * 界面关闭后不再回调
     */
    public void removedRun() {
        removed = true;
    }

    public interface BindListener {
        void bindFailure(String msg);

        void bindSucess();
    }
}
