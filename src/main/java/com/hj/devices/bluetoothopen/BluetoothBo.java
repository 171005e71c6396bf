/*
 * Holds the community code, room code and end date that GenerateBluetoothCodeUtils turns into an
 * open-door code.
 */
package com.hj.devices.bluetoothopen;

import java.util.Date;

/**
 * 蓝牙开门码参数：小区编号、房间编号、有效期
 */
public class BluetoothBo {
    private String communityCode;
    private String roomCode;
    /**
     * Only minutes matter here, because the code formats this value as yyyyMMddHHmm and drops the
     * seconds.
     */
    private Date endDate;

    public String getCommunityCode() {
        return communityCode;
    }

    public void setCommunityCode(String communityCode) {
        this.communityCode = communityCode;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
