/*
 * Groups the callback interfaces for Gizwits SDK requests, one nested interface per kind of
 * request. Each one extends Failure, so every implementation must handle onFailure with a message
 * and a code as well as its success method.
 */
package com.hj.devices.HJSH.interfaces;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.hj.devices.HJSH.model.GizDeviceData;

import java.util.List;

/**
 * GizWifiSDKApi 各请求的回调，每个回调都有失败通知 onFailure(msg, code)
 */
public interface GizListener {

    /**
     * Shared failure path inherited by every request callback below.
     */
    interface Failure {
        void onFailure(String msg, int code);
    }

    /** 绑定设备 */
    interface didBindDevice extends Failure {
        void onDidBindDevice(GizWifiErrorCode result, String did);
    }

    /** 订阅设备 */
    interface setSubscribe extends Failure {
        void onSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed);
    }

    /** 设备列表 */
    interface didDiscovered extends Failure {
        void onDidDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList);
    }

    /** 设备数据点 */
    interface didReceiveData extends Failure {
        void onDidReceiveData(GizWifiErrorCode result, GizWifiDevice device, GizDeviceData data, int sn);
    }

    /** 解绑设备 */
    interface didUnbindDevice extends Failure {
        void onDidUnbindDevice(GizWifiErrorCode result);
    }

    /** 设置别名 */
    interface didSetCustomInfo extends Failure {
        void onDidSetCustomInfo(GizWifiErrorCode result);
    }

    /** 子设备列表 */
    interface didChildDiscovered extends Failure {
        /**
         * Reuses the name onDidDiscovered from didDiscovered, but carries sub-device lists instead
         * of devices.
         */
        void onDidDiscovered(GizWifiErrorCode result, List<GizWifiSubDevice> deviceList);
    }
}
