/*
 * Serializable holder for one socket in a scene; public fields and no logic, so callers set every
 * value.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

/**
 * 场景中的插座设备。deviceAllKeyChoosed 表示加入场景，deviceOneKeyStatus 为 1 表示打开。
 */
public class socketModel implements Serializable {
    public int deviceId;
    public String deviceName;
    public boolean deviceAllKeyChoosed;
    public int deviceOneKeyStatus;
}
