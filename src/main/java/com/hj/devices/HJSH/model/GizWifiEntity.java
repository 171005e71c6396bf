/*
 * One slot object for any kind of device: fields that are not set stay null, so a reader finds the
 * device kind by checking which field is filled.
 */
package com.hj.devices.HJSH.model;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.yaokantv.yaokansdk.model.YkDevice;

/**
 * 设备列表的一项 / 当前操作的设备：网关（机智云）、子设备、英亨新协议设备（室内机）或遥看设备
 */
public class GizWifiEntity {
    // 网关
    public GizWifiCentralControlDevice controlDevice;
    public GizWifiDevice wifiDevice;
    // 网关数据点
    public GizDeviceData deviceData;
    // 子设备及其数据点
    public GizWifiSubDevice subDevice;
    public GizDeviceData childDeviceData;
    // 英亨新协议设备
    public NewDevicesEntity newDevicesEntity;
    // 遥看设备
    public YkDevice ykDevice;
    // 新设备信息（离线提示用）
    public Object deviceInfo;
}
