/*
 * Serializable holder for one switch in a scene: a choice flag and a status for each of up to
 * three keys, plus an all-keys flag, all stored as ints and set directly by callers.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

/**
 * 场景中的开关设备。deviceSmallType + 1 为按键数；xxxKeyChoosed 为 1 表示该键加入场景，
 * xxxKeyStatus 为 1 表示场景执行时该键打开。随 Bundle 在选择设备页面间传递。
 */
public class switchModel implements Serializable {
    public int deviceId;
    public String deviceName;
    public int deviceSmallType;
    public int deviceOneKeyChoosed;
    public int deviceTwoKeyChoosed;
    public int deviceThreeKeyChoosed;
    public int deviceAllKeyChoosed;
    public int deviceOneKeyStatus;
    public int deviceTwoKeyStatus;
    public int deviceThreeKeyStatus;
}
