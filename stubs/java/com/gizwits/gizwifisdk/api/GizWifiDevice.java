// Stand-in for the Gizwits SDK (com.gizwits.gizwifisdk.api.GizWifiDevice): a cloud device with data points; subscribe, status,
// writes and alias are answered from its stored state, posted on the main thread to the listener set at delivery time.
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * didReceiveData carries {"data": data points} (and "binary": the reply frame for a binary write); status reports come with
 * sn 0, the answer to a write with the write's sn.
 */
public class GizWifiDevice {
    protected final String mac;
    protected final String did;
    protected String alias;
    boolean subscribed;
    boolean online = true;
    /** data point name -> value, as the device reports them */
    protected final ConcurrentHashMap<String, Object> dataPoints = new ConcurrentHashMap<>();
    protected volatile GizWifiDeviceListener listener;

    GizWifiDevice(String mac, String did) {
        this.mac = mac;
        this.did = did;
    }

    public String getMacAddress() {
        return mac;
    }

    public String getDid() {
        return did;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isBind() {
        return GizWifiSDK.isBound(mac);
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public GizWifiDeviceNetStatus getNetStatus() {
        if (!online) return GizWifiDeviceNetStatus.GizDeviceOffline;
        return subscribed ? GizWifiDeviceNetStatus.GizDeviceControlled : GizWifiDeviceNetStatus.GizDeviceOnline;
    }

    public void setListener(GizWifiDeviceListener listener) {
        this.listener = listener;
    }

    public void setSubscribe(boolean subscribe) {
        GizWifiErrorCode result = isBind() ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_BOUND;
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) subscribed = subscribe;
        boolean now = subscribed;
        GizWifiSDK.post(() -> {
            GizWifiDeviceListener l = listener;
            if (l != null) l.didSetSubscribe(result, this, now);
        });
    }

    public void getDeviceStatus() {
        report(ready(), null, 0);
    }

    /** Writes data points (stored and echoed back) or, under "binary", a frame the device answers. */
    public void write(ConcurrentHashMap<String, Object> data, int sn) {
        GizWifiErrorCode result = ready();
        byte[] reply = null;
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && data != null) {
            synchronized (this) {
                for (Map.Entry<String, Object> e : data.entrySet()) {
                    if ("binary".equals(e.getKey())) {
                        reply = onFrame((byte[]) e.getValue());
                    } else {
                        onDataPoint(e.getKey(), e.getValue());
                    }
                }
            }
        }
        report(result, reply, sn);
    }

    public void setCustomInfo(String remark, String alias) {
        GizWifiErrorCode result = isBind() ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_BOUND;
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            if (alias != null) this.alias = alias;
        }
        GizWifiSDK.post(() -> {
            GizWifiDeviceListener l = listener;
            if (l != null) l.didSetCustomInfo(result, this);
        });
    }

    /** A device answers only while it is online and subscribed. */
    GizWifiErrorCode ready() {
        if (!online) return GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY;
        if (!subscribed) return GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_SUBSCRIBED;
        return GizWifiErrorCode.GIZ_SDK_SUCCESS;
    }

    protected void onDataPoint(String name, Object value) {
        dataPoints.put(name, value);
    }

    /** Answers a binary frame; a plain device echoes nothing. */
    protected byte[] onFrame(byte[] frame) {
        return null;
    }

    /** Posts didReceiveData with a snapshot of the data points (and the reply frame, if any). */
    void report(GizWifiErrorCode result, byte[] reply, int sn) {
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            map.put("data", new ConcurrentHashMap<>(dataPoints));
            if (reply != null) map.put("binary", reply);
        }
        GizWifiSDK.post(() -> {
            GizWifiDeviceListener l = listener;
            if (l != null) l.didReceiveData(result, this, map, sn);
        });
    }
}
