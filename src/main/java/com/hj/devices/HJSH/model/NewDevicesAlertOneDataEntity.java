/*
 * Gson-filled wrapper for one alert reply; unlike the paged replies, code is an int, so success is
 * tested numerically.
 */
package com.hj.devices.HJSH.model;

/**
 * 单条报警详情的返回：code 为 0 时成功
 */
public class NewDevicesAlertOneDataEntity {
    private int code;
    private String msg;
    private NewDevicesAlertEntity data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public NewDevicesAlertEntity getData() {
        return data;
    }

    @Override
    public String toString() {
        return "NewDevicesAlertOneDataEntity{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
