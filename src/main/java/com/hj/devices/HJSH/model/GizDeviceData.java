/*
 * Holds one snapshot of gateway or sub-device data point values, and turns boolean flags into
 * display labels.
 */
package com.hj.devices.HJSH.model;

/**
 * 机智云数据点（网关及子设备），字段名与数据点标识一致
 */
public class GizDeviceData {
    public String did;
    // 0 撤防 1 布防 2 在家
    public int enum2_4;
    // 是否报警
    public boolean alarm;
    // 执行延时（秒）
    public int ReadNum_1_100_1;
    // 网关绑定的房间信息 bsName&communityId&phhId&number&org
    public String address;
    // 子设备名称
    public String name;
    // 子设备报警延时（秒）
    public int num2_1_255_2;
    public boolean bool1;
    public boolean bool2;
    public boolean bool3;

    /**
     * Maps true to the permanent-zone label and false to the non-permanent one; the flag is passed
     * in rather than read from a field.
     */
    public String isForever(boolean forever) {
        return forever ? "永久防区" : "非永久防区";
    }

    public String isOpen(boolean open) {
        return open ? "常开" : "常闭";
    }
}
