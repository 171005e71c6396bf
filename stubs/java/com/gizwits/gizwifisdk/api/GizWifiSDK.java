// Stand-in for the Gizwits SDK (com.gizwits.gizwifisdk.api.GizWifiSDK): the device cloud in memory (users' bindings by MAC,
// push-channel binds, bound lists); callbacks are posted on the main thread to the listener set at delivery time.
package com.gizwits.gizwifisdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizPushType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The cloud: gateways that are powered on (by MAC), each user's bound MACs (by uid), push channels (by token).
 * A user is any non-empty uid with a non-empty token (both come from the backend's /app/users).
 * The product-key list of getBoundDevices is not used as a filter: every bound gateway is listed.
 */
public class GizWifiSDK {
    private static final GizWifiSDK INSTANCE = new GizWifiSDK();

    /** mac (upper case) -> the gateway as this app sees it */
    static final Map<String, GizWifiCentralControlDevice> GATEWAYS = new LinkedHashMap<>();
    /** uid -> bound macs */
    static final Map<String, Set<String>> BINDINGS = new HashMap<>();
    /** token -> push channel id */
    static final Map<String, String> CHANNELS = new HashMap<>();

    private GizWifiSDKListener listener;
    private String appId;
    /** the user of the last cloud request; isBind() answers for this user */
    static String currentUid;

    public static GizWifiSDK sharedInstance() {
        return INSTANCE;
    }

    public void startWithAppID(Context context, String appID) {
        this.appId = appID;
        post(() -> {
            GizWifiSDKListener l = listener;
            if (l != null) {
                l.didNotifyEvent(GizEventType.GizEventSDK, null,
                        TextUtils.isEmpty(appId) ? GizWifiErrorCode.GIZ_SDK_PARAM_INVALID : GizWifiErrorCode.GIZ_SDK_SUCCESS, "start");
            }
        });
    }

    public void setListener(GizWifiSDKListener listener) {
        this.listener = listener;
    }

    public String getVersion() {
        return "4.0.0-standin";
    }

    public void disableLAN(boolean disable) {
    }

    public void channelIDBind(String token, String channelID, GizPushType type) {
        channelIDBind(token, channelID, null, type);
    }

    public void channelIDBind(String token, String channelID, String alias, GizPushType type) {
        GizWifiErrorCode result;
        synchronized (GATEWAYS) {
            if (TextUtils.isEmpty(token)) {
                result = GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
            } else if (TextUtils.isEmpty(channelID)) {
                result = GizWifiErrorCode.GIZ_SDK_PARAM_INVALID;
            } else {
                CHANNELS.put(token, channelID);
                result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
            }
        }
        post(() -> {
            GizWifiSDKListener l = listener;
            if (l != null) l.didChannelIDBind(result);
        });
    }

    public void channelIDUnBind(String token, String channelID) {
        GizWifiErrorCode result;
        synchronized (GATEWAYS) {
            result = channelID != null && channelID.equals(CHANNELS.get(token))
                    ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_SDK_PARAM_INVALID;
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) CHANNELS.remove(token);
        }
        post(() -> {
            GizWifiSDKListener l = listener;
            if (l != null) l.didChannelIDUnBind(result);
        });
    }

    /** Lists the gateways bound to uid (product keys are not used to filter). */
    public void getBoundDevices(String uid, String token, List<String> productKeys) {
        GizWifiErrorCode result;
        List<GizWifiDevice> list = new ArrayList<>();
        synchronized (GATEWAYS) {
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
                result = GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
            } else {
                currentUid = uid;
                result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
                Set<String> macs = BINDINGS.get(uid);
                if (macs != null) {
                    for (String mac : macs) list.add(GATEWAYS.get(mac));
                }
            }
        }
        post(() -> {
            GizWifiSDKListener l = listener;
            if (l != null) l.didDiscovered(result, list);
        });
    }

    /** Binds the gateway with this MAC to uid; an unknown MAC answers GIZ_OPENAPI_DEVICE_NOT_FOUND. */
    public void bindRemoteDevice(String uid, String token, String mac, String productKey, String productSecret) {
        GizWifiErrorCode result;
        String did = null;
        synchronized (GATEWAYS) {
            GizWifiCentralControlDevice gateway = mac == null ? null : GATEWAYS.get(mac.toUpperCase());
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
                result = GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
            } else if (gateway == null) {
                result = GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND;
            } else {
                currentUid = uid;
                Set<String> macs = BINDINGS.get(uid);
                if (macs == null) BINDINGS.put(uid, macs = new LinkedHashSet<>());
                macs.add(gateway.getMacAddress());
                did = gateway.getDid();
                result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
            }
        }
        String finalDid = did;
        post(() -> {
            GizWifiSDKListener l = listener;
            if (l != null) l.didBindDevice(result, finalDid);
        });
    }

    public void unbindDevice(String uid, String token, String did) {
        GizWifiErrorCode result = GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_BOUND;
        synchronized (GATEWAYS) {
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
                result = GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
            } else {
                Set<String> macs = BINDINGS.get(uid);
                for (GizWifiCentralControlDevice g : GATEWAYS.values()) {
                    if (g.getDid().equals(did) && macs != null && macs.remove(g.getMacAddress())) {
                        g.subscribed = false;
                        result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
                    }
                }
            }
        }
        GizWifiErrorCode finalResult = result;
        post(() -> {
            GizWifiSDKListener l = listener;
            if (l != null) l.didUnbindDevice(finalResult, did);
        });
    }

    // ======== stand-in only: the device side, as plugging a gateway in would do ========

    /** A gateway with this MAC (12 hex digits) powers on and connects to the cloud; returns it (the same one if already on). */
    public static GizWifiCentralControlDevice standInPowerOnGateway(String mac) {
        synchronized (GATEWAYS) {
            String key = mac.toUpperCase();
            GizWifiCentralControlDevice g = GATEWAYS.get(key);
            if (g == null) {
                g = new GizWifiCentralControlDevice(key);
                GATEWAYS.put(key, g);
            }
            g.online = true;
            return g;
        }
    }

    /** Forgets every gateway, binding and channel (a fresh cloud). */
    public static void standInReset() {
        synchronized (GATEWAYS) {
            GATEWAYS.clear();
            BINDINGS.clear();
            CHANNELS.clear();
            currentUid = null;
        }
    }

    static boolean isBound(String mac) {
        synchronized (GATEWAYS) {
            Set<String> macs = currentUid == null ? null : BINDINGS.get(currentUid);
            return macs != null && macs.contains(mac);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
