/*
 * Describes one new-protocol device as read from JSON. Every field is read-only except commandId,
 * which can be overwritten so the held object reflects a newly chosen arm, disarm or home mode.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

/**
 * 英亨新协议设备（室内机）
 */
public class NewDevicesEntity implements Serializable {
    private String devicesId;
    // "1" 在线
    private String status;
    private String locationName;
    private String locationFullName;
    // 8043 布防 8044 撤防 8045 在家
    private String commandId;

    public String getDevicesId() {
        return devicesId;
    }

    public String getStatus() {
        return status;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationFullName() {
        return locationFullName;
    }

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }
}
